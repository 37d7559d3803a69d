/*
 * Writes a table of objects to a file as delimited text in a chosen charset. Export creates the
 * file through FileTools, opens a buffered writer and hands it to Write. Write emits a header line
 * prefixed with "#" and then one line per row. Only columns flagged in selectedColumns appear, in
 * both the header and the rows. I/O failures are logged and reported as a false return rather than
 * thrown.
 */
package org.melrator.exporter.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.melrator.common.FileTools;
import org.melrator.common.Tools;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVExporter extends AbstractDataExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(CSVExporter.class);

    /**
     * Parallel to columns and to each row's cells: index i is written only when selectedColumns[i]
     * is true, so no row may be wider than this array.
     */
    private final boolean[] selectedColumns;
    private final char delimiter;
    private final String encoding;

    public CSVExporter(String[] cols, boolean[] selectedColumns, char delimiter, String encoding) {
        super(cols);
        this.selectedColumns = selectedColumns;
        this.delimiter = delimiter;
        this.encoding = encoding;
    }

    public CSVExporter(String[] cols) {
        this(cols, ',', UTF_8);
    }

    public CSVExporter(String[] cols, char delimiter, String encoding) {
        this(cols, Tools.CreateBoolArray(true, cols.length), delimiter, encoding);
    }

    @Override
    public boolean Export(File f, Object[][] data) {
        try {
            // FileTools.Create runs before the stream opens; an IOException from it, from opening
            // or from writing is logged and turns into a false return.
            FileTools.Create(f, false);
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f.getPath()), Charset.forName(encoding)))) {
                Write(data, out);
                out.flush();
            }
            LOGGER.info("{} exported successfully to CSV", f.getAbsolutePath());
            return true;
        } catch (IOException e) {
            LOGGER.error("Export faled", e);
            return false;
        }
    }

    /**
     * Writes the header line and the rows; the clipboard export writes the same text.
     */
    void Write(Object[][] data, BufferedWriter out) throws IOException {
        // Empty data writes only the marker text, with no header and no trailing newline.
        if (data.length == 0)
            out.write("# no data");
        else {
            WriteColumns(out);
            WriteData(data, out);
        }
    }

    private void WriteData(Object[][] data, BufferedWriter out) throws IOException {
        for (int i = 0; i < data.length; i++) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < data[i].length; j++) {
                if (selectedColumns[j]) {
                    // A value holding the delimiter or a double quote is enclosed in double
                    // quotes, with its own quotes doubled, so it stays one field.
                    String value = String.valueOf(data[i][j]);
                    // With delimiter ',' the value a"b,c is written as "a""b,c", while plain
                    // values such as abc pass through unchanged.
                    if (value.indexOf(delimiter) >= 0 || value.indexOf('"') >= 0)
                        value = '"' + value.replace("\"", "\"\"") + '"';
                    sb.append(value);
                    sb.append(delimiter);
                }
            }
            // Each selected cell is followed by the delimiter, so the last one is removed: cells 1
            // and 2 give "1,2," and then "1,2". A row with no selected cells is written as an
            // empty line.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            out.write(sb.toString());
            out.newLine();
        }
    }

    private void WriteColumns(BufferedWriter out) throws IOException {
        StringBuilder sbCols = new StringBuilder();
        sbCols.append("#");
        for (int i = 0; i < columns.length; i++) {
            if (selectedColumns[i]) {
                sbCols.append(columns[i]);
                sbCols.append(delimiter);
            }
        }
        // Drops the delimiter after the last selected name, so names a and b give "#a,b," and then
        // "#a,b".
        if (sbCols.length() > 0)
            sbCols.deleteCharAt(sbCols.length() - 1);
        out.write(sbCols.toString());
        out.newLine();
    }
}
