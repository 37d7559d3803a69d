/*
 * Runs Batch end to end on small CSV and XLSX inputs and checks both its per-file result rows and
 * the files it writes. Template builds the report from freshly made header, table and footer
 * panels. Run turns format indexes into the exports flag array. Init must run first so that
 * PropsManager holds its defaults, including the delimiter list that Run reads.
 */
package org.melrator.batch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import javax.swing.JTabbedPane;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.ReportFooterPanel;
import org.melrator.canvas.ReportHeaderPanel;
import org.melrator.canvas.TablePanel;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.Delimiter;
import org.melrator.logic.Report;
import org.melrator.logic.TemplateInfo;
import org.melrator.managers.PropsManager;

/**
 * Batch as BatchWin runs it: the editor's template, the first offered delimiter, no connection and
 * the row tag field's empty text.
 */
class BatchTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void Init() {
		PropsManager.Init(dir.resolve("none.xml").toFile()); // no file: the defaults
		ComponentInfo.InitDefaults();
	}

	/** The template of a fresh editor, built as ReportGUICreator.Initialize and GetReport build it. */
	private static Report Template(final int columns) {
		final JTabbedPane tabs = new JTabbedPane();
		final ReportHeaderPanel header = new ReportHeaderPanel(tabs, 1, null);
		final TablePanel table = new TablePanel(null, null);
		final ReportFooterPanel footer = new ReportFooterPanel(tabs, 2, null);
		// Sets the table's column count; Run passes 2, matching the two cells on every input row.
		table.SetObjects(columns);
		return new Report(header.GetInfoPack(), table.GetInfoPack(), footer.GetInfoPack(),
				new TemplateInfo("tester", "", "", 1, 0, ""));
	}

	private static Batch.BatchResults Run(final File[] inputs, final File out, final boolean zip,
			final int... formats) {
		// Each index in formats sets one flag in an array as long as BatchWin.FORMATS. For
		// example, 0, 3 and 7 switch on three exports and leave all others off.
		final boolean[] exports = new boolean[BatchWin.FORMATS.length];
		for (final int f : formats) {
			exports[f] = true;
		}
		// The delimiter is the first character of the configured list, the connection is null and
		// the last argument is the empty row tag text.
		return new Batch(inputs, new Delimiter(PropsManager.GetDelimiters().charAt(0)), null, out.getPath(),
				Template(2), exports, zip, "").RunBatch();
	}

	private static File Csv(final String name) throws Exception {
		// Two rows of two comma-separated values each.
		return Files.writeString(dir.resolve(name), "1,2\n3,4\n").toFile();
	}

	@Test
	void TwoCsvAndOneXlsxIntoPdfTxtHtmlZipped() throws Exception {
		final File xlsx = dir.resolve("c.xlsx").toFile();
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream stream = new FileOutputStream(xlsx)) {
			final XSSFSheet sheet = book.createSheet();
			// Builds a two-by-two sheet with text cells x0, y0 and x1, y1.
			for (int r = 0; r < 2; r++) {
				sheet.createRow(r).createCell(0).setCellValue("x" + r);
				sheet.getRow(r).createCell(1).setCellValue("y" + r);
			}
			book.write(stream);
		}
		final File out = Files.createDirectory(dir.resolve("zipped")).toFile();

		// Format indexes 0, 3 and 7 are checked below as PDF, TXT and HTML, and true asks for the
		// outputs to be zipped.
		final Batch.BatchResults results = Run(new File[] { Csv("a.csv"), Csv("b.csv"), xlsx }, out, true, 0, 3, 7);

		assertTrue(results.valid);
		// Each result row holds the file name at index 0 and the read flag at index 1; the other
		// checked indexes are the export flags of the chosen formats.
		for (final Object[] row : results.results) {
			assertEquals(true, row[1], row[0] + " read");
			assertEquals(true, row[2], row[0] + " PDF");
			assertEquals(true, row[5], row[0] + " TXT");
			assertEquals(true, row[9], row[0] + " HTML");
		}
		// With zipping on, the output directory holds only the archive, and its entries keep each
		// input's base name with the format's extension.
		assertArrayEquals(new String[] { "pack.zip" }, out.list());
		final Set<String> entries = new TreeSet<>();
		try (ZipFile zip = new ZipFile(new File(out, "pack.zip"))) {
			Collections.list(zip.entries()).forEach(e -> entries.add(e.getName()));
		}
		assertEquals(Set.of("a.pdf", "a.txt", "a.html", "b.pdf", "b.txt", "b.html", "c.pdf", "c.txt", "c.html"),
				entries);
	}

	@Test
	void UnreadableInputIsNotReadAndTheOthersRun() throws Exception {
		final File notes = Files.writeString(dir.resolve("notes.txt"), "1,2\n").toFile();
		final File out = Files.createDirectory(dir.resolve("separate")).toFile();

		// notes.txt holds comma data but is reported as not read and gets no TXT, while the CSVs
		// on either side of it are still processed.
		final Batch.BatchResults results = Run(new File[] { Csv("d.csv"), notes, Csv("e.csv") }, out, false, 3);

		assertEquals(true, results.results[0][1]);
		assertEquals("notes.txt", results.results[1][0]);
		assertEquals(false, results.results[1][1]);
		assertEquals(false, results.results[1][5]);
		assertEquals(true, results.results[2][1]);
		// Without zipping, one TXT per readable input is written straight into the directory, and
		// none for notes.txt.
		assertEquals(Set.of("d.txt", "e.txt"), Set.of(out.list()));
	}
}
