/*
 * Checks that SetRandomData fills the current data with the asked number of columns and rows and
 * leaves no cell null.
 */
package org.melrator.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.melrator.managers.ResourceManager;

class DataGeneratorTest {

	/**
	 * Generate report without imported data: one column per table header, 500 rows.
	 */
	@Test
	void randomDataHasTheAskedShapeAndNoNullCells() {
		// The first argument is the column count and the second the row count: 3 and 500 give 500
		// rows of 3 cells.
		ResourceManager.SetRandomData(3, 500);
		final String[][] data = ResourceManager.GetData();
		assertEquals(500, data.length);
		assertEquals(3, ResourceManager.GetDataDimension());
		for (String[] row : data) {
			assertEquals(3, row.length);
			for (String cell : row) {
				assertNotNull(cell);
			}
		}
	}
}
