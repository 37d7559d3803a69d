/*
 * Builds a menu with one radio item per language passed in, grouped so at most one is selected.
 * The item whose name matches the saved language, ignoring case, starts selected. Picking an item
 * only saves it through PropsManager and tells the user a restart is needed; it does not reload
 * the texts.
 */
package org.melrator.common.lang;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.melrator.common.Messenger;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.image.ImageLoader;
import org.melrator.image.LanguageImage;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Language menu: the choice is saved and applies at the next start.
 */
public class LanguageMenu {

	private static final Logger LOG = LoggerFactory.getLogger(LanguageMenu.class);

	private final JMenu menu = new JMenu(Language.Translate("LANGUAGE"));

	public LanguageMenu(final LanguageDefinition... languages) {
		final ButtonGroup group = new ButtonGroup();
		for (final LanguageDefinition language : languages) {
			final JRadioButtonMenuItem item = new JRadioButtonMenuItem(language.getDisplayName());
			try {
				// A flag image that cannot be loaded costs only the icon; the item is still added.
				item.setIcon(new ImageIcon(ImageLoader.DEFAULT.get(LanguageImage.getImage(language))));
			} catch (final IOException e) {
				LOG.warn("No flag for {}", language.getName(), e);
			}
			// If the saved name matches none of the languages, no item starts selected.
			item.setSelected(language.getName().equalsIgnoreCase(PropsManager.GetLanguage()));
			item.addActionListener((final ActionEvent e) -> {
				PropsManager.SetLanguage(language);
				Messenger.ShowInfo(Language.Translate("RESTART_NEEDED"));
			});
			group.add(item);
			menu.add(item);
		}
	}

	public JMenu getGuiComponent() {
		return menu;
	}
}
