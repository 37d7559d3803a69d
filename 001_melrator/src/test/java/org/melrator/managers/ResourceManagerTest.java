/*
 * Tests ResourceManager's shared state: growing the imported data by a column, saving and
 * reloading a template with a transparent picture, refusing a serialized file of an unrelated
 * class, and showing a failed save to the user. SaveTemplate writes to the file last passed to
 * LoadTemplate, so the tests load from the temporary folder before saving. The templates come from
 * "../examples/Sales report.tpl", relative to the working directory. A polling Timer started
 * before the save closes the error dialog and records its message.
 */
package org.melrator.managers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.awt.image.BufferedImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.ColumnArrayComparator;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.Report;
import org.melrator.logic.WrappedBufferedImage;

class ResourceManagerTest {

	@TempDir
	Path dir;

	@Test
	void columnAddedByTheColumnManagerIsEmptyAndSorts() throws Exception {
		// Two rows of two columns, comma separated.
		final File csv = Files.write(dir.resolve("a.csv"), "b,2\na,1\n".getBytes(StandardCharsets.UTF_8)).toFile();
		ResourceManager.ImportDataFromCSV(false, csv, ',');
		// What TableObject does after OK in the column manager with one column added.
		ResourceManager.UpdateDimension(3);
		// What ReportGUICreator.SortBy does for Sort on the new column; null cells threw here.
		Arrays.sort(ResourceManager.GetData(), new ColumnArrayComparator<String>(2, true));
		// Every cell of the new third column is "", so the sort finds all rows equal and, being
		// stable, keeps b before a.
		assertArrayEquals(new String[][] { { "b", "2", "" }, { "a", "1", "" } }, ResourceManager.GetData());
	}

	@Test
	void pictureWithTransparencySurvivesSaveAndLoad() throws Exception {
		final File tpl = dir.resolve("t.tpl").toFile();
		// Copied so the save writes into the temporary folder and not into the example file.
		Files.copy(Path.of("../examples/Sales report.tpl"), tpl.toPath());
		final Report report = ResourceManager.LoadTemplate(tpl);
		final ComponentInfo picture = new ComponentInfo(false);
		picture.setType(ComponentType.Image);
		// A 30 by 20 image of type TYPE_INT_ARGB, which carries an alpha channel.
		picture.SetImage(new WrappedBufferedImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB)));
		report.GetHeader().pageHeaderList.add(picture);
		ResourceManager.SetChanged(true);
		ResourceManager.SaveTemplate(report);
		final BufferedImage loaded = ResourceManager.LoadTemplate(tpl).GetHeader().pageHeaderList
				.get(report.GetHeader().pageHeaderList.size() - 1).GetImage();
		assertEquals(30, loaded.getWidth());
		assertEquals(20, loaded.getHeight());
	}

	/** No class of a template; reading one marks that it was built. */
	static class Foreign implements Serializable {
		/**
		 * Static, so the flag outlives the object and can be read after the load.
		 */
		static boolean built;

		/**
		 * Runs only when deserialization builds the object, so the flag stays false when
		 * LoadTemplate refuses the class before reading it.
		 */
		private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			built = true;
		}
	}

	@Test
	void templateFileHoldingAnotherClassIsRefusedBeforeItIsBuilt() throws Exception {
		final File tpl = dir.resolve("other.tpl").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tpl))) {
			out.writeObject(new Foreign());
		}
		// Refused files give null rather than a report.
		assertNull(ResourceManager.LoadTemplate(tpl));
		assertFalse(Foreign.built);
	}

	@Test
	void failedSaveIsShownToTheUser() throws Exception {
		// The report to save; the next load only switches the remembered target file.
		final Report report = ResourceManager.LoadTemplate(new File("../examples/Sales report.tpl"));
		// Remembered as the file to save to, in a folder that does not exist.
		ResourceManager.LoadTemplate(dir.resolve("missing/t.tpl").toFile());
		ResourceManager.SetChanged(true);
		final AtomicReference<Object> shown = new AtomicReference<>();
		// Polls every 50 ms for a showing dialog and reads the message of the JOptionPane that is
		// its first content component.
		final Timer close = new Timer(50, e -> {
			for (final Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					shown.set(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
			}
		});
		// Started before the save so it can close the dialog that the save shows.
		close.start();
		ResourceManager.SaveTemplate(report);
		close.stop();
		// The message must be the translated text for a file that cannot be created or written.
		assertEquals(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"), shown.get());
	}
}
