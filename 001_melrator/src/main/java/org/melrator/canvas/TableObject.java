/*
 * Models a report table on the editing canvas. It keeps column headers, fractional column widths
 * and five rows of placeholder cells, and paints them as a header strip above a gridded body.
 * RefreshTable brings data, headers and widths to a given column count, in that order, and the
 * column manager and Set feed new names and widths through the same path. RecalcWidths turns the
 * fractional widths into pixel widths on every draw, and InHeader reuses those pixel widths to map
 * a click to a column. Popup menus on the table and its headers change grid colour and visibility,
 * edit header text, open the column manager and sort.
 */
package org.melrator.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.melrator.ColumnManger;
import org.melrator.FontPanel;
import org.melrator.GridWindow;
import org.melrator.common.Tools;
import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.managers.ResourceManager;

public class TableObject extends PageObject {
	
	/**
	 * Number of placeholder rows that RefreshData builds.
	 */
	private static final int ROWS = 5;
	
	/**
	 * Row height is the font size times this factor, so an 18-point header font gives a 27-pixel
	 * header strip.
	 */
	private static final float FACTOR = 1.5f;
	
	public String[] headers;
	
	/**
	 * Index of the column last sorted, or -1 when none is sorted; RenderHeader adds an arrow to
	 * that column's header.
	 */
	protected int sortedBy = -1;
	/**
	 * Direction handed to the next parent sort; SortBy flips it after each call, so repeated sorts
	 * alternate direction.
	 */
	protected boolean descending = true;
	
	/**
	 * Pixel widths derived from widths for the current screen width; RecalcWidths rebuilds them on
	 * each draw and InHeader reads them.
	 */
	int[] recalcWidths;
	
	/**
	 * Column widths as fractions of the table width, one per header.
	 */
	float[] widths;
	
	Color gridColor = Color.BLUE;
	
	final ComponentInfo groupHeaderInfo = new ComponentInfo();
	
	final List<JComponent> headerMenuItems = new ArrayList<JComponent>();
	
	/**
	 * Column that the header popup's edit and sort actions act on.
	 */
	int currentHeaderNo = 0;
	
	boolean verticalGridVisible = true;
	
	boolean horizontalGridVisible = true;
	
	private Object[][] data;
	
	public TableObject(ObjectPanel parent, int numberOfCols) {
		super(parent, ComponentType.Table);
		info.SetRectangle(new UnitRectangle(new Unit(0f), new Unit(1f), null, null, new Unit(0.1f), new Unit(0.8f)));
		groupHeaderInfo.SetAlignment(FontPanel.Alignment.Center);
		groupHeaderInfo.SetBold(true);
		groupHeaderInfo.SetFontSize(18);
		groupHeaderInfo.SetBackgroundColor(Color.LIGHT_GRAY);
		// RefreshTable runs here so that headers, widths and data exist before the table is first
		// drawn or clicked.
		RefreshTable(numberOfCols);
		groupHeaderInfo.SetName("header_info");
		SetMenu();
		SetHeaderPopup();
	}

	private void SetMenu() {
		JMenuItem menuItemGridColor = new JMenuItem(Language.Translate("GRID_COLOR"));
		JMenuItem menuItemGridProperties = new JMenuItem(Language.Translate("GRID_PROPERTIES"));
		JMenuItem menuItemColumnManager = new JMenuItem(Language.Translate("COLUMN_MANAGER"));
		menuItemGridColor.addActionListener(new ChangeGridColorActionListener());
		menuItemGridProperties.addActionListener(new ShowGridWindowActionListener());
		menuItemColumnManager.addActionListener(new ShowColumnManagerActionListener());
		menuItems.add(new JSeparator());
		menuItems.add(menuItemGridColor);
		menuItems.add(menuItemGridProperties);
		menuItems.add(new JSeparator());
		menuItems.add(menuItemColumnManager);
	}
	
	/**
	 * Grid visibility changes only when the dialog reports valid input, but the canvas is
	 * repainted either way.
	 */
	protected void ShowGridWindow() {
		GridWindow wnd = new GridWindow((JFrame) SwingUtilities.getRoot(parent), verticalGridVisible, horizontalGridVisible);
		if (wnd.IsValid()) {
			horizontalGridVisible = wnd.GetHorizontal();
			verticalGridVisible = wnd.GetVertical();
		}
		parent.repaint();
	}
	
