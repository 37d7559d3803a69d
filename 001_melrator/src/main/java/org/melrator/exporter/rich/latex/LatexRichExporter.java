/*
 * Writes a complete LaTeX report file by passing LatexBuilder fragments through one writer in a
 * fixed order: preamble, document start, report header, page header, the data table, page footer,
 * report footer, then document end. The InfoPack passed in is shared by this exporter and its
 * builder, so the table styling and the header and footer lists come from the same settings.
 */
package org.melrator.exporter.rich.latex;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.melrator.common.FileTools;
import org.melrator.common.lang.Language;
import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatexRichExporter extends AbstractRichExporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(LatexRichExporter.class);
    protected final LatexBuilder builder;

    public LatexRichExporter(InfoPack infoPack) {
        super(infoPack);
        this.builder = new LatexBuilder(infoPack);
    }

    /**
     * Returns true only when every step and the writer's close succeed; any exception, including
     * I/O errors from FileTools.Create or the writer, is logged and reported as false rather than
     * thrown.
     */
    @Override
    public boolean Export(String fileName, Object[][] data) {
        try {
            FileTools.Create(fileName);
            try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
                CreateLatexHeader(out);
                StartDocument(out);
                CreateReportHeader(out);
                CreatePageHeader(out);
                CreateTable(out, data);
                CreatePageFooter(out);
                CreateReportFooter(out);
                CloseDocument(out);
                out.flush();
            }

            LOGGER.info(fileName + " exported successfully to LaTeX");
            return true;
        } catch (Exception e) {
            LOGGER.error("Export failed", e);
            return false;
        }
    }

    private void StartDocument(BufferedWriter out) throws IOException {
        out.write(builder.Start(Language.Translate("REPORT")));
    }

    private void CloseDocument(BufferedWriter out) throws IOException {
        out.write(builder.End());
    }

    private void CreateReportFooter(BufferedWriter out) throws IOException {
        Add(out, infoPack.reportFooterInfo);
    }

    private void CreatePageFooter(BufferedWriter out) throws IOException {
        // The page break comes before the footer components, so they begin on a new page after the
        // table.
        out.write(builder.NewPage());
        Add(out, infoPack.pageFooterList);
    }

    private void CreateTable(BufferedWriter out, Object[][] data) throws IOException {
        // The translated REPORT string is the caption of every table chunk, and it also titles the
        // section in StartDocument.
        out.write(builder.BuildTable(infoPack.tableHeadersNames, data, Language.Translate("REPORT")));
    }

    private void CreatePageHeader(BufferedWriter out) throws IOException {
        Add(out, infoPack.pageHeaderList);
    }

    private void CreateReportHeader(BufferedWriter out) throws IOException {
        Add(out, infoPack.reportHeaderInfo);
    }

    private void Add(BufferedWriter out, List<ComponentInfo> infos) throws IOException {
        // Only Text components are written, each followed by a LaTeX line break; components of any
        // other type are skipped without output.
        for (ComponentInfo info : infos) {
            if (ComponentType.Text == info.getType()) {
                out.write(builder.Text(info));
                out.write(builder.NewLine());
            }
        }
    }

    private void CreateLatexHeader(BufferedWriter out) throws IOException {
        // A fixed label is passed as the author, so it ends up in the PDF metadata and in the
        // author command.
        out.write(builder.CreateHeader("Data Visualization 7.0 (22/06/2014)"));
    }
}
