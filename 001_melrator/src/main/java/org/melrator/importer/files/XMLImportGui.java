/*
 * A modal dialog for choosing an XML file and the tag name that marks one row, with an optional
 * preview of up to five parsed rows. The path is shown in a read-only text field that only Browse
 * fills. xmlFile is the result string: OK copies it from the field, Cancel, Escape and the close
 * button set it to null, and Preview sets it while it tries to parse. The constructor shows the
 * dialog modally, so callers read GetXMLFile and GetRowTag after it returns. OK stays disabled
 * until Browse picks a file.
 */
package org.melrator.importer.files;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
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
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLImportGui extends JDialog implements Multilanguage
{
	private static final Logger	LOGGER		    = LoggerFactory.getLogger(XMLImportGui.class);
	private static final long	serialVersionUID	= -1993525492031517453L;
	/**
	 * Row limit passed to Importer.ImportXML for the preview.
	 */
	protected static final int	MAX_ROWS	    = 5;

	/**
	 * Holds a path string, not a File. GetXMLFile wraps it, and a null here means no result.
	 */
	protected String		    xmlFile;

	private JButton	            buttonBrowse;
	private JButton	            buttonCancel;
	private JButton	            buttonOk;
	private JButton	            buttonPreview;
	private JScrollPane	        jScrollPane1;
	private JLabel	            labelFile;
	private JLabel	            labelRowTag;
	private JTable	            table;
	private JTextField	        textFieldFile;
	private JTextField	        textFieldRowTag;

	public XMLImportGui()
	{
		initComponents();
		this.AddWindowListener();
		// Enter activates OK, but only once Browse has enabled it.
		this.getRootPane().setDefaultButton(this.buttonOk);
		AddKeyListener();
		SetLanguage();
		Utils.SetCentralLoc(this);
		setModal(true);
		// The dialog is modal, so this call blocks until the dialog is disposed.
		setVisible(true);
	}

	private void AddKeyListener()
	{
		Utils.AddListener(this, new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent evt)
			{
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					buttonCancelActionPerformed(null);
				}
			}
		});
	}
	
	private void AddWindowListener()
	{
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as a cancel. DISPOSE_ON_CLOSE then disposes the
				// dialog.
				xmlFile = null;
			}
		});

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{

		this.buttonOk = new javax.swing.JButton();
		this.buttonCancel = new javax.swing.JButton();
		this.jScrollPane1 = new javax.swing.JScrollPane();
		this.table = new javax.swing.JTable();
		this.labelRowTag = new javax.swing.JLabel();
		this.textFieldRowTag = new javax.swing.JTextField();
		this.labelFile = new javax.swing.JLabel();
		this.textFieldFile = new javax.swing.JTextField();
		this.buttonBrowse = new javax.swing.JButton();
		this.buttonPreview = new javax.swing.JButton();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setResizable(false);

		this.buttonOk.setText("jButton1");
		// OK starts disabled. buttonBrowseActionPerformed is the only code that enables it, after
		// a file has been chosen.
		this.buttonOk.setEnabled(false);
		this.buttonOk.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonOkActionPerformed(evt);
			}
		});

		this.buttonCancel.setText("jButton1");
		this.buttonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonCancelActionPerformed(evt);
			}
		});

		// Placeholder model. Unlike the CSV dialog, this table stays visible with empty rows until
		// a preview replaces the model.
		this.table.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4" }));
		this.jScrollPane1.setViewportView(this.table);

		this.labelRowTag.setText("jLabel1");

		this.labelFile.setText("jLabel1");

		// Read-only, so the path can be set only through Browse, and OK always copies a path the
		// chooser returned.
		this.textFieldFile.setEditable(false);

		this.buttonBrowse.setText("jButton1");
		this.buttonBrowse.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonBrowseActionPerformed(evt);
			}
		});

		this.buttonPreview.setText("jButton1");
		this.buttonPreview.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buttonPreviewActionPerformed(evt);
			}
		});

		final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(this.jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE,
														380, Short.MAX_VALUE)
												.addGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(this.buttonCancel)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		230, Short.MAX_VALUE).addComponent(this.buttonOk))
												.addGroup(
														layout.createSequentialGroup()
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.TRAILING,
																				false)
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.LEADING,
																						layout.createSequentialGroup()
																								.addComponent(
																										this.labelFile)
																								.addPreferredGap(
																										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																								.addComponent(
																										this.textFieldFile))
																				.addGroup(
																						javax.swing.GroupLayout.Alignment.LEADING,
																						layout.createSequentialGroup()
																								.addComponent(
																										this.labelRowTag)
																								.addPreferredGap(
																										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																								.addComponent(
																										this.textFieldRowTag,
																										javax.swing.GroupLayout.PREFERRED_SIZE,
																										82,
																										javax.swing.GroupLayout.PREFERRED_SIZE)))
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																.addGroup(
																		layout.createParallelGroup(
																				javax.swing.GroupLayout.Alignment.LEADING)
																				.addComponent(this.buttonPreview)
																				.addComponent(this.buttonBrowse))))
								.addContainerGap()));

		// Links the widths of the two labels, the two fields and the two buttons so the file row
		// and the tag row line up.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.labelFile,
				this.labelRowTag });

		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.textFieldFile,
				this.textFieldRowTag });

		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { this.buttonBrowse,
				this.buttonPreview });

		// Each -1 in the vertical group below equals GroupLayout.DEFAULT_SIZE.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap(-1, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(this.labelFile)
												.addComponent(this.textFieldFile,
														javax.swing.GroupLayout.PREFERRED_SIZE, -1,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(this.buttonBrowse))
								.addGap(18, 18, 18)
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(this.labelRowTag)
												.addComponent(this.textFieldRowTag,
														javax.swing.GroupLayout.PREFERRED_SIZE, -1,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(this.buttonPreview))
								.addGap(18, 18, 18)
								.addComponent(this.jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 182,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(this.buttonOk).addComponent(this.buttonCancel))
										.addContainerGap()));
		this.pack();
	}

	private void buttonBrowseActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The chooser starts at the stored XML import path and filters on the XML extension.
		final FileChooser fc = new FileChooser(this, PropsManager.GetPathImportXML(), new String[] { "XML" }, "XML");
		final File file = fc.Open();
		// A cancelled chooser leaves the field, the OK state and xmlFile as they were.
		if (file != null)
		{
			this.textFieldFile.setText(file.getAbsolutePath());
			this.buttonOk.setEnabled(true);
		}

	}

	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.xmlFile = null;
		this.dispose();
	}

	private void buttonOkActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The result is copied from the field when OK is pressed. This also overrides a null left
		// by a failed or empty preview.
		this.xmlFile = this.textFieldFile.getText();
		this.dispose();
	}

	private void buttonPreviewActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// xmlFile is set before parsing, and the preview reads the row tag exactly as typed.
			this.xmlFile = this.textFieldFile.getText();
			final String[][] data = Importer.ImportXML(this.xmlFile, this.textFieldRowTag.getText(), MAX_ROWS);
			// An empty result clears xmlFile. The field still holds the path, though, so a later
			// OK copies it back.
			if (data == null || data.length == 0)
			{
				Messenger.ShowError(Language.Translate("THIS_FILE_IS_EMPTY_AND_WILL_NOT_BE_LOADED"));
				this.xmlFile = null;
				return;
			}

			// The import path is stored only after a successful parse, so the next Browse starts
			// from this file's location.
			PropsManager.SetPathImportXML(new File(this.xmlFile));

			// The column count comes from the first parsed row: three cells give the headers Col0,
			// Col1 and Col2.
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
			// xmlFile keeps the path that was set before parsing.
			LOGGER.error("Could not ", e);
			Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
		}

	}

	/**
	 * Replaces the placeholder texts from initComponents, including the title. Labels go through
	 * TranslateLabel.
	 */
	@Override
	public void SetLanguage()
	{
		this.buttonBrowse.setText(Language.Translate("BROWSE"));
		this.buttonPreview.setText(Language.Translate("SHOW_DATA"));
		this.buttonCancel.setText(Language.Translate("CANCEL"));
		this.buttonOk.setText(Language.Translate("OK"));
		this.labelFile.setText(Language.TranslateLabel("FILE"));
		this.labelRowTag.setText(Language.TranslateLabel("ROW"));
		this.setTitle(Language.Translate("IMPORT_DATA"));
	}

	public File GetXMLFile()
	{
		// A null path gives null, as after Cancel or close. Any other string is wrapped in a new
		// File.
		return (this.xmlFile == null) ? null : new File(this.xmlFile);
	}

	public String GetRowTag()
	{
		// Read live from the field, so it returns the typed tag even after Cancel. Callers should
		// check GetXMLFile first.
		return this.textFieldRowTag.getText();
	}
}
