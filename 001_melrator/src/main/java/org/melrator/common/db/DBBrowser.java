/*
 * A modal Swing dialog for browsing one database connection. It lists the user's tables or views,
 * shows the columns and types of the selected entry, and opens read-only dialogs with up to
 * MAX_ROWS rows of data, the supported types, the function lists or the procedures. Every query
 * goes through the shared systemTable helper. Changing the selection in the objects table refills
 * the columns table, and changing the mode combo box or the row-count checkbox reloads the objects
 * list through GetData. Each table keeps its own TableSearch, which Find creates and Find next or
 * F3 repeats.
 */
package org.melrator.common.db;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.melrator.Multilanguage;
import org.melrator.common.Messenger;
import org.melrator.common.Pair;
import org.melrator.common.Tools;
import org.melrator.common.gui.ReadOnlyTableDialog;
import org.melrator.common.gui.TableSearch;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBBrowser extends JDialog implements Multilanguage {

	private static final Logger	LOG				= LoggerFactory.getLogger(DBBrowser.class);

	/**
	 * Suffix that SetVersion appends when it cuts the version text short.
	 */
	private static final String	THREE_DOTS		= "...";

	private static final long	serialVersionUID	= -8421051228256934953L;

	/**
	 * Placed in the row-count column when the checkbox is off, so no count query is made for any
	 * table.
	 */
	private static final String	UNKNOWN_ROW_COUNT	= "?";

	/**
	 * Longest version text shown, counting the suffix. For example, a 150-character version
	 * becomes its first 97 characters plus "...", which is exactly 100.
	 */
	private static final int	MAX_VERSION_LENGTH	= 100;

	/**
	 * Row limit passed to GetAllData, and also shown in the label of the tables popup item.
	 */
	private static final int	MAX_ROWS = 500;

	/**
	 * Metadata and query helper built from the connection in the constructor. Every list, count,
	 * column lookup and data fetch in the dialog goes through it.
	 */
	private final Table			systemTable;

	/**
	 * Null until the first search on the objects table, and while null, Find next and F3 do
	 * nothing. Each new search replaces the previous one.
	 */
	private TableSearch			tablesListTableSearch;

	/**
	 * Same as tablesListTableSearch, but for the columns table.
	 */
	private TableSearch			columnsListTableSearch;

	private JButton				buttonTypes;

	private JButton				closeButton;

	private JPanel				columnsPanel;

	private JTable				columnsTable;

	private JButton				findInColumnsListButton;

	private JButton				findInTablesListButton;

	private JButton				findNextInColumnsListButton;

	private JButton				findNextInTablesListButton;

	private JComboBox			functionsComboBox;

	private JPanel				jPanel1;

	private JScrollPane			jScrollPane1;

	private JScrollPane			jScrollPane2;

	private JLabel				labelColumns;

	private JLabel				labelDB;

	private JLabel				labelFunctions;

	private JLabel				labelObjects;

	private JLabel				labelVersion;

	private JComboBox			modeComboBox;

	private JPanel				objectsPanel;

	private JTable				objectsTable;

	private JCheckBox			showRowCountCheckBox;

	private JTextField			textFieldDB;

	private JTextField			textFieldVersion;



	/**
	 * The order of steps matters. Components must exist before SetLanguage writes their texts and
	 * inserts the mode items. The mode is selected before its listener is attached, so the first
	 * load happens only once, in GetData. The selection listener is attached before GetData so
	 * that its first-row selection fills the columns table. Because the dialog is modal,
	 * setVisible(true) blocks until it closes, so it has to be the last call.
	 */
	public DBBrowser(final JDBCConnection conn) {
		initComponents();
		SetLanguage();

		systemTable = AbstractTable.GetInstance(conn);

		// SetLanguage inserted "tables" at index 0 and "views" at index 1. Selecting index 0 makes
		// GetData start with tables.
		modeComboBox.setSelectedIndex(0);
		SetSelectionListener();
		SetComboBoxListener();

		textFieldDB.setText(conn.getType().getName());
		SetVersion();

		Utils.SetClipboardPopup(textFieldDB);
		Utils.SetClipboardPopup(textFieldVersion);

		Utils.SetCentralLoc(this);
		SetKeyListener();

		SetFocusListeners();
		SetUpFunctionsComoBox();
		GetData();

		SetTablesPopUp();
		SetColumnsPopUp();

		setModal(true);
		setVisible(true);
	}



	private void SetComboBoxListener() {
		modeComboBox.addItemListener(new GetDataItemListener());
	}



	/**
	 * Escape closes the dialog whatever has focus. The search keys act only on whichever table has
	 * focus: F with the modifier that Tools.IsButtonPressed accepts starts a new search, and plain
	 * F3 repeats the current one if there is one.
	 */
	private void SetKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
					closeButtonActionPerformed(null);
				}
				if (objectsTable.hasFocus()) {
					if (Tools.IsButtonPressed(event)) {
						if (event.getKeyCode() == KeyEvent.VK_F) {
							tablesListTableSearch = new TableSearch(objectsTable, findNextInTablesListButton);
						}
					} else if (event.getKeyCode() == KeyEvent.VK_F3) {
						if (tablesListTableSearch != null) {
							tablesListTableSearch.Find();
						}
					}
				} else if (columnsTable.hasFocus()) {
					if (Tools.IsButtonPressed(event)) {
						if (event.getKeyCode() == KeyEvent.VK_F) {
							columnsListTableSearch = new TableSearch(columnsTable, findNextInColumnsListButton);
						}
					} else if (event.getKeyCode() == KeyEvent.VK_F3) {
						if (columnsListTableSearch != null) {
							columnsListTableSearch.Find();
						}
					}
				}
			}

		});
	}



	/**
	 * Every selection change first clears the columns table. A lost selection or a failed lookup
	 * therefore leaves it empty.
	 */
	private void SetSelectionListener() {
		objectsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				final DefaultTableModel model = (DefaultTableModel) columnsTable.getModel();
				Utils.ClearAll(model);
				if (objectsTable.getSelectedRow() == -1) {
					return;
				}
				try {
					// getValueAt takes view indices, so the name is read correctly even after the
					// user sorts the table. Column 0 holds the table name.
					final String tableName = objectsTable.getValueAt(objectsTable.getSelectedRow(), 0).toString();
					// Both lookups run before any row is added. If either throws, the columns
					// table stays empty and a connection error is shown.
					final String[] cols = systemTable.GetAllColumns(tableName);
					final Map<String, String> typesMap = systemTable.GetTypes(tableName);
					for (final String col : cols) {
						// Types are matched to columns by name. A column with no entry in the map
						// gets a null type cell.
						model.addRow(new String[] { col, typesMap.get(col) });
					}
				} catch (final SQLException e1) {
					Messenger.ShowError(DBBrowser.this, Language.Translate("ERROR_CONNECTING"));
				}
			}
		});

	}



	/**
	 * The Find buttons are enabled only while their table has focus; losing focus also disables
	 * Find next. So the buttons take no focus: a click would move it off the table and disable the
	 * button before the click ends.
	 */
	private void SetFocusListeners() {
		findInTablesListButton.setFocusable(false);
		findNextInTablesListButton.setFocusable(false);
		findInColumnsListButton.setFocusable(false);
		findNextInColumnsListButton.setFocusable(false);
		// Gaining focus enables only Find. Find next is handed to each new TableSearch and is not
		// re-enabled here.
		objectsTable.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(final FocusEvent e) {
				findInTablesListButton.setEnabled(false);
				findNextInTablesListButton.setEnabled(false);
			}



			@Override
			public void focusGained(final FocusEvent e) {
				findInTablesListButton.setEnabled(true);
			}

		});
		columnsTable.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(final FocusEvent e) {
				findInColumnsListButton.setEnabled(false);
				findNextInColumnsListButton.setEnabled(false);
			}



			@Override
			public void focusGained(final FocusEvent e) {
				findInColumnsListButton.setEnabled(true);
			}

		});
	}



	/**
	 * Cuts an overlong version string so that the result, suffix included, is exactly
	 * MAX_VERSION_LENGTH characters long.
	 */
	private void SetVersion() {
		String version = systemTable.GetVersion();
		if (version.length() > MAX_VERSION_LENGTH) {
			version = version.substring(0, MAX_VERSION_LENGTH - THREE_DOTS.length()) + THREE_DOTS;
		}
		textFieldVersion.setText(version);
	}



	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		closeButton = new JButton();
		labelObjects = new JLabel();
		labelColumns = new JLabel();
		jPanel1 = new JPanel();
		textFieldVersion = new JTextField();
		labelDB = new JLabel();
		labelVersion = new JLabel();
		textFieldDB = new JTextField();
		modeComboBox = new JComboBox<>();
		showRowCountCheckBox = new JCheckBox();
		objectsPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		objectsTable = new JTable();
		findInTablesListButton = new JButton();
		findNextInTablesListButton = new JButton();
		columnsPanel = new JPanel();
		jScrollPane2 = new JScrollPane();
		columnsTable = new JTable();
		findInColumnsListButton = new JButton();
		findNextInColumnsListButton = new JButton();
		functionsComboBox = new JComboBox<>();
		labelFunctions = new JLabel();
		buttonTypes = new JButton();

		// Closing the window disposes it, the same as the Close button and Escape.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		// The placeholder texts set here are replaced by SetLanguage.
		closeButton.setText("jButton1");
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		labelObjects.setText("jLabel1");

		labelColumns.setText("jLabel2");

		jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		textFieldVersion.setEditable(false);

		labelDB.setText("jLabel1");

		labelVersion.setText("jLabel1");

		textFieldDB.setEditable(false);

		final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
			.createParallelGroup(Alignment.LEADING).addGroup(
				jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
										.addComponent(labelVersion, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
											Short.MAX_VALUE)
										.addComponent(labelDB, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
						.addGap(18, 18, 18)
						.addGroup(
							jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(textFieldVersion)
										.addComponent(textFieldDB)).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
			.createParallelGroup(Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(labelDB)
										.addComponent(textFieldDB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(
							jPanel1Layout.createParallelGroup(Alignment.BASELINE).addComponent(labelVersion)
										.addComponent(textFieldVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		showRowCountCheckBox.setText("jCheckBox1");
		showRowCountCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				showRowCountCheckBoxActionPerformed(evt);
			}
		});

		objectsPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		objectsTable.setAutoCreateRowSorter(true);
		objectsTable.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		// Objects model: column 0 holds names as String and column 1 holds counts declared as
		// Integer. Neither column can be edited, and the auto-created row sorter sorts by these
		// classes.
		objectsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Title 1", "Title 2" }) {

			Class[]	types		= new Class[] { String.class, Integer.class };
			boolean[]	canEdit	= new boolean[] { false, false };



			@Override
			public Class getColumnClass(final int columnIndex) {
				return types[columnIndex];
			}



			@Override
			public boolean isCellEditable(final int rowIndex, final int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		// Single selection lets the column lookup, ShowData and Copy all work from getSelectedRow.
		objectsTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		objectsTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent evt) {
				// A double-click on a row opens its data.
				objectsTableMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(objectsTable);

		findInTablesListButton.setText("jButton1");
		// The search buttons start disabled and are enabled only by the focus listeners.
		findInTablesListButton.setEnabled(false);
		findInTablesListButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				findInTablesListButtonActionPerformed(evt);
			}
		});

		findNextInTablesListButton.setText("jButton2");
		findNextInTablesListButton.setEnabled(false);
		findNextInTablesListButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				findNextInTablesListButtonActionPerformed(evt);
			}
		});

		final GroupLayout objectsPanelLayout = new GroupLayout(objectsPanel);
		objectsPanel.setLayout(objectsPanelLayout);
		objectsPanelLayout
			.setHorizontalGroup(objectsPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					objectsPanelLayout.createSequentialGroup()
							.addGroup(
								objectsPanelLayout
										.createParallelGroup(Alignment.LEADING)
										.addGroup(
											objectsPanelLayout.createSequentialGroup().addGap(14, 14, 14)
														.addComponent(findInTablesListButton)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(findNextInTablesListButton))
										.addGroup(
											objectsPanelLayout.createSequentialGroup().addContainerGap()
														.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 352,
															Short.MAX_VALUE)))
							.addContainerGap()));
		objectsPanelLayout
			.setVerticalGroup(objectsPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					objectsPanelLayout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 434, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(
								objectsPanelLayout.createParallelGroup(Alignment.LEADING)
											.addComponent(findInTablesListButton)
											.addComponent(findNextInTablesListButton)).addContainerGap()));

		columnsPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

		columnsTable.setAutoCreateRowSorter(true);
		columnsTable.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		// Columns model: both name and type columns are read-only strings.
		columnsTable
			.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Title 1", "Title 2" }) {

				Class[]	types		= new Class[] { String.class, String.class };
				boolean[]	canEdit	= new boolean[] { false, false };



				@Override
				public Class getColumnClass(final int columnIndex) {
					return types[columnIndex];
				}



				@Override
				public boolean isCellEditable(final int rowIndex, final int columnIndex) {
					return canEdit[columnIndex];
				}
			});
		columnsTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		jScrollPane2.setViewportView(columnsTable);

		findInColumnsListButton.setText("jButton3");
		findInColumnsListButton.setEnabled(false);
		findInColumnsListButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				findInColumnsListButtonActionPerformed(evt);
			}
		});

		findNextInColumnsListButton.setText("jButton4");
		findNextInColumnsListButton.setEnabled(false);
		findNextInColumnsListButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				findNextInColumnsListButtonActionPerformed(evt);
			}
		});

		final GroupLayout columnsPanelLayout = new GroupLayout(columnsPanel);
		columnsPanel.setLayout(columnsPanelLayout);
		columnsPanelLayout
			.setHorizontalGroup(columnsPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					columnsPanelLayout
							.createSequentialGroup()
							.addContainerGap()
							.addGroup(
								columnsPanelLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 352,
											GroupLayout.PREFERRED_SIZE)
										.addGroup(
											columnsPanelLayout.createSequentialGroup().addComponent(findInColumnsListButton)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(findNextInColumnsListButton))).addContainerGap(
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		columnsPanelLayout
			.setVerticalGroup(columnsPanelLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					columnsPanelLayout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 434, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(
								columnsPanelLayout.createParallelGroup(Alignment.BASELINE)
											.addComponent(findInColumnsListButton)
											.addComponent(findNextInColumnsListButton)).addContainerGap()));

		labelFunctions.setText("jLabel1");

		buttonTypes.setText("jButton1");
		buttonTypes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				buttonTypesActionPerformed(evt);
			}
		});

		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout
			.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					layout.createSequentialGroup().addContainerGap()
							.addGroup(
								layout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
											Short.MAX_VALUE)
										.addGroup(
											layout.createSequentialGroup()
														.addComponent(modeComboBox, GroupLayout.PREFERRED_SIZE,
															GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addGap(18, 18, 18)
														.addComponent(showRowCountCheckBox)
														.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
															Short.MAX_VALUE).addComponent(buttonTypes)
														.addGap(18, 18, 18).addComponent(labelFunctions)
														.addGap(18, 18, 18)
														.addComponent(functionsComboBox, GroupLayout.PREFERRED_SIZE,
															GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(
											layout
														.createSequentialGroup()
														.addGroup(
															layout.createParallelGroup(Alignment.LEADING)
																		.addComponent(labelObjects)
																		.addComponent(objectsPanel,
																			GroupLayout.PREFERRED_SIZE,
																			GroupLayout.DEFAULT_SIZE,
																			GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(ComponentPlacement.RELATED)
														.addGroup(
															layout
																		.createParallelGroup(Alignment.TRAILING)
																		.addGroup(
																			layout.createSequentialGroup()
																						.addComponent(labelColumns)
																						.addGap(318, 318, 318))
																		.addComponent(closeButton)
																		.addComponent(columnsPanel,
																			GroupLayout.PREFERRED_SIZE,
																			GroupLayout.DEFAULT_SIZE,
																			GroupLayout.PREFERRED_SIZE)).addGap(0, 0,
															Short.MAX_VALUE))).addContainerGap()));
		// Gives the objects and columns panels the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { columnsPanel, objectsPanel });
		layout
			.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
					layout
							.createSequentialGroup()
							.addContainerGap()
							.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(
								layout
										.createParallelGroup(Alignment.BASELINE)
										.addComponent(modeComboBox, GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(showRowCountCheckBox)
										.addComponent(functionsComboBox, GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(labelFunctions).addComponent(buttonTypes)).addGap(2, 2, 2)
							.addGroup(
								layout.createParallelGroup(Alignment.BASELINE).addComponent(labelObjects)
										.addComponent(labelColumns))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(
								layout
										.createParallelGroup(Alignment.LEADING, false)
										.addComponent(objectsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
											Short.MAX_VALUE)
										.addComponent(columnsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
											Short.MAX_VALUE)).addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(closeButton).addContainerGap()));

		// Sizes the dialog, which the constructor then centres through Utils.SetCentralLoc.
		pack();
	}

	/**
	 * The event is ignored. The Escape handler passes null.
	 */
	private void closeButtonActionPerformed(final ActionEvent evt) {
		dispose();
	}



	private void objectsTableMouseClicked(final MouseEvent evt) {
		// Only an exact click count of 2 opens the data, so a triple click does not.
		if (evt.getClickCount() == 2) {
			ShowData();
		}
	}



	/**
	 * Counts are fetched only while the list loads, so toggling the checkbox reloads the whole
	 * list and resets the selection to the first row.
	 */
	private void showRowCountCheckBoxActionPerformed(final ActionEvent evt) {
		GetData();
	}



	/**
	 * Each click starts a fresh search on the objects table and drops the previous one.
	 */
	private void findInTablesListButtonActionPerformed(final ActionEvent evt) {
		tablesListTableSearch = new TableSearch(objectsTable, findNextInTablesListButton);
	}



	private void findNextInTablesListButtonActionPerformed(final ActionEvent evt) {
		if (tablesListTableSearch != null) {
			tablesListTableSearch.Find();
		}
	}



	private void findInColumnsListButtonActionPerformed(final ActionEvent evt) {
		columnsListTableSearch = new TableSearch(columnsTable, findNextInColumnsListButton);
	}



	private void findNextInColumnsListButtonActionPerformed(final ActionEvent evt) {
		if (columnsListTableSearch != null) {
			columnsListTableSearch.Find();
		}
	}



	/**
	 * Tools.ToTwoDim shapes the flat list of type names into rows for the one-column dialog.
	 */
	private void buttonTypesActionPerformed(final ActionEvent evt) {
		final String[] types = systemTable.GetSupportedTypes();
		new ReadOnlyTableDialog(new String[] { Language.Translate("TYPE") }, Tools.ToTwoDim(types));
	}



	/**
	 * Must run after initComponents. It also inserts the two mode items, so the mode combo box is
	 * empty until it runs.
	 */
	@Override
	public void SetLanguage() {
		closeButton.setText(Language.Translate("CLOSE"));
		setTitle(Language.Translate("DB_BROWSER"));
		labelObjects.setText(Language.TranslateLabel("OBJECTS"));
		labelColumns.setText(Language.TranslateLabel("COLUMNS"));
		objectsTable.setToolTipText(Language.Translate("TABLES"));
		columnsTable.setToolTipText(Language.Translate("COLUMNS"));
		labelVersion.setText(Language.TranslateLabel("VERSION"));
		labelDB.setText(Language.TranslateLabel("DATA_BASE"));

		final TableColumnModel tablesTableModel = objectsTable.getColumnModel();
		// Headers are set on the column model, which keeps model indices 0 and 1 even when the
		// view is sorted.
		tablesTableModel.getColumn(0).setHeaderValue(Language.Translate("NAME"));
		tablesTableModel.getColumn(1).setHeaderValue(Language.Translate("ROW_COUNT"));

		final TableColumnModel columnsTableModel = columnsTable.getColumnModel();
		columnsTableModel.getColumn(0).setHeaderValue(Language.Translate("COLUMN"));
		columnsTableModel.getColumn(1).setHeaderValue(Language.Translate("TYPE"));

		modeComboBox.insertItemAt(Language.Translate("TABLES"), 0);
		modeComboBox.insertItemAt(Language.Translate("VIEWS"), 1);
		showRowCountCheckBox.setText(Language.Translate("SHOW_ROW_COUNT"));

		findInColumnsListButton.setText(Language.Translate("FIND"));
		findInTablesListButton.setText(Language.Translate("FIND"));
		findNextInColumnsListButton.setText(Language.Translate("FIND_NEXT") + " (F3)");
		findNextInTablesListButton.setText(Language.Translate("FIND_NEXT") + " (F3)");

		labelFunctions.setText(Language.TranslateLabel("FUNCTIONS"));
		buttonTypes.setText(Language.Translate("TYPES"));
	}



	/**
	 * Copy puts the selected name on the clipboard, and the second item does the same as a
	 * double-click. Both act on the current selection and do nothing when there is none.
	 */
	private void SetTablesPopUp() {
		final JPopupMenu tablesPopup = new JPopupMenu();
		final JMenuItem itemCopy = new JMenuItem(Language.Translate("COPY"));
		itemCopy.addActionListener(new CopySelectedRowActionListener(objectsTable));
		final JMenuItem itemShowData = new JMenuItem(Language.Translate("SHOW_FIRST") + " " + MAX_ROWS + " "
				+ Language.Translate("ROWS"));
		itemShowData.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				ShowData();
			}
		});
		tablesPopup.add(itemCopy);
		tablesPopup.addSeparator();
		tablesPopup.add(itemShowData);
		objectsTable.setComponentPopupMenu(tablesPopup);
	}



	private void SetColumnsPopUp() {
		final JPopupMenu columnsPopup = new JPopupMenu();
		final JMenuItem itemCopy = new JMenuItem(Language.Translate("COPY"));
		itemCopy.addActionListener(new CopySelectedRowActionListener(columnsTable));
		columnsPopup.add(itemCopy);
		columnsTable.setComponentPopupMenu(columnsPopup);
	}



	/**
	 * Index 0 loads tables and any other index loads views. An SQLException is turned into null,
	 * so a failed query and a null result both show the connection error and leave the current
	 * rows unchanged.
	 */
	private void GetData() {
		String[] data;
		try {
			if (modeComboBox.getSelectedIndex() == 0) {
				data = systemTable.GetAllUserTables();
			} else {
				data = systemTable.GetAllUserViews();
			}
		} catch (final SQLException e) {
			data = null;
		}
		if (data != null) {
			final DefaultTableModel model = (DefaultTableModel) objectsTable.getModel();
			Utils.ClearAll(model);
			// With the checkbox on, GetRowCount is called once per listed table while the list
			// loads.
			for (final String table : data) {
				if (showRowCountCheckBox.isSelected()) {
					model.addRow(new Object[] { table, systemTable.GetRowCount(table) });
				} else {
					model.addRow(new Object[] { table, UNKNOWN_ROW_COUNT });
				}
			}
			// Selecting the first row triggers the selection listener, which fills the columns
			// table. When the list is empty, nothing is selected.
			if (objectsTable.getRowCount() > 0) {
				objectsTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		} else {
			Messenger.ShowError(this, Language.Translate("ERROR_CONNECTING"));
		}
	}



	/**
	 * Shows at most MAX_ROWS rows of the selected table. An SQLException is shown as an error; a
	 * result with no rows shows the empty-table message.
	 */
	private void ShowData() {
		final int selectedRow = objectsTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		final String tableName = objectsTable.getValueAt(selectedRow, 0).toString();
		Pair<String[], String[][]> all = null;
		try {
			all = systemTable.GetAllData(tableName, MAX_ROWS);
		} catch (final SQLException e) {
			LOG.error("Could not get the data", e);
			Messenger.ShowError(this, e);
			return;
		}
		// A null pair, null rows or zero rows all count as an empty table. The pair carries column
		// headers in a and rows in b.
		if (all != null && all.b != null && all.b.length > 0) {
			new ReadOnlyTableDialog(all.a, all.b);
		} else {
			Messenger.ShowInfo(this, Language.Translate("THIS_TABLE_IS_EMPTY"));
		}
	}



	/**
	 * Each combo box entry is a menu item that carries one action and its label. The combo box
	 * item listener below triggers these actions; they are never clicked directly.
	 */
	private void SetUpFunctionsComoBox() {
		final AbstractButton buttonNumerical = new ComboBoxItem(Language.Translate("NUMERICAL"));
		buttonNumerical.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final String[] numericalFunctions = systemTable.GetSupportedNumericFunctions();
				new ReadOnlyTableDialog(new String[] { Language.Translate("NAME") }, Tools.ToTwoDim(numericalFunctions));
			}

		});
		final AbstractButton buttonString = new ComboBoxItem(Language.Translate("STRING"));
		buttonString.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final String[] stringFunctions = systemTable.GetSupportedStringFunctions();
				new ReadOnlyTableDialog(new String[] { Language.Translate("NAME") }, Tools.ToTwoDim(stringFunctions));
			}

		});
		final AbstractButton buttonSystem = new ComboBoxItem(Language.Translate("SYSTEM"));
		buttonSystem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final String[] systemFunctions = systemTable.GetSupportedSystemFunctions();
				new ReadOnlyTableDialog(new String[] { Language.Translate("NAME") }, Tools.ToTwoDim(systemFunctions));
			}

		});
		final AbstractButton buttonProcedures = new ComboBoxItem(Language.Translate("PROCEDURE"));
		buttonProcedures.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// A null result counts as zero rows. Otherwise the pair carries headers and rows,
				// as in ShowData.
				final Pair<String[], String[][]> systemProcedures = systemTable.GetProcedures();
				if (systemProcedures == null) {
					Messenger.ShowInfo(DBBrowser.this, Language.Translate("THE_QUERY_RESULT_IS_0_ROWS"));
				} else {
					new ReadOnlyTableDialog(systemProcedures.a, systemProcedures.b);
				}
			}

		});
		// The first addItem also selects that item, before the listener below exists. The first
		// action therefore runs only after another entry has been chosen and then this one is
		// picked again.
		functionsComboBox.addItem(buttonNumerical);
		functionsComboBox.addItem(buttonString);
		functionsComboBox.addItem(buttonSystem);
		functionsComboBox.addItem(buttonProcedures);

		// Runs the selected item's action once per new selection
		functionsComboBox.addItemListener(new ItemListener() {
			// Remembers the entry whose action last ran. One change of selection fires both a
			// deselect and a select event, and this check keeps the action from running twice for
			// it.
			AbstractButton last = null;



			@Override
			public void itemStateChanged(final ItemEvent e) {
				final AbstractButton button = (AbstractButton) functionsComboBox.getSelectedItem();
				if (!button.equals(last)) {
					last = button;
					// Only the first listener is invoked, with a null event. The listeners added
					// above never read their event.
					if (button.getActionListeners().length > 0) {
						button.getActionListeners()[0].actionPerformed(null);
					}
				}
			}

		});
	}

	/**
	 * Copies the text of column 0 in the selected view row to the system clipboard, with no
	 * clipboard owner. It does nothing when no row is selected.
	 */
	private static final class CopySelectedRowActionListener implements ActionListener {

		private JTable	table;



		public CopySelectedRowActionListener(final JTable table) {
			this.table = table;
		}



		@Override
		public void actionPerformed(final ActionEvent e) {
			final int selectedRow = table.getSelectedRow();
			if (selectedRow == -1) {
				return;
			}
			final String s = table.getValueAt(selectedRow, 0).toString();
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
		}
	}

	/**
	 * Reloads the objects list whenever the mode combo box reports an item event.
	 */
	private final class GetDataItemListener implements ItemListener {

		@Override
		public void itemStateChanged(final ItemEvent e) {
			GetData();
		}
	}

	/**
	 * Extends JMenuItem so that each combo box entry can hold both a label and an action listener.
	 * toString returns the label, which the combo box shows for the entry.
	 */
	private static class ComboBoxItem extends JMenuItem {

		public ComboBoxItem(final String text) {
			super(text);
		}



		@Override
		public String toString() {
			return getText();
		}
	}
}
