/*
 * Base for one editable option: it holds a translation key, the current value, a restart flag and
 * an optional unit, and each subclass builds the Swing component that edits the value. Subclasses
 * keep value and component in step, through a listener for user edits and through setValue for
 * changes made in code.
 */
package org.melrator.options;

import javax.swing.JComponent;

import org.melrator.common.lang.Language;

/**
 * Generic single option item implementation
 */
public abstract class OptionItem<V, C extends JComponent> {
	private final String name;
	protected C component;
	protected V value;
	private final boolean restartRequired;
	private final String unit;

	public OptionItem(String name, V value) {
		this(name, value, false, null);
	}
	
	public OptionItem(String name, V value, boolean restarRequired) {
		this(name, value, restarRequired, null);
	}
	
	public OptionItem(String name, V value, boolean restartRequired, String unit) {
		super();
		this.name = name;
		this.value = value;
		this.restartRequired = restartRequired;
		this.unit = unit;
		// Runs last so that value is already set when the subclass builds its component from it
		// and assigns component.
		ConstructComponent();
	}
	
	/**
	 * Method for component construction
	 */
	protected abstract void ConstructComponent();
	
	/**
	 * Sets the value
	 * @param newValue
	 */
	public abstract void setValue(V newValue);
	
	/**
	 * Returns the swing form component
	 */
	public C GetComponent() {
		return component;
	}
	
	@Override
	public String toString() {
		// Translates name on every call and appends a star for restart-required items; for
		// example, key AUTOSAVE yields its translation followed by "*".
		return Language.Translate(name) + 
				(restartRequired ? "*" : "");
	}

	/**
	 * Returns the current value
	 */
	public V getValue() {
		return value;
	}

	public boolean IsRestartRequired() {
		return restartRequired;
	}

	public String GetUnit() {
		return unit;
	}
}
