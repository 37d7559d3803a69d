/*
 * Checks that GetOneDimArray returns each row's first cell and keeps a null first cell as null.
 */
package org.melrator.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ToolsTest {

	@Test
	void firstColumnKeepsANullFirstCell() {
		assertArrayEquals(new String[] { null, "b" },
				Tools.GetOneDimArray(String.class, new String[][] { { null, "x" }, { "b", "y" } }));
	}
}
