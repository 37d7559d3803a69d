/*
 * Loads a key=value language text through SimpleLanguageLoader and
 * MessageFormatLanguageTranslator, and checks that listeners registered with
 * DefaultLanguageManager receive the formatted text.
 */
package org.melrator.common.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TranslationTest {

	private static final LanguageDefinition GERMAN = new LanguageDefinition() {
		@Override
		public String getName() {
			return "deutsch";
		}

		@Override
		public String getDisplayName() {
			return "Deutsch";
		}

		@Override
		public Locale getLocale() {
			return Locale.GERMANY;
		}
	};

	/**
	 * A comment line, a key and value with spaces around them, a line without '=', and a value
	 * that itself contains '='.
	 */
	private static final String FILE = "# comment\n  HELLO = Hallo {0}\nMALFORMED\nEQ=a=b\n";

	@Test
	void translatesKeyValueFileAndNotifiesListeners() throws Exception {
		final SimpleLanguageLoader loader = new SimpleLanguageLoader(
				language -> new ByteArrayInputStream(FILE.getBytes(StandardCharsets.UTF_8)));
		final DefaultLanguageManager manager = new DefaultLanguageManager(
				new MessageFormatLanguageTranslator(GERMAN, loader));
		final List<String> heard = new ArrayList<>();
		// Each notification formats HELLO with Welt as its {0} argument.
		final LanguageChangeListener listener = translator -> heard.add(translator.getText("HELLO", "Welt"));
		manager.register(listener);
		manager.setLanguage(GERMAN);
		// Register and setLanguage together notify the listener twice.
		assertEquals(List.of("Hallo Welt", "Hallo Welt"), heard);
		final MessageFormatLanguageTranslator translator = new MessageFormatLanguageTranslator(GERMAN, loader);
		// Only the first '=' splits the line, so the value keeps a=b.
		assertEquals("a=b", translator.getText("EQ"));
		// An unknown key, and the malformed line that defines none, both come back as the key
		// itself.
		assertEquals("MISSING", translator.getText("MISSING"));
		assertEquals("MALFORMED", translator.getText("MALFORMED"));
	}
}
