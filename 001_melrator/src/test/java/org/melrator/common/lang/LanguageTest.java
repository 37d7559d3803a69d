package org.melrator.common.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.melrator.common.i18n.SimpleLanguageLoader;
import org.melrator.core.i18n.LanguageResourceProvider;

class LanguageTest {

	/** Loading another language also sets the default locale; the other tests get both back. */
	private static final Locale LOCALE = Locale.getDefault();

	@AfterAll
	static void BackToEnglish() {
		// Restores English and the locale that was captured when the class loaded.
		Language.LoadLanguage("english");
		Locale.setDefault(LOCALE);
	}

	@Test
	void translatesInTheLoadedLanguageAndFallsBack() {
		Language.LoadLanguage("polski");
		assertEquals("Pomoc", Language.Translate("HELP"));
		// An unknown key comes back unchanged.
		assertEquals("NO_SUCH_KEY", Language.Translate("NO_SUCH_KEY"));
		// An unknown language falls back to English.
		Language.LoadLanguage("klingon");
		assertEquals("Help", Language.Translate("HELP"));
	}

	/**
	 * Every literal key the sources translate, and every option name, has an English text (the
	 * other languages hold the same keys). Sources are read from the module, beside target/.
	 */
	@Test
	void everyKeyTheSourcesTranslateIsInEnglish() throws Exception {
		final Set<String> keys = new TreeSet<>();
		// Only Translate or TranslateLabel called with a single string literal is matched. A key
		// built from a variable or by concatenation is not seen.
		final Pattern translate = Pattern.compile("Language\\s*\\.\\s*Translate(?:Label)?\\(\\s*\"([^\"]*)\"\\s*\\)");
		// Takes the first string literal passed to any constructor whose name ends in OptionItem.
		final Pattern option = Pattern.compile("new \\w+OptionItem\\(\\s*\"([^\"]*)\"");
		// Resolved against the working directory. Run from anywhere else, Files.walk throws
		// NoSuchFileException.
		final Path sources = Path.of("../src/main/java");
		try (Stream<Path> files = Files.walk(sources)) {
			// Iterating through a method reference lets Files.readString throw IOException out of
			// the loop, which a lambda body could not.
			for (final Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				final String code = Files.readString(file);
				for (final Pattern p : new Pattern[] { translate, option }) {
					final Matcher m = p.matcher(code);
					while (m.find()) {
						keys.add(m.group(1));
					}
				}
			}
		}
		// Guards against patterns that match nothing, because that would also leave an empty set
		// and pass.
		assertTrue(keys.size() > 200, "keys found: " + keys.size());
		// What is left is exactly the keys the sources use that have no English text.
		keys.removeAll(new SimpleLanguageLoader(new LanguageResourceProvider())
				.loadLanguage(org.melrator.core.i18n.Language.ENGLISH).keySet());
		assertEquals(Set.of(), keys);
	}
}
