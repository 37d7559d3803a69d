/*
 * Turns one ComponentInfo into a JFreeReport element placed inside a band: images become static
 * image elements, and text or table components become labels. Both builders map the component's
 * rectangle to screen pixels for the given page width and height. They then subtract the band
 * origin (x, y) so the element sits relative to its band rather than to the page. SetAlignment and
 * SetFontProps copy alignment and font settings onto any text factory; the layout engine also
 * calls them for column cells and header titles.
 */
package org.melrator.preview;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.melrator.FontPanel;
import org.melrator.common.ApplicationDesignError;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.ReportVariables;
import org.jfree.report.DefaultImageReference;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.TextElement;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.TextElementFactory;
import org.jfree.ui.FloatDimension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ElementCreator {
  private static final Logger LOG =
      LoggerFactory.getLogger(ElementCreator.class);

  private ElementCreator() {
    //not for instantiation
  }

  /**
   * Chooses the builder from the component type, and a Table component is drawn as a plain label
   * just like Text. Here x and y are the band origin to subtract, and width and height are the
   * page size used to scale the rectangle. Any other type throws ApplicationDesignError.
   */
  static Element CreateElement(final ComponentInfo info,
      final int x, final int y, final int width, final int height) {
    final Element ret;
    switch (info.getType()) {
      case Image:
        ret = CreateImageElement(info, x, y, width, height);
        break;
      case Text:
      case Table:
        ret = CreateLabelElement(info, x, y, width, height);
        break;
      default:
        throw new ApplicationDesignError("Unhandled type: " + info.getType());
    }
    return ret;
  }

  protected static Element CreateImageElement(final ComponentInfo info,
      final int x, final int y, final int width, final int height) {
    final StaticImageElementFactory imageElementFactory =
        new StaticImageElementFactory();

    // If the image cannot be read, the error is only logged and the factory gets no image
    // container, but an element is still created and returned.
    try {
      imageElementFactory.setImageContainer(
          new DefaultImageReference(info.GetImage()));
    } catch (IOException e) {
      LOG.error("Failed to load image", e);
    }

    final Rectangle r = info.GetRec().GetScreenRectangle(width, height);

    // Example: a screen rectangle at (120, 700) in a band whose origin y is 650 is placed at (120,
    // 50).
    imageElementFactory.setAbsolutePosition(
        new Point(r.x - x, r.y - y));
    // Setting the minimum, maximum and preferred sizes to the same value pins the box, and
    // setScale(true) stretches the image to fill it.
    final Dimension size = new Dimension(r.width, r.height);
    imageElementFactory.setMinimumSize(size);
    imageElementFactory.setMaximumSize(size);
    imageElementFactory.setPreferredSize(size);
    imageElementFactory.setScale(true);

    return imageElementFactory.createElement();
  }

  protected static TextElement CreateLabelElement(final ComponentInfo info,
      final int x, final int y, final int width, final int height) {
    final LabelElementFactory labelFactory = new LabelElementFactory();
    labelFactory.setName(info.GetName());

    final Rectangle r = info.GetRec().GetScreenRectangle(width, height);
    labelFactory.setAbsolutePosition(
        new Point2D.Float(r.x - x, r.y - y));
    final FloatDimension size = new FloatDimension(r.width, r.height);
    // Equal minimum and maximum sizes fix the label box, so text that does not fit is not given
    // more room.
    labelFactory.setMinimumSize(size);
    labelFactory.setMaximumSize(size);

    SetAlignment(labelFactory, info.GetAlignment());
    labelFactory.setVerticalAlignment(ElementAlignment.TOP);

    labelFactory.setFontName(info.GetFont().getName());
    labelFactory.setFontSize(info.GetFontSize());
    labelFactory.setColor(info.GetColor());
    labelFactory.setBold(info.IsBold());
    labelFactory.setItalic(info.IsItalic());
    // The text goes through ReportVariables.Fix before it becomes the label text.
    labelFactory.setText(ReportVariables.Fix(info.GetText()));

    // The cast depends on LabelElementFactory producing a TextElement.
    final TextElement element = (TextElement) labelFactory.createElement();
    element.setVisible(true);
    return element;
  }

  /**
   * Only Left, Center and Right are accepted. Any other value, including null (it matches none of
   * the comparisons), throws IllegalArgumentException.
   */
  static void SetAlignment(final TextElementFactory factory, final FontPanel.Alignment alignment) {
    if (alignment == FontPanel.Alignment.Left) {
      factory.setHorizontalAlignment(ElementAlignment.LEFT);
    } else if (alignment == FontPanel.Alignment.Center) {
      factory.setHorizontalAlignment(ElementAlignment.CENTER);
    } else if (alignment == FontPanel.Alignment.Right) {
      factory.setHorizontalAlignment(ElementAlignment.RIGHT);
    } else {
      throw new IllegalArgumentException("wrong alignment " + alignment);
    }
  }

  /**
   * Applies alignment, colour, bold, italic, size and font name, and marks the element visible.
   * Unlike CreateLabelElement, it leaves vertical alignment, position and size to the caller.
   */
  static void SetFontProps(final TextElementFactory factory,
      final ComponentInfo info) {
    SetAlignment(factory, info.GetAlignment());
    factory.setColor(info.GetColor());
    factory.setBold(info.IsBold());
    factory.setItalic(info.IsItalic());
    factory.setFontSize(info.GetFontSize());
    factory.setFontName(info.GetFont().getName());
    factory.setVisible(true);
  }

}
