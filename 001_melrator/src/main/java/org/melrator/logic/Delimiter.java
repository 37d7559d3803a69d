/*
 * Wraps one delimiter character, showing tab and space by translated names. ShowAddDelimiterWin
 * opens an input dialog that accepts exactly one character not already in PropsManager's delimiter
 * string. It returns that character as a Delimiter, or null when GetValue gives null.
 */
package org.melrator.logic;

import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.managers.PropsManager;

public class Delimiter {

	private final char value;

	public Delimiter(final char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

	@Override
	public String toString() {
		switch (value) {
		case '\t':
			return Language.Translate("TAB");
		case ' ':
			return Language.Translate("SPACE");
		default:
			return String.valueOf(value);
		}
	}

	public static Delimiter ShowAddDelimiterWin() {
		final VerifiedInputWin win = new VerifiedInputWin("") {
			private static final long serialVersionUID = 1L;

			@Override
			public String ErrorMessage(final String input) {
				if (input.length() != 1)
					return Language.Translate("DELIMITER_MUST_BE_A_CHARACTER");
				final char typed = input.charAt(0);
				final String allDelims = PropsManager.GetDelimiters();
				// A linear scan: if the delimiters are ",;", typing ";" is rejected with the typed
				// character followed by the translated ALREADY_EXISTS text.
				for (int i = 0; i < allDelims.length(); ++i)
					if (allDelims.charAt(i) == typed)
						return typed + " "
								+ Language.Translate("ALREADY_EXISTS");
				return null;
			}
		};
		final String val = win.GetValue();
		if (val != null)
			return new Delimiter(val.charAt(0));
		return null;
	}

}
