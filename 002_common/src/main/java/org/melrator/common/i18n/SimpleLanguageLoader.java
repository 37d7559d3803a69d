package org.melrator.common.i18n;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.melrator.common.nullness.NullUtils;
import org.melrator.common.resource.MultiResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This loader reads <code>KEY=VALUE</code> language files from a multi
 * resource that provides an {@link InputStream} for each
 * {@link LanguageDefinition}.
 * 
 */
public class SimpleLanguageLoader implements LanguageLoader {

	/**
	 * Encoding used by the language files.
	 */
	private static final Charset CHARSET = NullUtils.nonNull(Charset.forName("UTF-8"));

	/**
	 * Comments are denoted by this String at the start of a line.
	 */
	private static final String COMMENT = "#";

	/**
	 * Property separator. ie. KEY=VALUE
	 */
	private static final char SEPARATOR = '=';

	private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(SimpleLanguageLoader.class));

	private final MultiResource<InputStream, LanguageDefinition> languageMultiResource;

	/**
	 * Setup this resource loader. Use the passed multi resource to find
	 * language files.
	 * 
	 * @param languageMultiResource
	 *            resource provider for language files
	 */
	public SimpleLanguageLoader(MultiResource<InputStream, LanguageDefinition> languageMultiResource) {
		this.languageMultiResource = languageMultiResource;
	}

	/**
	 * @see LanguageLoader#loadLanguage(LanguageDefinition)
	 */
	@Override
	public Map<String, String> loadLanguage(LanguageDefinition language) throws LanguageException {
		try {
			Map<String, String> languageMapping = new HashMap<>();
			// Both stream and reader are closed even if reading fails; an IOException from either
			// becomes a LanguageException.
			try (InputStream inputStream = languageMultiResource.createNewInstance(language);
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are trimmed first, so indented comments and blank lines with spaces
					// are skipped.
					processLine(NullUtils.nonNull(line.trim()), languageMapping);
				}
			}
			return languageMapping;
		} catch (IOException exception) {
			throw new LanguageException(exception);
		}
	}

	/**
	 * Interprets a line in the language file.
	 * 
	 * @param line
	 *            line to interpret
	 * @param languageMapping
	 *            current temporary storage of key-values, to add new values to
	 */
	private void processLine(String line, Map<String, String> languageMapping) {
		// Only a leading # marks a comment; a # later in a line is part of the value.
		if (line.length() == 0 || line.startsWith(COMMENT)) {
			// Empty line or comment
			return;
		}
		// Splitting on the first = lets values contain =, e.g. "a = b=c" gives key "a" and value
		// "b=c".
		int firstSeparator = line.indexOf(SEPARATOR);
		if (firstSeparator == -1) {
			// Malformed line
			LOG.warn("Read malformed line: {}, missing separator '{}'", line, SEPARATOR);
		} else {
			// A repeated key keeps the last value; an empty key or value after trimming is
			// accepted.
			languageMapping.put(line.substring(0, firstSeparator).trim(), line.substring(firstSeparator + 1).trim());
		}
	}
}
