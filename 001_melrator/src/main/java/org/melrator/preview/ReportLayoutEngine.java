/*
 * Builds a tabular JFreeReport from an InfoPack: a page header and footer, a report header and
 * footer, a repeating group header with the column titles, and an item band with one text field
 * per column. Each text field is bound by column name to the table model that SetData fills.
 * Constructor order matters: CalculatePrefixSum must run first, because CreateTable and
 * CreateGroupHeader place columns and grid lines from prefixSum. SetColumnNames creates the model
 * that SetData later appends to. Page width and height come from the Visualization constructor,
 * which runs before this constructor body.
 */
package org.melrator.preview;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.melrator.PageNumberWindow;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.InfoPack;
import org.melrator.logic.ReportVariables;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.GroupHeader;
import org.jfree.report.ItemBand;
import org.jfree.report.PageFooter;
import org.jfree.report.PageHeader;
import org.jfree.report.ReportFooter;
import org.jfree.report.ReportHeader;
import org.jfree.report.TextElement;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.function.PageFunction;
import org.jfree.report.function.PageTotalFunction;
import org.jfree.report.function.TextFormatExpression;
import org.jfree.report.style.ElementStyleSheet;
import org.jfree.ui.FloatDimension;

public class ReportLayoutEngine extends Visualization {

  /**
   * X offsets of the column borders relative to the table's left edge, with one more entry than
   * there are columns: the first is 0 and the last is the total of the column widths.
   */
  protected int[] prefixSum;

  protected String[] columnNames; //set in SetColumnNames

  /**
   * A 2-unit stroke shared by the column grid lines and the group-header lines.
   */
  protected final BasicStroke stroke = new BasicStroke(2f);

  /**
   * Its columns are named after the table headers, so each item-band field finds its value by that
   * name. It stays null until SetColumnNames runs.
   */
  protected DefaultTableModel model;

  public ReportLayoutEngine(final InfoPack infoPack) {

    CalculatePrefixSum(infoPack);

    CreatePageHeader(infoPack);

    CreateTable(infoPack);

    // The model is built after CreateTable, because the item-band fields refer to columns only by
    // name and are resolved when data is set.
    SetColumnNames(infoPack.tableHeadersNames);

    CreateReportHeader(infoPack);

    CreateGroupHeader(infoPack);

    CreateReportFooter(infoPack);

    CreatePageFooter(infoPack);

    SetPageNumber(infoPack.pos, infoPack.pageNumberInfo, infoPack.pageNumberOnFirstPage);
  }

  /**
   * Registers three expressions under the names PAGE_NUMBER, TOTAL_PAGES and PAGE_N_OF_M. The
   * formatted one uses the pattern "{0}", so its text holds only field 0, the current page number.
   * A text field reading PAGE_N_OF_M is then added to the band chosen by pos.
   */
  private void SetPageNumber(final PageNumberWindow.PageNumberPos pos,
      final ComponentInfo pageNumberInfo, final boolean pageNumberOnFirstPage) {
    final PageFunction pf = new PageFunction("PAGE_NUMBER");
    final PageTotalFunction ptf = new PageTotalFunction();
    ptf.setName("TOTAL_PAGES");
    final TextFormatExpression pageNofM = new TextFormatExpression();
    pageNofM.setName("PAGE_N_OF_M");
    pageNofM.setPattern("{0}");
    pageNofM.setField(0, "PAGE_NUMBER");
    pageNofM.setField(1, "TOTAL_PAGES");

    ptf.setName("TOTAL_PAGES");
    report.addExpression(pf);
    report.addExpression(ptf);
    report.addExpression(pageNofM);

    final TextFieldElementFactory tff = new TextFieldElementFactory();

    tff.setName("PageIndicator");
    // The field sits at 90% of the page width and 2.5 font sizes down. Example: page width 600 and
    // font size 10 give (540, 25) and a 20 by 19 box.
    tff.setAbsolutePosition(new Point2D.Double(width * .9,
        2.5 * pageNumberInfo.GetFontSize()));
    final FloatDimension size = new FloatDimension(
        2.f * pageNumberInfo.GetFontSize(),
        1.9f * pageNumberInfo.GetFontSize());
    tff.setMinimumSize(size);
    tff.setMinimumSize(size);
    tff.setFontName(pageNumberInfo.GetFont().getName());
    tff.setFontSize(pageNumberInfo.GetFontSize());
    tff.setColor(pageNumberInfo.GetColor());
    tff.setBold(pageNumberInfo.IsBold());
    tff.setItalic(pageNumberInfo.IsItalic());
    tff.setHorizontalAlignment(ElementAlignment.RIGHT);

    // The field shows the value of the PAGE_N_OF_M expression registered above.
    tff.setFieldname("PAGE_N_OF_M");

    // LeftLower puts the number in the page footer and LeftUpper puts it in the page header. The
    // first-page flag is applied only to that band, and any other position throws
    // RuntimeException.
    if (pos == PageNumberWindow.PageNumberPos.LeftLower) {
      final PageFooter footer = report.getPageFooter();
      footer.addElement(tff.createElement());
      footer.setDisplayOnFirstPage(pageNumberOnFirstPage);
    } else if (pos == PageNumberWindow.PageNumberPos.LeftUpper) {
      final PageHeader header = report.getPageHeader();
      header.addElement(tff.createElement());
      header.setDisplayOnFirstPage(pageNumberOnFirstPage);
    } else {
      throw new RuntimeException("Wrong pos: " + pos);
    }
  }

