/*
 * Turns report components into XSSF cell content for XLSX output: rich text with a font cached per
 * component, RGB font colours, medium grid borders and fill colours. Every AWT colour goes through
 * GetColor, which converts it to an XSSFColor and falls back to a default if conversion throws:
 * white for fonts and borders, black for fills. The methods rely on the inherited workbook having
 * been set to an XSSFWorkbook first, and GetColor rejects any other workbook.
 */
package org.melrator.exporter.rich.excel;

import java.awt.Color;
import java.awt.font.TextAttribute;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ReportVariables;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XSSFPOIBuilder extends AbstractPOIBuilder{
    private static final Logger LOG = LoggerFactory.getLogger(XSSFPOIBuilder.class);

    @Override
    public RichTextString BuildCell(ComponentInfo info, String value) {
        final RichTextString retVal = new XSSFRichTextString(ReportVariables.Fix(value));
        // One font is created per component and shared by its cells.
        retVal.applyFont(fonts.computeIfAbsent(info, c -> BuildFont(c.GetFont(), (short) c.GetFontSize(), c.GetColor())));
        // Runs for every cell built from this component, after its text has been prepared.
        HandlePicture(info);
        return retVal;
    }

    @Override
    public Font BuildFont(final java.awt.Font awtFont, final short size, final Color color) {
        final Font retVal = workbook.createFont();
        // The font colour is set as RGB; a colour built from RGB has no palette index.
        ((XSSFFont) retVal).setColor(GetColor(color, GetDefaultForegroundColor()));
        retVal.setItalic(awtFont.isItalic());
        retVal.setFontName(awtFont.getFontName());
        retVal.setFontHeightInPoints(size);
        retVal.setBoldweight(awtFont.isBold() ? Font.BOLDWEIGHT_BOLD : Font.BOLDWEIGHT_NORMAL);
        final Object underlined = awtFont.getAttributes().get(TextAttribute.UNDERLINE);
        // Any non-null UNDERLINE attribute maps to a single underline; other underline styles are
        // not told apart.
        retVal.setUnderline(underlined != null ? Font.U_SINGLE: Font.U_NONE);
        return retVal;
    }

    /**
     * The instanceof check runs first, so a wrong workbook fails even when the colour is valid.
     * The cast of defaultColor holds because both defaults in this class are XSSFColor instances.
     */
    protected XSSFColor GetColor(final Color color, final org.apache.poi.ss.usermodel.Color defaultColor) {
        if (!(workbook instanceof XSSFWorkbook)) {
            throw new IllegalArgumentException("Wrong workbook class: " + workbook.getClass());
        }
        try {
            return new XSSFColor(color);
        } catch (final Exception e) {
            LOG.error("Error instantiating color", e);
            return (XSSFColor) defaultColor;
        }
    }

    @Override
    protected short GetBorder() {
        // All four border methods use this medium width for every grid edge they draw.
        return CellStyle.BORDER_MEDIUM;
    }

    @Override
    public void BuildRightBorder(final CellStyle style, final Color gridColor) {
        // The cast assumes the style came from an XSSF workbook; a style of another kind throws
        // ClassCastException here.
        final XSSFCellStyle xssfStyle = (XSSFCellStyle) style;
        xssfStyle.setBorderRight(GetBorder());
        xssfStyle.setRightBorderColor(GetColor(gridColor, GetDefaultForegroundColor()));
    }

    @Override
    public void BuildLeftBorder(final CellStyle style, final Color gridColor) {
        final XSSFCellStyle xssfStyle = (XSSFCellStyle)style;
        xssfStyle.setBorderLeft(GetBorder());
        xssfStyle.setLeftBorderColor(GetColor(gridColor, GetDefaultForegroundColor()));
    }

    @Override
    public void BuildTopBorder(final CellStyle style, final Color gridColor) {
        final XSSFCellStyle xssfStyle = (XSSFCellStyle)style;
        xssfStyle.setBorderTop(GetBorder());
        xssfStyle.setTopBorderColor(GetColor(gridColor, GetDefaultForegroundColor()));
    }

    @Override
    public void BuildBottomBorder(final CellStyle style, final Color gridColor) {
        final XSSFCellStyle xssfStyle = (XSSFCellStyle)style;
        xssfStyle.setBorderBottom(GetBorder());
        xssfStyle.setBottomBorderColor(GetColor(gridColor, GetDefaultForegroundColor()));
    }

    @Override
    protected short GetColorIndex(final Color awtColor, final org.apache.poi.ss.usermodel.Color defaultColor) {
        // Delegates to GetColor, so a colour that cannot be converted yields the index of the
        // default colour instead.
        return GetColor(awtColor, defaultColor).getIndexed();
    }

    @Override
    protected org.apache.poi.ss.usermodel.Color GetDefaultForegroundColor() {
        return new XSSFColor(Color.WHITE);
    }

    @Override
    protected org.apache.poi.ss.usermodel.Color GetDefaultBackgroundColor() {
        return new XSSFColor(Color.BLACK);
    }

    @Override
    public CellStyle BuildCellStyle(final ComponentInfo info) {
        // POI keeps a cell's fill colour in its fill foreground, so the component background goes
        // there, with black when conversion fails.
        final XSSFCellStyle style = (XSSFCellStyle)super.BuildCellStyle(info);
        style.setFillForegroundColor(GetColor(info.GetBackgroundColor(), GetDefaultBackgroundColor()));
        return style;
    }



}
