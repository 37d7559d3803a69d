package org.melrator.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.melrator.ReportGUICreator;
import org.melrator.common.FileTools;
import org.melrator.common.lang.Language;
import org.melrator.managers.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers shared by the windows.
 */
public final class Utils {

	private static final Logger LOG = LoggerFactory.getLogger(Utils.class);

	private Utils() {
	}

	/**
	 * Centres the window on the screen at its current size.
	 */
	public static void SetCentralLoc(final Window window) {
		// Clamped at 0 so a window larger than the screen keeps its top-left corner visible. E.g.
		// a 1000 wide window on an 800 wide screen goes to x = 0, not -100.
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2),
				Math.max(0, (screen.height - window.getHeight()) / 2));
	}

	public static void SetWindowSize(final Window window, final int width, final int height) {
		window.setSize(width, height);
	}

	/**
	 * Adds the listener to the component and to everything inside it, so that its keys work
	 * whichever child has the focus.
	 */
	public static void AddListener(final Component component, final KeyListener listener) {
		// Only the children present now get the listener; components added later do not.
		component.addKeyListener(listener);
		if (component instanceof Container) {
			for (final Component child : ((Container) component).getComponents()) {
				AddListener(child, listener);
			}
		}
	}

	public static void SetStyle(final JComponent component, final int style) {
		component.setFont(component.getFont().deriveFont(style));
	}

	/**
	 * Gives the field a right-click menu with Copy, Paste and Select all.
	 */
	public static void SetClipboardPopup(final JTextComponent component) {
		final JPopupMenu popup = new JPopupMenu();
		final JMenuItem copy = new JMenuItem(Language.Translate("COPY"));
		copy.addActionListener(e -> component.copy());
		final JMenuItem paste = new JMenuItem(Language.Translate("PASTE"));
		paste.addActionListener(e -> component.paste());
		// Paste stays off for read-only fields. The state is read once, when the menu is built.
		paste.setEnabled(component.isEditable());
		final JMenuItem selectAll = new JMenuItem(Language.Translate("SELECT_ALL"));
		selectAll.addActionListener(e -> component.selectAll());
		AddItemsToPopup(popup, new JComponent[] { copy, paste, selectAll });
		component.setComponentPopupMenu(popup);
	}

	/**
	 * @return a read-only, scrollable text area in that font size
	 */
	public static Component CreateTextArea(final String text, final int fontSize) {
		final JTextArea area = new JTextArea(text);
		area.setEditable(false);
		// The float cast picks deriveFont(float), which sets the size; the int form would set the
		// style instead.
		area.setFont(area.getFont().deriveFont((float) fontSize));
		return new JScrollPane(area);
	}

	public static void ClearAll(final DefaultTableModel model) {
		model.setRowCount(0);
	}

	public static void AddItemsToPopup(final JPopupMenu popup, final JComponent[] items) {
		for (final JComponent item : items) {
			popup.add(item);
		}
	}

	/**
	 * @return a menu of the templates in the examples folder, each loading into the editor
	 */
	public static JMenuItem CreateExamplesMenu(final ReportGUICreator gui) {
		final JMenu menu = new JMenu(Language.Translate("EXAMPLES"));
		final String dir = ResourceManager.GetExamplesDir();
		try {
			// Each entry loads the file by its full name from the examples folder; only the label
			// drops the extension.
			for (final String name : FileTools.GetAllFiles(dir, ResourceManager.TPL)) {
				final JMenuItem item = new JMenuItem(FileTools.cutExtension(name));
				item.addActionListener(e -> gui.Load(new File(dir, name)));
				menu.add(item);
			}
		} catch (final IllegalArgumentException e) {
			LOG.warn("No examples: {}", e.getMessage());
		}
		menu.setEnabled(menu.getItemCount() > 0);
		return menu;
	}
}
