/*
 * Checks that isBlank is true for null, an empty array, or only blank and null items.
 */
package org.melrator.imports;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void blankWhenNoItemHasText() {
		assertTrue(Utils.isBlank(null));
		assertTrue(Utils.isBlank(new String[0]));
		assertTrue(Utils.isBlank(new String[] { " ", null }));
		// One item with text makes the array not blank.
		assertFalse(Utils.isBlank(new String[] { "", "x" }));
	}
}
