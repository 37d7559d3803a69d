/*
 * Dialog that gathers a delimiter and an encoding, then writes a table model to a CSV file. The
 * caller must call SetModel and SetSelectedColumns before the user presses OK, since OK passes
 * both fields as they are to NoGUIExporters.ExportToCSV. OK first asks for a file, remembers its
 * location in PropsManager, disposes the window and then reports the outcome with GUIExporters
 * messages. An exception in the export is logged and reported, not thrown.
 */
package org.melrator.exporter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import org.melrator.Multilanguage;
import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.exporter.data.AbstractDataExporter;
import org.melrator.logic.Delimiter;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal window of the CSV export. The user picks the delimiter and the encoding; OK then asks for
 * the file and writes the selected columns of the model. The caller shows the window.
 */
public class CSVExportWin extends JDialog implements Multilanguage {

	private static final long serialVersionUID = 5838409731364152046L;

	private static final Logger LOG = LoggerFactory.getLogger(CSVExportWin.class);

	/**
	 * Set only through SetModel; it stays null until then.
	 */
	private TableModel model;

	private boolean[] selectedColumns;

	private final JLabel labelDelimiter = new JLabel();

	private final JComboBox<Delimiter> cbDelimiters = new JComboBox<>();

	private final JLabel labelEncoding = new JLabel();

	private final JComboBox<String> cbEncodings = new JComboBox<>(OperatingSystemSupport.GetEncodings());

	private final JButton okButton = new JButton();

	private final JButton cancelButton = new JButton();

	public CSVExportWin() {
		// The delimiters the CSV import offers, the user's own included.
		final String delimiters = PropsManager.GetDelimiters();
		// One combo entry per character of the stored string, in its order, so a three-character
		// string gives three choices.
		for (int i = 0; i < delimiters.length(); i++) {
			cbDelimiters.addItem(new Delimiter(delimiters.charAt(i)));
		}
		// Starts on UTF-8 as the encoding.
		cbEncodings.setSelectedItem(AbstractDataExporter.UTF_8);
		okButton.addActionListener(e -> OK());
		cancelButton.addActionListener(e -> dispose());
		initComponents();
		// Escape closes the window from any focused component, like Cancel; installed after
		// initComponents, so every component of the layout gets it.
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Modal, because it opens over the modal ReadOnlyTableDialog.
		setModal(true);
		// Texts are set before pack so the window is sized to the translated labels.
		SetLanguage();
		pack();
		Utils.SetCentralLoc(this);
	}

	private void initComponents() {
		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// Labels share one column and combos another; the buttons sit in a row aligned to the
		// trailing edge, Cancel before OK.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(labelDelimiter).addComponent(labelEncoding))
						.addGroup(layout.createParallelGroup().addComponent(cbDelimiters).addComponent(cbEncodings)))
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addComponent(cancelButton).addComponent(okButton)));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDelimiter)
						.addComponent(cbDelimiters))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelEncoding)
						.addComponent(cbEncodings))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton)
						.addComponent(okButton)));
	}

	public void SetModel(final TableModel model) {
		this.model = model;
	}

	/**
	 * @param columns one entry per model column, true for a column to write
	 */
	public void SetSelectedColumns(final boolean[] columns) {
		selectedColumns = columns;
	}

	/**
	 * A cancelled file chooser leaves the window open.
	 */
	private void OK() {
		final File file = new FileChooser(this, PropsManager.GetPathExportCSV(), new String[] { "csv" },
				"Comma Separated Values").Save();
		if (file == null) {
			return;
		}
		PropsManager.SetPathExportCSV(file);
		// The window is gone before the export starts, so the result message does not appear over
		// it.
		dispose();
		try {
			// A false result and an exception both end in the same error message; only the
			// exception is logged here.
			if (NoGUIExporters.ExportToCSV(model, file, ((Delimiter) cbDelimiters.getSelectedItem()).getValue(),
					(String) cbEncodings.getSelectedItem(), selectedColumns)) {
				GUIExporters.ShowOKMessage();
			} else {
				GUIExporters.ShowErrorMessage();
			}
		} catch (final Exception e) {
			LOG.error("Export to CSV failed", e);
			GUIExporters.ShowErrorMessage();
		}
	}

	@Override
	public void SetLanguage() {
		// The export prefix is joined with a fixed "CSV" that is not translated.
		setTitle(GUIExporters.EXPORT_TO + "CSV");
		labelDelimiter.setText(Language.TranslateLabel("DELIMITER"));
		labelEncoding.setText(Language.TranslateLabel("ENCODING"));
		okButton.setText(Language.Translate("OK"));
		cancelButton.setText(Language.Translate("CANCEL"));
	}
}
