package org.melrator.common.lang;

import org.melrator.common.i18n.DefaultLanguageManager;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.common.i18n.LanguageException;
import org.melrator.common.i18n.MessageFormatLanguageTranslator;
import org.melrator.common.i18n.SimpleLanguageLoader;
import org.melrator.core.i18n.LanguageResourceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's texts in the loaded language. Until a language loads, every key stands for
 * itself.
 */
public final class Language {

	private static final Logger LOG = LoggerFactory.getLogger(Language.class);

	/**
	 * Volatile, so Translate can read it without taking the lock that LoadLanguage holds.
	 */
	private static volatile MessageFormatLanguageTranslator translator;

	private static DefaultLanguageManager manager;

	private Language() {
	}

	/**
	 * Loads the language of that name (ignoring case); an unknown or null name gives the default
	 * one. A language file that cannot be read is logged and leaves the texts as they were.
	 */
	public static synchronized void LoadLanguage(final String name) {
		final LanguageDefinition language = org.melrator.core.i18n.Language.fromNameOrDefault(name);
		try {
			// The first load builds the translator; later loads switch the language of the same
			// manager. If the first load fails, manager stays null and the next call builds both
			// anew.
			if (manager == null) {
				translator = new MessageFormatLanguageTranslator(language,
						new SimpleLanguageLoader(new LanguageResourceProvider()));
				manager = new DefaultLanguageManager(translator);
			} else {
				manager.setLanguage(language);
			}
			LOG.info("Language loaded: {}", language.getName());
		} catch (final LanguageException e) {
			LOG.error("Could not load language " + language.getName(), e);
		}
	}

	/**
	 * @return the text of the key, or the key itself when it has none
	 */
	public static String Translate(final String key) {
		// Read once, so the null check and the lookup use the same translator.
		final MessageFormatLanguageTranslator current = translator;
		return current == null ? key : current.getText(key);
	}

	/**
	 * @return the text of the key in the form of a label
	 */
	public static String TranslateLabel(final String key) {
		return Translate(key) + ":";
	}
}
