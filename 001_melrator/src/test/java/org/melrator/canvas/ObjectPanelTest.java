package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.melrator.FontPanel;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;

class ObjectPanelTest {

	@Test
	void rightClickOnTheObjectOnTopOpensItsMenu() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final ObjectPanel panel = new ObjectPanel("", null, null);
			final JFrame frame = new JFrame();
			frame.add(panel);
			frame.setSize(400, 300);
			// Shown so the panel has a real size before the points are taken from it.
			frame.setVisible(true);
			try {
				// The text is added after the table and so drawn over it, with the same z-order.
				final TableObject table = new TableObject(panel, 2);
				table.info.SetAlignment(FontPanel.Alignment.Left);
				panel.Add(table);
				final TextObject text = new TextObject(panel);
				// Left and top 50 %, width and height 40 %: the text spans 50 % to 90 %, so the
				// point at 3/4 lies inside it.
				text.info.SetRectangle(new UnitRectangle(new Unit(0.5f), null, new Unit(0.4f), null, new Unit(0.5f),
						new Unit(0.4f)));
				panel.Add(text);
				final int x = panel.getWidth() * 3 / 4;
				final int y = panel.getHeight() * 3 / 4;
				// The press reaches Swing's popup handler first, as a real right click does.
				panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
				// The press chooses the popup. Its first item must be the text's own.
				final JPopupMenu popup = panel.getComponentPopupMenu();
				assertSame(text.menuItems.get(0), popup.getComponent(0));
				// Hidden so the popup does not stay up after the frame is disposed.
				popup.setVisible(false);
			} finally {
				frame.dispose();
			}
		});
	}

	@Test
	void columnBoundaryFollowsTheDrag() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final ObjectPanel panel = new ObjectPanel("", null, null);
			final JFrame frame = new JFrame();
			frame.add(panel);
			frame.setSize(1000, 600);
			frame.setVisible(true);
			try {
				final TableObject table = new TableObject(panel, 4);
				// No defaults are loaded in tests; painting needs an alignment.
				table.info.SetAlignment(FontPanel.Alignment.Left);
				panel.Add(table);
				// Painted once so the column widths exist before the press looks for a boundary.
				panel.paintImmediately(panel.getBounds());
				final int w = panel.getWidth();
				final int y = panel.getHeight() / 2;
				// Grab the boundary between the first two columns (at 25 %) and drag it to 35 %.
				Mouse(panel, MouseEvent.MOUSE_PRESSED, w / 4, y);
				for (int x = w / 4; x <= w * 35 / 100; x += 2) {
					Mouse(panel, MouseEvent.MOUSE_DRAGGED, x, y);
				}
				Mouse(panel, MouseEvent.MOUSE_RELEASED, w * 35 / 100, y);
				// The widths move in steps of 2 %, so the last step may be short.
				assertEquals(0.35f, table.widths[0], 0.025f);
				// The neighbour gives up what the first column gains: 0.25 - 0.10 = 0.15.
				assertEquals(0.15f, table.widths[1], 0.025f);
			} finally {
				frame.dispose();
			}
		});
	}

	@Test
	void pastesAnImageThatIsNotABufferedImage() throws Exception {
		// A platform image, as some systems give for a picture copied in another program.
		final Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(3, 2, new int[6], 0, 3));
		// Replaces the system clipboard's contents, so the test needs a real clipboard.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(final DataFlavor flavor) {
				return image;
			}
		}, null);
		final ObjectPanel panel = new ObjectPanel("", null, null);
		panel.Paste();
		// getWidth with no observer exists only on a buffered image, so the paste must have
		// converted it.
		assertEquals(3, panel.GetPageObjects().get(0).info.GetImage().getWidth());
	}

	private static void Mouse(final ObjectPanel panel, final int id, final int x, final int y) {
		// A release carries no button-down mask, as a real one does not.
		panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
