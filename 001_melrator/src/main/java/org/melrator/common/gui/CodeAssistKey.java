package org.melrator.common.gui;

import java.awt.Color;

/**
 * A name that code assist offers, shown with its symbol in its colour (e.g. a table or a view).
 */
public class CodeAssistKey {
	/**
	 * Read by CodeAssist in the same package; set only by the constructor.
	 */
	final String name;

	final Color color;

	final char symbol;

	public CodeAssistKey(final String name, final Color color, final char symbol) {
		this.name = name;
		this.color = color;
		this.symbol = symbol;
	}
}
