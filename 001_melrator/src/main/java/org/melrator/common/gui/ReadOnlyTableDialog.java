/*
 * Shows tabular data in a modal, read-only dialog with sortable columns, CSV export and a text
 * search. The constructor checks the array sizes, derives a minimum width for each column from its
 * declared type, builds the components, applies those widths and then opens the dialog. The Find
 * button and the F shortcut create a TableSearch over the table, which keeps the scan position;
 * Find next and F3 continue from it. The dialog is modal and made visible last, so the constructor
 * only returns once the user has closed it.
 */
package org.melrator.common.gui;

import java.awt.event.KeyAdapter;

import javax.swing.JDialog;
import javax.swing.table.TableColumn;

import org.melrator.Multilanguage;
import org.melrator.common.Messenger;
import org.melrator.common.Tools;
import org.melrator.common.lang.Language;
import org.melrator.exporter.GUIExporters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Multilanguage so SetLanguage can replace the placeholder button labels and set the
 * title.
 */
public class ReadOnlyTableDialog extends JDialog implements Multilanguage {
	private static final Logger LOGGER = LoggerFactory.getLogger(ReadOnlyTableDialog.class);

	private static final long serialVersionUID = 7679291302712762378L;
	/**
	 * Row-major cell values; only the first row's length is checked against the names and types.
	 */
	private final Object[][] data;
	private final String[] columnNames;
	/**
	 * Declared class of each column, reported by the table model and used by the row sorter and
	 * cell renderers.
	 */
	private final Class<?>[] types;
	/**
	 * Minimum pixel width per column, filled in column order by calculate.
	 */
	private final int[] widths;
	/**
	 * Total of the column widths; SetColumnSize raises it to at least 380 and uses it to size the
	 * dialog.
	 */
	private int sum = 0;

	/**
	 * Current search, replaced on each new search and null until the first one, so F3 and Find
	 * next do nothing before then.
	 */
	private TableSearch tableSearch;

	public ReadOnlyTableDialog(final String[] names, final Object[][] data,
			final Class<?> type) {
		// Uses the same class for every column, e.g. Integer.class with three names gives
		// {Integer, Integer, Integer}.
		this(names, data, GenerateOneTypeArray(type, names.length));
	}

	public ReadOnlyTableDialog(final String[] names, final Object[][] data) {
		// Treats every column as String.
		this(names, data, String.class);
	}

	public ReadOnlyTableDialog(final String[] names, final Object[][] data,
			final Class<?>[] types) {
		// data must hold at least one row, because its first row fixes the expected column count;
		// names and types must both match that count.
		if (names.length != data[0].length || types.length != data[0].length) {
			throw new IllegalArgumentException("Input dimensions do not match");
		}

		this.data = data;
		this.columnNames = names;
		this.types = types;
		widths = new int[types.length];

		// calculate must run before SetColumnSize, which reads sum and widths, and SetColumnSize
		// must run after initComponents, which creates the table.
		calculate();
		initComponents();

		SetColumnSize();

		table.setRequestFocusEnabled(true);

		// With the modifier held, F opens a new search; otherwise F3 finds the next match and Escape closes
		Utils.AddListener(this, new KeyAdapter() {

			@Override
			public void keyPressed(final java.awt.event.KeyEvent event) {
				if (Tools.IsButtonPressed(event)) {
					if (event.getKeyCode() == java.awt.event.KeyEvent.VK_F) {
						tableSearch = new TableSearch(table, findNextButton);
					}
				} else {
					if (event.getKeyCode() == java.awt.event.KeyEvent.VK_F3) {
						if (tableSearch != null) {
							tableSearch.Find();
						}
					} else if (event.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
						closeButtonActionPerformed(null);
					}
				}
			};
		});

		// Replaces the placeholder texts set in initComponents before the dialog is shown.
		SetLanguage();
		org.melrator.common.gui.Utils.SetCentralLoc(this);
		this.getRootPane().setDefaultButton(closeButton);
		setModal(true);
		// On a modal dialog this call blocks until the dialog is closed, so it must stay the last
		// step.
		this.setVisible(true);
	}
	/**
	 * Adds each column's width to sum, which starts at zero and is only added to here, so this
	 * must run exactly once.
	 */
	private void calculate() {
		for (int i = 0; i < types.length; i++) {
			widths[i] = GetWidth(types[i]);
			sum += widths[i];
		}
	}

	/**
	 * Builds an array of length size filled with mainClass; size 0 gives an empty array.
	 */
	private static Class<?>[] GenerateOneTypeArray(final Class<?> mainClass,
			final int size) {
		@SuppressWarnings("rawtypes")
		Class[] retVal;
		retVal = new Class[size];
		for (int i = 0; i < size; i++) {
			retVal[i] = mainClass;
		}
		return retVal;
	}

