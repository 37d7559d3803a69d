/*
 * Shared base for exporters that write an InfoPack's bands and table data to a file.
 * SplitIntoTwoRows sorts a band's components top to bottom, puts the upper half in the first row
 * and the rest in the second, orders each row left to right and pads it with blank cells up to the
 * number of table headers.
 */
package org.melrator.exporter.rich;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.melrator.common.Pair;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.ComponentType;
import org.melrator.logic.InfoPack;
import org.melrator.logic.Unit;

public abstract class AbstractRichExporter {

	protected final InfoPack infoPack;

	public AbstractRichExporter(InfoPack infoPack) {
		this.infoPack = infoPack;
	}

	final public static Comparator<ComponentInfo> HORIZONTAL_POSITION_COMPARATOR = new Comparator<ComponentInfo>() {

		@Override
		public int compare(ComponentInfo first, ComponentInfo second) {
			// Both comparators read the component's screen rectangle with scale arguments 100, 100
			// and order by the difference of its x coordinate here, or its y coordinate below.
			return getRectangle(first).x - getRectangle(second).x;
		}
	};

	final public static Comparator<ComponentInfo> VERTICAL_POSITION_COMPARATOR = new Comparator<ComponentInfo>() {

		@Override
		public int compare(ComponentInfo first, ComponentInfo second) {
			return getRectangle(first).y - getRectangle(second).y;
		}
	};

	public abstract boolean Export(String fileName, Object[][] data);

	private static Rectangle getRectangle(ComponentInfo component) {
		return component.GetRec().GetScreenRectangle(100, 100);
	}

	protected Pair<List<ComponentInfo>, List<ComponentInfo>> SplitIntoTwoRows(List<ComponentInfo> componentList, Color background) {
		Pair<List<ComponentInfo>, List<ComponentInfo>> rows = SplitByPosition(componentList);
		Collections.sort(rows.a, HORIZONTAL_POSITION_COMPARATOR);
		Collections.sort(rows.b, HORIZONTAL_POSITION_COMPARATOR);
		// If a row already holds as many components as there are headers, or more, the count is
		// zero or negative and FillRest adds nothing.
		rows.a.addAll(FillRest(background, infoPack.tableHeadersNames.length - rows.a.size()));
		rows.b.addAll(FillRest(background, infoPack.tableHeadersNames.length - rows.b.size()));
		return rows;
	}

	protected List<ComponentInfo> FillRest(Color background, int componentNumber) {
		List<ComponentInfo> infos = new ArrayList<ComponentInfo>();
		for (int i = 0; i < componentNumber; i++) {
			ComponentInfo component = new ComponentInfo();
			component.setType(ComponentType.Text);
			component.SetText("");
			component.SetBackgroundColor(background);
			// Filler cells are empty text with the band background and 0.1 for width, height and
			// both offsets.
			Float value = 0.1f;
			component.SetWidth(new Unit(value));
			component.SetRight(new Unit(value));
			component.SetHeight(new Unit(value));
			component.SetDown(new Unit(value));
			infos.add(component);
		}
		return infos;
	}

	private Pair<List<ComponentInfo>, List<ComponentInfo>> SplitByPosition(final List<ComponentInfo> infos) {
		// Sorts the caller's list in place, so the band's own list keeps this top-to-bottom order
		// afterwards.
		Collections.sort(infos, VERTICAL_POSITION_COMPARATOR);
		List<ComponentInfo> firstRow = new ArrayList<ComponentInfo>();
		List<ComponentInfo> secondRow = new ArrayList<ComponentInfo>();
		for (int i = 0; i < infos.size(); i++) {
			// Integer halving sends the extra component of an odd count to the second row: with 5
			// components, indices 0 and 1 go first and 2 to 4 go second.
			if (i < infos.size() / 2) {
				firstRow.add(infos.get(i));
			} else {
				secondRow.add(infos.get(i));
			}
		}
		return new Pair<List<ComponentInfo>, List<ComponentInfo>>(firstRow, secondRow);
	}
}
