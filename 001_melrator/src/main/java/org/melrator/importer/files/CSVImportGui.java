/*
 * A modal dialog that lets the user pick a CSV file and a one-character delimiter, previews the
 * first five parsed rows, and hands back the choice through getCSVFile and getDelimiter. The
 * constructor builds the layout, swaps the placeholder combo items for the stored delimiter
 * characters, attaches the refresh listener and then shows itself modally. It therefore returns
 * only after the dialog closes, and callers read the getters afterwards. csvFile is the result
 * they all share: Browse sets it, while Cancel, Escape, the close button, an empty file or a
 * failed preview reset it to null. OK only disposes, so it returns whatever csvFile holds at that
 * moment.
 */
package org.melrator.importer.files;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.melrator.Multilanguage;
import org.melrator.common.Messenger;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.logic.Delimiter;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSVImportGui extends JDialog implements Multilanguage
{
	private static final Logger	LOGGER			  = LoggerFactory.getLogger(CSVImportGui.class);
	private static final long	serialVersionUID  = -2315393169047540581L;
	/**
	 * Row limit passed to Importer.ImportCSV, so the preview parses at most this many rows.
	 */
	private static final int	MAX_ROWS          = 5;
	/**
	 * Null means no file has been chosen or the chosen file was rejected. getCSVFile returns it as
	 * is.
	 */
	private File				csvFile           = null;

	private JButton				buttonAddDelimiter;
	private JButton				buttonCancel;
	private JButton				buttonFile;
	private JButton				buttonOK;
	private JComboBox			cbDelimiters;
	private JScrollPane			jScrollPane1;
	private JLabel				labelDelimiter;
	private JLabel				labelFile;
	private JTable				table;
	private JTextField			textFieldFile;

	public CSVImportGui()
	{
		initComponents();
		// Clears the four placeholder strings that initComponents put in the model, so the combo
		// holds only Delimiter objects.
		cbDelimiters.removeAllItems();
		// Delimiters are added before the item listener is attached. Filling the combo therefore
		// triggers no preview, and RefreshTable would return early anyway while csvFile is null.
		SetDelimiters();
		SetItemListener();
		getRootPane().setDefaultButton(buttonOK);
		AddKeyListener();
		AddWindowListener();
		SetLanguage();
		Utils.SetCentralLoc(this);
		// The preview table stays hidden until RefreshTable parses a file successfully.
		table.setVisible(false);
		setModal(true);
		// setVisible on a modal dialog blocks until it is disposed, so the constructor returns
		// only after OK, Cancel, Escape or close.
		setVisible(true);
	}

	private void AddWindowListener()
	{
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing with the window button counts as a cancel. DISPOSE_ON_CLOSE then
				// disposes the dialog.
				csvFile = null;
			}
		});

	}

	private void AddKeyListener()
	{
		Utils.AddListener(this, new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent evt)
			{
				// Escape takes the same path as the Cancel button. The null event is never read.
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					buttonCancelActionPerformed(null);
				}
			}
		});
	}

	private void SetItemListener()
	{
		// A JComboBox fires one deselect and one select event for each change of selection, so the
		// preview is rebuilt on both.
		cbDelimiters.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Reload the preview with the selected delimiter
				RefreshTable();
			}
		});

	}

	/**
	 * Adds every character of the stored delimiters string
	 * to the delimiters combo box
	 */
	private void SetDelimiters()
	{
		// Each character of the stored string becomes its own entry: ",;|" yields three
		// delimiters. An empty string leaves the combo empty.
		final String allDelims = PropsManager.GetDelimiters();
		for (int i = 0; i < allDelims.length(); i++)
		{
			this.cbDelimiters.addItem(new Delimiter(allDelims.charAt(i)));
		}
	}

	/**
	 * Custom init component method
	 */
	private void initComponents()
	{

		this.buttonOK = new javax.swing.JButton();
		this.buttonCancel = new javax.swing.JButton();
		// The field is a raw JComboBox, so it accepts the Delimiter objects added later despite
		// this String-typed instance.
		this.cbDelimiters = new javax.swing.JComboBox<String>();
		this.labelDelimiter = new javax.swing.JLabel();
		this.textFieldFile = new javax.swing.JTextField();
		this.buttonFile = new javax.swing.JButton();
		this.jScrollPane1 = new javax.swing.JScrollPane();
		this.table = new javax.swing.JTable();
		this.labelFile = new javax.swing.JLabel();
		this.buttonAddDelimiter = new javax.swing.JButton();

		// Closing the window disposes the dialog. The windowClosing listener runs first and clears
		// csvFile.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// This hard-coded title and the button texts below are overwritten by SetLanguage, which
		// the constructor calls.
		this.setTitle("Import data form CSV file");
		this.setResizable(false);

		this.buttonOK.setText("OK");
		this.buttonOK.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonOKActionPerformed(evt);
			}
		});

		this.buttonCancel.setText("Cancel");
		this.buttonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonCancelActionPerformed(evt);
			}
		});

		// This placeholder model is emptied by the constructor before the real delimiters go in.
		this.cbDelimiters.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2",
				"Item 3", "Item 4" }));

		this.labelDelimiter.setText("Delimiter");

		this.buttonFile.setText("Browse...");
		this.buttonFile.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonFileActionPerformed(evt);
			}
		});

		this.table.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4" }));
		// Disabling the table prevents editing and selecting the preview cells.
		this.table.setEnabled(false);
		this.jScrollPane1.setViewportView(this.table);

		this.labelFile.setText("jLabel1");

		this.buttonAddDelimiter.setText("jButton1");
		this.buttonAddDelimiter.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonAddDelimiterActionPerformed(evt);
			}
		});

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(this.labelDelimiter, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addComponent(this.labelFile, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(this.cbDelimiters, 0, 35, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.buttonAddDelimiter, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(this.textFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.buttonFile, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)))
					.addGap(0, 0, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(this.buttonCancel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(this.buttonOK))
					.addComponent(this.jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE))))
				.addContainerGap())
		);

		// Gives the delimiter combo and the file field the same width. The two calls below do the
		// same for the buttons and for the labels, so the two rows line up.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.cbDelimiters, this.textFieldFile });

		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.buttonAddDelimiter, this.buttonFile });

		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.labelDelimiter, this.labelFile });

		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(this.labelFile)
				.addComponent(this.textFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(this.buttonFile))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(this.labelDelimiter)
				.addComponent(this.cbDelimiters, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(this.buttonAddDelimiter))
				.addGap(18, 18, 18)
				.addComponent(this.jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(this.buttonCancel)
				.addComponent(this.buttonOK))
				.addContainerGap())
		);
		// Sizes the dialog to its preferred layout before the constructor centres and shows it.
		pack();
	}

	private void buttonFileActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The chooser starts at the stored CSV import path and filters on the csv extension.
		final FileChooser fc = new FileChooser(this, PropsManager.GetPathImportCSV(), new String[] { "csv" }, "Comma Separated Values");
		// The result of Open is assigned directly. A null, such as a cancelled chooser, leaves
		// csvFile null and skips the preview.
		this.csvFile = fc.Open();
		if (this.csvFile != null)
		{
			this.textFieldFile.setText(this.csvFile.getPath());

			// Preview the file with the selected delimiter
			this.RefreshTable();
		}
	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.csvFile = null;
		this.dispose();
	}

	private void buttonOKActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The dialog closes without any check. The caller gets whatever csvFile holds, which is
		// null if nothing was chosen or the preview rejected the file.
		this.dispose();
	}

	private void buttonAddDelimiterActionPerformed(java.awt.event.ActionEvent evt)
	{
		// A null result means no delimiter was entered, and nothing is added.
		final Delimiter newDelimiter = Delimiter.ShowAddDelimiterWin();
		if (newDelimiter != null)
		{
			// The delimiter is added to the combo and handed to PropsManager before it is
			// selected. The selection event then refreshes the preview with the new character.
			this.cbDelimiters.addItem(newDelimiter);
			// This is the same manager whose GetDelimiters string fills the combo when a dialog
			// opens.
			PropsManager.AddDelimiter(newDelimiter.getValue());
			this.cbDelimiters.setSelectedItem(newDelimiter);
		}
	}

	public File getCSVFile()
	{
		return this.csvFile;
	}

	public char getDelimiter()
	{
		// The cast holds because every item is a Delimiter once the constructor has removed the
		// placeholders.
		return ((Delimiter) this.cbDelimiters.getSelectedItem()).getValue();
	}

	/**
	 * Parses the current file with the selected delimiter, up to MAX_ROWS rows, and shows the rows
	 * in the table. Both a rejected file and a failed parse set csvFile to null.
	 */
	private void RefreshTable()
	{
		// Nothing to preview yet, for example when the delimiter changes before any file is
		// browsed.
		if (this.csvFile == null)
		{
			return;
		}
		// A zero-byte file is rejected before parsing, and csvFile is cleared so OK returns null.
		if (this.csvFile.length() == 0)
		{
			Messenger.ShowError(Language.Translate("THIS_FILE_IS_EMPTY_AND_WILL_NOT_BE_LOADED"));
			this.csvFile = null;
			return;
		}
		try
		{
			final String[][] data = Importer.ImportCSV(this.csvFile.getPath(), this.getDelimiter(), MAX_ROWS);
			// A non-empty file can still parse to no rows, and it is rejected the same way.
			if (data == null || data.length == 0)
			{
				Messenger.ShowError(Language.Translate("THIS_FILE_IS_EMPTY_AND_WILL_NOT_BE_LOADED"));
				this.csvFile = null;
				return;
			}

			// The import path is stored only after a successful parse, so the next Browse starts
			// from this file's location.
			PropsManager.SetPathImportCSV(this.csvFile);

			// The column count comes from the first row: a first line "a;b;c" read with ';' gives
			// the headers Col0, Col1 and Col2.
			final String[] cols = new String[data[0].length];
			for (int i = 0; i < cols.length; i++)
			{
				cols[i] = "Col" + i;
			}

			this.table.setModel(new javax.swing.table.DefaultTableModel(data, cols));
			this.table.setVisible(true);
		}
		catch (Exception e)
		{
			// Like an empty file, the file is cleared, so OK will not return it.
			LOGGER.error("Could not refresh table", e);
			Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
			this.csvFile = null;
		}
	}

	/**
	 * Replaces every placeholder text from initComponents with its translation. Labels go through
	 * TranslateLabel and the rest through Translate.
	 */
	@Override
	public void SetLanguage()
	{
		this.setTitle(Language.Translate("IMPORT_DATA"));
		this.buttonOK.setText(Language.Translate("OK"));
		this.buttonFile.setText(Language.Translate("BROWSE"));
		this.buttonCancel.setText(Language.Translate("CANCEL"));
		this.labelDelimiter.setText(Language.TranslateLabel("DELIMITER"));
		this.labelFile.setText(Language.TranslateLabel("FILE"));
		this.buttonAddDelimiter.setText(Language.Translate("ADD_DELIMITER"));
	}

}
