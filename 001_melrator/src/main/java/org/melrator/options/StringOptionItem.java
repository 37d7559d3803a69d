/*
 * Wraps a string option in a single-line text field; value follows the field's text after each key
 * release, and setValue updates both.
 */
package org.melrator.options;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * String Option Item
 */
public class StringOptionItem extends OptionItem<String, JTextComponent> {

	public StringOptionItem(String name, String value) {
		super(name, value);
	}

	@Override
	protected void ConstructComponent() {
		final JTextComponent textComponent = new JTextField();
		textComponent.setText(value);
		textComponent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				value = textComponent.getText();
			}
		});
		component = textComponent;
	}

	@Override
	public void setValue(String newValue) {
		value = newValue;
		// setText raises no key event, so value is assigned directly above rather than through the
		// listener.
		component.setText(value);
	}
}
