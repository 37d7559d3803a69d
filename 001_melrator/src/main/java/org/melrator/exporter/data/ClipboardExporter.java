package org.melrator.exporter.data;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts the rows on the system clipboard as delimited text, written by CSVExporter as it writes its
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
        try {
            final StringWriter text = new StringWriter();
            // Closing the writer flushes its buffer into text; reading text before the close could
            // miss the tail.
            try (BufferedWriter out = new BufferedWriter(text)) {
                new CSVExporter(columns, delimiter, UTF_8).Write(data, out);
            }
            final StringSelection selection = new StringSelection(text.toString());
            // The selection is also the owner, so nothing reacts when other content replaces it.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            LOGGER.info("{} rows exported to the clipboard", data.length);
            return true;
        } catch (Exception e) {
            // No display, or another program holds the clipboard.
            LOGGER.error("Export to the clipboard failed", e);
            return false;
        }
    }
}
