/*
 * Shows a CustomColumnsTable in a frame, right-presses its header and unticks a column in the
 * header popup, then checks that GetSelectedColumns reports only that column as unselected.
 * Everything runs on the event thread, and the frame is disposed in finally so a failed assertion
 * leaves no window open.
 */
package org.melrator.common.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class CustomColumnsTableTest {

	@Test
	void aColumnUntickedInTheHeaderPopupIsNotExported() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final CustomColumnsTable table = new CustomColumnsTable();
			table.setModel(new DefaultTableModel(new Object[][] { { "1", "2", "3" } }, new String[] { "a", "b", "c" }));
			final JFrame frame = new JFrame();
			frame.add(new JScrollPane(table));
			frame.pack();
			frame.setVisible(true);
			try {
				final JTableHeader header = table.getTableHeader();
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5,
						1, true, MouseEvent.BUTTON3));
				// The popup is read from MenuSelectionManager's selected path, where the open
				// header menu comes first.
				final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				((JCheckBoxMenuItem) popup.getComponent(1)).doClick();
				// Only the middle flag turns false, so the item clicked controls column b.
				assertArrayEquals(new boolean[] { true, false, true }, table.GetSelectedColumns());
			} finally {
				frame.dispose();
			}
		});
	}
}
