package org.melrator.exporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
		table.tableHeadersNames = COLUMNS.clone();
		table.tableColumnsWidth = new float[] { 0.5f, 0.5f };
		table.tableInfo.SetRectangle(new UnitRectangle(new Unit(0f), new Unit(1f), null, null, new Unit(0.1f), new Unit(0.8f)));
		header.reportHeaderHeight = new Unit(0.1f);
		footer.reportFooterHeight = new Unit(0.1f);
		header.reportHeaderInfo.addAll(List.of(reportHeader));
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
		assertTrue(NoGUIExporters.ExportToSQL("People", DATA, new String[] { "id", "city" }, file, "ISO-8859-1"));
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
		assertEquals(List.of("#a;c", "1;3", "4;6"), Files.readAllLines(file.toPath()));
	}

	/** Each style is written once, and every class a cell names is in the style sheet. */
	@Test
	void htmlCellsNameTheClassesOfTheStyleSheet() throws Exception {
		final ComponentInfo title = Text("Title", false, 0f), note = Text("Note", true, 0.5f);
		final File file = dir.resolve("t.html").toFile();
		assertTrue(NoGUIExporters.ExportToHtml(file.getPath(), Pack(title, note), DATA));
		final String html = Files.readString(file.toPath());
		final int end = html.indexOf("</style>");
		final List<String> rules = Find("th\\.(c-?\\d+) \\{", html.substring(0, end));
		final List<String> used = Find("class=\"(c-?\\d+)\"", html.substring(end));
		// the default style (table, titles, page number, title) and the italic one
		assertEquals(2, rules.size());
		assertEquals(new HashSet<>(rules), new HashSet<>(used));
		assertTrue(html.contains("<td>O'Brien</td>"));
	}

	/** An image takes the share of the page that its box has on the canvas, aligned or not. */
	@Test
	void htmlImageTakesItsBoxInPercentOfThePage() throws Exception {
		final ComponentInfo image = Image(new UnitRectangle(new Unit(0f), null, new Unit(0.25f), null, new Unit(0f),
				new Unit(0.5f)));
		// as Alignment > Right leaves it: left and right, no width
		final ComponentInfo right = Image(new UnitRectangle(new Unit(0.5f), new Unit(1f), null, null, new Unit(0f),
				new Unit(0.25f)));
		final File file = dir.resolve("i.html").toFile();
		assertTrue(NoGUIExporters.ExportToHtml(file.getPath(), Pack(image, right), DATA));
		assertEquals(List.of("height=\"50%\" width=\"25%\"", "height=\"25%\" width=\"50%\""),
				Find("(height=\"\\d+%\" width=\"\\d+%\")", Files.readString(file.toPath())));
	}

	@Test
	void pdfAndRtfOfALaidOutReport() throws Exception {
		final String pdf = dir.resolve("t.pdf").toString(), rtf = dir.resolve("t.rtf").toString();
		assertTrue(NoGUIExporters.ExportToPDF(Report().GetReport(), pdf, true));
		assertEquals(1, new PdfReader(pdf).getNumberOfPages());
		assertTrue(NoGUIExporters.ExportToRTF(Report().GetReport(), rtf, true));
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
					cells.add(cell.getStringCellValue().trim());
				}
			}
		}
		assertTrue(cells.containsAll(List.of("h1", "O'Brien", "Zürich")), cells.toString());
	}

	@Test
	void clipboardHoldsTheRowsOfTheReport() throws Exception {
		assertTrue(NoGUIExporters.ExportToClipboard(Report().GetReport(), null));
		final String n = System.lineSeparator();
		assertEquals("#h1,h2" + n + "1,O'Brien" + n + "2,Zürich" + n,
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	private static ComponentInfo Text(final String text, final boolean italic, final float left) {
		final ComponentInfo info = new ComponentInfo();
		info.SetText(text);
		info.SetItalic(italic);
		info.SetRectangle(new UnitRectangle(new Unit(left), null, new Unit(0.4f), null, new Unit(0f), new Unit(0.5f)));
		return info;
	}

	private static ComponentInfo Image(final UnitRectangle rec) {
		final ComponentInfo info = new ComponentInfo();
		info.setType(ComponentType.Image);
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
