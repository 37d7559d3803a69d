package org.melrator.common.i18n;

/**
 * This interface is used by the {@link LanguageManager} to notify recipients of
 * a change a language. By implementing this method the implementing class can
 * fully request re-translation of the language by calling the various methods
 * on the {@link LanguageTranslator} instance provided on callback from
 * {@link #languageChanged(LanguageTranslator)}.
 */
public interface LanguageChangeListener {


	/**
	 * Do whatever is necessary to allow for the callee to update its
	 * <em>language dependent resources</em>, such as string values.
	 * <p>
	 * This method can be called multiple times with different languages, so
	 * texts set by a previous call should be <b>replaced</b>, not augmented.
	 * 
	 * @param languageTranslator
	 *            translator to query for new texts and metadata
	 */
	void languageChanged(LanguageTranslator languageTranslator);
}
