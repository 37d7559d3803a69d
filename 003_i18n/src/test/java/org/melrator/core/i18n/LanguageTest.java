/*
 * Checks name lookup of the shipped languages, their locales, the keys held in each language file,
 * and the error for a language without a file.
 */
package org.melrator.core.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.common.i18n.SimpleLanguageLoader;

class LanguageTest {

	@Test
	void resolvesNamesIgnoringCase() {
		// Lookup ignores case; an unknown name gives ENGLISH here and null from fromName.
		assertEquals(Language.GERMAN, Language.fromNameOrDefault("DEUTSCH"));
		assertEquals(Language.ENGLISH, Language.fromNameOrDefault("klingon"));
		assertNull(Language.fromName("klingon"));
	}

	@Test
	void czechLocaleFormatsInCzech() {
		// The Czech locale uses a decimal comma, so 1.5 prints as 1,5.
		assertEquals("1,5", String.format(Language.CZECH.getLocale(), "%.1f", 1.5));
	}

	@Test
	void everyLanguageFileHoldsTheSameKeys() throws Exception {
		final SimpleLanguageLoader loader = new SimpleLanguageLoader(new LanguageResourceProvider());
		final Map<String, String> english = loader.loadLanguage(Language.ENGLISH);
		assertEquals("Help", english.get("HELP"));
		// Each file must define exactly the English keys; the language name labels a failure.
		for (final Language language : Language.values()) {
			assertEquals(english.keySet(), loader.loadLanguage(language).keySet(), language.getName());
		}
	}

	@Test
	void failsOnMissingLanguageFile() {
		final LanguageDefinition klingon = new LanguageDefinition() {
			@Override
			public String getName() {
				return "klingon";
			}

			@Override
			public String getDisplayName() {
				return "Klingon";
			}

			@Override
			public Locale getLocale() {
				return Locale.ROOT;
			}
		};
		final IOException e = assertThrows(IOException.class,
				() -> new LanguageResourceProvider().createNewInstance(klingon));
		// The resource is looked up by the language name plus .lng.
		assertEquals("Could not find resource by name: klingon.lng", e.getMessage());
	}
}
