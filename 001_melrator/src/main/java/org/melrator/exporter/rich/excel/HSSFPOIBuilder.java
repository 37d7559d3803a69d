/*
 * Fills in the POI builder for the binary .xls format, where colors are indexes into the
 * workbook's palette. Text becomes an HSSFRichTextString with one cached font per component
 * applied over it, AWT fonts are copied into POI fonts, and AWT colors are mapped to the nearest
 * palette entry through GetColor, which falls back to a given default color.
 */
package org.melrator.exporter.rich.excel;

import java.awt.Color;
import java.awt.font.TextAttribute;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.RichTextString;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ReportVariables;
import org.jfree.report.modules.output.table.xls.util.ExcelColorSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HSSFPOIBuilder extends AbstractPOIBuilder {

    private static final Logger LOG = LoggerFactory.getLogger(HSSFPOIBuilder.class);

    @Override
    public RichTextString BuildCell(final ComponentInfo component, final String value) {
        RichTextString retVal = new HSSFRichTextString(ReportVariables.Fix(value));
        // computeIfAbsent builds the font only on a component's first cell; later cells share it.
        retVal.applyFont(fonts.computeIfAbsent(component, c -> BuildFont(c.GetFont(),
                (short) c.GetFontSize(), c.GetColor())));
        // Image components add their picture on each BuildCell call, anchored to the sheet's last
        // row.
        HandlePicture(component);
        return retVal;
    }

    @Override
    public Font BuildFont(final java.awt.Font awtFont, short size, Color color) {
        // Each call creates a new workbook font; callers such as BuildCell cache the result.
        Font retVal = workbook.createFont();
        retVal.setColor(GetColor(color, GetDefaultForegroundColor()).getIndex());
        retVal.setItalic(awtFont.isItalic());
        retVal.setFontName(awtFont.getFontName());
        retVal.setFontHeightInPoints(size);
        retVal.setBoldweight(awtFont.isBold() ? Font.BOLDWEIGHT_BOLD : Font.BOLDWEIGHT_NORMAL);

        // Any value for the underline attribute, whatever its kind, gives a single underline; only
        // its absence gives none.
        final Object underlined = awtFont.getAttributes().get(TextAttribute.UNDERLINE);
        retVal.setUnderline(underlined == null ? Font.U_NONE : Font.U_SINGLE);

        return retVal;
    }

    protected HSSFColor GetColor(Color color, org.apache.poi.ss.usermodel.Color defaultColor) {
        // Color lookup needs the custom palette that only HSSFWorkbook has, so another workbook
        // type is rejected.
        if (!(workbook instanceof HSSFWorkbook)) {
            throw new IllegalArgumentException("Wrong workbook class: " + workbook.getClass());
        }
        HSSFWorkbook hssfWorkbook = (HSSFWorkbook) workbook;
        HSSFColor retVal = null;
        try {
            // JFreeReport's ExcelColorSupport picks the palette index closest to the AWT color; a
            // missing palette entry or any exception yields the default.
            final short nearestColor = ExcelColorSupport.getNearestColor(color);
            retVal = hssfWorkbook.getCustomPalette().getColor(nearestColor);
            if (retVal == null) {
                // The default must be an HSSFColor for this cast; the defaults this class returns
                // are.
                retVal = (HSSFColor) defaultColor;
            }
        } catch (Exception exc) {
            LOG.error("Exception during color initialization", exc);
            retVal = (HSSFColor) defaultColor;
        }
        return retVal;
    }

    @Override
    protected short GetBorder() {
        return CellStyle.BORDER_MEDIUM;
    }

    @Override
    public void BuildRightBorder(final org.apache.poi.ss.usermodel.CellStyle style, final Color gridColor) {
        style.setBorderRight(GetBorder());
        // Border colors fall back to the default foreground, white, when the grid color cannot be
        // matched.
        style.setRightBorderColor(GetColor(gridColor, GetDefaultForegroundColor()).getIndex());
    }

    @Override
    public void BuildLeftBorder(final org.apache.poi.ss.usermodel.CellStyle style, final Color gridColor) {
        style.setBorderLeft(GetBorder());
        style.setLeftBorderColor(GetColor(gridColor, GetDefaultForegroundColor()).getIndex());
    }

    @Override
    public void BuildTopBorder(final org.apache.poi.ss.usermodel.CellStyle style, final Color gridColor) {
        style.setBorderTop(GetBorder());
        style.setTopBorderColor(GetColor(gridColor, GetDefaultForegroundColor()).getIndex());
    }

    @Override
    public void BuildBottomBorder(final org.apache.poi.ss.usermodel.CellStyle style, final Color gridColor) {
        style.setBorderBottom(GetBorder());
        style.setBottomBorderColor(GetColor(gridColor, GetDefaultForegroundColor()).getIndex());
    }

    @Override
    protected short GetColorIndex(Color color, org.apache.poi.ss.usermodel.Color defaultColor) {
        return GetColor(color, defaultColor).getIndex();
    }

    @Override
    protected org.apache.poi.ss.usermodel.Color GetDefaultForegroundColor() {
        return new HSSFColor.WHITE();
    }

    @Override
    protected org.apache.poi.ss.usermodel.Color GetDefaultBackgroundColor() {
        return new HSSFColor.BLACK();
    }

}
