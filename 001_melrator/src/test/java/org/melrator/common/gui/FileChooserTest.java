/*
 * Tests that FileChooser's save adds the extension to a typed name and asks before writing over an
 * existing file, answering its modal dialogs through DialogDriver steps. The Save helper always
 * queues a chooser step that picks "report" in the temp folder, then any answers for the dialogs
 * that follow. The value Save returns is caught in an AtomicReference and read once Drive returns.
 */
package org.melrator.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.gui.DialogDriver.Step;

/**
 * A modal dialog that no step answers would hold the test; the timeout fails it after 60 seconds
 * instead.
 */
@Timeout(60)
class FileChooserTest {

	@TempDir
	File dir;

	/** Save adds the extension to a name typed without it, and asks before writing over a file. */
	@Test
	void saveAddsTheExtensionAndAsksBeforeOverwriting() throws Exception {
		// The only extension is "tpl", so the typed name "report" should come back as report.tpl.
		final FileChooser chooser = new FileChooser(null, dir.getPath(), new String[] { "tpl" }, "Template");
		final File expected = new File(dir, "report.tpl");
		// No report.tpl exists yet, so only the chooser step is needed.
		assertEquals(expected, Save(chooser));

		Files.createFile(expected.toPath());
		// The file now exists, so a prompt appears; answering No makes Save return null.
		assertNull(Save(chooser, new Step(JOptionPane.class, d -> Answer(d, JOptionPane.NO_OPTION))));
		assertEquals(expected, Save(chooser, new Step(JOptionPane.class, d -> Answer(d, JOptionPane.YES_OPTION))));
	}

	/** Types "report" into the save dialog, then answers the dialogs that follow. */
	private File Save(final FileChooser chooser, final Step... then) throws Exception {
		// One slot more than the answers, for the chooser step that comes first.
		final Step[] steps = new Step[then.length + 1];
		steps[0] = new Step(JFileChooser.class, d -> {
			final JFileChooser fc = DialogDriver.Find(d, JFileChooser.class);
			fc.setSelectedFile(new File(dir, "report"));
			// approveSelection closes the chooser as if Save had been pressed.
			fc.approveSelection();
		});
		System.arraycopy(then, 0, steps, 1, then.length);
		// A lambda can only capture effectively final variables, so the result goes through this
		// holder.
		final AtomicReference<File> saved = new AtomicReference<>();
		DialogDriver.Drive(() -> saved.set(chooser.Save()), steps);
		return saved.get();
	}

	private static void Answer(final JDialog dialog, final int option) {
		// Setting a value on a JOptionPane closes the dialog it sits in with that option.
		DialogDriver.Find(dialog, JOptionPane.class).setValue(option);
	}
}
