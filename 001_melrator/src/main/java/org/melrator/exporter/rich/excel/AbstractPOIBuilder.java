/*
 * Builds Apache POI cell styles, fonts, borders and pictures from a report's ComponentInfo objects
 * for the workbook given through SetWorkbook, which must happen before any build call. Subclasses
 * supply format-specific text, fonts, borders and color lookup; BuildCellStyle caches one style
 * per component and maps its alignment and background onto a solid fill.
 */
package org.melrator.exporter.rich.excel;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.melrator.FontPanel;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.WrappedBufferedImage;

public abstract class AbstractPOIBuilder {

    /**
     * Null until SetWorkbook is called; style and picture creation here go through it.
     */
    protected Workbook workbook;
    /**
     * The style and the font of each component's cells, made once and shared by all its cells: an
     * .xls workbook holds at most 4000 styles and 32767 fonts.
     */
    private final Map<ComponentInfo, CellStyle> cellStyles = new HashMap<>();
    /**
     * Filled by subclasses with one font per component, so repeated cells of a component reuse it.
     */
    protected final Map<ComponentInfo, Font> fonts = new HashMap<>();

    public void SetWorkbook(Workbook workbook) {
        this.workbook = workbook;
    }

    public abstract RichTextString BuildCell(ComponentInfo component, String value);

    public abstract Font BuildFont(java.awt.Font awtFont, short size, Color color);

    /**
     * The workbook must have been set through SetWorkbook before this is called, or
     * createCellStyle fails. A component gets one style, which later calls return again.
     */
    public CellStyle BuildCellStyle(final ComponentInfo component) {
        // A cache hit returns the style built on the first call, so later changes to the same
        // component's alignment or background are not picked up.
        if (cellStyles.containsKey(component)) {
            return cellStyles.get(component);
        }
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(GetAlignment(component.GetAlignment()));
        // The component's background becomes the fill color, with the subclass's default
        // background passed as the fallback for GetColorIndex.
        cellStyle.setFillForegroundColor(GetColorIndex(component.GetBackgroundColor(), GetDefaultBackgroundColor()));
        // A solid pattern is needed for the fill foreground color to show in the cell.
        cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        cellStyles.put(component, cellStyle);
        return cellStyle;
    }

    protected abstract short GetColorIndex(Color color, org.apache.poi.ss.usermodel.Color defaultColor);

    public static short GetAlignment(FontPanel.Alignment alignment) {
        if (alignment == FontPanel.Alignment.Left) {
            return CellStyle.ALIGN_LEFT;
        }
        if (alignment == FontPanel.Alignment.Center) {
            return CellStyle.ALIGN_CENTER;
        }
        if (alignment == FontPanel.Alignment.Right) {
            return CellStyle.ALIGN_RIGHT;
        }
        // Any other value, including null, falls back to left alignment.
        return CellStyle.ALIGN_LEFT;
    }

    protected void HandlePicture(final ComponentInfo componentInfo) {
        // Only image components add anything; each call for one adds a new picture to the
        // workbook.
        if (ComponentType.Image == componentInfo.getType()) {
            final WrappedBufferedImage wrappedBufferedImage = new WrappedBufferedImage(componentInfo.GetImage());
            int pictureIdx = workbook.addPicture(wrappedBufferedImage.ToBytes(), Workbook.PICTURE_TYPE_JPEG);
            final CreationHelper helper = workbook.getCreationHelper();
            final Sheet sheet = workbook.getSheetAt(0);
            final Drawing drawing = sheet.createDrawingPatriarch();
            final ClientAnchor anchor = helper.createClientAnchor();
            // The picture is anchored at the last row that exists on the first sheet, so it lands
            // on the most recently created row at the time of the call.
            anchor.setRow1(sheet.getLastRowNum());
            Picture pict = drawing.createPicture(anchor, pictureIdx);
            // resize scales the picture by the ratio WrappedBufferedImage derives from the
            // component's rectangle.
            pict.resize(wrappedBufferedImage.GetRatio(componentInfo.GetRec()));
        }
    }

    protected abstract short GetBorder();

    public abstract void BuildRightBorder(org.apache.poi.ss.usermodel.CellStyle style, Color color);

    public abstract void BuildLeftBorder(org.apache.poi.ss.usermodel.CellStyle style, Color color);

    public abstract void BuildTopBorder(org.apache.poi.ss.usermodel.CellStyle style, Color color);

    public abstract void BuildBottomBorder(org.apache.poi.ss.usermodel.CellStyle style, Color color);

    protected abstract org.apache.poi.ss.usermodel.Color GetDefaultForegroundColor();

    protected abstract org.apache.poi.ss.usermodel.Color GetDefaultBackgroundColor();
}
