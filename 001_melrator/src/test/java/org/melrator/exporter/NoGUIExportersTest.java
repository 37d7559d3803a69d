package org.melrator.exporter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.jfree.report.Band;
import org.jfree.report.Element;
import org.jfree.report.JFreeReport;
import org.jfree.report.layout.StaticLayoutManager;
import org.jfree.report.modules.gui.base.ReportPane;
import org.jfree.report.modules.gui.pdf.PDFSaveDialog;
import org.jfree.report.modules.gui.rtf.RTFExportDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.gui.DialogDriver;
import org.melrator.common.gui.DialogDriver.Step;
import org.melrator.importer.files.Importer;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.logic.WrappedBufferedImage;
import org.melrator.managers.PropsManager;
import org.melrator.preview.ReportLayoutEngine;

import com.lowagie.text.pdf.PdfReader;

class NoGUIExportersTest {

	private static final String[] COLUMNS = { "h1", "h2" };

	/**
	 * "O'Brien" tests quote handling, and "Zürich" tests a non-ASCII character under each
	 * encoding.
	 */
	private static final String[][] DATA = { { "1", "O'Brien" }, { "2", "Zürich" } };

	@TempDir
	Path dir;

	@BeforeAll
	static void Defaults() {
		PropsManager.LoadDefaults();
		ComponentInfo.InitDefaults();
	}

	/** The three sections of a template with a two-column table, packed as Batch packs them. */
	private static InfoPack Pack(final ComponentInfo... reportHeader) {
		final InfoPack table = new InfoPack(), header = new InfoPack(), footer = new InfoPack();
		// A copy, so an exporter cannot change the shared column names.
		table.tableHeadersNames = COLUMNS.clone();
		table.tableColumnsWidth = new float[] { 0.5f, 0.5f };
		table.tableInfo.SetRectangle(new UnitRectangle(new Unit(0f), new Unit(1f), null, null, new Unit(0.1f), new Unit(0.8f)));
		header.reportHeaderHeight = new Unit(0.1f);
		footer.reportFooterHeight = new Unit(0.1f);
		header.reportHeaderInfo.addAll(List.of(reportHeader));
		// The order here is table, footer, header.
		return InfoPack.Pack(table, footer, header);
	}

	private static ReportLayoutEngine Report() {
		final ReportLayoutEngine engine = new ReportLayoutEngine(Pack());
		engine.SetData(DATA);
		return engine;
	}

