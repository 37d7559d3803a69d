/*
 * Modal form for a database connection's name, type, server, port, database name, user, password
 * and whether to save the password. Each constructor builds the components, the second fills them
 * from an existing connection, and ShowDialog then shows the window, which blocks until it is
 * disposed. OK refuses a blank name and otherwise sets valid; Cancel, Escape and the window's
 * close button leave valid false. GetDBConnection builds a fresh JDBCConnection from whatever the
 * fields hold at that moment. The static Test tries a connection and reports the result.
 */
package org.melrator.importer.db;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.melrator.Multilanguage;
import org.melrator.common.Messenger;
import org.melrator.common.db.AbstractDBConnection;
import org.melrator.common.db.Database;
import org.melrator.common.db.DatabaseConnection;
import org.melrator.common.db.JDBCConnection;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog, shown by its constructor, that adds or modifies a database connection. The caller
 * reads IsValid and GetDBConnection after the constructor returns.
 */
public class DBConnectionGUI extends JDialog implements Multilanguage {
	private static final Logger LOG = LoggerFactory.getLogger(DBConnectionGUI.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Starts false and becomes true only in okButtonActionPerformed, after the name check passes.
	 */
	private boolean valid = false;

	private final JLabel labelName = new JLabel();
	private final JLabel labelType = new JLabel();
	private final JLabel labelServer = new JLabel();
	private final JLabel labelPort = new JLabel();
	private final JLabel labelDBName = new JLabel();
	private final JLabel labelUser = new JLabel();
	private final JLabel labelPassword = new JLabel();
	private final JTextField textFieldName = new JTextField(20);
	private final JComboBox<Database> comboBoxType = new JComboBox<>(Database.values());
	/**
	 * Prefilled for a new connection; the editing constructor overwrites it.
	 */
	private final JTextField textFieldServer = new JTextField("localhost");
	// 0 stands for the type's default port (AbstractDBConnection); -1 is SQLite's and SimpleDB's.
	private final JSpinner spinnerPort = new JSpinner(new SpinnerNumberModel(0, -1, 65535, 1));
	private final JTextField textFieldDBName = new JTextField();
	private final JTextField textFieldUser = new JTextField();
	private final JPasswordField passwordField = new JPasswordField();
	/**
	 * New connections start with the password to be saved.
	 */
	private final JCheckBox checkBoxSavePassword = new JCheckBox("", true);
	private final JButton okButton = new JButton();
	private final JButton cancelButton = new JButton();

	/**
	 * Opens the dialog for a new connection.
	 */
	public DBConnectionGUI() {
		initComponents();
		ShowDialog();
	}

	/**
	 * Opens the dialog filled with the given connection.
	 */
	public DBConnectionGUI(AbstractDBConnection old) {
		// initComponents must run before the fields are filled and before ShowDialog, which relies
		// on the layout and listeners it sets up.
		initComponents();
		textFieldName.setText(old.GetName());
		comboBoxType.setSelectedItem(old.getType());
		textFieldServer.setText(old.GetServerAddress());
		spinnerPort.setValue(old.GetPort());
		textFieldDBName.setText(old.GetDBName());
		textFieldUser.setText(old.GetUser());
		passwordField.setText(old.GetPassword());
		checkBoxSavePassword.setSelected(old.IsSavePassword());
		// The dialog is modal, so this constructor returns only after it has closed; the caller
		// then reads the final state of the fields.
		ShowDialog();
	}

	/**
	 * setVisible must stay the last step, because on a modal dialog it blocks, and any setup after
	 * it would run only once the dialog had closed.
	 */
	private void ShowDialog() {
		AddKeyListener();
		// Only the plain text fields get the clipboard menu; the password field, combo and spinner
		// get none.
		Utils.SetClipboardPopup(textFieldName);
		Utils.SetClipboardPopup(textFieldServer);
		Utils.SetClipboardPopup(textFieldDBName);
		Utils.SetClipboardPopup(textFieldUser);
		getRootPane().setDefaultButton(okButton);
		// Texts are set before pack so the window is sized to the translated labels.
		SetLanguage();
		pack();
		Utils.SetCentralLoc(this);
		setVisible(true);
	}

	private void AddKeyListener() {
		// Escape goes through the cancel handler, which ignores the null event it is given.
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButtonActionPerformed(null);
				}
			}
		});
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		// The combo shows each type by its display name, e.g. "Postgre SQL".
		comboBoxType.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				// The cast holds because the combo's items come only from Database.values().
				return super.getListCellRendererComponent(list, ((Database) value).getName(), index, selected, focus);
			}
		});
		// The "#" pattern shows the port without grouping separators, e.g. 5432 rather than 5,432.
		spinnerPort.setEditor(new JSpinner.NumberEditor(spinnerPort, "#"));
		okButton.addActionListener(this::okButtonActionPerformed);
		cancelButton.addActionListener(this::cancelButtonActionPerformed);

		// Labels and fields are paired by index, so both arrays must keep the same length and
		// order, or a label would be tied to the wrong field.
		final JLabel[] labels = { labelName, labelType, labelServer, labelPort, labelDBName, labelUser, labelPassword };
		final Component[] fields = { textFieldName, comboBoxType, textFieldServer, spinnerPort, textFieldDBName,
				textFieldUser, passwordField };
		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		final GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup();
		final GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup();
		final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
		for (int i = 0; i < labels.length; i++) {
			labels[i].setLabelFor(fields[i]);
			labelColumn.addComponent(labels[i]);
			fieldColumn.addComponent(fields[i]);
			// Each row aligns label and field on their baseline and keeps the field at its
			// preferred height, so it does not stretch vertically.
			rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labels[i])
					.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
		}
		// The checkbox sits in the field column under the password field, with no label beside it.
		fieldColumn.addComponent(checkBoxSavePassword);
		rows.addComponent(checkBoxSavePassword);
		rows.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
		rows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton)
				.addComponent(okButton));
		// The upper part puts the label column beside the field column; below it, Cancel stays
		// left and OK is pushed right by a gap that grows to fill the width.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addGroup(labelColumn).addGroup(fieldColumn))
				.addGroup(layout.createSequentialGroup().addComponent(cancelButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addComponent(okButton)));
		layout.setVerticalGroup(rows);
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		valid = false;
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// Only the name is checked; trimming means a name of spaces alone is rejected too, and the
		// dialog stays open so it can be corrected.
		if (textFieldName.getText().trim().isEmpty()) {
			Messenger.ShowError(this, Language.Translate("NAME_CANNOT_BE_EMPTY"));
			return;
		}
		valid = true;
		dispose();
	}

	/**
	 * Read this after the modal dialog returns. It is true only when OK closed the dialog.
	 */
	public boolean IsValid() {
		return valid;
	}

	/**
	 * @return a new connection made of the fields
	 */
	public AbstractDBConnection GetDBConnection() {
		// Each call makes a new object from the current fields; the name is trimmed, the other
		// texts are taken as typed, and the password is turned from its char array into a String.
		return new JDBCConnection(textFieldUser.getText(), new String(passwordField.getPassword()),
				textFieldServer.getText(), (Integer) spinnerPort.getValue(), (Database) comboBoxType.getSelectedItem(),
				textFieldDBName.getText(), textFieldName.getText().trim(), checkBoxSavePassword.isSelected());
	}

	/**
	 * Tries to connect and tells the user whether it worked.
	 */
	public static void Test(DatabaseConnection connection) {
		try {
			// Any exception from Connect is caught, logged and shown after the translated message,
			// with the exception's text on its own line.
			connection.Connect();
			Messenger.ShowInfo(Language.Translate("CONNECTION_SUCCESSFUL"));
		} catch (Exception e) {
			LOG.warn("Could not connect to {}", connection.GetName(), e);
			Messenger.ShowError(Language.Translate("ERROR_CONNECTING") + "\n" + e);
		}
	}

	@Override
	public void SetLanguage() {
		// Only sets texts; both constructors reach it through ShowDialog before pack.
		setTitle(Language.Translate("CONNECTION"));
		labelName.setText(Language.TranslateLabel("NAME"));
		labelType.setText(Language.TranslateLabel("TYPE"));
		labelServer.setText(Language.TranslateLabel("SERVER"));
		labelPort.setText(Language.TranslateLabel("PORT"));
		labelDBName.setText(Language.TranslateLabel("DATA_BASE"));
		labelUser.setText(Language.TranslateLabel("USER"));
		labelPassword.setText(Language.TranslateLabel("PASSWORD"));
		checkBoxSavePassword.setText(Language.Translate("SAVE_PASSWORD"));
		okButton.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
	}
}
