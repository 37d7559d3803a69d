package org.melrator.common.i18n;

/**
 * A language translator which can be changed.
 *
 */
public interface MutableLanguageTranslator extends LanguageTranslator {

	/**
	 * Change to a new language.
	 * 
	 * @param language
	 *            new language to change to
	 */
	void setLanguage(LanguageDefinition language) throws LanguageException;
}
