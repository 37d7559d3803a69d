package org.melrator.importer;

import java.awt.Component;

import org.melrator.common.gui.ReadOnlyTableDialog;

/**
 * Shows the program's data in the read-only table window (with search and CSV export).
 */
public final class DataPreview {

	private DataPreview() {
	}

	/**
	 * Shows the data under the given column names; names beyond the data's width are left out, and
	 * columns without a name are called "h" and their number, as the report table calls them. The
	 * dialog is modal and centres itself on the screen, so parent is not used.
	 *
	 * @param parent  Calling window
	 * @param columns Column names
	 * @param data    Rows to show, at least one
	 */
	public static void ShowData(Component parent, String[] columns, String[][] data) {
		// The first row sets the width, so empty data throws here.
		final String[] names = new String[data[0].length];
		for (int i = 0; i < names.length; i++) {
			// E.g. columns {"a", "b"} with rows 3 wide gives a, b, h3.
			names[i] = i < columns.length ? columns[i] : "h" + (i + 1);
		}
		new ReadOnlyTableDialog(names, data);
	}
}
