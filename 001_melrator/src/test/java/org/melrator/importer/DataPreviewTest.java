/*
 * Checks that DataPreview.ShowData shows every row and names every column. ShowData blocks on a
 * modal ReadOnlyTableDialog, so a second thread polls for that window. Once it is showing, that
 * thread reads the row count and column names on the event thread and disposes the window, which
 * lets ShowData return. Data three columns wide against one header name should give "first", then
 * "h2" and "h3".
 */
package org.melrator.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.melrator.common.gui.ReadOnlyTableDialog;

class DataPreviewTest {

	/**
	 * Depth-first search that returns the first JTable in the tree of components, or null if there
	 * is none.
	 */
	private static JTable FindTable(Component c) {
		if (c instanceof JTable) {
			return (JTable) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				final JTable table = FindTable(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	/**
	 * Show data: the rows appear, and data wider than the table's header names gets names for the
	 * extra columns. The modal window is read and closed from another thread.
	 */
	@Test
	void showsTheRowsAndNamesEveryColumn() throws Exception {
		final List<String> seen = new ArrayList<>();
		final Thread closer = new Thread(() -> {
			// 200 polls of 50 ms each give up after about 10 seconds.
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof ReadOnlyTableDialog && w.isShowing()) {
						try {
							// invokeAndWait reads the table on the event thread and finishes
							// before the thread returns.
							SwingUtilities.invokeAndWait(() -> {
								final JTable table = FindTable(w);
								seen.add(String.valueOf(table.getRowCount()));
								for (int j = 0; j < table.getColumnCount(); j++) {
									seen.add(table.getColumnName(j));
								}
								// Disposing ends the modal loop, so ShowData returns.
								w.dispose();
							});
						} catch (Exception e) {
							// Runnable cannot throw the checked exceptions of invokeAndWait, so
							// they are wrapped.
							throw new IllegalStateException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.start();
		DataPreview.ShowData(null, new String[] { "first" }, new String[][] { { "1", "a", "x" }, { "2", "b", "y" } });
		// join makes every write to seen visible here, since ArrayList is not synchronized.
		closer.join();
		assertEquals(List.of("2", "first", "h2", "h3"), seen);
	}
}
