/*
 * Places a box by Units on two axes, where two of start, end and size define each axis. IsValid
 * checks that each axis has exactly two of its three values set. GetScreenRectangle turns
 * fractions into pixels, and CopyFromScreenRectangle turns pixels back into fractions. ToLeft,
 * ToRight and ToCenter re-anchor the box horizontally.
 */
package org.melrator.logic;

import java.awt.Rectangle;
import java.io.Serializable;

public class UnitRectangle implements Serializable {

	private static final long serialVersionUID = -6632506660686717469L;
	private Unit left = null, right = null, up = null, down = null,
			width = null, height = null;

	// Nothing is valid here!
	public UnitRectangle() {

	}

	public UnitRectangle(final Unit left, final Unit right, final Unit width,
			final Unit down, final Unit up, final Unit height) {
		this.left = left;
		this.right = right;
		this.width = width;
		this.down = down;
		this.up = up;
		this.height = height;
	}

	public Unit GetLeft() {
		return left;
	}

	public void SetLeft(final Unit left) {
		this.left = left;
	}

	public Unit GetRight() {
		return right;
	}

	public void SetRight(final Unit right) {
		this.right = right;
	}

	public Unit GetUp() {
		return up;
	}

	public void SetUp(final Unit up) {
		this.up = up;
	}

	public Unit GetDown() {
		return down;
	}

	public void SetDown(final Unit down) {
		this.down = down;
	}

	public Unit GetWidth() {
		return width;
	}

	public void SetWidth(final Unit width) {
		this.width = width;
	}

	public Unit GetHeight() {
		return height;
	}

	public void SetHeight(final Unit height) {
		this.height = height;
	}

	/**
	 * Expects a valid rectangle. Without left, x is right minus width; with left, width comes from
	 * width or from right minus x. With an 800 panel, right 1.0 and width 0.25 give width 200 and
	 * x 600. The vertical axis works the same way with up, down and height.
	 */
	public Rectangle GetScreenRectangle(final int panelWidth,
			final int panelHeigth) {
		final Rectangle r = new Rectangle();
		if (left == null) {
			r.width = width.ToPixels(panelWidth);
			r.x = right.ToPixels(panelWidth) - r.width;
		} else {
			r.x = left.ToPixels(panelWidth);
			if (width == null)
				r.width = right.ToPixels(panelWidth) - r.x;
			else
				r.width = width.ToPixels(panelWidth);
		}
		if (up == null) {
			r.height = height.ToPixels(panelHeigth);
			r.y = down.ToPixels(panelHeigth) - r.height;
		} else {
			r.y = up.ToPixels(panelHeigth);
			if (height == null)
				r.height = down.ToPixels(panelHeigth) - r.y;
			else
				r.height = height.ToPixels(panelHeigth);
		}
		return r;
	}

	/**
	 * Stores left, width, up and height as fractions and clears right and down, so the result
	 * passes IsValid: x 200 on an 800 panel gives left 0.25. A zero x or y maps straight to 0
	 * without dividing, so a zero panel size does not turn the origin into NaN.
	 */
	public void CopyFromScreenRectangle(final Rectangle r, final int panelWidth,
			final int panelHeight) {
		if (r.x == 0)
			left = new Unit(Float.valueOf(0));
		else
			left = new Unit(Float.valueOf((float) r.x / panelWidth));
		width = new Unit(Float.valueOf((float) r.width / panelWidth));
		right = null;
		if (r.y == 0)
			up = new Unit(Float.valueOf(0));
		else
			up = new Unit(Float.valueOf((float) r.y / panelHeight));
		height = new Unit(Float.valueOf((float) r.height / panelHeight));
		down = null;
	}

	public boolean IsValid() {
		if (left == null && right == null)
			return false;
		if (left == null && width == null)
			return false;
		if (width == null && right == null)
			return false;
		if (left != null && width != null && right != null)
			return false;
		if (up == null && down == null)
			return false;
		if (up == null && height == null)
			return false;
		if (down == null && height == null)
			return false;
		if (up != null && down != null && height != null)
			return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("left = ").append(left).append("\n");
		builder.append("right = ").append(right).append("\n");
		builder.append("width = ").append(width).append("\n");
		builder.append("up = ").append(up).append("\n");
		builder.append("down = ").append(down).append("\n");
		builder.append("height = ").append(height).append("\n");
		return builder.toString();
	}

	/**
	 * Anchors the box to the right edge. Right becomes 1, left becomes 1 minus the current width,
	 * and width is cleared. The width is right minus left when both exist, otherwise the width
	 * field: left 0.1 and right 0.4 give left 0.7 and right 1.
	 */
	public void ToRight() {
		final Unit oldRight = right;
		float newLeft;
		if (oldRight != null)
			if (left != null)
				newLeft = 1 - (oldRight.GetValue().floatValue() - left
						.GetValue().floatValue());
			else
				newLeft = 1 - width.GetValue().floatValue();
		else
			newLeft = 1 - width.GetValue().floatValue();
		SetRight(new Unit(1f));
		SetLeft(new Unit(newLeft));
		SetWidth(null);

	}

	/**
	 * Anchors the box to the left edge. Left becomes 0, right becomes the old width, and width is
	 * cleared: left 0.5 and width 0.2 give left 0 and right 0.2.
	 */
	public void ToLeft() {
		final Unit oldLeft = left;
		float newRight;
		if (oldLeft != null)
			if (right != null)
				newRight = right.GetValue().floatValue()
						- oldLeft.GetValue().floatValue();
			else
				newRight = width.GetValue().floatValue();
		else
			newRight = width.GetValue().floatValue();
		SetRight(new Unit(newRight));
		SetLeft(new Unit(0f));
		SetWidth(null);
	}

	/**
	 * The local width shadows the field. It is taken from the width field, or from right minus
	 * left. Left becomes (1 - width) / 2 and right is cleared, so width 0.4 gives left 0.3.
	 */
	public void ToCenter() {
		float width;
		if (this.width != null)
			width = this.width.GetValue().floatValue();
		else
			width = right.GetValue().floatValue() - left.GetValue().floatValue();
		SetLeft(new Unit((1 - width) / 2f));
		SetWidth(new Unit(width));
		SetRight(null);
	}
}
