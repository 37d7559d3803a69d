/*
 * Builds the CSS rules for an HTML export, one rule per distinct style taken from the report's
 * table, group header, page number and every header and footer component. Build gathers a
 * CSSStyleInfo for each component, then writes a rule for each style with its color, italic, bold,
 * family, pixel size and alignment. Each rule's selector uses the class name that CreateCSSClass
 * also gives HTMLBuilder for a component. Markup and stylesheet therefore match only when styles
 * built from the same component hash alike.
 */
package org.melrator.exporter.rich.html;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.melrator.FontPanel;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;

public class CSSStyleBuilder {

    private static final String[] TAGS = {"th", "td"};
    private final InfoPack infoPack;
    /**
     * Never cleared, so a second Build on the same instance returns an empty string; HTMLBuilder
     * creates a fresh instance for each header.
     */
    private final Set<CSSStyleInfo> processedFonts = new HashSet<>();

    public CSSStyleBuilder(InfoPack infoPack) {
        this.infoPack = infoPack;
    }

    public String Build() {
        return CreateCSS(CreateFontList());
    }

    private String CreateCSS(List<CSSStyleInfo> styleInfos) {
        StringBuilder sb = new StringBuilder(styleInfos.size() * 32);
        for (String tag : TAGS) {
            for (CSSStyleInfo styleInfo : styleInfos) {
                // each style is emitted only once, for the first tag that reaches it
                if (processedFonts.contains(styleInfo)) {
                    continue;
                }
                sb.append(tag);
                sb.append(".").append(CreateCSSClass(styleInfo)).append(" {");
                sb.append("color:").append(HTMLBuilder.ToRGB(styleInfo.fontColor)).append(";");
                sb.append("font-style:").append(GetFontStyle(styleInfo)).append(";");
                sb.append("font-weight:").append(styleInfo.font.isBold() ? "bold" : "normal").append(";");
                sb.append("font-family:").append(styleInfo.font.getFamily()).append(";");
                sb.append("font-size:").append(styleInfo.fontSize).append("px;");
                sb.append("text-align:").append(ToCSS(styleInfo.alignment)).append("}\n");
                processedFonts.add(styleInfo);
            }
        }
        return sb.toString();
    }

    public static String CreateCSSClass(CSSStyleInfo styleInfo) {
        // Class name is "c" plus the style's hash code, e.g. hash 42 gives "c42" and -7 gives
        // "c-7".
        return new StringBuilder("c").append(styleInfo.hashCode()).toString();
    }

    private String GetFontStyle(CSSStyleInfo styleInfo) {
        // Bold and italic are independent: a bold italic font gets italic here and bold from
        // font-weight.
        if (styleInfo.font.isItalic()) {
            return "italic";
        }
        return "normal";
    }

    private List<CSSStyleInfo> CreateFontList() {
        List<CSSStyleInfo> list = new LinkedList<>();
        // Single components come first, then each list in turn; every list must be non-null since
        // it is iterated.
        list.add(CreateFontInfo(infoPack.tableInfo));
        list.add(CreateFontInfo(infoPack.groupHeader));
        list.add(CreateFontInfo(infoPack.pageNumberInfo));
        list.addAll(CreateFontInfo(infoPack.pageFooterList));
        list.addAll(CreateFontInfo(infoPack.pageHeaderList));
        list.addAll(CreateFontInfo(infoPack.reportHeaderInfo));
        list.addAll(CreateFontInfo(infoPack.reportFooterInfo));
        return list;
    }

    private List<CSSStyleInfo> CreateFontInfo(List<ComponentInfo> componentInfoList) {
        List<CSSStyleInfo> retVal = new LinkedList<>();
        for (ComponentInfo componentInfo : componentInfoList) {
            retVal.add(CreateFontInfo(componentInfo));
        }
        return retVal;
    }

    private CSSStyleInfo CreateFontInfo(ComponentInfo componentInfo) {
        return new CSSStyleInfo(componentInfo);
    }

    public static String CreateCSSClass(ComponentInfo component) {
        return CreateCSSClass(new CSSStyleInfo(component));
    }

    private String ToCSS(FontPanel.Alignment alignment) {
        if (alignment == FontPanel.Alignment.Left) {
            return "left";
        } else if (alignment == FontPanel.Alignment.Right) {
            return "right";
        }
        // Any alignment other than Left or Right, null included, falls back to center.
        return "center";
    }
}
