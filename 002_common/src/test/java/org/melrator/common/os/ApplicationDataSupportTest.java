/*
 * Checks that a data folder name on Unix is trimmed, lower-cased, joined with '-' and given a
 * leading dot, that on Windows it is only trimmed, and that a blank name is refused.
 */
package org.melrator.common.os;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.melrator.common.os.SystemSupport.OperatingSystem;

class ApplicationDataSupportTest {

	@Test
	void namesFolderPerSystem() {
		assertEquals(".my-app", ApplicationDataSupport.transformApplicationNameForSystem("  My App ", OperatingSystem.UNIX));
		assertEquals("My App", ApplicationDataSupport.transformApplicationNameForSystem(" My App", OperatingSystem.WINDOWS));
		assertThrows(IllegalArgumentException.class,
				() -> ApplicationDataSupport.transformApplicationNameForSystem(" ", OperatingSystem.WINDOWS));
	}
}
