/*
 * Turns a piece of text and a ComponentInfo into a formatted table cell appended to the end of a
 * row. Each cell gets exactly one paragraph with one run. The paragraph carries the alignment, and
 * the run carries the font name, colour, bold and italic. The class holds no fields, so one
 * instance can serve any number of rows and documents.
 */
package org.melrator.exporter.rich.word;

import java.awt.Color;

import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.melrator.FontPanel;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ReportVariables;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTColor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;

/**
 * Builds formatted table cells for DOCX documents.
 * 
 */
public class XWPFBuilder {

	public void CreateCell(String text, ComponentInfo componentInfo,
			XWPFTableRow row) {
		XWPFTableCell cell = row.createCell();
		BuildParagraph(cell, componentInfo, text);
	}

	/**
	 * A new cell starts with one empty paragraph. It is removed so the cell ends up with only the
	 * paragraph built here. That paragraph is created over a new p element of the cell's XML and
	 * then registered with the cell.
	 */
	private void BuildParagraph(XWPFTableCell cell,
			ComponentInfo componentInfo, String text) {
		cell.removeParagraph(0);
		XWPFParagraph paragraph = new XWPFParagraph(cell.getCTTc().addNewP(),
				cell);
		paragraph.setAlignment(GetAlignment(componentInfo));
		XWPFRun run = paragraph.createRun();
		BuildRun(run, componentInfo, text);
		cell.addParagraph(paragraph);
	}

	/**
	 * Reuses the run's existing properties element if there is one and creates it otherwise. Only
	 * the ASCII font slot is set, from the font's name. The text goes through ReportVariables.Fix
	 * before being written.
	 */
	private void BuildRun(XWPFRun run, ComponentInfo componentInfo, String text) {
		CTR ctr = run.getCTR();
		CTRPr rPr = ctr.getRPr();
		if (rPr == null) {
			rPr = ctr.addNewRPr();
		}
		CTColor color = CTColor.Factory.newInstance();
		color.setVal(GetColor(componentInfo.GetColor()));
		CTFonts ctFonts = rPr.addNewRFonts();
		ctFonts.setAscii(componentInfo.GetFont().getFontName());
		rPr.setColor(color);
		run.setBold(componentInfo.IsBold());
		run.setItalic(componentInfo.IsItalic());
		run.setText(ReportVariables.Fix(text));
	}

	/**
	 * Example: Color(255, 0, 0) gives the ARGB hex "FFFF0000", and dropping the first two
	 * characters leaves "FF0000".
	 */
	private String GetColor(Color color) {
		// Uses the spreadsheet colour class only to get a hex string of the colour; Word takes
		// RGB, so the alpha byte is dropped.
		return new XSSFColor(color).getARGBHex().substring(2);
	}

	/**
	 * Left and Right map directly. Any other value, including null, gives CENTER.
	 */
	private ParagraphAlignment GetAlignment(ComponentInfo componentInfo) {
		if (componentInfo.GetAlignment() == FontPanel.Alignment.Left) {
			return ParagraphAlignment.LEFT;
		} else if (componentInfo.GetAlignment() == FontPanel.Alignment.Right) {
			return ParagraphAlignment.RIGHT;
		} else {
			return ParagraphAlignment.CENTER;
		}
	}
}
