/*
 * Checks that EnumUtils finds the constant marked with Default, and that, where none is marked,
 * getDefaultOrNull returns null while getDefault throws NoSuchFieldError.
 */
package org.melrator.common.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EnumUtilsTest {

	enum Marked {
		A, @Default B
	}

	enum Unmarked {
		C
	}

	@Test
	void findsDefaultConstant() {
		assertEquals(Marked.B, EnumUtils.getDefault(Marked.class));
		assertNull(EnumUtils.getDefaultOrNull(Unmarked.class));
		assertThrows(NoSuchFieldError.class, () -> EnumUtils.getDefault(Unmarked.class));
	}
}
