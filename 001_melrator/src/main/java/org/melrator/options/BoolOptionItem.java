/*
 * Wraps a boolean option in a check box whose change listener copies each toggle into the
 * inherited value, so getValue follows what the user ticks.
 */
package org.melrator.options;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Boolean Option Item
 */
public class BoolOptionItem extends OptionItem<Boolean, JCheckBox> {
	
	public BoolOptionItem(String name, boolean value) {
		super(name, value);
	}

	public BoolOptionItem(String name, boolean value, boolean restartRequired) {
		super(name, value, restartRequired);
	}

	@Override
	protected void ConstructComponent() {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(value);
		checkBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				value = checkBox.isSelected();
			}
		});
		component = checkBox;
	}

	@Override
	public void setValue(Boolean newValue) {
		value = newValue;
		// Any state change this causes is copied back by the listener, which writes the same
		// value, so value and box stay equal.
		component.setSelected(value);
	}
}
