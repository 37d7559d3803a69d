/*
 * Writes a report as a Markdown file: the report header, page header, page footer and report
 * footer components each become a one-row pipe table, and the data becomes a pipe table with
 * styled column names. Export calls the sections in order on one writer; the group header step
 * writes nothing. ToString is the single formatting point, adding bold and italic markers and
 * escaping characters, and AddAll sorts each component list before writing it.
 */
package org.melrator.exporter.rich.markdown;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.melrator.common.FileTools;
import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarkdownRichExporter extends AbstractRichExporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(MarkdownRichExporter.class);

    public MarkdownRichExporter(InfoPack infoPack) {
        super(infoPack);
    }

    @Override
    public boolean Export(String fileName, Object[][] data) {
        try {
            FileTools.Create(fileName);
            try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
                CreateReportHeader(out);
                CreatePageHeader(out);
                CreateGroupHeader();
                CreateTable(out, data);
                CreatePageFooter(out);
                CreateReportFooter(out);
                out.flush();
            }

            LOGGER.info(fileName + " exported successfully to Markdown");
            return true;
        } catch (Exception e) {
            LOGGER.error("Export failed", e);
            return false;
        }
    }

    private void CreateReportFooter(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.reportFooterInfo);
    }

    private void CreatePageFooter(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.pageFooterList);
    }

    private void CreateTable(BufferedWriter out, Object[][] data) throws IOException {
        out.write(BuildTable(data, infoPack.groupHeader, infoPack.tableInfo, infoPack.tableHeadersNames,
                infoPack.gridColor, infoPack.groupHeader.GetBackgroundColor(), infoPack.tableInfo.GetBackgroundColor()));
    }

    private String BuildTable(Object[][] data, ComponentInfo groupHeader, ComponentInfo tableInfo,
                              String[] tableHeadersNames, Color gridColor, Color groupGroundColor,
                              Color tableBackgroundColor) {
        StringBuilder b = new StringBuilder();
        AppendColumnHeaders(groupHeader, tableHeadersNames, b);
        // The separator line after the column names makes the rows a pipe table; each row keeps
        // its own cell count.
        b.append("|").append("---|".repeat(tableHeadersNames.length)).append("\n");
        for (int i = 0; i < data.length; i++) {
            b.append("|");
            for (int j = 0; j < data[i].length; j++) {
                // Data cells use the table's styling and, unlike header cells, get no space before
                // the closing bar; for example, an unstyled row {1, "a_b"} yields |1|a\_b|.
                b.append(ToString(tableInfo, String.valueOf(data[i][j])));
                b.append("|");
            }
            b.append("\n");
        }
        return b.toString();
    }

    /**
     * Column names take the group header's styling; for example, plain names A and B give |A |B |.
     */
    private void AppendColumnHeaders(ComponentInfo componentInfo, String[] tableHeadersNames, StringBuilder b) {
        b.append("|");
        for (int i = 0; i < tableHeadersNames.length; i++) {
            b.append(ToString(componentInfo, tableHeadersNames[i]));
            b.append(" |");
        }
        b.append("\n");
    }

    private void CreateGroupHeader() {
    }

    private void CreatePageHeader(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.pageHeaderList);
    }

    private void CreateReportHeader(BufferedWriter out) throws IOException {
        AddAll(out, infoPack.reportHeaderInfo);
    }

    /**
     * An empty list writes nothing, not even an empty row; otherwise the list is sorted in place
     * with the inherited HORIZONTAL_POSITION_COMPARATOR, so the caller's InfoPack list stays
     * reordered after the export.
     */
    private void AddAll(BufferedWriter out, List<ComponentInfo> components) throws IOException {
        if (!components.isEmpty()) {
            Collections.sort(components, HORIZONTAL_POSITION_COMPARATOR);
            out.write(BuildTable(components));
        }
    }

    /**
     * All components go into a single row with one cell each; non-Text components produce empty
     * cells but still take up a cell.
     */
    private String BuildTable(List<ComponentInfo> components) {
        StringBuilder b = new StringBuilder("|");
        for (ComponentInfo component : components) {
            b.append(ToString(component));
            b.append(" |");
        }
        b.append("\n");
        return b.toString();
    }

    private String ToString(ComponentInfo component) {
        return ToString(component, null);
    }

    /**
     * A non-null text skips the type check, which is how header names and data values get a
     * component's styling; without text, only Text components produce output.
     */
    private String ToString(ComponentInfo component, String text) {
        if (text == null && ComponentType.Text != component.getType()) return "";
        StringBuilder b = new StringBuilder();
        // Opening markers go bold then italic and closing markers go italic then bold, so a bold
        // italic "x" becomes ***x*** with matching nesting.
        HandleBold(component, b);
        HandleItalic(component, b);
        String toDisplay = text != null ? text : component.GetText();
        // Underscores are escaped so they are not read as emphasis, and '|' so it does not end
        // the cell; other Markdown characters pass through unchanged.
        b.append(toDisplay.replace("_", "\\_").replace("|", "\\|"));
        HandleItalic(component, b);
        HandleBold(component, b);
        return b.toString();
    }

    private void HandleItalic(ComponentInfo component, StringBuilder b) {
        if (component.IsItalic()) b.append("*");
    }

    private void HandleBold(ComponentInfo component, StringBuilder b) {
        if (component.IsBold()) b.append("**");
    }
}
