/*
 * Base for exporters that write a table of rows to a file, given the column names up front.
 */
package org.melrator.exporter.data;

import java.io.File;

public abstract class AbstractDataExporter {

    public static final String UTF_8 = "UTF-8";

    protected final String[] columns;

    public AbstractDataExporter(String[] columns) {
        this.columns = columns;
    }

    public abstract boolean Export(File file, Object[][] data);
}
