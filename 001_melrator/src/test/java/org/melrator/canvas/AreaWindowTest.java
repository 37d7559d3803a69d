/*
 * Opens the Area dialog from a text object's menu and checks two things. A width that would push
 * the object past the page disables OK, and a valid width replaces the rectangle with a new one
 * and marks the template changed. The menu click does not return while the dialog is open, so a
 * Swing Timer polls the windows every 50 ms and operates the dialog during that wait. Failures
 * inside the timer are stored and the dialog is disposed, so the click returns and the test can
 * report them.
 */
package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.melrator.AreaWindow;
import org.melrator.UnitPanel;
import org.melrator.common.lang.Language;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.managers.ResourceManager;

class AreaWindowTest {

	@Test
	void areaRefusesWidthPastThePageAndLeavesTheOldRectangle() {
		final TextObject text = new TextObject(new ObjectPanel("", null, null));
		final UnitRectangle old = new UnitRectangle(new Unit(0.1f), null, new Unit(0.5f), null, new Unit(0.2f),
				new Unit(0.1f));
		text.info.SetRectangle(old);
		// Cleared first so the final IsChanged check can pass only if the area change set it.
		ResourceManager.SetChanged(false);

		final AtomicBoolean refused = new AtomicBoolean();
		final AtomicReference<Throwable> failure = new AtomicReference<>();
		final Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (final Window w : Window.getWindows()) {
				if (w instanceof AreaWindow && w.isShowing()) {
					// Stopped at once so a later tick does not drive the same dialog a second
					// time.
					timer.stop();
					try {
						// Rows: left, right, width, top, bottom, height.
						final JSpinner width = Find(Find(w, UnitPanel.class).get(2), JSpinner.class).get(0);
						final JButton ok = Button(w, Language.Translate("OK"));
						// The spinner is changed only by its arrows, as its text is not editable.
						// Left 10 % + width 95 % is past the page: OK is off, and a click does nothing.
						Step(width, 45, true);
						// Recorded here and asserted on the test thread, because a failed
						// assertion inside the timer would only land in failure.
						refused.set(!ok.isEnabled());
						// A click on the disabled button must change nothing; the later check that
						// old still has width 0.5 depends on it.
						ok.doClick();
						// Starting from 95 %, 55 steps down leave 40 %, which fits beside the 10 %
						// left and is the width asserted below.
						Step(width, 55, false);
						ok.doClick();
					} catch (final Throwable t) {
						failure.set(t);
						w.dispose();
					}
				}
			}
		});
		timer.start();
		// This returns only after the dialog has closed, so the assertions see the dialog's final
		// effect.
		Item(text, Language.Translate("AREA")).doClick();
		timer.stop();

		assertNull(failure.get());
		assertTrue(refused.get());
		final UnitRectangle rec = text.info.GetRec();
		// A new rectangle object is set instead of the old one being edited.
		assertNotSame(old, rec);
		assertEquals(0.1f, rec.GetLeft().GetValue().floatValue(), 1e-6f);
		assertEquals(0.4f, rec.GetWidth().GetValue().floatValue(), 1e-6f);
		// As in the old rectangle, only left and width place the object horizontally, and right
		// stays unset.
		assertNull(rec.GetRight());
		assertEquals(0.5f, old.GetWidth().GetValue().floatValue());
		// The new place is saved with the template and asked about on closing.
		assertTrue(ResourceManager.IsChanged());
	}

	private static void Step(final JSpinner spinner, final int times, final boolean up) {
		for (int i = 0; i < times; i++) {
			// Each call moves one step through the spinner's model, as one arrow click would.
			spinner.setValue(up ? spinner.getNextValue() : spinner.getPreviousValue());
		}
	}

	private static JMenuItem Item(final PageObject object, final String text) {
		for (final JComponent c : object.menuItems) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("No menu item " + text);
	}

	private static JButton Button(final Container root, final String text) {
		for (final JButton b : Find(root, JButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/** The components of that type inside root, depth first in layout order. */
	private static <T> List<T> Find(final Container root, final Class<T> type) {
		// Matching components are collected and not searched further; only non-matching containers
		// are searched recursively.
		final List<T> found = new ArrayList<>();
		for (final Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				found.addAll(Find((Container) c, type));
			}
		}
		return found;
	}
}
