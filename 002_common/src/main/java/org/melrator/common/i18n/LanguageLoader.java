package org.melrator.common.i18n;

import java.util.Map;

/**
 * This interface loads the language dependent translation mappings.
 * 
 */
public interface LanguageLoader {

	/**
	 * Load the language pack for the identifying language definition provided.
	 * 
	 * @param language
	 *            language to load properties for
	 * @return map of all resource keys with matching translation values
	 */
	Map<String, String> loadLanguage(LanguageDefinition language) throws LanguageException;
}