	@Test
	void sqlScriptDoublesQuotesInTheGivenEncoding() throws Exception {
		final File file = dir.resolve("t.sql").toFile();
		// In ISO-8859-1 the "ü" is one byte, so reading it back in that charset shows which
		// encoding was written.
		assertTrue(NoGUIExporters.ExportToSQL("People", DATA, new String[] { "id", "city" }, file, "ISO-8859-1"));
		// The single quote is doubled inside the SQL literal.
		assertEquals(List.of("INSERT INTO People (id, city) VALUES ('1', 'O''Brien');",
				"INSERT INTO People (id, city) VALUES ('2', 'Zürich');"),
				Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void csvWritesOnlyTheSelectedColumns() throws Exception {
		final File file = dir.resolve("t.csv").toFile();
		final DefaultTableModel model = new DefaultTableModel(new Object[][] { { "1", "2", "3" }, { "4", "5", "6" } },
				new String[] { "a", "b", "c" });
		assertTrue(NoGUIExporters.ExportToCSV(model, file, ';', "UTF-8", new boolean[] { true, false, true }));
		// The header line starts with '#' and holds only columns a and c.
		assertEquals(List.of("#a;c", "1;3", "4;6"), Files.readAllLines(file.toPath()));
	}

	/** Each style is written once, and every class a cell names is in the style sheet. */
	@Test
	void htmlCellsNameTheClassesOfTheStyleSheet() throws Exception {
		final ComponentInfo title = Text("Title", false, 0f), note = Text("Note", true, 0.5f);
		final File file = dir.resolve("t.html").toFile();
		assertTrue(NoGUIExporters.ExportToHtml(file.getPath(), Pack(title, note), DATA));
		final String html = Files.readString(file.toPath());
		// Splitting at the end of the style block keeps the declared classes apart from the
		// classes that are used.
		final int end = html.indexOf("</style>");
		// The pattern allows a minus sign in class names.
		final List<String> rules = Find("th\\.(c-?\\d+) \\{", html.substring(0, end));
		final List<String> used = Find("class=\"(c-?\\d+)\"", html.substring(end));
		// the default style (table, titles, page number, title) and the italic one
		assertEquals(2, rules.size());
		// Comparing as sets means no class is used without a rule and no rule goes unused.
		assertEquals(new HashSet<>(rules), new HashSet<>(used));
		assertTrue(html.contains("<td>O'Brien</td>"));
	}

	/** An empty field is written as null, and a text that looks like markup as text. */
	@Test
	void htmlAndLatexWriteEveryCell() throws Exception {
		final String[][] data = { { null, "a<b" } };
		final File html = dir.resolve("t.html").toFile();
		assertTrue(NoGUIExporters.ExportToHtml(html.getPath(), Pack(), data));
		// A null cell is written as the text "null", and "<" is escaped.
		assertTrue(Files.readString(html.toPath()).contains("<td>null</td><td>a&lt;b</td>"));
		// For LaTeX, only the reported success is checked.
		assertTrue(NoGUIExporters.ExportToLatex(dir.resolve("t.tex").toString(), Pack(), data));
	}

	/** A column-name row, then the separator line that makes the rows a pipe table. */
	@Test
	void markdownTableHasItsSeparatorLine() throws Exception {
		final Path md = dir.resolve("t.md");
		assertTrue(NoGUIExporters.ExportToMarkdown(md.toString(), Pack(), DATA));
		final List<String> lines = Files.readAllLines(md);
		// Header cells end with a space. The separator must be the very next line, or renderers do
		// not treat the rows as a table.
		assertEquals("|---|---|", lines.get(lines.indexOf("|h1 |h2 |") + 1));
	}

	/** Every table row holds just its own cells, and a red text is written as RGB FF0000. */
	@Test
	void docxRowsHoldTheirCellsInTheirColour() throws Exception {
		final ComponentInfo title = Text("Title", false, 0f);
		title.SetColor(Color.RED);
		final String docx = dir.resolve("t.docx").toString();
		assertTrue(NoGUIExporters.ExportToDOCX(docx, Pack(title), DATA));
		try (XWPFDocument document = new XWPFDocument(new FileInputStream(docx))) {
			final List<XWPFTable> tables = document.getTables();
			// Table 0 holds the report header, and its row 1 holds the title. Table 1 holds the
			// column names in row 0 and the data after them. Every cell ends with a space.
			assertEquals(2, tables.get(0).getNumberOfRows());
			assertEquals(List.of("h1 ", "h2 "), Texts(tables.get(1).getRow(0)));
			assertEquals(List.of("2 ", "Zürich "), Texts(tables.get(1).getRow(2)));
			// Color.RED is RGB 255,0,0, which is written as hex "FF0000".
			assertEquals("FF0000", tables.get(0).getRow(1).getCell(0).getParagraphs().get(0).getRuns().get(0).getColor());
		}
	}

	/** An image takes the share of the page that its box has on the canvas, aligned or not. */
	@Test
	void htmlImageTakesItsBoxInPercentOfThePage() throws Exception {
		// A box 0.25 wide and 0.5 high is expected as width 25% and height 50%.
		final ComponentInfo image = Image(new UnitRectangle(new Unit(0f), null, new Unit(0.25f), null, new Unit(0f),
				new Unit(0.5f)));
		// as Alignment > Right leaves it: left and right, no width
		final ComponentInfo right = Image(new UnitRectangle(new Unit(0.5f), new Unit(1f), null, null, new Unit(0f),
				new Unit(0.25f)));
		// The right-aligned image spans 0.5 to 1, which gives a width of 50% although no width is
		// set.
		final File file = dir.resolve("i.html").toFile();
		assertTrue(NoGUIExporters.ExportToHtml(file.getPath(), Pack(image, right), DATA));
		assertEquals(List.of("height=\"50%\" width=\"25%\"", "height=\"25%\" width=\"50%\""),
				Find("(height=\"\\d+%\" width=\"\\d+%\")", Files.readString(file.toPath())));
	}

	@Test
	void pdfAndRtfOfALaidOutReport() throws Exception {
		final String pdf = dir.resolve("t.pdf").toString(), rtf = dir.resolve("t.rtf").toString();
		assertTrue(NoGUIExporters.ExportToPDF(Report().GetReport(), pdf, true));
		// Two data rows fit on a single page.
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());
		assertTrue(NoGUIExporters.ExportToRTF(Report().GetReport(), rtf, true));
		// Reading as ISO-8859-1 decodes any byte, so the read never fails on the RTF content.
		final String text = Files.readString(Path.of(rtf), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("{\\rtf") && text.contains("O'Brien"), text);
	}

	/**
	 * Five columns of a page 468 points wide are 93.6 points each; a cell wider than its column
	 * overlaps the next one, and the RTF table then drops that one.
	 */
	@Test
	void rtfHoldsEveryColumnOfFive() throws Exception {
		final InfoPack pack = Pack();
		pack.tableHeadersNames = new String[] { "h1", "h2", "h3", "h4", "h5" };
		pack.tableColumnsWidth = new float[] { 0.2f, 0.2f, 0.2f, 0.2f, 0.2f };
		final ReportLayoutEngine engine = new ReportLayoutEngine(pack);
		engine.SetData(new String[][] { { "c1", "c2", "c3", "c4", "c5" } });
		final String rtf = dir.resolve("t.rtf").toString();
		assertTrue(NoGUIExporters.ExportToRTF(engine.GetReport(), rtf, true));
		final String text = Files.readString(Path.of(rtf), StandardCharsets.ISO_8859_1);
		for (int i = 1; i <= 5; i++) {
			// Header text is padded with spaces, and cell text is followed directly by an RTF
			// control word.
			assertTrue(text.contains(" h" + i + " ") && text.contains(" c" + i + "\\"), "column " + i);
		}
	}

	@Test
	void xlsHoldsTheData() throws Exception {
		final String xls = dir.resolve("t.xls").toString();
		assertTrue(NoGUIExporters.ExportToXLS(xls, Pack(), DATA));
		final Set<String> cells = new HashSet<>();
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			for (final Row row : workbook.getSheetAt(0)) {
				for (final Cell cell : row) {
					// Cells carry a trailing space, so they are trimmed before comparing.
					cells.add(cell.getStringCellValue().trim());
				}
			}
		}
		assertTrue(cells.containsAll(List.of("h1", "O'Brien", "Zürich")), cells.toString());
	}

