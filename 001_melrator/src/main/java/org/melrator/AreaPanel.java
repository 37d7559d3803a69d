package org.melrator;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.melrator.common.lang.Language;
import org.melrator.logic.Unit;
import org.melrator.logic.UnitRectangle;

/**
 * The editor of AreaWindow: one UnitPanel (in percent) per value of a UnitRectangle, each with a box
 * saying whether the value is set. The rectangle it was given is never changed.
 */
public class AreaPanel extends JPanel implements Multilanguage {
	private static final long serialVersionUID = -5226466102834419046L;

	private static final int LEFT = 0, RIGHT = 1, WIDTH = 2, UP = 3, DOWN = 4, HEIGHT = 5;
	private static final String[] KEYS = { "LEFT", "RIGHT", "WIDTH", "TOP", "BOTTOM", "HEIGHT" };

	private final UnitPanel[] panels = new UnitPanel[KEYS.length];
	private final JCheckBox[] boxes = new JCheckBox[KEYS.length];
	/** The given rectangle's values, only read. */
	private final Unit[] given;
	/** The last value of each row before its box was unticked. */
	private final Unit[] last = new Unit[KEYS.length];
	private final boolean horizontalResizable;
	private final boolean verticalResizable;
	private final AreaWindow window;

	AreaPanel(final UnitRectangle rec, final boolean horizontalResizable, final boolean verticalResizable,
			final AreaWindow window) {
		this.horizontalResizable = horizontalResizable;
		this.verticalResizable = verticalResizable;
		this.window = window;
		given = new Unit[] { rec.GetLeft(), rec.GetRight(), rec.GetWidth(), rec.GetUp(), rec.GetDown(),
				rec.GetHeight() };
		for (int i = 0; i < KEYS.length; i++) {
			final int row = i;
			panels[i] = new UnitPanel();
			panels[i].Init(this);
			// UnitPanel clamps a negative value on the Unit it gets and its spinner holds 0..100 %, so
			// it gets a copy, at most 100 %.
			panels[i].SetUnit(given[i] == null ? null
					: new Unit(Float.valueOf(Math.min(given[i].GetValue().floatValue(), 1f))));
			boxes[i] = new JCheckBox();
			boxes[i].setSelected(given[i] != null);
			if (IsEditable(i)) {
				boxes[i].addActionListener(e -> BoxChanged(row));
			} else {
				// A fixed side is shown but cannot be edited; GetRectangle gives it back as it was.
				boxes[i].setEnabled(false);
				panels[i].SetEnabled(false);
			}
		}
		initComponents();
		SetLanguage();
	}

	private void initComponents() {
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		final GroupLayout.ParallelGroup boxColumn = layout.createParallelGroup();
		final GroupLayout.ParallelGroup panelColumn = layout.createParallelGroup();
		final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
		for (int i = 0; i < KEYS.length; i++) {
			boxColumn.addComponent(boxes[i]);
			panelColumn.addComponent(panels[i]);
			rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(boxes[i])
					.addComponent(panels[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
			if (i == WIDTH) {
				rows.addGap(12);
			}
		}
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(boxColumn).addGroup(panelColumn));
		layout.setVerticalGroup(rows);
	}

	private boolean IsEditable(final int row) {
		return row <= WIDTH ? horizontalResizable : verticalResizable;
	}

	/**
	 * Ticking a box sets its value again (the last one, else 0 %); unticking leaves it unset.
	 */
	private void BoxChanged(final int row) {
		if (boxes[row].isSelected()) {
			panels[row].SetUnit(last[row] != null ? last[row] : new Unit(Float.valueOf(0f)));
		} else {
			last[row] = panels[row].GetUnit();
			panels[row].SetUnit(null);
		}
		SetChanged(panels[row]);
	}

	/**
	 * Called by the UnitPanels when a value changes: tells the window whether OK is possible.
	 */
	public void SetChanged(final UnitPanel source) {
		window.SetOKPossible(IsValid());
	}

	/**
	 * True when the values make a valid UnitRectangle and each editable side lies within the page.
	 */
	boolean IsValid() {
		final UnitRectangle r = GetRectangle();
		return r.IsValid() && (!horizontalResizable || InPage(r.GetLeft(), r.GetRight(), r.GetWidth()))
				&& (!verticalResizable || InPage(r.GetUp(), r.GetDown(), r.GetHeight()));
	}

	/**
	 * Whether exactly two of start, end and size are set and the side they give lies within 0..100 %
	 * with no negative size. Compared in whole percents, as the panels show them.
	 */
	private static boolean InPage(final Unit start, final Unit end, final Unit size) {
		final Integer s = Percent(start), e = Percent(end), z = Percent(size);
		if (s != null && e != null && z == null) {
			return s <= e;
		}
		if (s != null && z != null && e == null) {
			return s + z <= 100;
		}
		if (e != null && z != null && s == null) {
			return e - z >= 0;
		}
		return false;
	}

	private static Integer Percent(final Unit u) {
		return u == null ? null : Math.round(u.GetValue().floatValue() * 100);
	}

	/**
	 * A new rectangle from the shown values (new Units); a fixed side keeps copies of the given values.
	 */
	UnitRectangle GetRectangle() {
		final Unit[] u = new Unit[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			if (IsEditable(i)) {
				u[i] = panels[i].GetUnit();
			} else {
				u[i] = given[i] == null ? null : new Unit(given[i]);
			}
		}
		return new UnitRectangle(u[LEFT], u[RIGHT], u[WIDTH], u[DOWN], u[UP], u[HEIGHT]);
	}

	@Override
	public void SetLanguage() {
		for (int i = 0; i < KEYS.length; i++) {
			boxes[i].setText(Language.TranslateLabel(KEYS[i]));
		}
	}
}
