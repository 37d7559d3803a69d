/*
 * Produces LaTeX source fragments as strings for a report, taking table colours, grid flags and
 * text styling from the InfoPack given at construction. A caller builds a document by joining
 * CreateHeader, Start, body fragments such as Text, NewLine, NewPage and BuildTable, and finally
 * End, in that order, because Start opens the document body that End closes. BuildTable goes
 * through LongTable, which cuts the rows into chunks and wraps each chunk in BeginTable, Header,
 * Body and EndTable. Body and Text share the cell formatting, and GetColor turns each AWT colour
 * into a rowcolor command.
 */
package org.melrator.exporter.rich.latex;

import java.awt.Color;

import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.melrator.logic.ReportVariables;

public class LatexBuilder {
    /**
     * Two backslashes end a LaTeX line; the trailing newline only keeps the generated source
     * readable.
     */
    private static final String NEW_LINE = " \\\\ \n";
    private static final String NEWPAGE = "\\newpage";
    private static final String END_DOCUMENT = "\\end{document}";
    /**
     * Maximum number of data rows per emitted table; LongTable starts a new figure after this many
     * rows.
     */
    private static final int PAGE_SIZE = 40;
    private final InfoPack infoPack;

    public LatexBuilder(InfoPack infoPack) {
        this.infoPack = infoPack;
    }

    /**
     * Returns the full table markup for the rows; columns supplies both the header cells and the
     * column count of the tabular spec, and caption is repeated under every chunk.
     */
    public String BuildTable(String[] columns, Object[][] data,
                             String caption) {
        StringBuilder output;
        output = new
                StringBuilder();
        output.append(LongTable(columns, data, caption));

        return output.toString();
    }

    // Splits the rows into separate tables of at most PAGE_SIZE rows each
    private String LongTable(String[] columns, Object[][] data, String
            caption) {
        StringBuilder output = new StringBuilder();
        // Example: 95 rows give chunks at i = 0, 40 and 80 with 40, 40 and 15 rows; an empty data
        // array emits no table at all, not even a header row.
        for (int i = 0; i < data.length; i += PAGE_SIZE) {
            output.append(BeginTable(columns.length));
            output.append(Header(columns));
            int toCopy = i + PAGE_SIZE > data.length ? data.length - i :
                    PAGE_SIZE;
            // System.arraycopy replaces the preallocated inner arrays with references to the
            // caller's own rows, so each row keeps its original length rather than columns.length.
            Object[][] part = new Object[toCopy][columns.length];
            System.arraycopy(data, i, part, 0, toCopy);
            output.append(Body(part));
            output.append(EndTable(caption));
        }
        return output.toString();
    }

    private String Header(String[] columns) {
        StringBuilder output = new StringBuilder();
        for (String column : columns) {
            output.append("\\textbf{");
            output.append(column);
            output.append("} &");
        }
        // Removes the '&' after the last header cell so the row does not gain an empty extra
        // column; with an empty columns array the index is -1 and a
        // StringIndexOutOfBoundsException is thrown.
        output.deleteCharAt(output.length() - 1);
        output.append("\\\\ \\hline");
        return output.toString();
    }

