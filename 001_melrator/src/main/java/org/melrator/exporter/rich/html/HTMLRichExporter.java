/*
 * Writes a report to a single UTF-8 HTML file, with its images in an images folder beside it.
 * Export prepares the file through FileTools and sets the builder's image directory. It then
 * streams the page in order: head and stylesheet, report header, page header, data table, page
 * footer, report footer and closing tags. Each header and footer section becomes one header-only
 * table whose cells follow the components sorted by horizontal position.
 */
package org.melrator.exporter.rich.html;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.melrator.common.FileTools;
import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLRichExporter extends AbstractRichExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(HTMLRichExporter.class);
    protected final HTMLBuilder builder;

    public HTMLRichExporter(InfoPack infoPack) {
        super(infoPack);
        builder = new HTMLBuilder(infoPack);
    }

    @Override
    public boolean Export(String fileName, Object[][] data) {
        try {
            FileTools.Create(fileName);
            // The absolute parent is taken so that a bare file name still gets a real directory
            // for the images.
            builder.SetDir(new File(fileName).getAbsoluteFile().getParent());
            try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName, StandardCharsets.UTF_8))) {
                CreateHTMLHeader(out);
                CreateReportHeader(out);
                CreatePageHeader(out);
                CreateGroupHeader();
                CreateTable(out, data);
                CreatePageFooter(out);
                CreateReportFooter(out);
                CloseHTML(out);
                out.flush();
            }
            LOGGER.info(new StringBuilder(fileName).append(" exported successfully to HTML").toString());
            return true;
        } catch (Exception e) {
            LOGGER.error("Export faile", e);
        }
        return false;
    }

    private void CreateHTMLHeader(BufferedWriter out) throws IOException {
        out.write(builder.BuildHeader());
    }

    private void CloseHTML(BufferedWriter out) throws IOException {
        out.write(builder.BuildClose());
    }

    private void CreateReportFooter(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.reportFooterInfo);
    }

    private void CreatePageFooter(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.pageFooterList);
    }

    private void CreateTable(BufferedWriter out, Object[][] data) throws IOException {
        // Every header cell is styled by the group header component and takes its background,
        // while body rows take the table component's background.
        out.write(builder.BuildTable(data, new ComponentInfo[]{infoPack.groupHeader}, infoPack.tableHeadersNames,
                infoPack.gridColor, infoPack.groupHeader.GetBackgroundColor(), infoPack.tableInfo.GetBackgroundColor()));
    }

    /**
     * Writes nothing; the group header only appears as the table's header row.
     */
    private void CreateGroupHeader() {
    }

    private void CreatePageHeader(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.pageHeaderList);
    }

    private void CreateReportHeader(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.reportHeaderInfo);
    }

    private void AddAll(BufferedWriter out, List<ComponentInfo> components) throws IOException {
        if (!components.isEmpty()) {
            // Sorting is in place, so the info pack's list keeps the horizontal order after
            // export; an empty section writes nothing.
            Collections.sort(components, HORIZONTAL_POSITION_COMPARATOR);
            out.write(builder.BuildTable(components));
        }
    }
}
