package org.melrator.importer.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.github.miachm.sods.Range;
import com.github.miachm.sods.SpreadSheet;

/**
 * Reads the rows of CSV, XML, XLS, XLSX and ODS files into a rectangular array of texts (rows x
 * columns, every row padded with "" to the widest one). Blank rows are skipped. The forms without
 * maxRows are the real imports and throw when the file holds no data, so that the data in place
 * stays; the forms with maxRows serve the previews and may return an empty array.
 */
public final class Importer {

	private Importer() {
	}

	/**
	 * Reads a whole delimited text file (UTF-8).
	 *
	 * @throws IOException when the file cannot be read or holds no data
	 */
	public static String[][] ImportCSV(String path, char delimiter) throws IOException {
		return NotEmpty(ImportCSV(path, delimiter, Integer.MAX_VALUE), path);
	}

	/**
	 * Reads at most maxRows records of a delimited text file (UTF-8; bytes that are not UTF-8 read as
	 * U+FFFD rather than failing the import). A field may be enclosed in double quotes, so it can
	 * hold the delimiter; a doubled quote inside stands for one quote.
	 */
	public static String[][] ImportCSV(String path, char delimiter, int maxRows) throws IOException {
		final List<String[]> rows = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
				StandardCharsets.UTF_8))) {
			String line;
			// maxRows counts the records kept, so skipped empty lines do not count. A line of
			// spaces is not empty and gives a row of one cell.
			while (rows.size() < maxRows && (line = reader.readLine()) != null) {
				if (!line.isEmpty()) {
					rows.add(SplitLine(line, delimiter));
				}
			}
		}
		return Rectangular(rows);
	}

	/**
	 * Each line is one record, so a quoted field cannot hold a line break. E.g. with ';',
	 * a;"b;c";"say ""hi""" gives a, b;c and say "hi". A quote opens a quoted part only at the
	 * start of a cell; elsewhere it is kept as text. An unclosed quote runs to the end of the
	 * line.
	 */
	private static String[] SplitLine(String line, char delimiter) {
		final List<String> cells = new ArrayList<>();
		final StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			final char c = line.charAt(i);
			if (quoted) {
				if (c != '"') {
					cell.append(c);
				} else if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else {
					quoted = false;
				}
			} else if (c == delimiter) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else if (c == '"' && cell.length() == 0) {
				quoted = true;
			} else {
				cell.append(c);
			}
		}
		// The last cell is always added, so "a;" gives a and "".
		cells.add(cell.toString());
		return cells.toArray(new String[0]);
	}

	/**
	 * Reads a whole XML file: one row per element named rowTag (or per child element of the
	 * document element when rowTag is null or blank), one cell per child element of a row.
	 *
	 * @throws Exception when the file cannot be parsed or no row holds data
	 */
	public static String[][] ImportXML(String path, String rowTag) throws Exception {
		return NotEmpty(ImportXML(path, rowTag, Integer.MAX_VALUE), path);
	}

	/**
	 * Like {@link #ImportXML(String, String)} for at most maxRows rows; an empty array when no
	 * element has the tag.
	 */
	public static String[][] ImportXML(String path, String rowTag, int maxRows) throws Exception {
		final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
				.getDocumentElement();
		// getElementsByTagName searches the whole document at any depth, in document order.
		final List<Element> rowElements = (rowTag == null || rowTag.trim().isEmpty()) ? ChildElements(root)
				: ElementList(root.getOwnerDocument().getElementsByTagName(rowTag.trim()));
		final List<String[]> rows = new ArrayList<>();
		// Rows without child elements count toward maxRows here, though Rectangular drops them
		// later.
		for (int i = 0; i < rowElements.size() && rows.size() < maxRows; i++) {
			final List<Element> cells = ChildElements(rowElements.get(i));
			final String[] row = new String[cells.size()];
			for (int j = 0; j < row.length; j++) {
				// getTextContent also joins the text of nested elements.
				row[j] = cells.get(j).getTextContent().trim();
			}
			rows.add(row);
		}
		return Rectangular(rows);
	}

	private static List<Element> ChildElements(Node parent) {
		return ElementList(parent.getChildNodes());
	}

	private static List<Element> ElementList(NodeList nodes) {
		final List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}

	/**
	 * Reads the first sheet of an Excel 97-2003 workbook, cells as Excel displays them.
	 */
	public static String[][] ImportXLS(String path) throws Exception {
		return ImportWorkbook(path);
	}

	/**
	 * Reads the first sheet of an Excel 2007 workbook, cells as Excel displays them.
	 */
	public static String[][] ImportXLSX(String path) throws Exception {
		return ImportWorkbook(path);
	}

	private static String[][] ImportWorkbook(String path) throws Exception {
		// Opened read-only, with no password.
		try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
			final Sheet sheet = workbook.getSheetAt(0);
			final DataFormatter formatter = new DataFormatter();
			final FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			final List<String[]> rows = new ArrayList<>();
			// The iterator yields only rows that exist in the file, so gaps between rows close up.
			for (Row row : sheet) {
				// getLastCellNum is the last cell index plus one, or -1 for a row without cells.
				final String[] cells = new String[Math.max(0, row.getLastCellNum())];
				for (int j = 0; j < cells.length; j++) {
					// A missing cell formats as ""; formulas give their results through the
					// evaluator.
					cells[j] = formatter.formatCellValue(row.getCell(j), evaluator);
				}
				rows.add(cells);
			}
			return NotEmpty(Rectangular(rows), path);
		}
	}

	/**
	 * Reads the first sheet of an OpenDocument spreadsheet; whole numbers lose their ".0".
	 */
	public static String[][] ImportODS(String path) throws Exception {
		final Range range = new SpreadSheet(new File(path)).getSheet(0).getDataRange();
		final Object[][] values = range.getValues();
		final List<String[]> rows = new ArrayList<>();
		for (Object[] valueRow : values) {
			int width = valueRow.length;
			// Trailing empty cells are cut, so an all-empty row becomes zero-length and is
			// dropped.
			while (width > 0 && valueRow[width - 1] == null) {
				width--;
			}
			final String[] cells = new String[width];
			for (int j = 0; j < width; j++) {
				final Object value = valueRow[j];
				cells[j] = value == null ? ""
						: value instanceof Double ? BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString()
						: value.toString();
			}
			rows.add(cells);
		}
		return NotEmpty(Rectangular(rows), path);
	}

	/**
	 * Drops the rows without cells and pads the others with "" to the widest.
	 */
	private static String[][] Rectangular(List<String[]> rows) {
		rows.removeIf(row -> row.length == 0);
		int width = 0;
		for (String[] row : rows) {
			width = Math.max(width, row.length);
		}
		// No rows gives a 0 x 0 array. E.g. rows {a, b} and {c} give {a, b} and {c, ""}.
		final String[][] data = new String[rows.size()][width];
		for (int i = 0; i < data.length; i++) {
			final String[] row = rows.get(i);
			for (int j = 0; j < width; j++) {
				data[i][j] = j < row.length ? row[j] : "";
			}
		}
		return data;
	}

	private static String[][] NotEmpty(String[][] data, String path) throws IOException {
		// Throwing here makes the whole import fail, so the data already in place is kept.
		if (data.length == 0) {
			throw new IOException("No data to import in " + path);
		}
		return data;
	}
}
