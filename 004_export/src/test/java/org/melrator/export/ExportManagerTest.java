/*
 * Checks that ExportManager offers a single text exporter and that a write failure surfaces as
 * DataExportException.
 */
package org.melrator.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class ExportManagerTest {

	@Test
	void exportsTextTable() throws Exception {
		final StringWriter writer = new StringWriter();
		int count = 0;
		// The loop counts the exporters; exactly one, of type TXT, is expected.
		for (final DataExporter exporter : new ExportManager()) {
			assertEquals(ExporterType.TXT, exporter.getType());
			assertEquals("txt", exporter.getType().getFormat());
			exporter.export(new String[] { "a", "b" }, new Object[][] { { 1, 2 } }, writer);
			count++;
		}
		assertEquals(1, count);
		// Each cell is right-aligned to 16 characters and followed by a space, and each row ends
		// with CRLF.
		assertEquals("               a                b \r\n               1                2 \r\n", writer.toString());
	}

	@Test
	void failsWhenTheWriterFails() throws Exception {
		// Writing to a closed writer fails, and the exporter must report that as
		// DataExportException.
		final BufferedWriter closed = new BufferedWriter(new StringWriter());
		closed.close();
		assertThrows(DataExportException.class,
				() -> new ExportManager().iterator().next().export(new String[] { "a" }, new Object[][] { { 1 } }, closed));
	}
}
