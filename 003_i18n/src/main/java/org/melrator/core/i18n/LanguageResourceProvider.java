/*
 * Opens the bundled language file for a language definition as a stream. The resource name is the
 * definition's key plus ".lng". A missing resource is reported as an IOException instead of a null
 * return.
 */
package org.melrator.core.i18n;

import java.io.IOException;
import java.io.InputStream;

import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.common.resource.MultiResource;

public class LanguageResourceProvider implements MultiResource<InputStream, LanguageDefinition> {
    private static final String SUFFIX = ".lng";

    @Override
    public InputStream createNewInstance(LanguageDefinition languageDefinition) throws IOException {
        String name = createName(languageDefinition);
        // Without a leading slash the name resolves relative to this class's package, so ENGLISH
        // resolves to "english.lng" beside this class. The caller must close the returned stream.
        InputStream inputStream = getClass().getResourceAsStream(name);
        if (inputStream == null) {
            throw new IOException("Could not find resource by name: " + name);
        }
        return inputStream;
    }

    private String createName(LanguageDefinition languageDefinition) {
        return languageDefinition.getName() + SUFFIX;
    }
}
