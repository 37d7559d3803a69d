package org.melrator.common.i18n;

/**
 * The manager manages access to the internationalization facility of the
 * application. It serves as a bridge between the language translation and the
 * individual components.
 * 
 */
public interface LanguageManager {

	/**
	 * This method allows component to listen in on language changes, since
	 * these can occur at any time. Each component using the language must
	 * maintain state of its own, and update it
	 * 
	 * @param languageChangeListener
	 *            listener to notify of language changes
	 */
	void register(LanguageChangeListener languageChangeListener);

	/**
	 * Change the current language in use by the application.
	 * 
	 * @param language
	 *            language to change to.
	 */
	void setLanguage(LanguageDefinition language) throws LanguageException;

	/**
	 * Get current language in use by the application.
	 * 
	 * @return current language
	 */
	LanguageDefinition getLanguage();
}