	/** An .xls workbook holds at most 4000 cell styles and 32767 fonts; a table has more cells. */
	@Test
	void xlsHoldsATableOfManyCells() throws Exception {
		// 17000 rows of 2 cells make 34000 cells, more than the 4000 styles and 32767 fonts an
		// .xls file allows, so the cells cannot each get a style of their own.
		final String[][] data = new String[17000][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new String[] { String.valueOf(i), "x" };
		}
		final String xls = dir.resolve("t.xls").toString();
		assertTrue(NoGUIExporters.ExportToXLS(xls, Pack(), data));
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			// two rows each for the report and page headers, then the column names
			assertEquals("16999 ", workbook.getSheetAt(0).getRow(5 + 16999).getCell(0).getStringCellValue());
		}
	}

	/** A font colour is kept as RGB, not taken as palette index 0. */
	@Test
	void xlsxFontHasTheTextsColour() throws Exception {
		final ComponentInfo title = Text("Title", false, 0f);
		title.SetColor(Color.RED);
		final String xlsx = dir.resolve("t.xlsx").toString();
		assertTrue(NoGUIExporters.ExportToXLSX(xlsx, Pack(title), DATA));
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(xlsx))) {
			// Row 1, cell 0 holds the title text, with a trailing space.
			final XSSFRichTextString text = (XSSFRichTextString) workbook.getSheetAt(0).getRow(1).getCell(0).getRichStringCellValue();
			assertEquals("Title ", text.getString());
			// The byte -1 is 0xFF, so the colour is full red with no green or blue.
			assertArrayEquals(new byte[] { -1, 0, 0 }, text.getFontAtIndex(0).getXSSFColor().getRGB());
		}
	}

	@Test
	void clipboardHoldsTheRowsOfTheReport() throws Exception {
		assertTrue(NoGUIExporters.ExportToClipboard(Report().GetReport(), null));
		final String n = System.lineSeparator();
		// The header starts with '#', and every row, the last one included, ends with the platform
		// line separator.
		assertEquals("#h1,h2" + n + "1,O'Brien" + n + "2,Zürich" + n,
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** MATLAB reads a number as a double, so the script keeps every digit a double holds. */
	@Test
	void matlabKeepsTheDigitsOfLargeAndPreciseNumbers() throws Exception {
		final ReportLayoutEngine engine = new ReportLayoutEngine(Pack());
		// 9 and 15 significant digits, both within what a double holds exactly enough to print
		// back unchanged.
		engine.SetData(new String[][] { { "123456789", "3.14159265358979" } });
		final String m = dir.resolve("t.m").toString();
		assertTrue(NoGUIExporters.ExportToMATLAB(engine.GetReport(), m));
		// The last row of the matrix ends with " ];".
		assertTrue(Files.readString(Path.of(m)).contains("\n123456789 3.14159265358979 ];"));
	}

	/** A value holding the delimiter or a quote is quoted, and the import reads it back whole. */
	@Test
	void csvQuotesAValueHoldingTheDelimiter() throws Exception {
		final File file = dir.resolve("q.csv").toFile();
		final String[][] data = { { "Smith, John", "5\" screen" } };
		assertTrue(NoGUIExporters.ExportToCSV(data, COLUMNS, new boolean[] { true, true }, file, ',', "UTF-8"));
		// The value with the delimiter and the value with a quote are both wrapped in quotes, and
		// the inner quote is doubled.
		assertEquals(List.of("#h1,h2", "\"Smith, John\",\"5\"\" screen\""), Files.readAllLines(file.toPath()));
		// Row 0 of the import is the column-name line, so row 1 holds the data.
		assertArrayEquals(data[0], Importer.ImportCSV(file.getPath(), ',')[1]);
	}

	/** Five columns of 93 points end short of the 468-point page; the rows close where the header does. */
	@Test
	void rowsCloseTheTableWhereItsHeaderDoes() {
		final InfoPack pack = Pack();
		pack.tableHeadersNames = new String[] { "h1", "h2", "h3", "h4", "h5" };
		pack.tableColumnsWidth = new float[] { 0.2f, 0.2f, 0.2f, 0.2f, 0.2f };
		final JFreeReport report = new ReportLayoutEngine(pack).GetReport();
		// 5 × 93 = 465 points, so both borders end before 468.
		assertEquals(RightBorder(report.getGroup(0).getHeader(), "l"), RightBorder(report.getItemBand(), "line2"));
	}

	/** With the progress-dialog settings off, confirming the PDF and RTF dialogs still writes the files. */
	@Test
	@Timeout(120)
	void pdfAndRtfDialogsExportWithoutAProgressDialog() throws Exception {
		final JFreeReport report = Report().GetReport();
		// These are the settings that hide the progress dialogs of the PDF and RTF exports.
		report.getReportConfiguration().setConfigProperty("org.jfree.report.modules.gui.pdf.ProgressDialogEnabled", "false");
		report.getReportConfiguration().setConfigProperty("org.jfree.report.modules.gui.rtf.ProgressDialogEnabled", "false");
		final ReportPane pane = new ReportPane(report);
		final String pdf = dir.resolve("d.pdf").toString(), rtf = dir.resolve("d.rtf").toString();
		// Drive returns once the dialog has been confirmed, but the file is written later on the
		// export's own thread.
		DialogDriver.Drive(() -> GUIExporters.ExportToPDF(pane, null), new Step(PDFSaveDialog.class, d -> {
			((PDFSaveDialog) d).setFilename(pdf);
			d.getRootPane().getDefaultButton().doClick();
		}));
		DialogDriver.Drive(() -> GUIExporters.ExportToRTF(pane, null), new Step(RTFExportDialog.class, d -> {
			((RTFExportDialog) d).setFilename(rtf);
			d.getRootPane().getDefaultButton().doClick();
		}));
		// Both exports run on threads of their own.
		Await(() -> new PdfReader(pdf).getNumberOfPages() == 1);
		// The RTF is complete only when its final closing brace has been written.
		Await(() -> Files.readString(Path.of(rtf), StandardCharsets.ISO_8859_1).trim().endsWith("}"));
	}

	/** An XLS file that cannot be written is reported as an error, not as exported. */
	@Test
	@Timeout(60)
	void xlsThatCannotBeWrittenShowsTheError() throws Exception {
		// Stays at -1 if no message dialog is ever answered.
		final int[] type = { -1 };
		DialogDriver.Drive(() -> GUIExporters.ExportToXLS(Pack(), DATA), new Step(JFileChooser.class, d -> {
			final JFileChooser chooser = DialogDriver.Find(d, JFileChooser.class);
			// The directory "missing" does not exist, so writing the file fails.
			chooser.setSelectedFile(dir.resolve("missing").resolve("t.xls").toFile());
			chooser.approveSelection();
		}), new Step(JOptionPane.class, d -> {
			final JOptionPane message = DialogDriver.Find(d, JOptionPane.class);
			type[0] = message.getMessageType();
			message.setValue(JOptionPane.OK_OPTION);
		}));
		assertEquals(JOptionPane.ERROR_MESSAGE, type[0]);
	}

	private static ComponentInfo Text(final String text, final boolean italic, final float left) {
		final ComponentInfo info = new ComponentInfo();
		info.SetText(text);
		info.SetItalic(italic);
		info.SetRectangle(new UnitRectangle(new Unit(left), null, new Unit(0.4f), null, new Unit(0f), new Unit(0.5f)));
		return info;
	}

	private static List<String> Texts(final XWPFTableRow row) {
		return row.getTableCells().stream().map(XWPFTableCell::getText).toList();
	}

	/** The x of the rightmost vertical line of that name in the band. */
	private static double RightBorder(final Band band, final String name) {
		// Returns 0 when no element has that name.
		double x = 0;
		for (final Element e : band.getElementArray()) {
			if (name.equals(e.getName())) {
				x = Math.max(x, ((Point2D) e.getStyle().getStyleProperty(StaticLayoutManager.ABSOLUTE_POS)).getX());
			}
		}
		return x;
	}

	/** Waits up to 30 s for a file another thread writes; until then the check throws or is false. */
	private static void Await(final Callable<Boolean> written) throws InterruptedException {
		// 300 polls 100 ms apart give up to 30 s.
		for (int i = 0; i < 300; i++) {
			try {
				if (written.call()) {
					return;
				}
			} catch (final Exception e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		fail("The file was not written");
	}

	private static ComponentInfo Image(final UnitRectangle rec) {
		final ComponentInfo info = new ComponentInfo();
		info.setType(ComponentType.Image);
		// 200 by 150 pixels is not the shape of either box, so the expected percentages can only
		// come from the box.
		info.SetImage(new WrappedBufferedImage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB)));
		info.SetRectangle(rec);
		return info;
	}

	private static List<String> Find(final String regex, final String text) {
		final List<String> found = new ArrayList<>();
		final Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}
}
