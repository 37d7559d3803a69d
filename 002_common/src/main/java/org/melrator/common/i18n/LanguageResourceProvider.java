package org.melrator.common.i18n;

import java.io.InputStream;

/**
 * This interface provides the language dependent translation resources.
 * 
 */
public interface LanguageResourceProvider {

	/**
	 * Open the resource belonging to the provided language definition.
	 * 
	 * @param language
	 *            language to find a resource for
	 * @return stream of the language resource
	 */
	InputStream getResource(LanguageDefinition language) throws LanguageException;
}
