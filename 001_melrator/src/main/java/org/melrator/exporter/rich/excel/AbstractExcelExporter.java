/*
 * Base for Excel exporters whose POI builder comes from CreateBuilder, called in this constructor,
 * so it runs before the subclass's own fields are assigned.
 */
package org.melrator.exporter.rich.excel;

import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.InfoPack;

public abstract class AbstractExcelExporter extends AbstractRichExporter {

    protected final AbstractPOIBuilder builder;

    public AbstractExcelExporter(InfoPack infoPack) {
        super(infoPack);
        builder = CreateBuilder();
    }

    protected abstract AbstractPOIBuilder CreateBuilder();
}
