/*
 * The user fills the input list, options and format check boxes, and OK copies them into one Batch
 * that runs on a SwingWorker. While it runs, DisableControls turns off each enabled component and
 * records it in disabledWhileRunning. done() re-enables exactly those, then shows either
 * ShowResults' table or the error. Add and Remove keep OK enabled only while the list has entries.
 * Format index i ties check box i, export flag i and result column i + 2 together.
 */
package org.melrator.batch;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.melrator.Multilanguage;
import org.melrator.ReportGUICreator;
import org.melrator.common.Messenger;
import org.melrator.common.gui.ReadOnlyTableDialog;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.importer.db.DBConnectionPanel;
import org.melrator.logic.Delimiter;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog of a batch run: it collects the input files, the CSV delimiter, the connection for .sql
 * inputs, the XML row tag, the output folder, the formats and zip, runs Batch with the current template
 * off the event thread and shows its results. The constructor blocks until the dialog is closed.
 */
public class BatchWin extends JDialog implements Multilanguage {
	private static final Logger LOG = LoggerFactory.getLogger(BatchWin.class);
	private static final long serialVersionUID = 3315907447129420265L;

	/**
	 * The formats in Batch's index order: check box k sets export flag k.
	 */
	static final String[] FORMATS = { "PDF", "RTF", "CSV", "TXT", "XLS", "MATLAB", "XML", "HTML", "XLSX", "DOCX",
			"SQL", "LaTeX", "YAML", "JSON", "DocBook", "Markdown" };

	/**
	 * The extensions Batch.GetData reads.
	 */
	private static final String[] INPUT_EXTENSIONS = { "csv", "xls", "xlsx", "ods", "xml", "sql" };

	/**
	 * GetReport is read from this window when OK is pressed, so the batch uses the template as it
	 * stands at that moment.
	 */
	private final ReportGUICreator gui;
	/**
	 * The only store of the chosen inputs; addElement does not check for duplicates, so picking a
	 * file twice lists it twice.
	 */
	private final DefaultListModel<File> inputs = new DefaultListModel<>();
	/**
	 * One chooser for the dialog's lifetime, so each Add reopens in the folder last browsed.
	 */
	private final JFileChooser inputChooser = new JFileChooser();

	private final JPanel panelInputs = new JPanel();
	private final JList<File> listInputs = new JList<>(inputs);
	private final JButton buttonAdd = new JButton();
	private final JButton buttonRemove = new JButton();
	private final JLabel labelDelimiter = new JLabel();
	private final JComboBox<Delimiter> cbDelimiters = new JComboBox<>();
	private final JLabel labelRowTag = new JLabel();
	private final JTextField textFieldRowTag = new JTextField(10);
	private final DBConnectionPanel dbConnectionPanel = new DBConnectionPanel();
	private final JLabel labelOutput = new JLabel();
	private final JTextField textFieldOutput = new JTextField(25);
	private final JButton buttonBrowse = new JButton();
	/**
	 * Zero rows with four columns means as many rows as needed: the 16 formats fill four rows.
	 */
	private final JPanel panelFormats = new JPanel(new GridLayout(0, 4));
	private final JCheckBox[] cbFormats = new JCheckBox[FORMATS.length];
	private final JCheckBox cbZip = new JCheckBox();
	private final JButton buttonOK = new JButton();
	private final JButton buttonClose = new JButton();
	/**
	 * Filled by DisableControls before a run and emptied in done(), so it holds entries only while
	 * a batch runs.
	 */
	private final List<Component> disabledWhileRunning = new ArrayList<>();