    private String Body(Object[][] data) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Every data row is prefixed with the table background colour, while the header row
            // takes the group header colour set in BeginTable.
            output.append(GetColor(infoPack.tableInfo.GetBackgroundColor()));
            for (int j = 0; j < data[i].length; j++) {
                output.append(" ");
                // Cell values go through String.valueOf, so a null cell appears as the text null,
                // and then through Text to get the table's bold, italic and Fix handling.
                output.append(Text(infoPack.tableInfo, String.valueOf(data[i][j])));
                output.append(" &");
            }
            // Drops the final '&' of the row and keeps the space before it.
            output.deleteCharAt(output.length() - 1);
            output.append("\\\\ ");
            // A horizontal rule goes under a data row only when horizontalGridVisible is set; the
            // header row always gets one.
            if (infoPack.horizontalGridVisible)
                output.append("\\hline");
            output.append(" \n");
        }
        return output.toString();
    }

    /**
     * Closes the tabular, center and figure environments opened by BeginTable in reverse order,
     * with the caption placed inside the figure.
     */
    private String EndTable(String caption) {
        return new StringBuilder()
                .append("\\end{tabular} \n \\end{center} \n")
                .append("\\caption{").append(caption).append("}\n")
                .append("\\end{figure} \\newline \n").toString();
    }

    private String BeginTable(int numberOfColumns) {
        StringBuilder output = new StringBuilder();
        output.append("\\begin{figure} \n")
                .append(" \\begin{center}\n")
                .append("\\begin{tabular}{");
        // Example: three columns with the vertical grid on give {|c|c|c|}, and with it off { c c
        // c|}; the closing bar and the top hline are appended in both cases.
        for (int i = 0; i < numberOfColumns; i++) {
            output.append(infoPack.verticalGridVisible ? "|" : " ");
            output.append("c");
        }
        output.append("|}\\hline \n ")
                .append(GetColor(infoPack.groupHeader.GetBackgroundColor()));
        return output.toString();
    }

    /**
     * Scales each 0 to 255 channel to the 0 to 1 range that rowcolor[rgb] takes; for example, pure
     * red gives 1.0,0.0,0.0.
     */
    private String GetColor(Color color) {
        return new StringBuilder().append("\\rowcolor[rgb]{")
                .append(color.getRed() / 255f).append(",")
                .append(color.getGreen() / 255f).append(",")
                .append(color.getBlue() / 255f).append("}")
                .toString();
    }

    /**
     * Renders the component's own text with the component's styling.
     */
    public String Text(ComponentInfo info) {
        return Text(info, null);
    }

    /**
     * A non-null text replaces the component's text, which lets Body style cell values with the
     * table's settings; italic wraps bold, so both flags give \emph{\textbf{...}}, and the closing
     * braces are appended in reverse order to stay balanced.
     */
    public String Text(ComponentInfo info, String text) {
        StringBuilder output = new StringBuilder();
        if (info.IsItalic()) output.append("\\emph{");
        if (info.IsBold()) output.append("\\textbf{");
        output.append(ReportVariables.Fix(text != null ? text :
                info.GetText()));
        if (info.IsBold()) output.append("}");
        if (info.IsItalic()) output.append("}");
        return output.toString();
    }

    /**
     * Preamble for the document; author is inserted as given into the PDF title, the PDF author
     * and the author command, and nothing here opens the document body.
     */
    public String CreateHeader(String author) {
        return new StringBuilder()
                .append("\\documentclass[12pt, a4paper, titlepage]{article}\n\n")
                .append("\\usepackage[cp1250]{inputenc}  \n")
                .append("\\usepackage[T1]{fontenc}      \n")
                .append("\\usepackage{graphicx}\n")
                .append("\\usepackage{hyperref}\n")
                .append("\\usepackage{colortbl} % only rowcolor command used\n\n")
                .append("\\hypersetup{\n")
                .append("    bookmarks=true,         % show bookmarks bar?\n")
                .append("    unicode=true,          % non-Latin characters in Acrobat's bookmarks\n")
                .append("    pdftoolbar=true,        % show Acrobat's toolbar?\n")
                .append("    pdfmenubar=true,        % show Acrobat's menu?\n")
                .append("    pdffitwindow=true,      % page fit to window when opened\n")
                .append("    pdftitle={Exported by ").append(author).append("},    % title\n")
                .append("    pdfauthor={").append(author).append("},     % author\n")
                .append("    pdfsubject={Subject},   % subject of the document\n")
                .append("    pdfnewwindow=false,      % links in new window\n")
                .append("    pdfkeywords={}, % list of keywords\n")
                .append("    colorlinks=true,       % false: boxed links; true: colored links\n")
                .append("    linkcolor=black,          % color of internal links\n")
                .append("    citecolor=green,        % color of links to bibliography\n")
                .append("    filecolor=magenta,      % color of file links\n")
                .append("    urlcolor=cyan           % color of external links\n")
                .append("}\n")
                .append(" \n")
                .append("\\author{").append(author).append("} \n")
                .toString();
    }

    /**
     * Opens the document body and starts it on a fresh page with a numbered section named by
     * title; it must follow CreateHeader and come before any body fragment.
     */
    public String Start(String title) {
        return new StringBuilder().append("\\begin{document} \n")
                .append(" \\newpage \\section{").append(title)
                .append("} \n").toString();
    }

    /**
     * Closes the body opened by Start, so it is the last fragment to write.
     */
    public String End() {
        return END_DOCUMENT;
    }

    public String NewPage() {
        return NEWPAGE;
    }

    public String NewLine() {
        return NEW_LINE;
    }
}
