package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;

class ObjectPanelTest {

	@Test
	void rightClickOnAnObjectOpensItsMenu() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final ObjectPanel panel = new ObjectPanel("", null, null);
			final JFrame frame = new JFrame();
			frame.add(panel);
			frame.setSize(400, 300);
			frame.setVisible(true);
			try {
				final TextObject text = new TextObject(panel);
				text.info.SetRectangle(new UnitRectangle(new Unit(0.5f), null, new Unit(0.4f), null, new Unit(0.5f),
						new Unit(0.4f)));
				panel.Add(text);
				final int x = panel.getWidth() * 3 / 4;
				final int y = panel.getHeight() * 3 / 4;
				// The press reaches Swing's popup handler first, as a real right click does.
				panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
				final JPopupMenu popup = panel.getComponentPopupMenu();
				assertSame(text.menuItems.get(0), popup.getComponent(0));
				popup.setVisible(false);
			} finally {
				frame.dispose();
			}
		});
	}
}
