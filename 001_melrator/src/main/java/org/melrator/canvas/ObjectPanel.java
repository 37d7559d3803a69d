/*
 * A Swing panel that holds a page's objects (text, images, tables), draws them over an optional
 * grid, and lets the user move and resize them by dragging with the left button. A left press
 * picks the object on top under the cursor and works out which edges are grabbed. Drag events then
 * rewrite that object's rectangle, and the release ends the drag. A right press picks which popup
 * items to show, and a paste turns clipboard images or text into new objects. Object rectangles
 * are kept relative to the panel's size and converted to pixels on every use. ToInfoPack and
 * FromInfoPack carry the layout to and from an InfoPack, and every constructed panel joins a
 * static registry so object names stay unique across all panels.
 */
package org.melrator.canvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.melrator.ColumnManger;
import org.melrator.PageNumberWindow;
import org.melrator.RecycledBinWin;
import org.melrator.common.Tools;
import org.melrator.common.lang.Language;
import org.melrator.common.resource.NamedResource;
import org.melrator.image.Image;
import org.melrator.image.ImageLoader;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Sorter;
import org.melrator.logic.Unit;
import org.melrator.logic.WrappedBufferedImage;
import org.melrator.managers.PropsManager;
import org.melrator.managers.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectPanel extends JPanel {
   private static final Logger LOG = LoggerFactory.getLogger(ObjectPanel.class);

   private static final long serialVersionUID = 3214113969041423207L;
   public static final int GRID_WIDTH = 10;
   public static final int GRID_HEIGHT = 10;

   private static final Color GRID_COLOR_LIGHT = new Color(216, 216, 216);
   private static final Color GRID_COLOR_DARK = new Color(248, 248, 248);

   /**
    * Every constructed panel is appended here, so Exists and GetObjectsFromAllPanels check object
    * names against the objects of every panel.
    */
   private static final List<ObjectPanel> allObjectPanels = new ArrayList<ObjectPanel>();
   public PageNumberWindow.PageNumberPos pos = PageNumberWindow.PageNumberPos.LeftLower;

   public ComponentInfo pageNumberInfo = new ComponentInfo(false);
   public boolean pageNumberOnFirstPage = true;

   protected final RecycledBinWin recycledBinWin;
   /**
    * Order matters: paint sorts this list and draws it front to back, so later entries appear on
    * top, and the hit tests walk it from the end.
    */
   protected final List<PageObject> pageObjects = new ArrayList<PageObject>();

   /**
    * Mode.Resize covers both moving and resizing, and the border state decides which; a null mode
    * means no drag is in progress.
    */
   private enum Mode {Resize}

   /**
    * The object being dragged: set by a left press on an object and cleared on release.
    */
   protected PageObject active;
   protected Mode mode;
   protected final Border border = new Border();
   /**
    * Recomputed on each resize event as 5% of the width plus one; for example, a width of 600
    * gives 31. It is 0 until the first resize event.
    */
   protected int MIN_SPACE;

   /**
    * Pixel tolerance: a left press within 4 px of an object's edge grabs that edge instead of
    * moving the object.
    */
   public static final int RESIZE_SNAP = 4;
   /**
    * Shown when a right press hits no object; they are kept in a list so SetMenuItems can put them
    * back after an object's own items were shown.
    */
   protected final List<JComponent> standardMenuItems = new ArrayList<JComponent>();

   /**
    * Offset of the grab point from the active object's top-left corner in pixels, set on press and
    * moved along during right or bottom resizes and column drags.
    */
   private int mx = 0;
   private int my = 0;
   private final JPopupMenu popup = new JPopupMenu();

   private final Sorter sorter;

   /**
    * MIN_SPACE stays 0 until the component listener sees its first resize.
    */
   public ObjectPanel(final String tooltip, final RecycledBinWin recycledBinWin, Sorter sorter) {
      this.recycledBinWin = recycledBinWin;
      this.sorter = sorter;
      setBackground(Color.WHITE);
      AddMouseListeners();
      setBackground(Color.WHITE);
      CreatePopup();
      AddComponentListener();
      setToolTipText(tooltip);
      allObjectPanels.add(this);
   }

   private void AddComponentListener() {
      addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e) {
            MIN_SPACE = (int) (0.05f * getWidth()) + 1;
         }
      });
   }

   public void setPredefinedCursor(int cursor) {
      setCursor(Cursor.getPredefinedCursor(cursor));
   }

   private void AddMouseListeners() {
      // Only drags are forwarded, so MouseMoved runs solely while a button is held.
      addMouseMotionListener(new MouseAdapter() {
         public void mouseDragged(MouseEvent e) {
            MouseMoved(e.getX(), e.getY());
         }
      });

      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            MousePressed(e.getX(), e.getY(), e.getButton());
         }

         public void mouseReleased(MouseEvent e) {
            MouseReleased();
         }

         @Override
         public void mouseClicked(MouseEvent e) {
            // A double click goes to the object drawn on top under the cursor: paint draws the list
            // in this order, so the last one that contains the point is on top. Only when no object
            // is hit does it open the background chooser.
            if (e.getClickCount() == 2) {
               // Sorting here makes the indices match paint's drawing order before the walk from
               // the top.
               Collections.sort(pageObjects);
               for (int i = pageObjects.size() - 1; i >= 0; i--) {
                  PageObject o = pageObjects.get(i);
                  if (o.InRange(e.getX(), e.getY())) {
                     o.DoubleClickAction(e);
                     return;
                  }
               }
               ChangeBackground();
               return;
            }
         }
      });
   }

   /**
    * Swing shows the component popup on the right press before (and instead of) passing the press
    * to the mouse listeners, so the menu for the object under the mouse is chosen here.
    */
   @Override
   public Point getPopupLocation(MouseEvent event) {
      // A null event means the popup was not opened by the mouse, so no object is chosen and the
      // popup keeps the items set last.
      if (event != null) {
         MousePressed(event.getX(), event.getY(), event.getButton());
      }
      return super.getPopupLocation(event);
   }

   /**
    * An image on the clipboard wins over text; if neither flavor is offered, nothing happens. On a
    * read failure the error is logged and nothing is added.
    */
   public void Paste() {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable transferable = clipboard.getContents(null);
      if (transferable == null) {
         return;
      }
      try {
         if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            // The platform may hand over any kind of image: one that is not a BufferedImage is
            // loaded in full and drawn onto one.
            java.awt.Image pasted = (java.awt.Image) transferable.getTransferData(DataFlavor.imageFlavor);
            BufferedImage image;
            if (pasted instanceof BufferedImage) {
               image = (BufferedImage) pasted;
            } else {
               // ImageIcon waits until the image is loaded, so getWidth and getHeight return real
               // sizes instead of -1.
               pasted = new ImageIcon(pasted).getImage();
               image = new BufferedImage(pasted.getWidth(null), pasted.getHeight(null), BufferedImage.TYPE_INT_ARGB);
               Graphics2D g = image.createGraphics();
               g.drawImage(pasted, 0, 0, null);
               g.dispose();
            }
            AddImageObject(new WrappedBufferedImage(image));
         } else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            AddTextObject(text);
         }

      } catch (IOException ex) {
         LOG.error("Paste failed", ex);
      } catch (UnsupportedFlavorException ex) {
         LOG.error("Paste failed", ex);
      }
   }

   /**
    * Builds the standard popup items and their actions, then installs the popup. Which items
    * appear later is decided on each right press.
    */
   private void CreatePopup() {
      final JMenu menuNew = new JMenu(Language.Translate("NEW"));
      final JMenuItem itemAddTextObject = new JMenuItem(Language.Translate("TEXT"));
      final JMenuItem itemAddImageObject = new JMenuItem(Language.Translate("IMAGE"));
      menuNew.add(itemAddTextObject);
      menuNew.add(itemAddImageObject);

      final JMenuItem itemBackground = new JMenuItem(Language.Translate("BACKGROUND"));
      final JMenuItem itemFitAllToGrid = new JMenuItem(Language.Translate("FIT_ALL_TO_GRID"));
      itemFitAllToGrid.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            FitAllToGrid();
         }
      });

      final JMenuItem itemPaste = new JMenuItem(Language.Translate("PASTE"));
      itemPaste.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Paste();
         }
      });

      //make sure these menus are not deleted when popup menu is changed!
      standardMenuItems.add(menuNew);
      standardMenuItems.add(itemBackground);
      standardMenuItems.add(itemFitAllToGrid);
      standardMenuItems.add(itemPaste);
      //listeners
      itemAddTextObject.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            AddTextObject();
         }
      });

      itemBackground.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ChangeBackground();
         }
      });

      itemAddImageObject.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            AddImageObject();
         }
      });

      popup.addPopupMenuListener(new PopupMenuListener() {
         public void popupMenuCanceled(PopupMenuEvent e) {

         }

         public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

         }

         // Checked each time the menu opens, so Paste is enabled only when the clipboard currently
         // offers one of the two flavors Paste accepts.
         public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable t = clipboard.getContents(null);
            if (t == null) {
               itemPaste.setEnabled(false);
            } else {
               itemPaste.setEnabled(t.isDataFlavorSupported(DataFlavor.imageFlavor) || t.isDataFlavorSupported(DataFlavor.stringFlavor));
            }
         }
      });

      SetMenuItems(standardMenuItems);
      //set popup menu
      setComponentPopupMenu(popup);
   }

   protected void FitAllToGrid() {
      for (PageObject pageObject : pageObjects) {
         pageObject.FitToGrid();
      }
   }

   public void AddTextObject() {
      AddTextObject(Language.Translate("EDIT_TEXT"));
   }

   public void AddTextObject(String string) {
      TextObject text = new TextObject(this);
      // A zero rectangle converted against a 0 by 0 panel puts the new object at the top-left
      // before its size is set.
      text.info.GetRec().CopyFromScreenRectangle(new Rectangle(0, 0, 0, 0), 0, 0);
      text.info.SetHeight(new Unit(0.1f));
      text.info.SetWidth(new Unit(0.25f));
      text.info.SetBold(true);
      text.SetText(string);
      // Add may append asterisks to the name if another object on any panel already uses it.
      Add(text);
      repaint();
   }

   /**
    * Adds the default image resource, stamped with its name and the current time, as a new image
    * object.
    */
   public void AddImageObject() {
      NamedResource<InputStream> resource = Image.DEFAULT_IMAGE;
      BufferedImage bufferedImage = ImageLoader.DEFAULT.getOrDie(resource);
      WrappedBufferedImage wrappedBufferedImage = new WrappedBufferedImage(bufferedImage);
      wrappedBufferedImage.SetFilename(resource.getName());
      wrappedBufferedImage.SetLastModified(System.currentTimeMillis());
      AddImageObject(wrappedBufferedImage);
   }

   public void AddImageObject(WrappedBufferedImage image) {
      ImageObject imageObject = new ImageObject(this);
      imageObject.info.GetRec().CopyFromScreenRectangle(new Rectangle(0, 0, 0, 0), 0, 0);
      imageObject.info.SetHeight(new Unit(0.25f));
      imageObject.info.SetWidth(new Unit(0.25f));
      imageObject.SetImage(image);
      Add(imageObject);
      repaint();
   }

   protected void ChangeBackground() {
      // A null result means the dialog was cancelled: the colour is kept and the page is not
      // marked changed.
      Color c = JColorChooser.showDialog(SwingUtilities.getRoot(getParent()), Language.Translate("CHOOSE_BACKGROUND_COLOR"), getBackground());
      if (c != null) {
         setBackground(c);
         ResourceManager.SetChanged(true);
      }
   }

   /**
    * Ends any drag: clears the grabbed edges, the cursor, the mode and the active object.
    */
   protected void MouseReleased() {
      border.deactivateBorders();
      setPredefinedCursor(Cursor.DEFAULT_CURSOR);
      mode = null;
      active = null;
   }

   /**
    * A left press takes the topmost hit, grabs the left or right edge and the top or bottom edge
    * within RESIZE_SNAP, and records the grab offset. For example, with r.x=100 and width=50,
    * x=103 grabs the left edge, x=148 grabs the right edge, and x=120 grabs none, so the drag
    * moves the object. A right press only chooses popup items.
    */
   protected void MousePressed(int x, int y, int button) {
      if (button == MouseEvent.BUTTON1) {

         for (int i = pageObjects.size() - 1; i >= 0; i--) {
            PageObject o = pageObjects.get(i);
            if (o.InRange(x, y)) {
               border.deactivateBorders();

               Rectangle r = o.info.GetRec().GetScreenRectangle(getWidth(), getHeight());
               if (o.IsHorizontalResizable()) {
                  // The left edge is tested first, so on an object at most 8 px wide a press near
                  // both edges takes the left one; top beats bottom in the same way.
                  if (Math.abs(x - r.x) <= RESIZE_SNAP) {
                     border.activateLeftBorder();
                  } else if (Math.abs(x - (r.x + r.width)) <= RESIZE_SNAP) {
                     border.activateRightBorder();
                  }
               }

               if (o.IsVerticalResizable()) {
                  if (Math.abs(y - r.y) <= RESIZE_SNAP) {
                     border.activateTopBorder();

                  } else if (Math.abs(y - (r.y + r.height)) <= RESIZE_SNAP) {
                     border.activateBottomBorder();
                  }
               }
               //set cursor
               setPredefinedCursor(border.translateToCursor());

               mode = Mode.Resize;
               active = o;
               mx = x - r.x;
               my = y - r.y;
               // The page is marked changed on any press on an object, even if no drag follows.
               ResourceManager.SetChanged(true);
               return;
            }
         }

      } else if (button == MouseEvent.BUTTON3) {

         // A right click goes to the object drawn on top under the cursor, as a double click does.
         Collections.sort(pageObjects);
         for (int i = pageObjects.size() - 1; i >= 0; i--) {
            PageObject o = pageObjects.get(i);
            if (o.InRange(x, y)) {
               if (ComponentType.Table == o.info.getType()) {
                  TableObject tableObject = (TableObject) o;
                  int headerNo = tableObject.InHeader(x, y);
                  // -1 means the press is outside the table's header; then the table's ordinary
                  // menu is shown.
                  if (headerNo != -1) {
                     tableObject.currentHeaderNo = headerNo;
                     SetMenuItems(tableObject.headerMenuItems);
                     return;
                  }
               }
               SetMenuItems(o.menuItems);
               return;
            }
         }
         SetMenuItems(standardMenuItems);
      }

   }

   /**
    * Replaces the popup's contents with the given shared components.
    */
   private void SetMenuItems(List<JComponent> menuItems) {
      popup.removeAll();
      for (Component item : menuItems) {
         popup.add(item);
      }
   }

   protected void MouseMoved(final int x, final int y) {
      // Drag events past the right or bottom edge of the panel are skipped.
      if (x * y >= 0 && x <= getWidth() && y <= getHeight()) {
         if (mode == Mode.Resize) {
            Rectangle r = active.info.GetRec().GetScreenRectangle(getWidth(), getHeight());
            // For a table, a drag near a column boundary also moves that boundary.
            if (ComponentType.Table == active.info.getType()) {
               // Measured from the table's left edge, as the grab offset mx is.
               HandleColumnWidthsChange(x - r.x);
            }

            // The rectangle before this event, kept for clamping and for repainting the old area.
            int px = r.x, py = r.y, pwidth = r.width, pheight = r.height;

            if (border.isLeftActive()) {
               // The left edge follows the cursor and the width changes by the same amount.
               // Example: px=100, width=50, mx=2, cursor at 92 gives r.x=90 and width 60.
               r.x = x - mx;
               r.width += px - r.x;
               if (r.width < 1)
                  r.width = 1;
            } else if (border.isRightActive()) {
               // Here mx is the offset from the left edge, so it follows the cursor. Example:
               // px=100, width=50, press at 149 (mx=49), drag to 159: width grows by 10 to 60 and
               // mx becomes 59, so the next event adds only new movement.
               r.width += x - mx - px;
               mx = x - r.x;
               if (r.width < 1)
                  r.width = 1;
            }
            if (border.isTopActive()) {
               r.y = y - my;
               r.height += py - r.y;
               if (r.height < 1)
                  r.height = 1;
            } else if (border.isBottomActive()) {
               r.height += y - my - py;
               my = y - r.y;
               if (r.height < 1)
                  r.height = 1;
            }
            // With no edge grabbed the object moves; horizontal movement also requires IsMoveable,
            // while vertical movement is always applied.
            if (border.isInactive()) {
               if (active.IsMoveable()) {
                  r.x = x - mx;
               }
               r.y = y - my;
            }

            if (r.x < 0)
               r.x = 0;
            if (r.y < 0)
               r.y = 0;
            // An overflow is pulled back using the old width. Example: panel width 600, pwidth 50,
            // r.x 580 gives r.x = 550.
            if (r.x + r.width > getWidth())
               r.x = getWidth() - pwidth;
            if (r.y + r.height > getHeight())
               r.y = getHeight() - pheight;
            // The minimum is tested on the size before this event, so an object already smaller
            // than MIN_SPACE is set to exactly MIN_SPACE.
            if (pwidth < MIN_SPACE)
               r.width = MIN_SPACE;
            if (pheight < MIN_SPACE)
               r.height = MIN_SPACE;

            // The pixel rectangle is stored back relative to the current panel size.
            active.info.GetRec().CopyFromScreenRectangle(r, getWidth(), getHeight());

            // Both the old and the new area are repainted at once; the extra pixel includes the
            // right and bottom outline.
            paintImmediately(px, py, pwidth + 1, pheight + 1);
            paintImmediately(r.x, r.y, r.width + 1, r.height + 1);
            ResourceManager.SetChanged(true);
         }
      }

   }

   /**
    * Moves the first column boundary, in pixels from the table's left edge, for which
    * Tools.InRange(mx, sum, 10) holds. The boundary after the last column is never tested. The
    * drag distance becomes a fraction of the panel width, cut toward zero to a multiple of 0.02,
    * and is moved from column i to column i+1.
    */
   private void HandleColumnWidthsChange(int x) {
      TableObject table = (TableObject) active;
      int[] widthsInt = table.recalcWidths;
      int sum = 0;
      for (int i = 0; i < widthsInt.length - 1; i++) {
         sum += widthsInt[i];

         if (Tools.InRange(mx, sum, 10)) {

            float delta = (float) (mx - x) / getWidth();
            // Example: panel width 500, mx 120, x 105 gives delta 0.03; minus 0.01 leaves 0.02, so
            // column i shrinks by 0.02, column i+1 grows by 0.02, and mx drops by 10 to 110.
            delta = (float) (delta - (delta % 0.02));

            table.widths[i + 1] = table.widths[i + 1] + delta;
            table.widths[i] = table.widths[i] - delta;

            table.widths = ColumnManger.Recalculate(table.widths, i, false);
            // The grab point moves with the boundary, so the next drag event adds only the new
            // movement and still finds the boundary.
            mx -= Math.round(delta * getWidth());
            break;
         }
      }
   }

   /**
    * Throws IllegalArgumentException for an invalid rectangle. A name already used on any panel,
    * ignoring case, gets asterisks until it is free, for example "Title" becomes "Title*" and then
    * "Title**". No repaint is done here; callers repaint.
    */
   public void Add(PageObject o) {
      if (!o.info.GetRec().IsValid()) {
         throw new java.lang.IllegalArgumentException("Coordinates are not valid: " + o.info.GetName());
      }

      while (Exists(o.info.GetName())) {
         o.info.SetName(o.info.GetName() + "*");
      }
      pageObjects.add(o);
      ResourceManager.SetChanged(true);
   }

   /**
    * The object goes to the recycle bin and the page is marked changed even if it was not in this
    * panel; the result tells whether it was.
    */
   public boolean Remove(PageObject o) {
      recycledBinWin.Add(o);
      ResourceManager.SetChanged(true);
      return pageObjects.remove(o);
   }

   /**
    * Overrides paint itself, so it fills the background first. Sorting on every paint keeps
    * drawing order and hit-test order the same.
    */
   public void paint(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      Graphics2D g2 = (Graphics2D) g;

      if (PropsManager.GetDrawBackgroundGrid()) {
         DrawBackgroundGrid(g2);
      }

      Collections.sort(pageObjects);
      for (PageObject o : pageObjects) {
         o.Draw(g2);
      }
   }

   /**
    * Lines every 10 px alternate between two colours. The counter runs on across both loops, so
    * the first horizontal line's colour depends on the number of vertical lines; a width of 600
    * gives 60 vertical lines, so the first horizontal one gets GRID_COLOR_DARK.
    */
   private void DrawBackgroundGrid(Graphics2D g2) {
      int counter = 0;

      for (int i = 0; i < getWidth(); i += GRID_WIDTH) {
         counter++;
         g2.setColor(counter % 2 != 0 ? GRID_COLOR_DARK : GRID_COLOR_LIGHT);
         g2.drawLine(i, 0, i, getHeight());
      }

      for (int i = 0; i < getHeight(); i += GRID_HEIGHT) {
         counter++;
         g2.setColor(counter % 2 != 0 ? GRID_COLOR_DARK : GRID_COLOR_LIGHT);
         g2.drawLine(0, i, getWidth(), i);
      }
   }

   /**
    * The first TableObject in the list supplies all table data. Other objects whose top lies
    * strictly above that table's top go to the header list, and the rest, including those level
    * with it, go to the footer list. Further TableObjects are in neither list. Without a table,
    * every object goes to the header list.
    */
   protected InfoPack ToInfoPack() {
      InfoPack retVal = new InfoPack();
      retVal.pos = pos;
      retVal.pageNumberInfo = pageNumberInfo;
      retVal.pageNumberOnFirstPage = pageNumberOnFirstPage;

      boolean hasTable = false;
      for (PageObject o : pageObjects) {
         if (o instanceof TableObject) {
            hasTable = true;
            break;
         }
      }
      if (hasTable) {
         int tableY = 0;
         for (PageObject o : pageObjects) {
            if (o instanceof TableObject) {
               TableObject table = (TableObject) o;
               tableY = table.info.GetRec().GetScreenRectangle(getWidth(), getHeight()).y;
               retVal.gridColor = table.gridColor;
               retVal.tableHeadersNames = table.headers;
               retVal.tableColumnsWidth = table.widths;
               retVal.tableInfo = table.info;
               retVal.groupHeader = table.groupHeaderInfo;
               retVal.verticalGridVisible = table.verticalGridVisible;
               retVal.horizontalGridVisible = table.horizontalGridVisible;
               break;
            }
         }
         // objects above the table form the page header, the rest the footer
         for (PageObject o : pageObjects) {
            if (!(o instanceof TableObject)) {
               if (o.info.GetRec().GetScreenRectangle(getWidth(), getHeight()).y < tableY) {
                  retVal.pageHeaderList.add(o.info);
               } else {
                  retVal.pageFooterList.add(o.info);
               }
            }
         }

      } else {
         for (PageObject o : pageObjects) {
            retVal.pageHeaderList.add(o.info);
         }
      }
      retVal.background = getBackground();
      return retVal;
   }

   /**
    * Clears the list without sending objects to the recycle bin, so the old objects no longer
    * count in name checks. It rebuilds header and footer objects first, then the table only when
    * column widths are present. Add can throw on an invalid rectangle, and names taken on other
    * panels get asterisks.
    */
   public void FromInfoPack(InfoPack info, int numberOfCols) {
      pageObjects.clear();
      pos = info.pos;
      pageNumberInfo = info.pageNumberInfo;
      pageNumberOnFirstPage = info.pageNumberOnFirstPage;
      Add(info, numberOfCols, info.pageHeaderList);
      Add(info, numberOfCols, info.pageFooterList);
      if (info.tableColumnsWidth != null) {
         Add(info.tableInfo, info, numberOfCols);
      }
      setBackground(info.background);
      repaint();
   }

   protected void Add(InfoPack infoPack, int numberOfCols, List<ComponentInfo> infos) {
      for (ComponentInfo compInfo : infos) {
         Add(compInfo, infoPack, numberOfCols);
      }
   }

   /**
    * Builds the object from its info; for a table, the pack's grid, headers, widths, group header
    * and table info are then copied over, and RefreshTable is called with numberOfCols.
    */
   private void Add(ComponentInfo compInfo, InfoPack infoPack, int numberOfCols) {
      PageObject pageObject = compInfo.ToPageObject(this, infoPack.tableHeadersNames);
      Add(pageObject);
      if (ComponentType.Table == compInfo.getType()) {
         TableObject tableObject = (TableObject) pageObject;
         tableObject.gridColor = infoPack.gridColor;
         tableObject.headers = infoPack.tableHeadersNames;
         tableObject.widths = infoPack.tableColumnsWidth;
         tableObject.groupHeaderInfo.SetAllFields(infoPack.groupHeader);
         tableObject.info.SetAllFields(infoPack.tableInfo);
         tableObject.verticalGridVisible = infoPack.verticalGridVisible;
         tableObject.horizontalGridVisible = infoPack.horizontalGridVisible;
         tableObject.RefreshTable(numberOfCols);
      }
   }

   public RecycledBinWin GetRecycledBinWin() {
      return recycledBinWin;
   }

   public List<PageObject> GetPageObjects() {
      return pageObjects;
   }

   /**
    * Returns a new list gathered from every registered panel in order of construction.
    */
   public static List<PageObject> GetObjectsFromAllPanels() {
      List<PageObject> retVal = new ArrayList<PageObject>();
      for (ObjectPanel panel : allObjectPanels) {
         retVal.addAll(panel.GetPageObjects());
      }
      return retVal;
   }

   /**
    * Case-insensitive; searches all registered panels, not just this one.
    */
   public static boolean Exists(String name) {
      List<PageObject> all = GetObjectsFromAllPanels();
      for (PageObject po : all) {
         if (name.equalsIgnoreCase(po.info.GetName())) {
            return true;
         }
      }
      return false;
   }

   public void SortBy(int colNumber, boolean ascending) {
      // Without a sorter this does nothing.
      if (sorter != null) {
         sorter.SortBy(colNumber, ascending);
      }
   }
}
