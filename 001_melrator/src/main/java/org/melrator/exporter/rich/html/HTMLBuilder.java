/*
 * Produces the HTML fragments of a report page: the document head with its stylesheet, styled text
 * elements, images saved as JPEG files, and tables. Text goes through BuildComponent to BuildText,
 * which escapes it and tags it with the CSS class that CSSStyleBuilder derives from the same
 * component. Image components are written to an images folder under the directory given to SetDir,
 * numbered by the shared id counter, and referenced by relative path. SetDir must come before any
 * image is built, because imagesDir is read when saving.
 */
package org.melrator.exporter.rich.html;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.melrator.common.FileTools;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.melrator.logic.ReportVariables;
import org.melrator.logic.WrappedBufferedImage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HTMLBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(HTMLBuilder.class);
    private static final String IMAGES = "images";
    private static final String EXTENSION = "jpg";
    protected File imagesDir;
    /**
     * Last image number used; it is pre-incremented, so the first image is 1.jpg and the second
     * 2.jpg, for the life of this builder.
     */
    protected int id = 0;
    private final InfoPack infoPack;

    public HTMLBuilder(InfoPack infoPack) {
        this.infoPack = infoPack;
    }

    public void SetDir(String dir) {
        // dir is turned to text with String.valueOf, so null gives the path "null" followed by the
        // separator and images.
        imagesDir = new File(new StringBuilder(String.valueOf(dir)).append(File.separator).append(IMAGES).toString());
    }

    public String BuildHeader() {
        return new StringBuilder("<!doctype html><html><head><title>Report</title><meta charset=\"utf-8\">")
                .append("<style type=\"text/css\">")
                .append("p.centered_class {width: 700px ;margin-left: auto ;margin-right: auto ;}")
                .append("div.centered_class {width: 700px ;margin-left: auto ;margin-right: auto ;}")
                .append("table {border: 2px solid;border-collapse: collapse;width: 100%;} tbody, tr, th, td {border: inherit;}")
                .append(new CSSStyleBuilder(infoPack).Build())
                .append("</style>")
                .append("</head><body>").toString();
    }

    public String BuildClose() {
        return "</body></html>";
    }

    public String BuildText(String tag, ComponentInfo component, String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(tag).append(" class=\"").append(CSSStyleBuilder.CreateCSSClass(component)).append("\">");
        // A null text becomes the literal "null" rather than failing.
        sb.append(EscapeHtml(String.valueOf(text)));
        sb.append("</").append(tag).append(">");
        return sb.toString();
    }

    protected String BuildTable(Object[][] data, ComponentInfo[] components, String[] headers) {
        // A header background left null here is replaced by the first component's background; the
        // null body color is read only if data has rows.
        return BuildTable(data, components, headers, Color.WHITE, null, null);
    }

    protected String BuildTable(Object[][] data, ComponentInfo[] components, String[] headers, Color grid, Color header, Color body) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("<div class=\"centered_class\"><table style=\"border-color:").append(ToRGB(grid)).append(";\">");
        sb.append(BuildTableHeader(components, headers, header));
        // body rows are always styled by the table component
        sb.append(BuildTableBody(data, new ComponentInfo[]{infoPack.tableInfo}, body));
        sb.append("</table></div>");
        return sb.toString();
    }

    private String BuildTableBody(Object[][] data, ComponentInfo[] components, Color background) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // A single component styles every row; otherwise components must have at least one
            // entry per row.
            ComponentInfo component = components.length == 1 ? components[0] : components[i];
            sb.append("<tr style=\"background-color: ").append(ToRGB(background)).append(";");
            sb.append("color:").append(ToRGB(component.GetColor())).append("\">");
            for (int j = 0; j < data[i].length; j++) {
                sb.append("<td>").append(EscapeHtml(String.valueOf(data[i][j]))).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.toString();
    }

    private String BuildTableHeader(ComponentInfo[] components, String[] headers, Color background) {
        // With no background given, components must be non-empty because the fallback reads
        // components[0].
        background = background == null ? components[0].GetBackgroundColor() : background;
        StringBuilder sb = new StringBuilder();
        sb.append("<tr style=\"background-color: ").append(ToRGB(background)).append(";\">");
        for (int i = 0; i < headers.length; i++) {
            // As in the body, one component serves every header, or else components is indexed in
            // step with headers.
            sb.append(BuildComponent("th", components.length == 1 ? components[0] : components[i], headers[i]));
        }
        sb.append("</tr>");
        return sb.toString();
    }

    public String BuildComponent(String tag, ComponentInfo component, String text) {
        // Images ignore the text argument; other components use their own text when text is null.
        if (ComponentType.Image == component.getType()) {
            return BuildImage(tag, component);
        }
        return BuildText(tag, component, text == null ? component.GetText() : text);
    }

    private String BuildImage(String tag, ComponentInfo component) {
        // A new file is written on every call, so the same component built twice yields two
        // numbered copies.
        File file = SaveImage(component.GetImage());
        WrappedBufferedImage wrappedBufferedImage = new WrappedBufferedImage(component.GetImage());
        if (file != null) {
            return new StringBuilder("<").append(tag).append("><img src=\"")
                    .append(IMAGES).append(File.separator).append(file.getName()).append("\" height=\"")
                    .append(wrappedBufferedImage.GetPercentageHeight(component.GetRec())).append("%\" width=\"")
                    .append(wrappedBufferedImage.GetPercentageWidth(component.GetRec())).append("%\" alt=\"")
                    .append(component.GetName()).append("\" />")
                    .append("</").append(tag).append(">").toString();
        }
        // When saving fails, the element is dropped entirely instead of being left as an empty
        // tag.
        return "";
    }

    private File SaveImage(BufferedImage image) {
        FileTools.Create(imagesDir, true);
        try {
            File imageFile = NewImageName();
            // The image goes through ToJPEGWritable before being encoded in the jpg format.
            ImageIO.write(WrappedBufferedImage.ToJPEGWritable(image), EXTENSION, imageFile);
            return imageFile;
        } catch (IOException e) {
            // Write errors are logged and reported as null, so the page is still produced without
            // the image.
            LOGGER.error("Could not save image", e);
        }
        return null;
    }

    private File NewImageName() {
        return new File(new StringBuilder().append(imagesDir).append(File.separator).append(++id).append(".").append(EXTENSION).toString());
    }

    /*
     * Escapes the characters that would otherwise be read as markup, so texts such as "a<b" show.
     */
    private static String EscapeHtml(String text) {
        // & is replaced first so that the & of the entities added for < and > is not escaped
        // again; "x&<" becomes "x&amp;&lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Alpha is dropped: Color.WHITE gives "rgb(255,255,255)", and a null color throws
     * NullPointerException.
     */
    public static String ToRGB(Color color) {
        return new StringBuilder("rgb(").append(color.getRed()).append(",")
                .append(color.getGreen()).append(",")
                .append(color.getBlue()).append(")").toString();
    }

    public String BuildTable(List<ComponentInfo> components) {
        // Builds a header-only table with no body rows and one header cell per component, its text
        // taken from that component; image components become image cells.
        return BuildTable(new Object[0][], components.toArray(new ComponentInfo[components.size()]), GetText(components));
    }

    private String[] GetText(List<ComponentInfo> components) {
        String[] texts = new String[components.size()];
        for (int i = 0; i < components.size(); i++) {
            // Each text passes through ReportVariables.Fix before it is used as a header.
            texts[i] = ReportVariables.Fix(components.get(i).GetText());
        }
        return texts;
    }
}
