/*
 * Writes a report as a DocBook 5 XML book in UTF-8. Export creates the file, then writes the book
 * header, the report header and page header bands as tables, a row of column headings, one row per
 * data row, the page and report footer bands, and the closing tag, in that order. Each band is
 * split into two rows through SplitIntoTwoRows, and every cell passes through CreateEntry, which
 * takes alignment, bold and italic from a ComponentInfo and escapes the text.
 */
package org.melrator.exporter.rich.docbook;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.melrator.common.FileTools;
import org.melrator.common.Pair;
import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocBookRichExporter extends AbstractRichExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocBookRichExporter.class);

	public DocBookRichExporter(InfoPack infoPack) {
		super(infoPack);
	}

	@Override
	public boolean Export(String fileName, Object[][] data) {
		try {
			FileTools.Create(fileName);
			// The writer uses UTF-8 to match the encoding named in the XML declaration;
			// try-with-resources closes it before the return below takes effect.
			try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName, StandardCharsets.UTF_8));) {
				CreateDocBookHeader(bufferedWriter);
				CreateReportHeader(bufferedWriter);
				CreatePageHeader(bufferedWriter);
				CreateGroupHeader(bufferedWriter);
				CreateTable(bufferedWriter, data);
				CreatePageFooter(bufferedWriter);
				CreateReportFooter(bufferedWriter);
				CloseDocBook(bufferedWriter);
				bufferedWriter.flush();
				LOGGER.info("{} exported successfully to DocBook", fileName);
				return true;
			}
		} catch (Exception exc) {
			LOGGER.error("Export failed", exc);
		}
		return false;
	}

	private void CreateDocBookHeader(final BufferedWriter bufferedWriter) throws IOException {
		bufferedWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
		bufferedWriter.newLine();
		bufferedWriter.write("<book xml:id=\"simple_book\" xmlns=\"http://docbook.org/ns/docbook\" version=\"5.0\">");
		bufferedWriter.newLine();
	}

	private void CreateReportHeader(final BufferedWriter bufferedWriter) throws IOException {
		// Report header and footer bands pass their own backgrounds for filler cells, while the
		// page bands use the general background.
		AddTable(bufferedWriter, infoPack.reportHeaderInfo, infoPack.reportHeaderBackground);
	}

	private void CreatePageHeader(final BufferedWriter bufferedWriter) throws IOException {
		AddTable(bufferedWriter, infoPack.pageHeaderList, infoPack.background);
	}

	private void CreateGroupHeader(final BufferedWriter bufferedWriter) throws IOException {
		bufferedWriter.write("<row>");
		// One heading cell per table header name, all styled by the single groupHeader component.
		for (int i = 0; i < infoPack.tableHeadersNames.length; i++) {
			CreateEntry(bufferedWriter, infoPack.tableHeadersNames[i], infoPack.groupHeader);
		}
		bufferedWriter.write("</row>");
		bufferedWriter.newLine();
	}

	private void CreateTable(final BufferedWriter bufferedWriter, Object[][] data) throws IOException {
		for (int i = 0; i < data.length; i++) {
			bufferedWriter.write("<row>");
			for (int j = 0; j < data[i].length; j++) {
				// String.valueOf writes a null cell as the text null; rows written here are not
				// followed by a line break.
				CreateEntry(bufferedWriter, String.valueOf(data[i][j]), infoPack.tableInfo);
			}
			bufferedWriter.write("</row>");
		}
	}

	private void CreatePageFooter(final BufferedWriter bufferedWriter) throws IOException {
		AddTable(bufferedWriter, infoPack.pageFooterList, infoPack.background);
	}

	private void CreateReportFooter(final BufferedWriter bufferedWriter) throws IOException {
		AddTable(bufferedWriter, infoPack.reportFooterInfo, infoPack.reportFooterBackground);
	}

	private void CloseDocBook(final BufferedWriter bufferedWriter) throws IOException {
		bufferedWriter.write("</book>");
	}

	private void AddTable(final BufferedWriter bufferedWriter, List<ComponentInfo> componentList, Color background) throws IOException {
		// An empty band writes no table at all, so no row of blank filler cells appears for it.
		if (!componentList.isEmpty()) {
			bufferedWriter.write("<table>");
			// SplitIntoTwoRows sorts the band's own list in place and returns new row lists, so
			// the band list is reordered but not padded.
			Pair<List<ComponentInfo>, List<ComponentInfo>> rows = this.SplitIntoTwoRows(componentList, background);
			AddRow(bufferedWriter, rows.a);
			AddRow(bufferedWriter, rows.b);
			bufferedWriter.write("</table>");
			bufferedWriter.newLine();
		}
	}

	private void AddRow(final BufferedWriter bufferedWriter, List<ComponentInfo> componentList) throws IOException {
		bufferedWriter.write("<row>");
		for (ComponentInfo component : componentList) {
			CreateEntry(bufferedWriter, component.GetText(), component);
		}
		bufferedWriter.write("</row>");
		bufferedWriter.newLine();
	}

	private void CreateEntry(final BufferedWriter bufferedWriter, String text, ComponentInfo component) throws IOException {
		bufferedWriter.write("<entry ");
		bufferedWriter.write("align='");
		bufferedWriter.write(component.GetAlignment().toString());
		bufferedWriter.write("'");
		bufferedWriter.write(">");
		// Bold is opened inside emphasis and closed before it, so the two tags nest properly.
		if (component.IsItalic()) {
			bufferedWriter.write("<emphasis>");
		}
		if (component.IsBold()) {
			bufferedWriter.write("<bold>");
		}
		bufferedWriter.write(EscapeXml(String.valueOf(text)));
		if (component.IsBold()) {
			bufferedWriter.write("</bold>");
		}
		if (component.IsItalic()) {
			bufferedWriter.write("</emphasis>");
		}
		bufferedWriter.write("</entry>");
		bufferedWriter.newLine();
	}

	/*
	 * Escapes characters that would otherwise break the XML markup.
	 */
	private static String EscapeXml(String text) {
		// The ampersand must be replaced first: done last, the &lt; produced for < would become
		// &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
