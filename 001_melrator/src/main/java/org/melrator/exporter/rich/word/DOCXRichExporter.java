/*
 * Builds a Word document from report data as a stack of tables: report header, page header, the
 * data table, page footer and report footer, in that order. The data table has a row of column
 * names followed by one row per data record. Header and footer sections become two-row tables from
 * the lists returned by SplitIntoTwoRows. Every cell is made by the shared XWPFBuilder, which
 * formats it from a ComponentInfo. Any exception while building or writing is logged and turned
 * into a false result.
 */
package org.melrator.exporter.rich.word;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.melrator.common.Pair;
import org.melrator.exporter.rich.AbstractRichExporter;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DOCXRichExporter extends AbstractRichExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(DOCXRichExporter.class);
	/**
	 * Holds no state of its own, so one instance serves every table of the document.
	 */
	protected final XWPFBuilder builder = new XWPFBuilder();

	public DOCXRichExporter(InfoPack ip) {
		super(ip);
	}

	/**
	 * The file is opened only after the whole document is built, so a failure while building
	 * leaves no file behind.
	 */
	@Override public boolean Export(String filename, Object [][] allTableData) {
		try {
			final XWPFDocument mainDocument = new XWPFDocument();
			CreateReportHeader(mainDocument);
			CreatePageHeader(mainDocument);
			final XWPFTable table = mainDocument.createTable();
			// A new table starts with one row of one empty cell, and createRow gives each new row as
			// many empty cells as the first row has: that cell goes first, so new rows start empty,
			// and its row once the others are built.
			table.getRow(0).getCtRow().removeTc(0);
			CreateGroupHeader(table);
			CreateTable(table, allTableData);
			table.removeRow(0);
			CreatePageFooter(mainDocument);
			CreateReportFooter(mainDocument);
			WriteToFile(filename, mainDocument);
			LOGGER.info(filename + " exported successfully to DOCX");
			return true;
		} catch (final Exception e) {
			LOGGER.error("Export failed", e);
			return false;
		}
	}

	private void CreateReportFooter(XWPFDocument mainDocument) {
		Add(mainDocument, infoPack.reportFooterInfo,
			infoPack.reportFooterBackground);
	}

	/**
	 * Each inner array becomes one row, and every cell uses the tableInfo formatting. Values go
	 * through String.valueOf, so a null prints as "null"; for example {{1, "a"}, {2, null}} gives
	 * rows "1","a" and "2","null". Rows of different lengths give rows with different cell counts.
	 */
	private void CreateTable(XWPFTable table, final Object[][] allTableData) {
		for (int i = 0; i < allTableData.length; i++) {
			final XWPFTableRow row = table.createRow();
			for (int j = 0; j < allTableData[i].length; j++) {
				builder.CreateCell(String.valueOf(allTableData[i][j]),
					infoPack.tableInfo, row);
				
			}
		}
	}

	private void CreatePageFooter(XWPFDocument mainDocument) {
		Add(mainDocument, infoPack.pageFooterList, infoPack.background);
	}

	/**
	 * Called before CreateTable, so the column names form the first visible row, styled by
	 * groupHeader rather than tableInfo.
	 */
	private void CreateGroupHeader(XWPFTable table) {
		final XWPFTableRow headerNames = table.createRow();
		for (int i = 0; i < infoPack.tableHeadersNames.length; i++) {
			builder.CreateCell(infoPack.tableHeadersNames[i],
				infoPack.groupHeader, headerNames);
		}
	}

	private void CreatePageHeader(XWPFDocument mainDocument) {
		Add(mainDocument, infoPack.pageHeaderList, infoPack.background);
	}

	private void CreateReportHeader(final XWPFDocument mainDocument) {
		Add(mainDocument, infoPack.reportHeaderInfo,
			infoPack.reportHeaderBackground);
	}

	/**
	 * An empty list adds no table at all. Otherwise the list and the section's background colour
	 * are split by SplitIntoTwoRows, and each half becomes one row. The page header and page
	 * footer both use infoPack.background.
	 */
	private void Add(final XWPFDocument mainDocument,
			final List<ComponentInfo> componentList, final Color backgroundColor) {
		if (!componentList.isEmpty()) {
			final XWPFTable table = mainDocument.createTable();
			// As for the data table, the empty first row and its cell are dropped.
			table.getRow(0).getCtRow().removeTc(0);
			final Pair<List<ComponentInfo>, List<ComponentInfo>> twoRows = SplitIntoTwoRows(
				componentList, backgroundColor);
			AddRow(table, twoRows.a);
			AddRow(table, twoRows.b);
			table.removeRow(0);
		}
	}

	/**
	 * Each component supplies both its own text and its own formatting; an empty list gives a row
	 * with no cells.
	 */
	private void AddRow(XWPFTable table,
			final List<ComponentInfo> componentsList) {
		final XWPFTableRow row = table.createRow();
		for (final ComponentInfo componentInfo : componentsList) {
			builder.CreateCell(componentInfo.GetText(), componentInfo,
				row);
		}
	}

	/**
	 * FileOutputStream replaces any existing file. The stream is closed even when write throws,
	 * and the exception reaches the catch in Export.
	 */
	private void WriteToFile(final String filename,
			final XWPFDocument mainDocument) throws IOException {
		try (final FileOutputStream out = new FileOutputStream(filename);) {
			mainDocument.write(out);
		}
	}

}
