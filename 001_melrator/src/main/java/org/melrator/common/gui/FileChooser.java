package org.melrator.common.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.melrator.common.FileTools;
import org.melrator.common.Messenger;
import org.melrator.common.lang.Language;

/**
 * Open and save dialogs for files of the given extensions (without dot, any case).
 */
public class FileChooser {

	private final Component parent;

	private final String[] extensions;

	private final JFileChooser chooser = new JFileChooser();

	/**
	 * @param startPath
	 *            a folder or a file to start at; null starts at the default folder
	 */
	public FileChooser(final Component parent, final String startPath, final String[] extensions,
			final String description) {
		this.parent = parent;
		this.extensions = extensions;
		if (startPath != null) {
			final File start = new File(startPath);
			// A path that does not exist is no directory, so it is offered as the file name.
			if (start.isDirectory()) {
				chooser.setCurrentDirectory(start);
			} else {
				chooser.setSelectedFile(start);
			}
		}
		chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
	}

	/**
	 * @return the chosen file, or null when cancelled
	 */
	public File Open() {
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * Adds the first extension when the name has none of them, and asks before overwriting.
	 *
	 * @return the file to write, or null when cancelled
	 */
	public File Save() {
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		if (!HasExtension(file)) {
			// With extensions csv and txt, "report" becomes "report.csv" while "report.TXT" is
			// kept; an empty list throws here.
			file = new File(file.getPath() + "." + extensions[0]);
		}
		// Checks the final name, after any added extension, and asks only when that file exists.
		if (file.exists() && Messenger.ShowConfirmDialog(parent, file.getName() + " "
				+ Language.Translate("ALREADY_EXISTS") + ". " + Language.Translate("OVERWRITE")) != JOptionPane.YES_OPTION) {
			return null;
		}
		return file;
	}

	private boolean HasExtension(final File file) {
		final String extension = FileTools.getExtension(file);
		for (final String allowed : extensions) {
			// equalsIgnoreCase of a null extension is false, so a name without one counts as none.
			if (allowed.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}
}
