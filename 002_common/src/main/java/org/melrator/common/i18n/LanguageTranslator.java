package org.melrator.common.i18n;

/**
 * This interface is used for translation purposes. The
 * {@link LanguageChangeListener} interface is given a translator instance for translation purposes.
 */
public interface LanguageTranslator {

	/**
	 * Get the currently used language via its language definition.
	 * 
	 * @return current managed language
	 */
	LanguageDefinition getLanguage();

	/**
	 * Get the text representation associated with the provided key, without
	 * additional arguments for the message to embed.
	 * 
	 * @param key
	 *            translation key to find
	 * @return text in the current language
	 */
	String getText(String key);

	/**
	 * Get the text representation associated with the provided key, using the
	 * passed arguments formatted according to a {@link java.text.MessageFormat}.
	 * 
	 * @param key
	 *            translation key to find
	 * @param arguments
	 *            arguments to embed in the text in order
	 * @return text in the current language and based on the passed arguments
	 */
	String getText(String key, Object... arguments);
}
