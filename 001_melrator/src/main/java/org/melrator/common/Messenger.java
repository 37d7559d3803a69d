package org.melrator.common;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;

/**
 * provides static functions to show several types of messages/questions at once
 */
public final class Messenger {
/**
 * Shows a JOptionPane.INFORMATION dialog
 * @param message will be shown to user
 */
	public static void ShowInfo(String message) {
		ShowInfo(null, message);
	}
/**
 * Shows a JOptionPane.INFORMATION dialog
 * @param message will be shown to user
 * @param parent parent Component
 */
	public static void ShowInfo(Component parent, String message) {
		// The dialog blocks until closed; with a null parent it is centred on screen.
		JOptionPane.showMessageDialog(parent, message, Language.Translate("INFO"), JOptionPane.INFORMATION_MESSAGE);
	}
/**
 * Shows a JOptionPane.WARNING dialog
 * @param message will be shown to user
 */
	public static void ShowWarning(String message) {
		ShowWarning(null, message);
	}
/**
 * Shows a JOptionPane.WARNING dialog
 * @param message will be shown to user
 * @param parent parent Component
 */
	public static void ShowWarning(Component parent, String message) {
		// Uses the same INFO title as ShowInfo; only the icon differs.
		JOptionPane.showMessageDialog(parent, message, Language.Translate("INFO"), JOptionPane.WARNING_MESSAGE);
	}
/**
 * Shows a JOptionPane.ERROR dialog
 * @param message will be shown to user
 */
	public static void ShowError(String message){
		ShowError(null, message);
	}
/**
 * Shows a JOptionPane.ERROR dialog
 * @param message will be shown to user
 * @param parent parent Component
 */
	public static void ShowError(Component parent, String message){
		JOptionPane.showMessageDialog(parent, message, Language.Translate("ERROR"), JOptionPane.ERROR_MESSAGE);
	}
/**
 * Shows a JOptionPane.YES_NO_OPTION dialog
 * @param message will be shown to user
 * @return user response (YES or NO option, or CLOSED option)
 */
	public static int ShowConfirmDialog(String message) {
		return ShowConfirmDialog(null, message);
	}
/**
 * Shows a JOptionPane.YES_NO_OPTION dialog
 * @param message will be shown to user
 * @param parent parent Component
 * @return user response (YES or NO option, or CLOSED option)
 */
	public static int ShowConfirmDialog(Component parent, String message) {
		// Returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION when the window is closed
		// without a choice.
		return JOptionPane.showConfirmDialog(parent, message, Language.Translate("QUESTION"), JOptionPane.YES_NO_OPTION);
	}
/**
 * Shows an input dialog with an initial value
 * @param initialValue initial value of the input field
 * @return user response
 */
	public static String ShowInputDialog(String initialValue) {
		return ShowInputDialog(null, initialValue);
	}
/**
 * Shows an input dialog with an initial value
 * @param initialValue initial value of the input field
 * @param parent parent Component
 * @return user response
 */
	public static String ShowInputDialog(Component parent, String initialValue) {
		// Returns null when the user cancels.
		return JOptionPane.showInputDialog(parent, Language.Translate("QUESTION"), initialValue);
	}

	/**
	 * Shows a JOptionPane.ERROR dialog with the exception class and exception message
	 * @param e Exception to show
	 */
	public static void ShowError(Throwable e){
		ShowError(null, e);
	}
	/**
	 * Shows a JOptionPane.ERROR dialog with the exception class and exception message
	 * @param e Exception to show
	 * @param parent parent Component
	 */
	public static void ShowError(Component parent, Throwable e){
		// Shows the class name even when the exception message is null, which appears as "null".
		ShowError(parent, e.getClass().getName() + ": " + e.getMessage());
	}

	/**
	 * @param parent parent Component
	 */
	public static void ShowMessageWithClipboardPopup(Component parent, String message, String title, int messageType) {
		JTextField textField = new JTextField(message);
		textField.setDragEnabled(true);
		Utils.SetClipboardPopup(textField);
		JOptionPane.showMessageDialog(parent, textField, title, messageType);
	}

	private Messenger() {
		super();
	}
}
