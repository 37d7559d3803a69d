package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.melrator.common.lang.Language;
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
		assertEquals(0.3f, text.info.GetRec().GetLeft().GetValue().floatValue(), 1e-6f);
		assertTrue(ResourceManager.IsChanged());
	}

	@Test
	void tableMenuHasNoRemoveAndTextMenuHas() {
		final ObjectPanel panel = new ObjectPanel("", null, null);
		assertFalse(HasRemove(new TableObject(panel, 2)));
		assertTrue(HasRemove(new TextObject(panel)));
	}

	private static boolean HasRemove(final PageObject object) {
		for (final JComponent c : object.menuItems) {
			if (c instanceof JMenuItem && Language.Translate("REMOVE").equals(((JMenuItem) c).getText())) {
				return true;
			}
		}
		return false;
	}
}
