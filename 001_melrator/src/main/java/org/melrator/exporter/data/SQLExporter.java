package org.melrator.exporter.data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.melrator.common.FileTools;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes an SQL script with one INSERT per row into the named table; every value is a string
 * literal with its quotes doubled.
 */
public class SQLExporter extends AbstractDataExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SQLExporter.class);

    private final String table;
    private final String encoding;

    public SQLExporter(String table, String[] columns, String encoding) {
        super(columns);
        this.table = table;
        this.encoding = encoding;
    }

    @Override
    public boolean Export(File f, Object[][] data) {
        try {
            FileTools.Create(f, false);
            try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f.getPath()), Charset.forName(encoding)))) {
                // The table and column names are written as given, like the other exporters do.
                final String insert = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES (";
                for (Object[] row : data) {
                    StringBuilder sb = new StringBuilder(insert);
                    for (int j = 0; j < row.length; j++) {
                        if (j > 0)
                            sb.append(", ");
                        // Every value, numbers too, becomes a quoted string; O'Brien is written as
                        // 'O''Brien'.
                        sb.append('\'').append(String.valueOf(row[j]).replace("'", "''")).append('\'');
                    }
                    out.write(sb.append(");").toString());
                    // One statement per line, each ended with ";", using the platform's line
                    // separator.
                    out.newLine();
                }
            }
            LOGGER.info("{} exported successfully to SQL", f.getAbsolutePath());
            return true;
        } catch (IOException e) {
            LOGGER.error("Export failed", e);
            return false;
        }
    }
}
