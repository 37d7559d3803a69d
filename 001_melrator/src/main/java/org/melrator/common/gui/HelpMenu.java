/*
 * Builds a JMenu whose items are labelled with translated keys in the order they are added. The
 * documentation item opens a file with the desktop's default program. The others open a TipWin, or
 * a TextFileWindow over a resource.
 */
package org.melrator.common.gui;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Reader;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.melrator.common.Messenger;
import org.melrator.common.lang.Language;
import org.melrator.common.resource.NamedResource;
import org.melrator.managers.ResourceManager;

/**
 * The Help menu: manual, tips, release notes, licence and log.
 */
public class HelpMenu {

	private final JMenu menu = new JMenu(Language.Translate("HELP"));

	public HelpMenu() {
		// Any exception from finding or opening the manual is shown in a message instead of
		// leaving the menu action.
		final JMenuItem documentation = AddItem("DOCUMENTATION", e -> {
			try {
				Desktop.getDesktop().open(new File(ResourceManager.getDocumentationFilePath()));
			} catch (final Exception ex) {
				Messenger.ShowError(ex);
			}
		});
		// O with the platform's menu shortcut modifier: Ctrl on most systems, Command on macOS.
		documentation.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		AddItem("TIPS", e -> new TipWin());
		AddItem("RELEASE_NOTES", e -> ShowText(ResourceManager.getReleaseNotes(), false));
		AddItem("LICENSE", e -> ShowText(ResourceManager.getEula(), false));
		// Only the log window is shown with refresh on; the release notes and licence windows are
		// not.
		AddItem("LOG", e -> ShowText(ResourceManager.getLogs(), true));
	}

	public JMenu getGuiComponent() {
		return menu;
	}

	/**
	 * Appends to the menu, so the constructor's call order is the menu's order.
	 */
	private JMenuItem AddItem(final String key, final ActionListener action) {
		final JMenuItem item = new JMenuItem(Language.Translate(key));
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	private static void ShowText(final NamedResource<Reader> resource, final boolean refresh) {
		final TextFileWindow window = new TextFileWindow();
		window.SetRefresh(refresh);
		window.ShowFile(resource);
	}
}
