package org.melrator.canvas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.ReportGUICreator;
import org.melrator.common.lang.Language;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;
import org.melrator.managers.ResourceManager;

class TableHeaderSortTest {

	@TempDir
	Path dir;

	/**
	 * A right press on the second column's title offers the header menu; its Sort orders the
	 * imported rows by that column, first ascending under an up arrow, then descending under a down
	 * arrow.
	 */
	@Test
	void sortFromTheHeaderPopupReordersTheImportedRows() throws Exception {
		ResourceManager.ImportDataFromCSV(false,
				Files.writeString(dir.resolve("a.csv"), "1,pear\n2,apple\n3,fig\n").toFile(), ',');
		final ObjectPanel panel = new ObjectPanel("", null, new ReportGUICreator());
		panel.setSize(600, 400);
		final TableObject table = new TableObject(panel, 2);
		panel.Add(table);

		final Rectangle r = table.GetScreenRectangle();
		// Three quarters across the table lies in the second column, and r.y is its title row. The
		// panel picks its popup for that point.
		panel.getPopupLocation(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				r.x + r.width * 3 / 4, r.y, 1, true, MouseEvent.BUTTON3));
		JMenuItem sort = null;
		for (final Component c : panel.getComponentPopupMenu().getComponents()) {
			if (c instanceof JMenuItem && Language.Translate("SORT").equals(((JMenuItem) c).getText())) {
				sort = (JMenuItem) c;
			}
		}

		sort.doClick();
		// Ordered by the second column ascending: apple, fig, pear.
		assertArrayEquals(new String[][] { { "2", "apple" }, { "3", "fig" }, { "1", "pear" } },
				ResourceManager.GetData());
		assertEquals("h2\u2191", table.AddSort("h2", true));
		// A second Sort on the same column reverses the order.
		sort.doClick();
		assertArrayEquals(new String[][] { { "1", "pear" }, { "3", "fig" }, { "2", "apple" } },
				ResourceManager.GetData());
		assertEquals("h2 \u2193", table.AddSort("h2", true));
	}

	/** A double click or right press on a title finds its column when the table starts mid-page. */
	@Test
	void theTitleUnderThePointerIsFoundWhenTheTableIsNotAtTheLeftEdge() {
		final ObjectPanel panel = new ObjectPanel("", null, null);
		panel.setSize(600, 400);
		final TableObject table = new TableObject(panel, 2);
		// Left 0.5 and right 1: on 600 px the table starts at x 300.
		table.info.SetRectangle(new UnitRectangle(new Unit(0.5f), new Unit(1f), null, null, new Unit(0.1f),
				new Unit(0.8f)));
		final Rectangle r = table.GetScreenRectangle();
		// Column widths must be computed for the table's own width before InHeader can find a
		// title.
		table.RecalcWidths(table.widths, r.width); // as painting does
		// Points are in panel coordinates, so they are offset by r.x. Without that offset, both
		// would fall left of the table.
		assertEquals(0, table.InHeader(r.x + 10, r.y));
		assertEquals(1, table.InHeader(r.x + r.width * 3 / 4, r.y));
	}
}
