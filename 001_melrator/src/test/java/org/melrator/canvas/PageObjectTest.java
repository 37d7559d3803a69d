/*
 * Checks that edits made through a page object's menu and dialogs change its ComponentInfo and
 * mark the template changed. It also checks that copies of a ComponentInfo do not share its
 * rectangle, and which objects offer Remove. Objects are built on a bare ObjectPanel, and where
 * the changed flag is asserted it is reset before acting.
 */
package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.melrator.common.gui.VerifiedInputWin;
import org.melrator.common.lang.Language;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.managers.ResourceManager;

class PageObjectTest {

	@Test
	void alignmentMarksTheTemplateChanged() {
		final TextObject text = new TextObject(new ObjectPanel("", null, null));
		text.info.SetRectangle(new UnitRectangle(new Unit(0.1f), null, new Unit(0.4f), null, new Unit(0.2f),
				new Unit(0.1f)));
		ResourceManager.SetChanged(false);
		for (final JComponent c : text.menuItems) {
			if (c instanceof JMenu && Language.Translate("ALIGNMENT").equals(((JMenu) c).getText())) {
				((JMenu) c).getItem(1).doClick(); // Centre
			}
		}
		// Centring an object 0.4 wide gives left (1 - 0.4) / 2 = 0.3.
		assertEquals(0.3f, text.info.GetRec().GetLeft().GetValue().floatValue(), 1e-6f);
		assertTrue(ResourceManager.IsChanged());
	}

	@Test
	void changeTextMarksTheTemplateChanged() {
		final TextObject text = new TextObject(new ObjectPanel("", null, null));
		ResourceManager.SetChanged(false);
		final Timer timer = new Timer(50, null);
		// ChangeText does not return while its input dialog is open, so the timer fills the field
		// and presses the default button during that wait.
		timer.addActionListener(e -> {
			for (final Window w : Window.getWindows()) {
				if (w instanceof VerifiedInputWin && w.isShowing()) {
					// Stopped before acting so the dialog is answered only once.
					timer.stop();
					((JTextField) ((VerifiedInputWin) w).getContentPane().getComponent(0)).setText("Sales");
					((VerifiedInputWin) w).getRootPane().getDefaultButton().doClick();
				}
			}
		});
		timer.start();
		text.ChangeText();
		timer.stop();
		assertEquals("Sales", text.info.GetText());
		// The new text is saved with the template and asked about on closing.
		assertTrue(ResourceManager.IsChanged());
	}

	@Test
	void aCopyOfAComponentMovesAlone() {
		final ComponentInfo source = new ComponentInfo(false);
		source.SetRectangle(new UnitRectangle(new Unit(0.1f), null, new Unit(0.4f), null, new Unit(0.2f),
				new Unit(0.1f)));
		// As a loaded template builds its page objects, and as the Properties window keeps a clone.
		final PageObject built = source.ToPageObject(new ObjectPanel("", null, null), null);
		// A rectangle starting at x 50 on a 200-wide screen gives left 50 / 200 = 0.25, and only
		// the built object receives it.
		built.info.GetRec().CopyFromScreenRectangle(new Rectangle(50, 60, 100, 20), 200, 200);
		((ComponentInfo) source.clone()).GetRec().SetLeft(new Unit(0.6f));
		// Neither moving the built object nor moving the clone may change the source's left of
		// 0.1.
		assertEquals(0.1f, source.GetLeft().GetValue().floatValue(), 1e-6f);
		// The width stays 0.4 even though the built object was given 100 / 200 = 0.5.
		assertEquals(0.4f, source.GetWidth().GetValue().floatValue(), 1e-6f);
		assertEquals(0.25f, built.info.GetLeft().GetValue().floatValue(), 1e-6f);
	}

	@Test
	void tableMenuHasNoRemoveAndTextMenuHas() {
		final ObjectPanel panel = new ObjectPanel("", null, null);
		assertFalse(HasRemove(new TableObject(panel, 2)));
		assertTrue(HasRemove(new TextObject(panel)));
	}

	private static boolean HasRemove(final PageObject object) {
		for (final JComponent c : object.menuItems) {
			// Matched by the translated label, so the check works in whichever language is loaded.
			if (c instanceof JMenuItem && Language.Translate("REMOVE").equals(((JMenuItem) c).getText())) {
				return true;
			}
		}
		return false;
	}
}