	/**
	 * Example: types {String, Boolean, Integer} give widths 80, 35 and 50, a sum of 165, which is
	 * raised to 380, so the dialog becomes 430 by 300 and the table's minimum 410 by 250.
	 */
	private void SetColumnSize() {
		final javax.swing.table.TableColumnModel model = table.getColumnModel();
		sum = Math.max(380, sum);
		final java.awt.Dimension size = new java.awt.Dimension(sum + 50, 300);
		table.setMinimumSize(new java.awt.Dimension(sum + 30, 250));
		setMinimumSize(size);
		setSize(size);
		// Indexes widths by model position, relying on the column model holding one column per
		// type in the original order.
		for (int i = 0; i < model.getColumnCount(); i++) {
			final TableColumn column = model.getColumn(i);
			column.setMinWidth(widths[i]);
		}
	}

	/**
	 * Reads types.length, so types must be assigned first. Tables of one or two columns get 180
	 * pixels for every column except Boolean, which gets 35; wider tables get 80 for strings, 35
	 * for booleans and 50 for other types.
	 */
	private int GetWidth(final Class<?> c) {
		if (c.equals(String.class)) {
			if (types.length > 2) {
				return 80;
			} else {
				return 180;
			}
		} else if (c.equals(Boolean.class)) {
			return 35;
		} else {
			if (types.length > 2) {
				return 50;
			} else {
				return 180;
			}
		}
	}
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		// Returning false from isCellEditable keeps every cell read-only while still allowing
		// selection.
		table = new CustomColumnsTable() {
			@Override
			public boolean isCellEditable(final int rowIndex,
					final int vColIndex) {
				return false;
			}
		};
		closeButton = new javax.swing.JButton();
		exportButton = new javax.swing.JButton();
		findButton = new javax.swing.JButton();
		findNextButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(380, 200));
		// The auto-created row sorter compares values according to getColumnClass, so a column
		// declared as Integer sorts numerically rather than as text.
		table.setAutoCreateRowSorter(true);
		table.setModel(new javax.swing.table.DefaultTableModel(data,
				columnNames) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public Class getColumnClass(final int columnIndex) {
				return types[columnIndex];
			}

		});
		jScrollPane1.setViewportView(table);

		// Placeholder labels here are overwritten by SetLanguage.
		closeButton.setText("jButton2");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		exportButton.setText("jButton1");
		exportButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		findButton.setText("jButton1");
		findButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				findButtonActionPerformed(evt);
			}
		});

		findNextButton.setText("jButton1");
		// Starts disabled; TableSearch enables it after a successful search and disables it when a
		// scan runs out.
		findNextButton.setEnabled(false);
		findNextButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				findNextButtonActionPerformed(evt);
			}
		});

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(
														jScrollPane1,
														javax.swing.GroupLayout.Alignment.LEADING,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														396,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		exportButton)
																.addGap(18, 18,
																		18)
																.addComponent(
																		findButton)
																.addGap(18, 18,
																		18)
																.addComponent(
																		findNextButton)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		68,
																		Short.MAX_VALUE)
																.addComponent(
																		closeButton)))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jScrollPane1,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										282, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(closeButton)
												.addComponent(exportButton)
												.addComponent(findButton)
												.addComponent(findNextButton))
								.addContainerGap()));

		pack();
	}

	/**
	 * Also reached from the Escape key; disposing the dialog ends the modal wait in the
	 * constructor.
	 */
	private void closeButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		dispose();
	}

	/**
	 * Exports the whole model, passing the columns selected in the custom table; the cast holds
	 * because initComponents always creates table as a CustomColumnsTable. Any failure is logged
	 * and reported with a translated message instead of propagating.
	 */
	private void exportButtonActionPerformed(
			final java.awt.event.ActionEvent evt) {
		try {
			GUIExporters.ExportToCSV(table.getModel(),
					((CustomColumnsTable) table).GetSelectedColumns());
		} catch (final Exception e) {
			LOGGER.error("Could not export to CSV", e);
			Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
		}
	}

	/**
	 * Each click opens a fresh search prompt and discards the previous scan position.
	 */
	private void findButtonActionPerformed(final java.awt.event.ActionEvent evt) {
		tableSearch = new TableSearch(table, findNextButton);
	}

	private void findNextButtonActionPerformed(
			final java.awt.event.ActionEvent evt) {
		if (tableSearch != null) {
			tableSearch.Find();
		}
	}

	private javax.swing.JButton closeButton;
	private javax.swing.JButton exportButton;
	private javax.swing.JButton findButton;
	private javax.swing.JButton findNextButton;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTable table;

	@Override
	public void SetLanguage() {
		closeButton.setText(Language.Translate("CLOSE"));
		exportButton.setText(Language.Translate("EXPORT"));
		findButton.setText(Language.Translate("FIND"));
		// The F3 hint is appended untranslated after the label.
		findNextButton.setText(Language.Translate("FIND_NEXT") + " (F3)");
		setTitle(Language.Translate("INFO"));

	}

}
