/*
 * Contract for writing a header of column names, then rows of values, to a writer, and naming each
 * exporter's enum type.
 */
package org.melrator.export;

import java.io.Writer;

public interface DataExporter {

	ExporterType getType();
	
	void export(String[] columns, Object[][] data, Writer writer) throws DataExportException;
	
}
