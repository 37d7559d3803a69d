/*
 * A modal one-field dialog that hands back text only once a subclass's ErrorMessage returns null
 * for it. The constructor builds, packs and centres the window but does not show it. GetValue
 * opens it on its first call and blocks while it is modal, then returns what OK stored. OK, Enter
 * through the default button, Cancel and Escape all end in dispose, but only an accepted OK sets
 * value, so every other way out leaves it null.
 */
package org.melrator.common.gui;

import java.awt.FlowLayout;
import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.melrator.common.Messenger;
import org.melrator.common.lang.Language;

/**
 * Modal input dialog that accepts only what ErrorMessage finds valid.
 */
public abstract class VerifiedInputWin extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField textField;

	/**
	 * Stays null unless OK accepted the input; GetValue returns whatever it holds at that moment.
	 */
	private String value;

	/**
	 * Keeps GetValue from showing the dialog a second time; later calls only return the stored
	 * value.
	 */
	private boolean shown;

	public VerifiedInputWin(final String initialValue) {
		setModal(true);
		setTitle(Language.Translate("QUESTION"));
		textField = new JTextField(initialValue, 20);
		final JButton buttonOK = new JButton(Language.Translate("OK"));
		buttonOK.addActionListener(e -> OK());
		final JButton buttonCancel = new JButton(Language.Translate("CANCEL"));
		buttonCancel.addActionListener(e -> dispose());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonOK);
		buttons.add(buttonCancel);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(textField, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(buttonOK);
		// Registered on every component so Escape cancels whichever one has the focus; it reaches
		// only the components already added at this point.
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
		pack();
		Utils.SetCentralLoc(this);
	}

	/**
	 * @return null when the input is valid, otherwise the message to show
	 */
	public abstract String ErrorMessage(String input);

	/**
	 * Shows the dialog the first time it is called.
	 *
	 * @return the accepted text as typed, or null when cancelled
	 */
	public String GetValue() {
		// setVisible on a modal dialog blocks until dispose, so value is settled by the time the
		// return below reads it.
		if (!shown) {
			shown = true;
			setVisible(true);
		}
		return value;
	}

	private void OK() {
		final String input = textField.getText();
		// The check sees the raw text; a non-null message keeps the dialog open for another try.
		final String error = ErrorMessage(input);
		if (error == null) {
			value = input;
			dispose();
		} else {
			Messenger.ShowError(this, error);
		}
	}
}
