/*
 * Drives the add-delimiter window through three dialogs in order. The input window gets "ab", the
 * error pane's message is kept and dismissed, then the input window comes back and gets "|". The
 * test checks that the message is the translated key and that the delimiter returned is '|'.
 */
package org.melrator.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.melrator.common.gui.DialogDriver.Step;
import org.melrator.common.lang.Language;
import org.melrator.logic.Delimiter;
import org.melrator.managers.PropsManager;

@Timeout(60)
class VerifiedInputWinTest {

	/** Add delimiter: two characters are refused with the window's message, one new character is taken. */
	@Test
	void refusesWhatErrorMessageRefusesAndTakesTheRest() throws Exception {
		PropsManager.LoadDefaults();
		final AtomicReference<Delimiter> added = new AtomicReference<>();
		final AtomicReference<Object> error = new AtomicReference<>();
		// The second VerifiedInputWin step expects the input window to be shown again once the
		// error has been dismissed.
		DialogDriver.Drive(() -> added.set(Delimiter.ShowAddDelimiterWin()),
				new Step(VerifiedInputWin.class, d -> Type(d, "ab")),
				new Step(JOptionPane.class, d -> {
					final JOptionPane pane = DialogDriver.Find(d, JOptionPane.class);
					error.set(pane.getMessage());
					pane.setValue(JOptionPane.OK_OPTION);
				}),
				new Step(VerifiedInputWin.class, d -> Type(d, "|")));
		assertEquals(Language.Translate("DELIMITER_MUST_BE_A_CHARACTER"), error.get());
		assertEquals('|', added.get().getValue());
	}

	private static void Type(final JDialog dialog, final String text) {
		DialogDriver.Find(dialog, JTextField.class).setText(text);
		// Pressing the default button acts as Enter would; a window without one throws a
		// NullPointerException here.
		dialog.getRootPane().getDefaultButton().doClick();
	}
}
