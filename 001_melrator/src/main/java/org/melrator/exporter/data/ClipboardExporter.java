package org.melrator.exporter.data;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts the rows on the system clipboard as delimited text, laid out as CSVExporter writes its
 * files: a "#"-prefixed line of column names, then one line per row. The file is not used.
 */
public class ClipboardExporter extends AbstractDataExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClipboardExporter.class);

    private final char delimiter;

    public ClipboardExporter(String[] columns, char delimiter) {
        super(columns);
        this.delimiter = delimiter;
    }

    @Override
    public boolean Export(File file, Object[][] data) {
        final String separator = String.valueOf(delimiter);
        final StringBuilder sb = new StringBuilder();
        if (data.length == 0)
            sb.append("# no data");
        else {
            sb.append('#').append(String.join(separator, columns)).append(System.lineSeparator());
            for (Object[] row : data) {
                for (int j = 0; j < row.length; j++) {
                    if (j > 0)
                        sb.append(delimiter);
                    sb.append(row[j]);
                }
                sb.append(System.lineSeparator());
            }
        }
        try {
            final StringSelection text = new StringSelection(sb.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
            LOGGER.info("{} rows exported to the clipboard", data.length);
            return true;
        } catch (Exception e) {
            // No display, or another program holds the clipboard.
            LOGGER.error("Export to the clipboard failed", e);
            return false;
        }
    }
}
