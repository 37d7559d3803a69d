package org.melrator.export.text;

import java.io.Writer;
import java.util.Formatter;

import org.melrator.export.DataExportException;
import org.melrator.export.DataExporter;
import org.melrator.export.ExporterType;

public class TextDataExporter implements DataExporter {

	@Override
	public ExporterType getType() {
		return ExporterType.TXT;
	}

	@Override
	public void export(final String[] columns, final Object[][] data, final Writer writer) throws DataExportException {
		// Every cell is right-aligned to at least 16 characters; longer values are not truncated,
		// so columns can misalign.
		final String format = createFormat(columns.length, 16);
		
		// Closing the formatter also closes the caller's writer.
		try(Formatter formatter = new Formatter(writer)) {
			formatter.format(format, (Object[]) columns);
			
			for (final Object[] row : data) {
				// Rows shorter than the header throw a format exception; extra row values are
				// silently ignored.
				formatter.format(format, row);
			}
			// The formatter keeps a failure of the writer to itself; it is flushed and asked here.
			formatter.flush();
			if (formatter.ioException() != null) {
				throw new DataExportException();
			}
		}
	}

	// Builds a line format with one right-aligned string column of the given width per column
	private String createFormat(final int length, final int width) {
		final StringBuilder result = new StringBuilder();
		
		for (int i = 0; i < length; ++i) {
			result.append('%');
			result.append(width);
			result.append("s ");
		}
		
		result.append("\r\n");
		
		return result.toString();
	}
}