	public BatchWin(final ReportGUICreator gui) {
		this.gui = gui;
		initComponents();
		final String allDelims = PropsManager.GetDelimiters();
		// One combo entry per character of the configured delimiter string, in its order; a
		// three-character string gives three choices.
		for (int i = 0; i < allDelims.length(); i++) {
			cbDelimiters.addItem(new Delimiter(allDelims.charAt(i)));
		}
		// Pre-filled with the folder that the last OK stored through SetPathExportBatch.
		textFieldOutput.setText(PropsManager.GetPathExportBatch());
		inputChooser.setMultiSelectionEnabled(true);
		// The filter's description is the extensions joined by commas, "csv, xls, xlsx, ods, xml,
		// sql".
		inputChooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", INPUT_EXTENSIONS), INPUT_EXTENSIONS));
		// Batch needs at least one input (its results read row 0), so OK waits for one.
		buttonOK.setEnabled(false);
		buttonRemove.setEnabled(false);
		// Remove is enabled only while at least one entry is selected.
		listInputs.addListSelectionListener(e -> buttonRemove.setEnabled(!listInputs.isSelectionEmpty()));
		AddKeyListener();
		// Enter presses OK, which does nothing while OK is disabled.
		getRootPane().setDefaultButton(buttonOK);
		SetLanguage();
		pack();
		Utils.SetCentralLoc(this);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Modality must be set before setVisible, where a modal dialog starts blocking.
		setModal(true);
		// Blocks until the dialog is disposed, so everything must be set up above.
		setVisible(true);
	}

	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				// Not while a batch runs; its results are still to be shown.
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE && buttonClose.isEnabled()) {
					dispose();
				}
			}
		});
	}

	private void initComponents() {
		// Six rows show before the list scrolls.
		listInputs.setVisibleRowCount(6);
		final JScrollPane scrollInputs = new JScrollPane(listInputs);
		panelInputs.setBorder(BorderFactory.createTitledBorder("Inputs"));
		final GroupLayout inputsLayout = new GroupLayout(panelInputs);
		panelInputs.setLayout(inputsLayout);
		inputsLayout.setAutoCreateGaps(true);
		inputsLayout.setHorizontalGroup(inputsLayout.createSequentialGroup().addComponent(scrollInputs)
				.addGroup(inputsLayout.createParallelGroup().addComponent(buttonAdd).addComponent(buttonRemove)));
		inputsLayout.setVerticalGroup(inputsLayout.createParallelGroup().addComponent(scrollInputs)
				.addGroup(inputsLayout.createSequentialGroup().addComponent(buttonAdd).addComponent(buttonRemove)));
		// linkSize gives Add and Remove the same size in their stacked column.
		inputsLayout.linkSize(buttonAdd, buttonRemove);

		panelFormats.setBorder(BorderFactory.createTitledBorder("Formats"));
		for (int i = 0; i < FORMATS.length; i++) {
			cbFormats[i] = new JCheckBox(FORMATS[i]);
			panelFormats.add(cbFormats[i]);
		}

		buttonAdd.addActionListener(evt -> buttonAddActionPerformed());
		buttonRemove.addActionListener(evt -> buttonRemoveActionPerformed());
		buttonBrowse.addActionListener(evt -> buttonBrowseActionPerformed());
		buttonOK.addActionListener(evt -> buttonOKActionPerformed());
		buttonClose.addActionListener(evt -> dispose());

		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The two labels share one column and their fields the next; the growable gap pushes the
		// row tag to the right, and the one between Close and OK puts OK at the right edge.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(panelInputs)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(labelDelimiter).addComponent(labelOutput))
						.addGroup(layout.createParallelGroup()
								.addGroup(layout.createSequentialGroup()
										.addComponent(cbDelimiters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, Short.MAX_VALUE).addComponent(labelRowTag)
										.addComponent(textFieldRowTag))
								.addGroup(layout.createSequentialGroup().addComponent(textFieldOutput)
										.addComponent(buttonBrowse))))
				.addComponent(dbConnectionPanel)
				.addComponent(panelFormats)
				.addComponent(cbZip)
				.addGroup(layout.createSequentialGroup().addComponent(buttonClose)
						.addGap(0, 0, Short.MAX_VALUE).addComponent(buttonOK)));
		// Rows stack top to bottom with baseline-aligned label rows; PREFERRED_SIZE limits keep
		// fields and panels from growing taller.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(panelInputs)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDelimiter)
						.addComponent(cbDelimiters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(labelRowTag).addComponent(textFieldRowTag, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addComponent(dbConnectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelOutput)
						.addComponent(textFieldOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(buttonBrowse))
				.addComponent(panelFormats, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE)
				.addComponent(cbZip)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonClose)
						.addComponent(buttonOK)));
	}

	private void buttonAddActionPerformed() {
		if (inputChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Several files can be picked at once; they are appended, never replacing earlier
			// entries.
			for (final File f : inputChooser.getSelectedFiles()) {
				inputs.addElement(f);
			}
			// Recomputed only on approve; a cancelled pick leaves the list and OK as they were.
			buttonOK.setEnabled(!inputs.isEmpty());
		}
	}

	private void buttonRemoveActionPerformed() {
		// getSelectedValuesList returns a separate list, so removing from the model while looping
		// does not shift it; removeElement drops the first equal entry per selected value.
		for (final File f : listInputs.getSelectedValuesList()) {
			inputs.removeElement(f);
		}
		// Removing the last entry disables OK again.
		buttonOK.setEnabled(!inputs.isEmpty());
	}

	private void buttonBrowseActionPerformed() {
		// A fresh chooser each time, starting at whatever path is typed in the field.
		final JFileChooser chooser = new JFileChooser(textFieldOutput.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Only the field changes here; the folder is stored in the properties when OK runs.
			textFieldOutput.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Builds the Batch here, on the event thread (GetReport reads the editor's panels), and runs it on
	 * a SwingWorker with the controls disabled; the results are shown when it is done.
	 */
	private void buttonOKActionPerformed() {
		final File folder = new File(textFieldOutput.getText());
		// Stored before the run, so the folder is remembered even when the batch then fails.
		PropsManager.SetPathExportBatch(folder);
		final boolean[] exports = new boolean[FORMATS.length];
		for (int i = 0; i < exports.length; i++) {
			// exports[i] mirrors check box i; with only HTML ticked, exports[7] is true and the
			// rest false.
			exports[i] = cbFormats[i].isSelected();
		}
		// Collections.list copies the model's entries into an array in list order, so later list
		// edits do not reach this batch.
		final Batch batch = new Batch(Collections.list(inputs.elements()).toArray(new File[0]),
				(Delimiter) cbDelimiters.getSelectedItem(), dbConnectionPanel.GetConnection(), folder.getPath(),
				gui.GetReport(), exports, cbZip.isSelected(), textFieldRowTag.getText());
		// Called before execute, so nothing can be changed and OK cannot be pressed again while
		// the worker runs.
		DisableControls(getContentPane());
		new SwingWorker<Batch.BatchResults, Void>() {
			@Override
			protected Batch.BatchResults doInBackground() {
				// Only this call runs off the event thread; done() runs back on it.
				return batch.RunBatch();
			}

			@Override
			protected void done() {
				// Re-enabled before the results or the error are shown, so the dialog is usable
				// again either way.
				for (final Component c : disabledWhileRunning) {
					c.setEnabled(true);
				}
				// Cleared so the next run records its own set.
				disabledWhileRunning.clear();
				try {
					// get() rethrows whatever RunBatch threw, wrapped in an ExecutionException.
					ShowResults(get());
				} catch (InterruptedException | ExecutionException e) {
					LOG.error("Batch failed", e);
					Messenger.ShowError(BatchWin.this, e);
				}
			}
		}.execute();
	}

	/**
	 * Disables every enabled component and remembers it, so that the run's end enables just those
	 * again (the connection panel's buttons keep their own state).
	 */
	private void DisableControls(final Container container) {
		for (final Component c : container.getComponents()) {
			// A component already disabled is not recorded and stays disabled afterwards; Remove
			// with no selection, for example.
			if (c.isEnabled()) {
				c.setEnabled(false);
				disabledWhileRunning.add(c);
			}
			if (c instanceof Container) {
				// Recursion reaches nested containers such as panelInputs, and it descends whether
				// or not the container itself was enabled.
				DisableControls((Container) c);
			}
		}
	}

	/**
	 * One row per input: the file's name, whether it was read, and each format's outcome.
	 */
	private static void ShowResults(final Batch.BatchResults results) {
		// One name per result column: file, import, then one per format, so types needs
		// FORMATS.length + 2 entries, which is 18.
		final String[] names = new String[results.types.length];
		names[0] = Language.Translate("FILE");
		names[1] = Language.Translate("IMPORT");
		// Format names are copied untranslated from column 2 onward: PDF in column 2, Markdown in
		// 17.
		System.arraycopy(FORMATS, 0, names, 2, FORMATS.length);
		new ReadOnlyTableDialog(names, results.results, results.types);
	}

	@Override
	public void SetLanguage() {
		setTitle(Language.Translate("BATCH"));
		((TitledBorder) panelInputs.getBorder()).setTitle(Language.Translate("INPUT_FILES"));
		buttonAdd.setText(Language.Translate("ADD"));
		buttonRemove.setText(Language.Translate("REMOVE"));
		labelDelimiter.setText(Language.TranslateLabel("DELIMITER"));
		labelRowTag.setText(Language.TranslateLabel("ROW"));
		labelOutput.setText(Language.TranslateLabel("OUTPUT_FOLDER"));
		buttonBrowse.setText(Language.Translate("BROWSE"));
		((TitledBorder) panelFormats.getBorder()).setTitle(Language.Translate("FORMATS"));
		cbZip.setText(Language.Translate("ZIP"));
		buttonOK.setText(Language.Translate("OK"));
		buttonClose.setText(Language.Translate("CLOSE"));
	}
}
