/*
 * Wraps an integer option in a spinner: a change listener copies each spinner change into the
 * inherited value, and setValue pushes a value the other way.
 */
package org.melrator.options;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Integer Option Item
 */
public class IntOptionItem extends OptionItem<Integer, JSpinner> {

	public IntOptionItem(String name, int value, boolean restartRequired, String unit) {
		super(name, value, restartRequired, unit);
	}

	public IntOptionItem(String name, int value, boolean restartRequired) {
		super(name, value, restartRequired);
	}

	@Override
	protected void ConstructComponent() {
		final JSpinner spinner = new JSpinner();
		// JSpinner() starts with an unbounded integer number model, so after setting an Integer
		// the model keeps handing back Integer values, which the cast in the listener relies on.
		spinner.setValue(value);
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				value = (Integer) spinner.getValue();
			}
		});
		component = spinner;
	}

	@Override
	public void setValue(Integer newValue) {
		value = newValue;
		component.setValue(value);
	}
}
