package org.melrator;

/**
 * A window or panel whose texts come from Language.Translate.
 */
public interface Multilanguage {

	/**
	 * (Re)sets the texts in the current language.
	 */
	void SetLanguage();
}
