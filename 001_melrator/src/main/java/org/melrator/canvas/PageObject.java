/*
 * Abstract base for a drawable object on an ObjectPanel. Each instance owns a ComponentInfo
 * holding its name, type, z-order, rectangle and font settings. The constructor builds a fixed
 * list of popup menu entries whose listeners edit that info, mark resources as changed through
 * ResourceManager and repaint the parent panel. Subclasses implement Draw. They can use Init,
 * SetClip, SetFont and DrawString to convert the stored rectangle to pixels for the parent's
 * current size and render inside it.
 */
package org.melrator.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.melrator.AreaWindow;
import org.melrator.FontPanel;
import org.melrator.PropsWindow;
import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.UnitRectangle;
import org.melrator.managers.ResourceManager;

public abstract class PageObject implements Comparable<PageObject> {
	/**
	 * JComponent fires a property change with this name when a component is added to or removed
	 * from a container. Both the name label and the Copy From submenu refresh on it.
	 */
	private final static String PROPRTY_NAME_ANCESTOR = "ancestor";

	/**
	 * Filled once in the constructor: the name label and a separator come first, then the entries
	 * in the order SetMenu adds them.
	 */
	protected final List<JComponent> menuItems = new ArrayList<JComponent>();
	private JComponent mainMenuItem;
	protected final ComponentInfo info;
	/**
	 * Identity transform with antialiasing and fractional metrics off, so text widths in
	 * DrawString do not depend on the Graphics2D transform.
	 */
	protected final static FontRenderContext FONT_CONTEXT = new FontRenderContext(AffineTransform.getScaleInstance(1d, 1d), false, false);
	/**
	 * Bit set of WIDTH_RESIZABLE and HEIGHT_RESIZABLE, read by IsHorizontalResizable and
	 * IsVerticalResizable; a value of 3 allows both.
	 */
	protected int options = 0;
	protected final ObjectPanel parent;
	// true if object can be resized horizontally
	protected static final int WIDTH_RESIZABLE = 1;
	// true if object can be resized vertically
	protected static final int HEIGHT_RESIZABLE = 1 << 1;

	protected PageObject(final ObjectPanel parent, final ComponentType type) {
		// Each object gets its own fresh ComponentInfo, so menu edits never touch another object's
		// info.
		info = new ComponentInfo();
		info.setType(type);
		this.parent = parent;
		// By default only vertical resizing is allowed; a subclass must set the width bit after
		// this constructor returns to enable horizontal resizing.
		options = HEIGHT_RESIZABLE;
		// Runs before any subclass constructor body. The menu builders therefore see only what
		// ComponentInfo's constructor set and the type given here.
		SetMenu();
	}

