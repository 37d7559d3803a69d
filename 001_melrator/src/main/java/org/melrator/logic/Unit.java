/*
 * Length value held as a Number: an Integer or a Float, where a Float is a fraction of the panel
 * size. ToPixels turns a fraction into pixels.
 */
package org.melrator.logic;

import java.io.Serializable;

import org.melrator.common.nullness.NonNullByDefault;

@NonNullByDefault
public class Unit implements Serializable {

	private static final long serialVersionUID = 4484007947802685701L;

	private Number value;

	public Unit(final Unit u) {
		this(u.GetValue());
	}

	public Unit(final int val) {
		value = Integer.valueOf(val);
	}

	public Unit(final Number val) {
		value = val;
	}

	public boolean IsPercent() {
		return value instanceof Float;
	}

	public boolean IsInt() {
		return value instanceof Integer;
	}

	public Number GetValue() {
		return value;
	}

	public void SetValue(final Number val) {
		value = val;
	}

	/**
	 * For example, 0.25 of 800 pixels gives 200. The cast truncates, so 0.333 of 100 gives 33.
	 */
	public int ToPixels(final int maxPixels) {
		if (IsPercent())
			return (int) (value.floatValue() * maxPixels);
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString() {
		return String.valueOf(GetValue());
	}

}
