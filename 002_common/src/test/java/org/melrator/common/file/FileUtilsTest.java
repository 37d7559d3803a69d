/*
 * Checks that replacingMove moves one file over an existing one, and does nothing when the source
 * is already gone.
 */
package org.melrator.common.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	@Test
	void replacesTargetAndIgnoresMissingSource(@TempDir final Path dir) throws Exception {
		final File a = Files.writeString(dir.resolve("a"), "new").toFile();
		final File b = Files.writeString(dir.resolve("b"), "old").toFile();
		FileUtils.replacingMove(a, b);
		assertFalse(a.exists());
		assertEquals("new", Files.readString(b.toPath()));
		// The source no longer exists, so this second call leaves b unchanged.
		FileUtils.replacingMove(a, b);
		assertEquals("new", Files.readString(b.toPath()));
	}
}
