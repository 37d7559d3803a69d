/*
 * Saves annotated bean properties to an XML file and restores them, checking the order of use that
 * AnnotationStateManager requires.
 */
package org.melrator.common.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnotationStateManagerTest {

	public static class Bean {
		private int x;

		/**
		 * Tells the manager the setter name to call and the default of 3.
		 */
		@StateGetter(setter = "setX", defaultInt = 3)
		public int getX() {
			return x;
		}

		public void setX(final int x) {
			this.x = x;
		}
	}

	public static class NoSetter {
		@StateGetter(setter = "setY")
		public int getY() {
			return 0;
		}
	}

	@Test
	void savesAndRestoresThroughXmlFile(@TempDir final Path dir) throws Exception {
		// The sub folder does not exist yet and must be created by the save.
		final File file = dir.resolve("sub/s.xml").toFile();
		final Bean bean = new Bean();
		final AnnotationStateManager manager = new AnnotationStateManager(new XmlStateStore(file));
		manager.register("bean", bean);
		// No file exists yet, so registering applies the default.
		assertEquals(3, bean.getX());
		manager.finishRegistration();
		bean.setX(7);
		manager.save();

		final Bean restored = new Bean();
		final AnnotationStateManager other = new AnnotationStateManager(new XmlStateStore(file));
		other.register("bean", restored);
		// Registering reads the saved 7 back from the file.
		assertEquals(7, restored.getX());
		other.finishRegistration();
		restored.setX(1);
		// Restore puts back the saved 7, and restoreDefault the annotated 3.
		other.restore();
		assertEquals(7, restored.getX());
		other.restoreDefault();
		assertEquals(3, restored.getX());
	}

	@Test
	void refusesMisuse(@TempDir final Path dir) {
		final AnnotationStateManager manager = new AnnotationStateManager(new XmlStateStore(dir.resolve("s.xml").toFile()));
		// Saving before finishRegistration is refused.
		assertThrows(IllegalStateException.class, manager::save);
		// A getter whose named setter does not exist is refused.
		assertThrows(IllegalArgumentException.class, () -> manager.register("y", new NoSetter()));
		manager.register("bean", new Bean());
		// A name may be registered only once, and nothing may be registered after
		// finishRegistration.
		assertThrows(IllegalStateException.class, () -> manager.register("bean", new Bean()));
		manager.finishRegistration();
		assertThrows(IllegalStateException.class, () -> manager.register("other", new Bean()));
	}
}
