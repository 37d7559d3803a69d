package org.melrator.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.melrator.common.Tools;
import org.melrator.common.lang.Language;

/**
 * A table whose columns the user can leave out of an export: right-clicking the header opens a
 * check box for every column. All columns start checked.
 */
public class CustomColumnsTable extends JTable {

	private static final long serialVersionUID = -3630271473312409612L;

	/**
	 * Starts empty so the first GetSelectedColumns sizes it to the model.
	 */
	private boolean[] selectedColumns = new boolean[0];

	public CustomColumnsTable() {
		getTableHeader().setToolTipText(Language.Translate("RIGHT_CLICK_TO_CHOOSE_COLUMNS"));
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				ShowPopup(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				ShowPopup(e);
			}
		});
	}

	/**
	 * The popup trigger comes with the press on some systems and with the release on others.
	 */
	private void ShowPopup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		// The same array GetSelectedColumns returns, so ticks in the popup reach later readers
		// with no copy.
		final boolean[] selected = GetSelectedColumns();
		final JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < selected.length; i++) {
			final int column = i;
			// Model column indices, so moving columns in the view does not shift the choices.
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(getModel().getColumnName(i), selected[i]);
			// Writes into the shared array; a model of another width later replaces it and drops
			// these choices.
			item.addActionListener(event -> selected[column] = item.isSelected());
			popup.add(item);
		}
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * @return one entry per model column, true for a column to export; a model of another width
	 *         starts again with every column checked
	 */
	public boolean[] GetSelectedColumns() {
		if (selectedColumns.length != getModel().getColumnCount()) {
			selectedColumns = Tools.CreateBoolArray(true, getModel().getColumnCount());
		}
		return selectedColumns;
	}
}