  /**
   * Null names throw. The model starts with zero rows and one column per name.
   */
  private void SetColumnNames(final String[] columnNames) {
    if (columnNames == null) {
      throw new IllegalArgumentException("column names cannot be null!");
    }

    this.columnNames = columnNames;
    this.model = new DefaultTableModel(columnNames, 0);
  }

  public String[] GetColumnNames() {
    return columnNames;
  }

  /**
   * The header reaches from the page top down to the table's top edge. A full-width background
   * covers 0 to r.y, and each component gets its own background rectangle plus its element at page
   * coordinates (origin 0, 0). Example: a table top at 120 gives a 120-high background and a band
   * fixed at 119.
   */
  private void CreatePageHeader(final InfoPack infoPack) {
    final PageHeader header = report.getPageHeader();

    final Rectangle r = infoPack.tableInfo.GetRec().GetScreenRectangle(width, height);

    final Element background = StaticShapeElementFactory.createRectangleShapeElement(
        "page_header", infoPack.background, null,
        new Rectangle(0, 0, width, r.y), true, true);
    header.addElement(background);

    for (final ComponentInfo info : infoPack.pageHeaderList) {
      final Rectangle headerRec = info.GetRec().GetScreenRectangle(width, height);
      header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
          String.valueOf(info.hashCode()), info.GetBackgroundColor(), null,
          headerRec, true, true));
      header.addElement(ElementCreator.CreateElement(info, 0, 0, width, height));
    }

    final FloatDimension size = new FloatDimension(width, r.y - 1);
    header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, size);
    header.getStyle().setStyleProperty(ElementStyleSheet.MAXIMUMSIZE, size);
    header.setVisible(true);
  }

  /**
   * The footer starts at the table's bottom edge y, so each component is shifted up by y to be
   * relative to the footer. Example: a table from 120 to 760 on an 842-high page gives y = 760; a
   * component at 780 is placed at 20, and the footer is fixed at 82 high.
   */
  private void CreatePageFooter(final InfoPack infoPack) {
    final PageFooter footer = report.getPageFooter();

    final Rectangle tableRec = infoPack.tableInfo.GetRec().GetScreenRectangle(width, height);

    final int y = tableRec.y
        + tableRec.height;

    for (final ComponentInfo info : infoPack.pageFooterList) {
      final Rectangle r = info.GetRec().GetScreenRectangle(width, height);
      footer.addElement(StaticShapeElementFactory.createRectangleShapeElement(
          "page_footer", info.GetBackgroundColor(), null,
          new Rectangle(r.x, r.y - y, r.width, r.height),
          true, true));
      footer.addElement(ElementCreator.CreateElement(info, 0, y, width, height));
    }

    final FloatDimension size = new FloatDimension(width, height
        - y);
    footer.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE, size);
    footer.getStyle().setStyleProperty(ElementStyleSheet.MAXIMUMSIZE, size);
    footer.setVisible(true);
  }

  /**
   * The item band describes one table row: a background, a horizontal line at cell height, and a
   * text field per column. When the vertical grid is on, it also gets a left border line for each
   * column and a closing border line.
   */
  private void CreateTable(final InfoPack infoPack) {
    final ItemBand itemBand = report.getItemBand();

    // JFreeReport reads negative sizes as percentages of the band, so -100 makes the background
    // span the whole row.
    itemBand.addElement(StaticShapeElementFactory.createRectangleShapeElement(
        "background", infoPack.tableInfo.GetBackgroundColor(),
        new BasicStroke(0),
        new Rectangle2D.Float(0, 0, -100, -100), false, true));

    // Drawn at one cell height, 1.5 times the table font size, e.g. 15 for size 10.
    itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(
        "line1", infoPack.gridColor, new BasicStroke(0),
        GetCellHeight(infoPack.tableInfo.GetFontSize())));

    for (int i = 0; i < infoPack.tableHeadersNames.length; i++) {
      if (infoPack.verticalGridVisible) {
        itemBand.addElement(StaticShapeElementFactory.createVerticalLine(
            "line2", infoPack.gridColor, stroke, prefixSum[i]));
      }
      itemBand.addElement(CreateColumn(infoPack, i));
    }

    // The closing border sits where the group header draws its own, one unit right of the last
    // column edge.
    if (infoPack.verticalGridVisible) {
      itemBand.addElement(StaticShapeElementFactory.createVerticalLine(
          "line2", infoPack.gridColor, stroke, prefixSum[prefixSum.length - 1] + 1));
    }
  }

  /**
   * Each entry of tableColumnsWidth is a fraction of the table's screen width, and it is truncated
   * to int before summing. Example: width 500 and fractions 0.2, 0.3, 0.5 give widths 100, 150,
   * 250 and offsets 0, 100, 250, 500. tableColumnsWidth needs at least as many entries as there
   * are header names.
   */
  private void CalculatePrefixSum(final InfoPack infoPack) {
    prefixSum = new int[infoPack.tableHeadersNames.length + 1];

    prefixSum[0] = 0;
    final Rectangle r = infoPack.tableInfo.GetRec().GetScreenRectangle(width, height);

    for (int i = 1; i < prefixSum.length; ++i) {
      prefixSum[i] = (int) (r.width
          * infoPack.tableColumnsWidth[i - 1]);
    }

    // turn the column widths into the x offsets of the column borders
    for (int i = 0; i < prefixSum.length - 1; ++i) {
      prefixSum[i + 1] += prefixSum[i];
    }
  }

  /**
   * The footer height is a fraction of the page height. Component rectangles are scaled against
   * that band height, not the page height.
   */
  private void CreateReportFooter(final InfoPack infoPack) {
    final List<ComponentInfo> footerInfoList = infoPack.reportFooterInfo;
    final ReportFooter reportFooter = report.getReportFooter();
    // Example: page height 842 and a fraction of 0.1 give a footer 84 high.
    final int reportFooterHeight = (int) (height * infoPack.reportFooterHeight.GetValue().floatValue());

    reportFooter
        .addElement(StaticShapeElementFactory.createRectangleShapeElement(
            "report_footer_background", infoPack.reportFooterBackground,
            null, new Rectangle(0, 1, width,
                reportFooterHeight), true, true));

    for (final ComponentInfo info : footerInfoList) {
      final Rectangle r = info.GetRec().GetScreenRectangle(width, reportFooterHeight);
      // Component backgrounds move down one unit to match the band background, which starts at y =
      // 1.
      r.y = r.y + 1;
      reportFooter.addElement(StaticShapeElementFactory.createRectangleShapeElement(
          String.valueOf(info.hashCode()), info.GetBackgroundColor(), null,
          r, true, true));
      reportFooter.addElement(ElementCreator.CreateElement(info, 0, 0,
          width, reportFooterHeight));
    }

    final FloatDimension size = new FloatDimension(width,
        reportFooterHeight);
    reportFooter.setMinimumSize(size);
    reportFooter.setMaximumSize(size);
    reportFooter.setVisible(true);
  }

  /**
   * Gives 1.5 times the font size, truncated: size 10 gives 15 and size 11 gives 16.5, truncated
   * to 16.
   */
  private int GetCellHeight(final int points) {
    return (int) (points * 1.5f);
  }

  /**
   * Built like the report footer, with the height as a fraction of the page height and components
   * scaled to that band, but with no one-unit downward shift.
   */
  private void CreateReportHeader(final InfoPack infoPack) {
    final List<ComponentInfo> headerInfoList = infoPack.reportHeaderInfo;
    final ReportHeader reportHeader = report.getReportHeader();
    final int reportHeaderHeight = (int) (height * infoPack.reportHeaderHeight.GetValue().floatValue());

    reportHeader
        .addElement(StaticShapeElementFactory.createRectangleShapeElement(
            "report_header_background", infoPack.reportHeaderBackground,
            null, new Rectangle(0, 0, width,
                reportHeaderHeight), true, true));

    for (final ComponentInfo info : headerInfoList) {
      final Rectangle r = info.GetRec().GetScreenRectangle(width, reportHeaderHeight);

      reportHeader.addElement(StaticShapeElementFactory.createRectangleShapeElement(
          String.valueOf(info.hashCode()), info.GetBackgroundColor(), null, r,
          true, true));
      reportHeader.addElement(ElementCreator.CreateElement(info, 0, // x
          0, // y
          width, reportHeaderHeight // height
          ));
    }

    final FloatDimension size = new FloatDimension(width,
        reportHeaderHeight);
    reportHeader.setMinimumSize(size);
    reportHeader.setMaximumSize(size);
    reportHeader.setVisible(true);
  }

  /**
   * Creates a single group whose header repeats on each page. The header holds a full-width
   * background, a top line, and for each column a title label and a left border. A closing border
   * goes one unit right of the last column edge.
   */
  private void CreateGroupHeader(final InfoPack infoPack) {
    final ComponentInfo headerInfo = infoPack.groupHeader;
    final int cellHeight = GetCellHeight(headerInfo.GetFontSize());
    final Group group = new Group();
    final GroupHeader header = group.getHeader();
    header.setName(headerInfo.GetName());

    // A width of -100 means the full band width, and the height is one cell.
    header.getStyle().setStyleProperty(ElementStyleSheet.MINIMUMSIZE,
        new FloatDimension(-100, cellHeight));

    header.addElement(StaticShapeElementFactory.createRectangleShapeElement(
        null, headerInfo.GetBackgroundColor(), null, new Rectangle2D.Float(
            0, 0, -100, cellHeight), true, true));
    header
        .addElement(StaticShapeElementFactory.createHorizontalLine("l",
            infoPack.gridColor, stroke, 0));

    // One factory is reused for every title. Each pass overwrites its name, position, size and
    // font settings before createElement, so the elements differ.
    final LabelElementFactory titleFactory = new LabelElementFactory();
    titleFactory.setColor(headerInfo.GetColor());

    for (int i = 0; i < infoPack.tableHeadersNames.length; ++i) {
      titleFactory.setName(infoPack.tableHeadersNames[i]);
      titleFactory.setAbsolutePosition(new Point2D.Float(prefixSum[i], 0));
      final FloatDimension size = new FloatDimension(prefixSum[i + 1] - prefixSum[i],
          GetCellHeight(infoPack.groupHeader.GetFontSize()));
      titleFactory.setMinimumSize(size);
      titleFactory.setMaximumSize(size);

      ElementCreator.SetFontProps(titleFactory, headerInfo);

      titleFactory.setText(ReportVariables.Fix(infoPack.tableHeadersNames[i]));
      header.addElement(titleFactory.createElement());
      header.addElement(StaticShapeElementFactory.createVerticalLine("l",
          infoPack.gridColor, stroke, prefixSum[i]));
    }

    header.addElement(StaticShapeElementFactory.createVerticalLine("l",
        infoPack.gridColor, stroke, prefixSum[prefixSum.length - 1] + 1));

    // This line goes into the item band, not the group header, and draws a rule at the top of
    // every data row.
    if (infoPack.horizontalGridVisible) {
      report.getItemBand().addElement(StaticShapeElementFactory.createHorizontalLine("line1",
          infoPack.gridColor, stroke, 0));
    }

    header.setRepeat(true);
    report.addGroup(group);
  }

  /**
   * The text starts 2 units right of the column's left border. It is raised by half a cell: font
   * 10 gives cell 15, and 15 / -2 is -7 in integer division. The box is the column width wide and
   * one font size high, and dynamic height lets longer text grow.
   */
  private TextElement CreateColumn(final InfoPack infoPack, final int i) {
    final TextFieldElementFactory factory = new TextFieldElementFactory();

    factory.setAbsolutePosition(new Point2D.Float(prefixSum[i] + 2,
        GetCellHeight(infoPack.tableInfo.GetFontSize()) / -2));

    final FloatDimension fd = new FloatDimension(prefixSum[i + 1] - prefixSum[i],
        infoPack.tableInfo.GetFontSize());
    factory.setMinimumSize(fd);
    factory.setMaximumSize(fd);

    ElementCreator.SetFontProps(factory, infoPack.tableInfo);

    // Binding by header name ties the field to the model column of the same name.
    factory.setFieldname(infoPack.tableHeadersNames[i]);
    factory.setDynamicHeight(true);
    return (TextElement) factory.createElement();
  }

  /**
   * Rows are appended to the existing model, so calling this again adds to the earlier rows. A
   * null array throws before the model is touched.
   */
  public void SetData(final Object[][] data) {
    if (data == null) {
      throw new IllegalArgumentException("data cannot be null!");
    }

    for (int i = 0; i < data.length; ++i) {
      model.addRow(data[i]);
    }

    report.setData(model);
  }
}
