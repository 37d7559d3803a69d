/*
 * Shows a Tree in a real frame and sends a right-button press marked as popup trigger, then an
 * unmarked release, all on the event thread. A press-only trigger must still open the popup,
 * checked through the shared MenuSelectionManager. The finally block clears the menu path and
 * disposes the frame even when the assertion fails.
 */
package org.melrator.common.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class TreeTest {

	/** As on X11, where the right press is the popup trigger and the release is not. */
	@Test
	void aPopupTriggerOnThePressOpensExpandAndCollapse() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final Tree tree = new Tree();
			final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Objects");
			root.add(new DefaultMutableTreeNode("Table"));
			final JTree jTree = tree.GetTree();
			jTree.setModel(new DefaultTreeModel(root));
			final JFrame frame = new JFrame();
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			try {
				// Row 0 is the root "Objects", since a JTree shows its root by default; the offset
				// of 5 puts the click inside that row.
				final Rectangle row = jTree.getRowBounds(0);
				// The true argument marks this press as the popup trigger.
				jTree.dispatchEvent(new MouseEvent(jTree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
				jTree.dispatchEvent(new MouseEvent(jTree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
						row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON3));
				// A path of length 1 means one popup is open with no item armed in it.
				assertEquals(1, MenuSelectionManager.defaultManager().getSelectedPath().length);
			} finally {
				// The default manager is shared by the whole JVM, so a popup left open would carry
				// over into other tests.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				frame.dispose();
			}
		});
	}
}