	private void SetMenu() {
		// The name shown here is the one in effect at construction; the ancestor listener below
		// replaces it.
		final JLabel itemName = new JLabel(CreateHTML(info.GetName()), SwingConstants.CENTER);
		itemName.setOpaque(true);
		itemName.setBackground(Color.DARK_GRAY);
		itemName.setForeground(Color.WHITE);
		menuItems.add(itemName);
		menuItems.add(new JSeparator());
		AddAreaMenu();
		AddNameMenu();
		AddZOrderMenu();
		AddCopyFromMenu();
		AddRemoveMenu();
		AddPropertiesMenu();
		AddFitToGridMenu();
		AddAlignmentMenu();
		// Re-reads the name each time the label enters a container, so a rename through Set Name
		// shows the next time the menu is displayed.
		itemName.addPropertyChangeListener(PROPRTY_NAME_ANCESTOR, new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				itemName.setText(CreateHTML(info.GetName()));
			}
		});
	}

	private void AddNameMenu() {
		final JMenuItem itemSetName = new JMenuItem(Language.Translate("SET_NAME"));
		itemSetName.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final VerifiedInputWin win = new VerifiedInputWin(info.GetName()) {
					private static final long serialVersionUID = -1254130953198384779L;

					@Override
					public String ErrorMessage(final String typedName) {
						// An empty name is rejected before the duplicate check runs.
						if (typedName.length() == 0) {
							return Language.Translate("NAME_CANNOT_BE_EMPTY");
						}
						// Keeping the current name passes, even though ObjectPanel.Exists would
						// find it.
						if (!typedName.equals(info.GetName()) && ObjectPanel.Exists(typedName)) {
							return new StringBuilder(typedName).append(" ").append(Language.Translate("ALREADY_EXISTS")).toString();
						}
						return null;
					}
				};
				final String newName = win.GetValue();
				// Only a non-null result is applied; the name change is then flagged to
				// ResourceManager.
				if (newName != null) {
					info.SetName(newName);
					ResourceManager.SetChanged(true);
				}
			}
		});
		menuItems.add(itemSetName);
	}

	private void AddZOrderMenu() {
		final JMenuItem itemSetZOrder = new JMenuItem(Language.Translate("SET_Z_ORDER"));
		itemSetZOrder.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final VerifiedInputWin win = new VerifiedInputWin(String.valueOf(info.GetZOrder())) {
					private static final long serialVersionUID = 8078186564495833037L;

					@Override
					public String ErrorMessage(final String input) {
						try {
							final int newZOrder = Integer.parseInt(input);
							// The range is inclusive: 0 and 100 pass, while 101 or "abc" get the
							// same message.
							if (newZOrder > 100 || newZOrder < 0) {
								return Language.Translate("VALUE_MUST_BE_IN_(0-100)");
							}
							return null;

						} catch (final NumberFormatException e) {
							return Language.Translate("VALUE_MUST_BE_IN_(0-100)");
						}
					}
				};
				final String val = win.GetValue();
				if (val != null) {
					info.SetZOrder(Integer.parseInt(val));
					ResourceManager.SetChanged(true);
					parent.repaint(); // z-order changed, repaint needed
				}
			}
		});
		menuItems.add(itemSetZOrder);
	}

	private void AddRemoveMenu() {
		// Tables get no Remove entry, and also no Fit To Grid or Alignment entry below.
		if (ComponentType.Table != info.getType()) {
			final JMenuItem itemRemove = new JMenuItem(Language.Translate("REMOVE"));
			itemRemove.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					parent.Remove(PageObject.this);
					parent.repaint(); // object was removed
				}
			});
			menuItems.add(itemRemove);
		}
	}

	private void AddPropertiesMenu() {
		// Images get no Properties entry.
		if (ComponentType.Image != info.getType()) {
			final JMenuItem itemProperties = new JMenuItem(Language.Translate("PROPERTIES"));
			itemProperties.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					ShowPropsWin(info);
				}
			});
			menuItems.add(itemProperties);
		}
	}

	private void AddFitToGridMenu() {
		if (ComponentType.Table != info.getType()) {
			final JMenuItem itemFitToGrid = new JMenuItem(Language.Translate("FIT_TO_GRID"));
			itemFitToGrid.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					FitToGrid();
				}
			});
			menuItems.add(itemFitToGrid);
		}
	}

	private void AddAreaMenu() {
		final JMenuItem itemChangePositionAndSize = new JMenuItem(Language.Translate("AREA"));
		itemChangePositionAndSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final AreaWindow win = new AreaWindow(info.GetRec(), PageObject.this.IsHorizontalResizable(), PageObject.this.IsVerticalResizable(), (JFrame) SwingUtilities.getRoot(parent));
				win.setVisible(true);
				if (win.IsValid()) {
					final UnitRectangle rec = win.GetRectangle();
					// For an object that is only vertically resizable, the left edge, right edge
					// and width from the dialog are discarded and the stored ones restored, so
					// only vertical values can change.
					if (!PageObject.this.IsHorizontalResizable()) { // cannot be resized horizontally
						rec.SetLeft(info.GetLeft());
						rec.SetRight(info.GetRight());
						rec.SetWidth(info.GetWidth());
					}
					if (!PageObject.this.IsVerticalResizable()) { // cannot be resized vertically
						rec.SetUp(info.GetUp());
						rec.SetDown(info.GetDown());
						rec.SetHeight(info.GetHeight());
					}
					// Validity is checked after restoring the fixed axis, so an invalid result
					// throws instead of being stored.
					if (!rec.IsValid()) {
						throw new IllegalStateException(new StringBuilder("Not valid: ").append(rec).toString());
					}
					info.SetRectangle(rec);
					ResourceManager.SetChanged(true);
					parent.repaint(); // rectangle changed, repaint needed
				}
			}
		});
		menuItems.add(itemChangePositionAndSize);
	}

	private void AddCopyFromMenu() {
		final JMenu itemCopyFrom = new JMenu(Language.Translate("COPY_FROM"));
		// This listener receives every property change and filters by name. The submenu is rebuilt
		// from scratch each time, so it lists the objects present in all panels at that moment.
		itemCopyFrom.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(PROPRTY_NAME_ANCESTOR)) {
					if (ComponentType.Table != info.getType()) { // tables are not relevant for copy from menu
						itemCopyFrom.removeAll();
						final List<PageObject> allObjects = ObjectPanel.GetObjectsFromAllPanels();
						for (final PageObject o : allObjects) {
							// Same type and a different name; the name test also excludes this
							// object itself.
							if (info.isSameType(o.info) && !info.GetName().equals(o.info.GetName())) {
								final JMenuItem newItem = new JMenuItem(o.info.GetName());
								newItem.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(final ActionEvent e) {
										// Name and rectangle are saved before SetAllFields
										// overwrites them and restored afterwards, so only the
										// other fields are copied.
										final String name = info.GetName();
										final UnitRectangle rec = info.GetRec(); // when copying position remain unchanged
										info.SetAllFields(o.info);
										info.SetRectangle(rec);
										info.SetName(name);
										ResourceManager.SetChanged(true);
										parent.repaint(); // properties changed, repaint needed
									}
								});
								itemCopyFrom.add(newItem);
							}
						}
					} else {
						// For tables the entry stays in menuItems but is hidden.
						itemCopyFrom.setVisible(false);
					}
				}
			}
		});
		menuItems.add(itemCopyFrom);
	}

	private void AddAlignmentMenu() {
		if (ComponentType.Table != info.getType()) {
			final JMenu itemAlignment = new JMenu(Language.Translate("ALIGNMENT"));
			final JMenuItem itemRight = new JMenuItem(Language.Translate("RIGHT"));
			final JMenuItem itemCenter = new JMenuItem(Language.Translate("CENTER"));
			final JMenuItem itemLeft = new JMenuItem(Language.Translate("LEFT"));

			itemRight.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					info.GetRec().ToRight();
					ResourceManager.SetChanged(true);
					parent.repaint(); // left changed, has to be repainted
				}
			});

			itemCenter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					info.GetRec().ToCenter();
					ResourceManager.SetChanged(true);
					parent.repaint(); // left changed, has to be repainted
				}
			});

			itemLeft.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					info.GetRec().ToLeft();
					ResourceManager.SetChanged(true);
					parent.repaint(); // left changed, has to be repainted
				}
			});

			// Submenu order is Right, Center, Left; each entry repositions the stored rectangle,
			// flags a change and repaints.
			itemAlignment.add(itemRight);
			itemAlignment.add(itemCenter);
			itemAlignment.add(itemLeft);
			menuItems.add(itemAlignment);
		}
	}

	/**
	 * Wraps the text in bold italic H4 HTML, which JLabel renders as styled text.
	 */
	private String CreateHTML(final String contents) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<HTML><BODY><H4><I><B>");
		sb.append(contents);
		sb.append("</B></I></H4></BODY></HTML>");
		return sb.toString();
	}

	abstract void Draw(Graphics2D g);

	protected Rectangle GetScreenRectangle() {
		// Converts the stored rectangle to pixels for the parent's current width and height, so
		// the result follows panel resizes.
		return info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
	}

	public boolean InRange(final int x, final int y) {
		final Rectangle r = info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
		// Edges are inclusive: with r.x = 10 and width 20, any x from 10 to 30 hits.
		if (x >= r.x && y >= r.y && x <= r.x + r.width && y <= r.y + r.height) {
			return true;
		}
		return false;
	}

	protected void SetClip(final Rectangle visRec, final Graphics2D g) {
		final Rectangle actualRectangle = info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
		// Clips to the object when it is fully visible; otherwise drawing is limited only by the
		// visible area, not by the object's bounds.
		if (visRec.contains(actualRectangle)) {
			g.setClip(actualRectangle);
		} else {
			g.setClip(visRec);
		}
	}

	protected void SetFont(final Graphics2D g, final String fontName, final int fontSize, final boolean italic, final boolean bold) {
		// Starts plain (0); italic and bold together give ITALIC | BOLD.
		int style = 0;
		if (italic) {
			style |= Font.ITALIC;
		}
		if (bold) {
			style |= Font.BOLD;
		}
		g.setFont(new Font(fontName, style, fontSize));
	}

	protected void ShowPropsWin(final ComponentInfo info) {
		final PropsWindow win = new PropsWindow((JFrame) SwingUtilities.getRoot(parent));
		win.SetInfo(info, ComponentInfo.MAX_FONT_SIZE); // copy font properties from this info
		win.setVisible(true);
		if (win.IsValid()) {
			final ComponentInfo winInfo = win.GetInfo();
			// Only font, alignment and colour fields are copied back; name, z-order and rectangle
			// stay as they were.
			info.SetFontSize(winInfo.GetFontSize());
			info.SetFontNameNumber(winInfo.GetFontNameNumber());
			info.SetAlignment(winInfo.GetAlignment());
			info.SetColor(winInfo.GetColor());
			info.SetBackgroundColor(winInfo.GetBackgroundColor());
			info.SetItalic(winInfo.IsItalic());
			info.SetBold(winInfo.IsBold());
			parent.repaint(); // properties changed, repaint needed
		}
	}

	protected static void DrawString(final Graphics2D g, final String text, final int fontSize, final FontPanel.Alignment alignment, int x, final int y, final int width) {
		// A null text draws nothing.
		if (text == null) {
			return;
		}
		final Rectangle2D textSize = g.getFont().getStringBounds(text, FONT_CONTEXT);
		// y is taken as the top of the area, and the baseline is placed one font size below: y =
		// 50 with size 12 draws at 62.
		final int yDelta = y + fontSize;
		// The text is inset one pixel from the left edge.
		x += 1;
		final int xDelta;
		if (alignment == FontPanel.Alignment.Left) {
			xDelta = 0;
		} else if (alignment == FontPanel.Alignment.Center) {
			// With width 100 and text 40 wide, Center gives an offset of 30 and Right gives 60.
			// Text wider than the area gets a negative offset and starts left of x.
			xDelta = (int) ((width - textSize.getWidth()) * .5);
		} else if (alignment == FontPanel.Alignment.Right) {
			xDelta = (int) (width - textSize.getWidth());
		} else {
			// Any other value, including null, throws.
			throw new IllegalArgumentException(new StringBuilder("Wrong alignment: ").append(alignment).toString());
		}
		g.drawString(text, x + xDelta, yDelta);
	}

	boolean IsVerticalResizable() {
		if ((options & HEIGHT_RESIZABLE) != 0) {
			return true;
		}
		return false;
	}

	boolean IsHorizontalResizable() {
		if ((options & WIDTH_RESIZABLE) != 0) {
			return true;
		}
		return false;
	}

	boolean IsMoveable() {
		// Only TableObject instances are fixed in place.
		return !(this instanceof TableObject);
	}

	protected void DoubleClickAction(final MouseEvent evt) {
		// Requires SetMainMenuItem to have been called with an item that has at least one
		// ActionListener. The first listener gets a null event, so it must not read it; the
		// listeners above ignore it.
		final ActionListener listener = GetMainMenuItem().getListeners(ActionListener.class)[0];
		listener.actionPerformed(null);
	}

	protected JComponent GetMainMenuItem() {
		return mainMenuItem;
	}

	protected void SetMainMenuItem(final JComponent item) {
		mainMenuItem = item;
		// change font - we want to bolden the main item in menu
		final Font f = mainMenuItem.getFont();
		// Keeps the family and size but replaces the style with bold only, dropping any italic.
		mainMenuItem.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
	}

	@Override
	public String toString() {
		return info.toString();
	}

	@Override
	public int compareTo(final PageObject o) {
		if (o == null) {
			return 0;
		}
		// Orders ascending by z-order, so an object with z-order 10 sorts before one with 50.
		return new Integer(info.GetZOrder()).compareTo(o.info.GetZOrder());
	}

	public void FitToGrid() {
		final Rectangle r = info.GetRec().GetScreenRectangle(parent.getWidth(), parent.getHeight());
		double x = r.getX();
		double y = r.getY();
		// Snaps the top-left corner down to the grid: with a grid width of 10, x = 37 becomes 30.
		// Java's % keeps the sign, so a negative x moves toward zero.
		x -= x % ObjectPanel.GRID_WIDTH;
		y -= y % ObjectPanel.GRID_HEIGHT;
		// Width and height are kept; only the corner moves.
		r.setBounds((int) x, (int) y, (int) r.getWidth(), (int) r.getHeight());
		// Converts the snapped pixels back into units relative to the parent's size.
		info.GetRec().CopyFromScreenRectangle(r, parent.getWidth(), parent.getHeight());
		ResourceManager.SetChanged(true);
		parent.repaint();
	}

	public ObjectPanel GetParent() {
		return parent;
	}

	public ComponentInfo GetInfo() {
		return info;
	}

	protected void Init(final Graphics2D g, final Rectangle r) {
		// The clip is set before the fill, so the background is painted only inside the clipped
		// area.
		SetClip(parent.getVisibleRect(), g);
		// erase the area with background color
		g.setColor(info.GetBackgroundColor());
		g.fillRect(r.x, r.y, r.width, r.height);
	}
}
