/*
 * Checks that each file importer of ResourceManager (CSV, XML, XLS, XLSX and ODS) reads the same
 * three rows as ROWS and stores that result as the current data with two columns. An import that
 * finds no rows returns null and leaves the earlier data array in place. Files are written into a
 * per-test temporary folder before each import runs.
 */
package org.melrator.importer.files;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.managers.ResourceManager;

import com.github.miachm.sods.Sheet;
import com.github.miachm.sods.SpreadSheet;

/**
 * The file imports as the menus and Batch run them, through ResourceManager.
 */
class ImporterTest {

	/**
	 * The second row holds a semicolon and quotes to test quoting; the numbers must come back as
	 * "1", "2" and "3.5" even where spreadsheets store them as doubles.
	 */
	private static final String[][] ROWS = { { "a", "1" }, { "b;\"x\"", "2" }, { "c", "3.5" } };

	@TempDir
	Path dir;

	/**
	 * Written as UTF-8 into the temporary folder.
	 */
	private File Write(String name, String text) throws Exception {
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	/**
	 * The import must return the very array it stored as the current data, and 2 is the number of
	 * columns.
	 */
	private void AssertImported(Object[][] result) {
		assertArrayEquals(ROWS, result);
		assertSame(result, ResourceManager.GetData());
		assertEquals(2, ResourceManager.GetDataDimension());
	}

	@Test
	void csvReadsQuotedFields() throws Exception {
		// In CSV a doubled quote inside quotes stands for one quote, so "b;""x""" reads as b;"x"
		// and its semicolon does not split the field.
		final File csv = Write("a.csv", "a;1\n\"b;\"\"x\"\"\";2\nc;3.5\n");
		AssertImported(ResourceManager.ImportDataFromCSV(false, csv, ';'));
	}

	@Test
	void xmlByRowTagAndByTheRootsChildren() throws Exception {
		final File xml = Write("a.xml", "<data><row><n>a</n><v>1</v></row><row><n>b;\"x\"</n><v>2</v></row>"
				+ "<row><n>c</n><v>3.5</v></row></data>");
		// Rows are found by their tag name, or, with null, taken as the children of the root
		// element; both calls must give the same table.
		AssertImported(ResourceManager.ImportDataFromXML(false, xml, "row"));
		AssertImported(ResourceManager.ImportDataFromXML(false, xml, null));
	}

	private File WriteWorkbook(Workbook workbook, String name) throws Exception {
		final org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet("s");
		for (int i = 0; i < ROWS.length; i++) {
			final Row row = sheet.createRow(i);
			row.createCell(0).setCellValue(ROWS[i][0]);
			// Stored as a number, so 1.0 must be read back as "1" to match ROWS.
			row.createCell(1).setCellValue(Double.parseDouble(ROWS[i][1]));
		}
		final File file = dir.resolve(name).toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		return file;
	}

	@Test
	void xls() throws Exception {
		AssertImported(ResourceManager.ImportDataFromXLS(false, WriteWorkbook(new HSSFWorkbook(), "a.xls")));
	}

	@Test
	void xlsx() throws Exception {
		AssertImported(ResourceManager.ImportDataFromXLSX(false, WriteWorkbook(new XSSFWorkbook(), "a.xlsx")));
	}

	@Test
	void ods() throws Exception {
		// A sheet of 3 rows by 2 columns, filled with the same values as ROWS.
		final Sheet sheet = new Sheet("s", 3, 2);
		sheet.getDataRange().setValues(new Object[][] { { "a", 1.0 }, { "b;\"x\"", 2.0 }, { "c", 3.5 } });
		final SpreadSheet spreadSheet = new SpreadSheet();
		spreadSheet.appendSheet(sheet);
		final File ods = dir.resolve("a.ods").toFile();
		spreadSheet.save(ods);
		AssertImported(ResourceManager.ImportDataFromODS(false, ods));
	}

	@Test
	void emptyFileLeavesTheDataInPlace() throws Exception {
		// 4 columns of 1 row, as in DataGeneratorTest, where the first argument is the column
		// count; this is the data that must survive the failed import.
		ResourceManager.SetRandomData(4, 1);
		final String[][] before = ResourceManager.GetData();
		// An empty file yields no rows, so the import returns null.
		assertNull(ResourceManager.ImportDataFromCSV(false, Write("empty.csv", ""), ','));
		assertSame(before, ResourceManager.GetData());
	}

	@Test
	void xmlWithoutTheRowTagLeavesTheDataInPlace() throws Exception {
		ResourceManager.SetRandomData(4, 1);
		final String[][] before = ResourceManager.GetData();
		// The file has item elements but no row elements, so nothing is found.
		assertNull(ResourceManager.ImportDataFromXML(false, Write("a.xml", "<data><item><n>a</n></item></data>"), "row"));
		assertSame(before, ResourceManager.GetData());
	}
}
