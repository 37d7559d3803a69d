package org.melrator.common.i18n;

import java.util.Locale;

/**
 * This interface encapsulates all specific information for each language. It
 * requires a name, this is used to link the file descriptor. It then holds a
 * display name, this is the name in the implied language, not translated.
 * Finally it contains a constant JRE {@link Locale} for this Language.
 * 
 */
public interface LanguageDefinition {

	/**
	 * Internal used language name, this is used to lookup the descriptor file
	 * for the language. Usually the ISO-name of the language. For instance
	 * <code>en-US</code> for American English, or <code>de-DE</code> for
	 * Germany German.
	 * 
	 * @return internally used language name
	 */
	String getName();

	/**
	 * Language name in that language (for instance <code>Deutsch</code> for
	 * German). Use this for neutral sensitive areas, like a supported languages
	 * list. Every one can read their own name, not everyone might understand
	 * all the other languages.
	 * 
	 * @return language name in the represented language.
	 */
	String getDisplayName();

	/**
	 * This has to be the fix Java Locale to represent this language. This will
	 * be set during change, and allows for proper translations during the
	 * update phase.
	 * 
	 * @return basic locale for this language collection
	 */
	Locale getLocale();
}
