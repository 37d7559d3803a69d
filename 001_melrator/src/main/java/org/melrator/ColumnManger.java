package org.melrator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.melrator.common.Tools;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;

/**
 * Modal dialog that edits a table's column names and widths (in whole percents) and adds or removes
 * the last column. The constructor shows it and returns when it is closed; after OK, GetColNames and
 * GetColWidths give new arrays (widths as fractions summing to 1). The arrays it was given are
 * never changed.
 */
public class ColumnManger extends JDialog implements Multilanguage {
	private static final long serialVersionUID = -1850553022950599585L;

	/** The smallest column width Recalculate leaves, as a fraction of the table width. */
	static final float MIN_WIDTH = 0.01f;
	private static final int NAME = 0, WIDTH = 1;
	private static final int MAX_COLUMNS = 100;

	private DefaultTableModel model;
	private JTable table;
	private JButton buttonAdd;
	private JButton buttonRemove;
	private JButton buttonOK;
	private JButton cancelButton;
	private JLabel labelTotal;
	private String[] colNames;
	private float[] colWidths;
	private boolean valid = false;

	public ColumnManger(final String[] names, final float[] widths) {
		super((Frame) null, true);
		initComponents();
		SetLanguage();
		Fill(names, widths);
		model.addTableModelListener(e -> Check());
		Check();
		AddKeyListener();
		getRootPane().setDefaultButton(buttonOK);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		Utils.SetCentralLoc(this);
		// Must stay last: the dialog is modal, so this blocks until it is closed.
		setVisible(true);
	}

	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButtonActionPerformed();
				}
			}
		});
	}

	private void initComponents() {
		model = new DefaultTableModel(0, 2) {
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(final int column) {
				return column == WIDTH ? Integer.class : String.class;
			}
		};
		table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(300, 200));
		buttonAdd = new JButton();
		buttonRemove = new JButton();
		buttonOK = new JButton();
		cancelButton = new JButton();
		labelTotal = new JLabel();
		buttonAdd.addActionListener(e -> buttonAddActionPerformed());
		buttonRemove.addActionListener(e -> buttonRemoveActionPerformed());
		buttonOK.addActionListener(e -> buttonOKActionPerformed());
		cancelButton.addActionListener(e -> cancelButtonActionPerformed());

		final JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		edit.add(buttonAdd);
		edit.add(buttonRemove);
		edit.add(labelTotal);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(buttonOK);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(edit, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		final JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * One row per column; the widths are rounded to whole percents and the last column takes the
	 * rest up to 100.
	 */
	private void Fill(final String[] names, final float[] widths) {
		int sum = 0;
		for (int i = 0; i < names.length; i++) {
			int percent;
			if (i < names.length - 1) {
				percent = Math.round(widths[i] * 100);
				sum += percent;
			} else {
				percent = 100 - sum;
			}
			model.addRow(new Object[] { names[i], percent });
		}
	}

	/**
	 * Splits 100 % evenly over the rows, the rest to the last one.
	 */
	private void SplitEvenly() {
		final int[] percents = Tools.DivideToInt(100, model.getRowCount());
		for (int i = 0; i < percents.length; i++) {
			model.setValueAt(percents[i], i, WIDTH);
		}
	}

	private void buttonAddActionPerformed() {
		StopEditing();
		// Named like the table's own new columns: h1, h2, ...
		model.addRow(new Object[] { "h" + (model.getRowCount() + 1), 0 });
		SplitEvenly();
	}

	private void buttonRemoveActionPerformed() {
		StopEditing();
		// Only the last column goes, since the data loses its last column too.
		model.removeRow(model.getRowCount() - 1);
		SplitEvenly();
	}

	private boolean StopEditing() {
		return !table.isEditing() || table.getCellEditor().stopCellEditing();
	}

	private int GetPercent(final int row) {
		final Object value = model.getValueAt(row, WIDTH);
		return value == null ? 0 : (Integer) value;
	}

	/**
	 * Shows the total and allows OK only when every name is given, every width is at least 1 % and
	 * they make 100 %.
	 */
	private void Check() {
		final int rows = model.getRowCount();
		int total = 0;
		boolean ok = true;
		for (int i = 0; i < rows; i++) {
			final Object name = model.getValueAt(i, NAME);
			final int percent = GetPercent(i);
			total += percent;
			ok &= name != null && name.toString().length() > 0 && percent >= 1;
		}
		labelTotal.setText(Language.TranslateLabel("TOTAL") + " " + total + " %");
		buttonOK.setEnabled(ok && total == 100);
		buttonAdd.setEnabled(rows < MAX_COLUMNS);
		buttonRemove.setEnabled(rows > 1);
	}

	private void buttonOKActionPerformed() {
		// A cell still being edited is taken first; a value it refuses keeps the dialog open.
		if (!StopEditing() || !buttonOK.isEnabled()) {
			return;
		}
		final int rows = model.getRowCount();
		colNames = new String[rows];
		final int[] percents = new int[rows];
		for (int i = 0; i < rows; i++) {
			colNames[i] = model.getValueAt(i, NAME).toString();
			percents[i] = GetPercent(i);
		}
		colWidths = Tools.ToFloatArray(percents);
		valid = true;
		dispose();
	}

	private void cancelButtonActionPerformed() {
		valid = false;
		dispose();
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("COLUMN_MANAGER"));
		model.setColumnIdentifiers(new Object[] { Language.Translate("NAME"), Language.Translate("WIDTH") + " (%)" });
		buttonAdd.setText(Language.Translate("ADD"));
		buttonRemove.setText(Language.Translate("REMOVE"));
		buttonOK.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
	}

	/**
	 * True only after OK.
	 */
	public boolean IsValid() {
		return valid;
	}

	/**
	 * @return the names after OK, a new array
	 */
	public String[] GetColNames() {
		return colNames;
	}

	/**
	 * @return the widths after OK, a new array of fractions summing to 1
	 */
	public float[] GetColWidths() {
		return colWidths;
	}

	/**
	 * Keeps column widths valid while a boundary is dragged: the column at index and its right-hand
	 * neighbour (the left-hand one for the last column) are raised to MIN_WIDTH if narrower, taking
	 * what they need from each other, and the rounding rest that makes the total 1 goes to the wider
	 * of the two. The widths given are not changed.
	 *
	 * @param widths fractions of the table width, at least two of them
	 * @param index the column left of the dragged boundary
	 * @param b not used; the only caller passes false
	 * @return new widths
	 */
	public static float[] Recalculate(final float[] widths, final int index, final boolean b) {
		final float[] r = widths.clone();
		final int a = index;
		final int n = index + 1 < r.length ? index + 1 : index - 1;
		if (r[a] < MIN_WIDTH) {
			r[n] -= MIN_WIDTH - r[a];
			r[a] = MIN_WIDTH;
		}
		if (r[n] < MIN_WIDTH) {
			r[a] -= MIN_WIDTH - r[n];
			r[n] = MIN_WIDTH;
		}
		float sum = 0;
		for (final float w : r) {
			sum += w;
		}
		r[r[a] >= r[n] ? a : n] += 1f - sum;
		return r;
	}
}
