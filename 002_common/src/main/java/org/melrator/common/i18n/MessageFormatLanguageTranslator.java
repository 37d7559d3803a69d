package org.melrator.common.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.melrator.common.nullness.NullUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default implementation of the {@link LanguageTranslator}, it leverages the
 * {@link MessageFormat} class to offer translation based on the provided
 * language.
 * 
 */
public class MessageFormatLanguageTranslator implements MutableLanguageTranslator {

	private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(MessageFormatLanguageTranslator.class));

	/**
	 * Language loader used to load mapping files, it can be used for reloading
	 * translation during a language change (mainly).
	 */
	private final LanguageLoader languageLoader;

	/**
	 * Language mapping, used to get the messages to translate.
	 */
	private Map<String, String> languageMapping;

	/**
	 * Current language definition, its locale is used for formatting.
	 */
	private LanguageDefinition language;

	/**
	 * Setup requires an initial language definition, this is used to load the
	 * first language pack and provide a language to register as active.
	 * 
	 * @param language
	 *            initial language mapping (based on existing
	 *            {@link LanguageDefinition} implementation).
	 * @param languageLoader
	 *            loader used to load language mapping from a configuration
	 * @throws LanguageException
	 *             if the loading of the language pack fails
	 */
	public MessageFormatLanguageTranslator(LanguageDefinition language, LanguageLoader languageLoader)
			throws LanguageException {
		// The loader is called last, so a LanguageException aborts construction entirely.
		this.language = language;
		this.languageLoader = languageLoader;
		this.languageMapping = languageLoader.loadLanguage(language);
	}

	/**
	 * Change to a new language.
	 * 
	 * @param language
	 *            new language to change to
	 */
	@Override
	public void setLanguage(LanguageDefinition language) throws LanguageException {
		// The language is replaced after loading, so if loading throws, the old language stays.
		this.languageMapping = languageLoader.loadLanguage(language);
		this.language = language;
		// Also change the default locale
		Locale.setDefault(language.getLocale());
	}

	/**
	 * @see LanguageTranslator#getLanguage()
	 */
	@Override
	public LanguageDefinition getLanguage() {
		return language;
	}

	/**
	 * @see LanguageTranslator#getText(String)
	 */
	@Override
	public String getText(String key) {
		return resolveText(key);
	}

	/**
	 * @see LanguageTranslator#getText(String, Object...)
	 */
	@Override
	public String getText(String key, Object... arguments) {
		String resolvedText = resolveText(key);
		// Buffer is pre-sized to twice the pattern length to reduce growth during formatting, e.g.
		// a 20-char pattern starts at 40.
		return NullUtils.nonNull(new MessageFormat(resolvedText, language.getLocale()).format(arguments,
				new StringBuffer(resolvedText.length() * 2), null).toString());
	}


	/**
	 * Internal helper to resolve an associated text mapping from a key in the
	 * language mapping.
	 * 
	 * @param key
	 *            key to resolve
	 * @return string value representation of the key
	 */
	private String resolveText(String key) {
		String resolvedText = languageMapping.get(key);
		if (resolvedText == null) {
			LOG.warn("Requested translate token: {} has missing value", key);
			// A missing key returns the key itself, so the UI shows the token instead of failing;
			// it is logged on every lookup.
			return key;
		} else {
			return resolvedText;
		}
	}
}
