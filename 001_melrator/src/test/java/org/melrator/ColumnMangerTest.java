/*
 * Checks that ColumnManger.Recalculate repairs a drag that pushed one of two neighbouring columns
 * below the minimum width, and that the widths still sum to 1 afterwards.
 */
package org.melrator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColumnMangerTest {

	/** What ObjectPanel.HandleColumnWidthsChange does before calling Recalculate. */
	private static float[] Drag(final float[] widths, final int i, final float delta) {
		// A positive delta moves the boundary right: column i shrinks and its right neighbour
		// grows by the same amount, so the sum stays 1 before Recalculate runs.
		widths[i + 1] = widths[i + 1] + delta;
		widths[i] = widths[i] - delta;
		return ColumnManger.Recalculate(widths, i, false);
	}

	private static float Sum(final float[] widths) {
		float sum = 0;
		for (final float w : widths) {
			sum += w;
		}
		return sum;
	}

	@Test
	void columnDraggedPastItsNeighbourKeepsTheMinimum() {
		// Here column 0 becomes 0.3 - 0.32 = -0.02 and column 1 becomes 0.62. The expected result
		// raises column 0 to the minimum and takes that 0.03 back from column 1, leaving 0.59.
		final float[] r = Drag(new float[] { 0.3f, 0.3f, 0.4f }, 0, 0.32f);
		assertArrayEquals(new float[] { ColumnManger.MIN_WIDTH, 0.59f, 0.4f }, r, 1e-6f);
		assertEquals(1f, Sum(r), 1e-6f);
	}

	@Test
	void neighbourSqueezedBelowTheMinimumTakesItBack() {
		final float[] r = Drag(new float[] { 0.3f, 0.3f, 0.4f }, 0, -0.32f);
		assertArrayEquals(new float[] { 0.59f, ColumnManger.MIN_WIDTH, 0.4f }, r, 1e-6f);
		assertEquals(1f, Sum(r), 1e-6f);
	}
}