	protected void ChangeGridColor() {
		// A cancelled chooser returns null, which leaves the colour and the changed flag as they
		// were.
		Color c = JColorChooser.showDialog(parent, Language.Translate("CHOOSE_GRID_COLOR"), gridColor);
		if (c != null) {
			gridColor = c;
			ResourceManager.SetChanged(true);
		}
		parent.repaint();
	}

	protected void RefreshTable(int numberOfCols) {
		// Headers must be refreshed before widths, because RefreshWidths throws when headers is
		// null or when its length differs from the new width count.
		RefreshData(numberOfCols);
		RefreshHeaders(numberOfCols);
		RefreshWidths(numberOfCols);
		ResourceManager.SetChanged(true);
	}

	private void RefreshData(int numberOfCols) {
		// Rebuilds only when there is no data yet or the column count changed. Each cell holds its
		// own coordinates, so cell (2, 1) reads "(2, 1)"; data[0] exists because ROWS is non-zero.
		if (data == null || data[0].length != numberOfCols) {
			data = new Object[ROWS][numberOfCols];
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < data[i].length; j++) {
					data[i][j] = new StringBuilder()
							.append("(")
							.append(i)
							.append(", ")
							.append(j)
							.append(")").toString();
				}
			}
		}
	}

	void RefreshWidths(int numberOfCols) {
		// Existing widths are kept when their count already matches, which is how Set preserves
		// widths chosen in the column manager. Otherwise the widths are reset to
		// Tools.DivideToInt's split of 100, stored as fractions and converted to pixels for the
		// current screen size.
		if (widths == null || widths.length != numberOfCols) {
			widths = new float[numberOfCols];
			int[] ints = Tools.DivideToInt(100, numberOfCols);
			for (int i = 0; i < ints.length; i++) {
				widths[i] = ints[i] / 100f;
			}
			if (headers == null) {
				throw new IllegalArgumentException("headers == null");
			}
			if (widths.length != headers.length) {
				throw new IllegalArgumentException("number of widths doesn't equal number of headers");			
			}				
			Rectangle r = info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
			RecalcWidths(widths, r.width);
		}
	}

	void RefreshHeaders(int numberOfCols) {
		// Existing names survive a change of count. Growing {"a","b"} to four columns gives
		// {"a","b","h3","h4"}, and shrinking keeps the first names. With no headers yet, every
		// name is "h" plus its one-based index.
		if (headers == null) {
			headers = new String[numberOfCols];
			for (int i = 0; i < headers.length; i++) {
				headers[i] = new StringBuilder()
					.append("h").append(i + 1).toString();
			}
		} else {
			if (numberOfCols > headers.length) {
				String[] newHeaders = new String[numberOfCols];
				System.arraycopy(headers, 0, newHeaders, 0,
						headers.length);
				for (int i = headers.length; i < numberOfCols; i++) {
					newHeaders[i] = new StringBuilder()
						.append("h").append(i + 1).toString();
				}
				headers = newHeaders;
			} else {
				String[] newHeaders = new String[numberOfCols];
				System.arraycopy(headers, 0, newHeaders, 0,
						numberOfCols);
				headers = newHeaders;
			}
		}
	}
	
	/**
	 * Builds the popup shown for header clicks, kept apart from the table's own menu items.
	 */
	private void SetHeaderPopup() {
		JMenuItem itemEditText = new JMenuItem(Language.Translate("EDIT_HEADER_TEXT"));
		JMenuItem itemProperties = new JMenuItem(Language.Translate("PROPERTIES"));
		JMenuItem itemColumnManager = new JMenuItem(Language.Translate("COLUMN_MANAGER"));
		JMenuItem itemSort = new JMenuItem(Language.Translate("SORT"));
		
		itemEditText.addActionListener(new EditHeaderTextActionListener());
		itemProperties.addActionListener(new ShowPropsWinActionListener());
		itemColumnManager.addActionListener(new ShowColumnManagerActionListener());
		itemSort.addActionListener(new SortByActionListener());
		
		ResourceManager.Register(itemSort);
		
		headerMenuItems.add(itemEditText);
		headerMenuItems.add(itemProperties);
		headerMenuItems.add(itemSort);
		headerMenuItems.add(new JSeparator());
		headerMenuItems.add(itemColumnManager);	
	}

	protected void SortBy(int colNumber) {
		// The current direction goes to the parent sort before it is flipped, so the header arrow
		// drawn afterwards shows the flipped value.
		parent.SortBy(colNumber, descending);
		sortedBy = colNumber;
		descending = !descending;
		parent.repaint();
	}

	/**
	 * All columns but the last are truncated to whole pixels, and the last column gets the
	 * absolute difference between their sum and the width. For example, fractions {0.33, 0.33,
	 * 0.34} over 200 pixels give 66, 66 and then 200 - 132 = 68. If the truncated widths already
	 * add up to the width, the last column stays 0.
	 */
	void RecalcWidths(float[] widths, int width) {
		int s = 0;
		recalcWidths = new int[widths.length];
		for (int i = 0; i < recalcWidths.length - 1; i++) {
			recalcWidths[i] = (int) (widths[i] * width);
			s += recalcWidths[i];
		}
		if (s != width) {
			recalcWidths[recalcWidths.length - 1] += Math.abs(s - width);
		}
	}
	
	@Override
	public void Draw(Graphics2D g) {
		// Order matters here. The background and header strip come first and the headers next; the
		// body is then refilled below the strip and the cells are drawn in the body font. The
		// border goes last, with the clip reset to the table.
		Rectangle r = GetScreenRectangle();
		
		RenderBackground(g, r);		
		
		g.setColor(Color.BLACK);
		
		RenderHeaders(g, r);
		
		// Fills the body area below the header strip, whose height is the header font size times
		// FACTOR.
		g.setColor(info.GetBackgroundColor());
		g.fillRect(r.x, r.y  + (int) (groupHeaderInfo.GetFontSize() * FACTOR), r.width, r.height - (int) (groupHeaderInfo.GetFontSize() * FACTOR));
		
		g.setColor(gridColor);
		
		SetFont(g, info.GetFont().getName(), info.GetFontSize(), info.IsItalic(), info.IsBold());
		
		RenderData(g, r);
		
		g.setClip(r.x, r.y, r.width, r.height); // drawing border
		g.setColor(Color.BLACK);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	private void RenderHeaders(Graphics2D g, Rectangle r) {
		int px = r.x;
		// Pixel widths are recomputed on every draw so the columns follow the table's current
		// screen width.
		RecalcWidths(widths, r.width);
		SetFont(g, groupHeaderInfo.GetFont().getName(), groupHeaderInfo.GetFontSize(), groupHeaderInfo.IsItalic(), groupHeaderInfo.IsBold());
		for (int i = 0; i < recalcWidths.length; i++) {
			RenderHeader(r.y, px, r.y, recalcWidths[i], headers[i], g, i == sortedBy);
			px += recalcWidths[i];
		}
	}

	private void RenderData(Graphics2D g, Rectangle r) {
		if (data == null) {
			return;
		}
		
		int px = r.x;
		// Body rows start just below the header strip and advance by the body font size times
		// FACTOR; the compound assignment truncates each step to an int.
		int py = r.y  + (int) (groupHeaderInfo.GetFontSize() * FACTOR);
		
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				RenderCell(px, py, recalcWidths[j], g, data[i][j]);
				px += recalcWidths[j];
			}
			py += info.GetFontSize() * FACTOR;
			px = r.x;
		}
	}

	private void RenderBackground(Graphics2D g, Rectangle r) {
		// The clip is first narrowed to the table for its background, then widened to the parent's
		// visible area before the header strip is filled.
		g.setClip(r.x, r.y, r.width, r.height);
		g.setColor(info.GetBackgroundColor());
		g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
		SetClip(parent.getVisibleRect(), g);
		g.setColor(groupHeaderInfo.GetBackgroundColor());
		g.fillRect(r.x, r.y, r.width, (int) (groupHeaderInfo.GetFontSize() * FACTOR));
	}
	
	private void RenderHeader(int thisY, int x, int y, final int size,
			String headerText, Graphics2D g, boolean sortedBy) {
		final int collHeight = (int) (groupHeaderInfo.GetFontSize() * FACTOR);
		// When InRange rejects the cell's far corner, a zero-size clip suppresses all drawing of
		// this header.
		if (InRange(x + size, y + collHeight)) {
			g.setClip(x, thisY, size, collHeight);
		} else {
			g.setClip(x, y, 0, 0);
		}
		g.setColor(gridColor); 
		g.drawRect(x, thisY, size, collHeight);
		g.setColor(groupHeaderInfo.GetColor());
		// The text is placed a third of the header font size below the strip's top.
		DrawString(g, AddSort(headerText, sortedBy), groupHeaderInfo.GetFontSize(), groupHeaderInfo.GetAlignment(), x, thisY + groupHeaderInfo.GetFontSize() / 3, size);
	}
	
	protected String AddSort(String headerText, boolean sorted) {
		// Only the sorted column gets an arrow: a down arrow while descending is true, an up arrow
		// otherwise.
		if (sorted) {
			return headerText + (descending ? " \u2193" : "\u2191");
		} else {
			return headerText;
		}
	}

	private void EditHeaderText(int headerNo) {
		// The dialog rejects empty text; a null result leaves the header unchanged and nothing is
		// marked as changed.
		VerifiedInputWin win = new VerifiedInputWin(headers[headerNo]) {			
			@Override
			public String ErrorMessage(String input) {
				if (input.length() == 0) {
					return Language.Translate("TEXT_CANNOT_BE_EMPTY");
				}
				return null;
			}
		};
		String newHeader = win.GetValue();
		if (newHeader != null) {
			headers[headerNo] = newHeader;		
			ResourceManager.SetChanged(true);
			parent.repaint();
		}
	}
	
	int InHeader(int x, int y) {
		// Returns the column whose header strip holds the point, or -1 when the point is below the
		// strip or right of the last column. It uses the pixel widths from the last RecalcWidths
		// call. With the table at x 50 and widths {100, 100}, x 180 becomes 130, passes the first
		// end at 100 and falls before 200, giving column 1. A point left of the table gives a
		// negative offset and so column 0.
		Rectangle r = info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
		if (y > r.y + (int) (groupHeaderInfo.GetFontSize() * FACTOR)) {
			return -1;
		}
		// The table's x offset is taken off the given x before matching it against the column ends.
		int val = x - r.x;
		int s = 0;
		for (int i = 0; i < recalcWidths.length; i++) {
			s += recalcWidths[i];
			if (s > val) {
				return i;
			}
		}
		return -1;
	}

	private void RenderCell(int x, int y, final int size, Graphics2D g, Object value) {
		g.setColor(gridColor); 
		final int colHeight = (int) (info.GetFontSize() * FACTOR);
		// The same zero-size clip rule as in RenderHeader applies; grid lines are drawn only in
		// the enabled directions.
		if (InRange(x + size, y + colHeight)) {
			g.setClip(x, y, size + 1, colHeight + 1);
		} else {
			g.setClip(x, y, 0, 0);
		}
		if (horizontalGridVisible) {
			g.drawLine(x, y, x + size + 1, y);
			g.drawLine(x, y + colHeight, x + size + 1, y + colHeight);
		}
		if (verticalGridVisible) {
			g.drawLine(x, y, x, y + colHeight);
			g.drawLine(x + size + 1, y, x + size + 1, y + colHeight);
		}
		g.setColor(info.GetColor());
		DrawString(g, value.toString(), info.GetFontSize(), info.GetAlignment(), x, y, size);
	}

	@Override
	public void DoubleClickAction(MouseEvent evt) {
		// Double-clicking a header edits its text; a double-click anywhere else on the table opens
		// the column manager.
		int headerNo = InHeader(evt.getX(), evt.getY());
		if (headerNo != -1) {
			EditHeaderText(headerNo);
		} else {
			ShowColumnManager();
		}
	}

	void ShowColumnManager() {
		// Names and widths from the dialog are applied only when it reports valid input, and the
		// resource manager is then told the new column count.
		ColumnManger columnManager = new ColumnManger(headers, widths);
		if (columnManager.IsValid()) {
			Set(columnManager.GetColWidths(), columnManager.GetColNames());
			ResourceManager.UpdateDimension(columnManager.GetColNames().length);
			parent.repaint();
		}
	}
	
	public void Set(float[] colWidths, String[] colNames) {
		// widths is assigned before RefreshTable, so RefreshWidths sees a matching count and keeps
		// these widths. RefreshHeaders trims or pads the names to the same count, and RefreshData
		// rebuilds the rows only if the count changed.
		widths = colWidths;
		headers = colNames;
		RefreshTable(widths.length);
		ResourceManager.SetChanged(true);
	}
	
	private final class ShowPropsWinActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ShowPropsWin(groupHeaderInfo);
		}
	}

	private final class ChangeGridColorActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ChangeGridColor();
		}
	}

	private final class ShowColumnManagerActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ShowColumnManager();
		}
	}

	private final class ShowGridWindowActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ShowGridWindow();
		}
	}

	private final class EditHeaderTextActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			EditHeaderText(currentHeaderNo);
		}
	}

	private final class SortByActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			SortBy(currentHeaderNo);
		}
	}

}
