/*
 * Builds and runs the main report-design window: a tabbed editor for the table (index 0), the
 * report header (index 1) and the footer (index 2), plus a toolbar, a menu bar and the OK and
 * Close buttons. Initialize must run once before any other method, because it creates the Swing
 * components, the three panels, the recycled-bin window and the autosave service that later calls
 * depend on. Data imported from CSV, XML, XLS, XLSX, ODS or a database goes into ResourceManager's
 * shared data array and then into the table panel through SetData. A report is generated from that
 * array and the three panels' info packs. Templates are saved and loaded as a Report that bundles
 * the three info packs with the template info. Close stops autosave, marks the session as cleanly
 * ended, optionally saves the template and exits the JVM.
 */
package org.melrator;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.melrator.batch.BatchWin;
import org.melrator.canvas.AbstractTemplate;
import org.melrator.canvas.ObjectPanel;
import org.melrator.canvas.ReportHeaderPanel;
import org.melrator.canvas.TablePanel;
import org.melrator.common.ColumnArrayComparator;
import org.melrator.common.DateTime;
import org.melrator.common.Messenger;
import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.Pair;
import org.melrator.common.Tools;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.gui.HelpMenu;
import org.melrator.common.gui.TipWin;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.common.lang.LanguageMenu;
import org.melrator.common.os.ApplicationDataSupport;
import org.melrator.image.Image;
import org.melrator.image.ImageLoader;
import org.melrator.importer.DataPreview;
import org.melrator.importer.files.CSVImportGui;
import org.melrator.importer.files.XMLImportGui;
import org.melrator.logic.ComponentInfo;
import org.melrator.logic.Report;
import org.melrator.logic.ReportVariables;
import org.melrator.logic.Saveable;
import org.melrator.logic.Sorter;
import org.melrator.logic.TemplateInfo;
import org.melrator.managers.PropsListener;
import org.melrator.managers.PropsManager;
import org.melrator.managers.ResourceManager;
import org.melrator.options.OptionsWindow;
import org.melrator.preview.Preview;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main frame that also serves as the Multilanguage, Saveable and Sorter callback for other
 * components. The three tab panels share one RecycledBinWin, and GetReport and SetReport are the
 * only paths between the panels and a Report object.
 */
public class ReportGUICreator extends javax.swing.JFrame implements
		Multilanguage, Saveable, Sorter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ReportGUICreator.class);

	private static final long serialVersionUID = 6964172951648844796L;

	/**
	 * Built in Initialize with tab index 1, which matches its position because AddTabs adds the
	 * table tab first and the header tab second.
	 */
	private ReportHeaderPanel headerPanel;

	private TablePanel tablePanel;

	/**
	 * Built with tab index 2, the third tab added by AddTabs.
	 */
	private ReportFooterPanel footerPanel;

	/**
	 * One instance is shared by all three panels and shown both from the toolbar button and from
	 * the Recycled bin menu item.
	 */
	private RecycledBinWin recycledBinWin;
	/**
	 * Kept as a field so SetSaveable can enable or disable it and IsSaveable can read its state.
	 */
	private JMenuItem itemSaveTemplate;
	/**
	 * Template metadata. It starts from the current OS user name and is replaced by a loaded
	 * report in SetReport or by the Template info dialog. It is copied into ReportVariables before
	 * each generation and written into every Report built by GetReport.
	 */
	private TemplateInfo info = new TemplateInfo(OperatingSystemSupport.USER_NAME,
			"", "", 1, 0, "");
	/**
	 * Kept as a field because SetData registers it with ResourceManager together with the Show
	 * data toolbar button.
	 */
	private JMenuItem itemShowData;

	public void Initialize() {
		Initialize(false);
	}

	/**
	 * Test mode skips the unclean-shutdown prompt, the tips window and the autosave restore. The
	 * autosave service is still created, and it is started whenever the autosave property is on.
	 */
	public void InitializeInTestMode() {
		Initialize(true);
	}

	/**
	 * The order matters here. initComponents creates the widgets that SetLanguage and SetMenu
	 * write to. The recycled bin must exist before the panels that receive it. The restore from
	 * autosave runs only after the panels exist, because SetReport fills them.
	 */
	private void Initialize(boolean testMode) {
		initComponents();
		boolean loadLastAutosave = false;
		ResourceManager.Init(this);
		ComponentInfo.InitDefaults();		
		// Sets an initial size for the tab pane; pack has already run inside initComponents.
		tabbedPane.setSize(480,650);
		Utils.SetCentralLoc(this);
		SetLanguage();

		SetMenu();
		recycledBinWin = new RecycledBinWin();
		
		// The autosave frequency property is multiplied by 1000 before it is passed on, so a
		// setting of 60 becomes 60000. The service gets this frame as its source and an
		// application data directory as its target.
		ResourceManager.AutoSaveService autoSaveService = new ResourceManager.AutoSaveService(this, PropsManager.GetAutosaveFrequency()*1000, ApplicationDataSupport.getApplcationDirectory("Data Visualization"));
		ResourceManager.setAutosaveService(autoSaveService);
		// The prompt appears only outside test mode, when the last session did not record a clean
		// close, and when the service reports an autosave it can load. Close sets the clean-close
		// flag, so a normal exit suppresses this prompt next time.
		if (!testMode && !PropsManager.IsSuccessfullyClosed()
				&& autoSaveService.canLoadLastAutoSave()) {
			LOGGER.warn("Application was not closed properly last time");
			int result = Messenger.ShowConfirmDialog(ReportGUICreator.this,
					Language.Translate("APPLICATION_HAS_NOT_BEEN_CLOSED_PROPERLY"));
			// Only Yes is taken as consent to restore. Any other answer starts with an empty
			// template.
			if (result == JOptionPane.YES_OPTION) {
				loadLastAutosave = true;
			}
		}

		// creating header,table,footer
		headerPanel = new ReportHeaderPanel(tabbedPane,
				1, recycledBinWin);
		tablePanel = new TablePanel(recycledBinWin, this);
		// The header and footer take the tab pane and their own index, while the table panel takes
		// this frame, which it can use as its Sorter.
		footerPanel = new ReportFooterPanel(tabbedPane,
				2, recycledBinWin);

		setIconImage(ImageLoader.DEFAULT.getOrDie(Image.APPLICATION_ICON));
		// The table panel's objects are sized from ResourceManager's current data dimension before
		// the tabs are added.
		tablePanel.SetObjects(ResourceManager.GetDataDimension());
		AddTabs();
		AddButtonListeners();
		AddWindowListener();
		AddKeyListener();
		cbDrawBackgroundGrid.setSelected(PropsManager.GetDrawBackgroundGrid());
		setTitle("Data Visualization 7.0");
	
		// Pressing Enter in the window triggers the OK button, which generates the report.
		getRootPane().setDefaultButton(okButton);
		// This replaces the EXIT_ON_CLOSE set in initComponents. The window's close box then does
		// nothing by itself and goes only through the listener that calls Close, so the cleanup
		// and save prompt are not bypassed.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Keeps the grid checkbox and all three panels in step whenever PropsManager fires a
		// DrawBackgroundGrid change, not only when the checkbox itself is clicked.
		PropsManager.AddListener("DrawBackgroundGrid",
				new PropsListener() {
					public void Action() {
						cbDrawBackgroundGrid.setSelected(PropsManager
								.GetDrawBackgroundGrid());
						RepaintAllPanels();
					}
				});

		if (!testMode) {
			if (PropsManager.GetShowTipsOnStartup()) {
				new TipWin();
			}
		}

		if (!testMode) {
			// Restores the last autosave only when the user agreed earlier. A null result shows an
			// info message and leaves the empty template in place.
			if (loadLastAutosave) {
				Report autosaveLoaded = ResourceManager.LoadLastAutosave();
				if (autosaveLoaded != null) {
					SetReport(autosaveLoaded);
				} else {
					Messenger.ShowInfo(this,
							Language.Translate("THERE_ARE_NO_AUTOSAVEFILES"));
				}
			}
		}

		// Autosave starts last, after any restore, so it does not run while the panels are still
		// being built or filled.
		if (PropsManager.GetAutosave())
			autoSaveService.start();	
	}

	/**
	 * Sends a V key press to Paste on the selected tab's object panel when Tools.IsButtonPressed
	 * accepts the event. No menu accelerator in SetMenu uses V, so this listener is the only
	 * handler for it.
	 */
	private void AddKeyListener() {
		Utils.AddListener(this, new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				if (Tools.IsButtonPressed(event))
					if (event.getKeyCode() == KeyEvent.VK_V)
						GetCurrentTab().GetObjectPanel().Paste();
			}
		});
	}

	private void AddWindowListener() {
		// Routes the window close box to Close. This works together with DO_NOTHING_ON_CLOSE set
		// in Initialize.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Close();
			}
		});
	}

	private void AddButtonListeners() {
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GenerateJFreeReport();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Close();
			}
		});
	}

	/**
	 * The order in which tabs are added fixes their indices: the table is 0, the header is 1 and
	 * the footer is 2. The header and footer constructors and ResetAll rely on these numbers.
	 */
	private void AddTabs() {
		tabbedPane.addTab(tablePanel.GetEditTitle(), null, tablePanel,
				Language.Translate("CLICK_HERE_TO_EDIT_TABLE"));
		tabbedPane.addTab(headerPanel.GetEditTitle(), null, headerPanel,
				Language.Translate("CLICK_HERE_TO_EDIT_HEADER"));
		tabbedPane.addTab(footerPanel.GetEditTitle(), null, footerPanel,
				Language.Translate("CLICK_HERE_TO_EDIT_FOOTER"));
	}

	/**
	 * Returns the selected tab cast to AbstractTemplate. All three panels are used as
	 * AbstractTemplate elsewhere in this class, so the cast holds for every tab added by AddTabs.
	 */
	public AbstractTemplate GetCurrentTab() {
		return (AbstractTemplate) tabbedPane.getSelectedComponent();
	}

	/**
	 * First stops autosave, records a clean close and saves the properties. Then it closes and
	 * saves the database connections. Only after that does it ask about unsaved template changes;
	 * only Yes saves, and any other answer discards them. The frame is then disposed and the
	 * process ends with status 0.
	 */
	protected void Close() {
		ResourceManager.StopAutoSaveService();
		PropsManager.SetSuccessfullyClosed(true);
		PropsManager.Save();
		ConnectionManager.getCurrent().closeAllConnections();
		ConnectionManager.getCurrent().save();
		if (ResourceManager.IsChanged()) {
			int res = Messenger.ShowConfirmDialog(this,
					Language.Translate("TEMPLATE_SAVING"));
			if (res == JOptionPane.YES_OPTION) {
				Save();
			}
		}

		LOGGER.info("Exiting application");
		dispose();
		OperatingSystemSupport.Exit();
		System.exit(0);
	}

	/**
	 * Sets the captions and tooltips of the OK and Close buttons, the grid checkbox and the
	 * toolbar buttons from the current language. This replaces the placeholder texts set in
	 * initComponents.
	 */
	public void SetLanguage() {
		okButton.setText(Language.Translate("GENERATE_REPORT"));
		cancelButton.setText(Language.Translate("CLOSE"));
		cbDrawBackgroundGrid.setText(Language.Translate("GRID"));

		saveTB.setText(Language.Translate("SAVE"));
		saveTB.setToolTipText(Language.Translate("SAVE_TEMPLATE"));

		// Import captions are built by joining translated words with a fixed format suffix. For
		// example, the CSV tooltip is the IMPORT_DATA text, a space, the FROM text, a space and
		// CSV.
		importCSVTB.setText(Language.Translate("IMPORT") + " CSV");
		importCSVTB.setToolTipText(Language.Translate("IMPORT_DATA") + " "
				+ Language.Translate("FROM") + " CSV");

		importXLSTB.setText(Language.Translate("IMPORT") + " XLS");
		importXLSTB.setToolTipText(Language.Translate("IMPORT_DATA") + " "
				+ Language.Translate("FROM") + " XLS");

		importXLSXTB.setText(Language.Translate("IMPORT") + " XLSX");
		importXLSXTB.setToolTipText(Language.Translate("IMPORT_DATA") + " "
				+ Language.Translate("FROM") + " XLSX");

		importDBTB.setText(Language.Translate("IMPORT") + " DB");
		importDBTB.setToolTipText(Language.Translate("IMPORT_DATA") + " "
				+ Language.Translate("FROM") + " DB");

		loadTB.setText(Language.Translate("LOAD"));
		loadTB.setToolTipText(Language.Translate("LOAD_TEMPLATE"));

		recycledBinTB.setText(Language.Translate("RECYCLED_BIN"));

		batchTB.setText(Language.Translate("BATCH"));

		showDataTB.setText(Language.Translate("SHOW_DATA"));
	}

	/**
	 * Builds the menu bar in this order: File, Edit, Tools, the language menu, New and Help. Each
	 * item calls the same method as its toolbar or button counterpart, so the two stay in step.
	 * Shortcuts are attached at the end, once all items exist.
	 */
	private void SetMenu() {
		JMenuBar menuBar = new JMenuBar();

		// file menu
		JMenu fileMenu = new JMenu(Language.Translate("FILE"));
		menuBar.add(fileMenu);

		JMenuItem itemLoadTemplate = new JMenuItem(
				Language.Translate("LOAD_TEMPLATE"));
		itemLoadTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Load();
			}
		});

		itemSaveTemplate = new JMenuItem(Language.Translate("SAVE_TEMPLATE"));
		itemSaveTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Save();
			}
		});

		JMenuItem itemClose = new JMenuItem(Language.Translate("CLOSE"));
		itemClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Close();
			}
		});

		JMenuItem itemGenerateReport = new JMenuItem(
				Language.Translate("GENERATE_REPORT"));
		Utils.SetStyle(itemGenerateReport, Font.BOLD);
		itemGenerateReport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GenerateJFreeReport();
			}
		});

		// The examples submenu is built by Utils with this frame as its owner and goes first in
		// the File menu.
		JMenuItem itemExamples = Utils.CreateExamplesMenu(this);

		fileMenu.add(itemExamples);
		fileMenu.add(itemLoadTemplate);
		fileMenu.add(itemSaveTemplate);
		fileMenu.addSeparator();
		fileMenu.add(itemGenerateReport);
		fileMenu.addSeparator();
		fileMenu.add(itemClose);

		// edit menu
		JMenu editMenu = new JMenu(Language.Translate("EDIT"));
		menuBar.add(editMenu);

		JMenuItem itemPageNumbers = new JMenuItem(
				Language.Translate("EDIT_PAGE_NUMBERS"));
		// Edits the table panel's page-number settings. The three values are written back, and the
		// template is marked changed, only when the dialog reports valid input. Cancelling leaves
		// the panel untouched.
		itemPageNumbers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ObjectPanel panel = tablePanel.GetObjectPanel();
				PageNumberWindow wnd = new PageNumberWindow(panel.pos,
						panel.pageNumberInfo, panel.pageNumberOnFirstPage);
				if (wnd.valid) {
					panel.pos = wnd.GetPos();
					panel.pageNumberInfo = wnd.GetInfo();
					panel.pageNumberOnFirstPage = wnd
							.GetPageNumberOnFirstPage();
					ResourceManager.SetChanged(true);
				}
			}
		});
		editMenu.add(itemPageNumbers);

		JMenuItem itemDefaultProperties = new JMenuItem(
				Language.Translate("DEFAULT_PROPERTIES"));
		// Edits the default component properties, starting from a fresh ComponentInfo(false) with
		// MAX_FONT_SIZE as the font limit. The result is stored and saved to the properties file
		// only when the dialog returns info that is also valid.
		itemDefaultProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropsWindow win = new PropsWindow(ReportGUICreator.this);
				win.SetInfo(new ComponentInfo(false), ComponentInfo.MAX_FONT_SIZE);
				win.setVisible(true);

				if (win.GetInfo() != null) {
					if (win.IsValid()) {
						ComponentInfo info = win.GetInfo();
						PropsManager.SetInfo(info);
						PropsManager.Save();
						Messenger
								.ShowInfo(
										ReportGUICreator.this,
										Language.Translate("DEFAULT_PROPERTIES_SAVED"));
					}
				}
			}
		});
		editMenu.add(itemDefaultProperties);

		JMenuItem itemResetTemplate = new JMenuItem(
				Language.Translate("RESET_TEMPLATE"));
		itemResetTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ResetAll();
			}
		});
		editMenu.addSeparator();
		editMenu.add(itemResetTemplate);

		// tools menu
		JMenu menuTools = new JMenu(Language.Translate("TOOLS"));
		Utils.SetStyle(menuTools, Font.BOLD);

		JMenu itemImportData = new JMenu(Language.Translate("IMPORT_DATA")
				+ " " + Language.Translate("FROM"));
		Utils.SetStyle(itemImportData, Font.BOLD);
		JMenuItem itemImportCSV = new JMenuItem("CSV");
		itemImportCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportCSV();
			}
		});

		JMenuItem itemImportXML = new JMenuItem("XML");
		itemImportXML.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportXML();
			}
		});

		JMenuItem itemImportXLS = new JMenuItem("XLS");
		itemImportXLS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportXLS();
			}
		});

		JMenuItem itemImportXLSX = new JMenuItem("XLSX");
		itemImportXLSX.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportXLSX();
			}
		});
		
		JMenuItem itemImportODS = new JMenuItem("ODS");
		itemImportODS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportODS();
			}
		});

		// The HTML label makes the database entry bold inside the submenu, while the other formats
		// stay plain.
		JMenuItem itemImportDB = new JMenuItem("<HTML><B>"
				+ Language.Translate("DATA_BASE") + "</B></HTML>");
		itemImportDB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportDB();
			}
		});
		

		itemImportData.add(itemImportCSV);
		itemImportData.add(itemImportXML);
		itemImportData.add(itemImportXLS);
		itemImportData.add(itemImportXLSX);
		itemImportData.add(itemImportODS);
		itemImportData.addSeparator();
		itemImportData.add(itemImportDB);

		JMenuItem itemBatch = new JMenuItem(Language.Translate("BATCH"));
		itemBatch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new BatchWin(ReportGUICreator.this);
			}
		});

		

		itemShowData = new JMenuItem(Language.Translate("SHOW_DATA"));
		// Opens a preview of ResourceManager's shared data with the table panel's current header
		// names as column titles. The Show data toolbar button does the same.
		itemShowData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DataPreview.ShowData(ReportGUICreator.this, tablePanel
						.GetInfoPack().tableHeadersNames,
						ResourceManager.GetData());
			}
		});

		JMenuItem optionsItem = new JMenuItem(Language
				.Translate("OPTIONS"));
		optionsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OptionsWindow.Show();
			}
		});
		
		menuTools.add(itemImportData);
		menuTools.add(itemBatch);
		menuTools.add(itemShowData);
		menuTools.addSeparator();

		JMenuItem itemRecycledBin = new JMenuItem(Language
				.Translate("RECYCLED_BIN"));
		itemRecycledBin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recycledBinWin.setVisible(true);
			}

		});
		menuTools.add(itemRecycledBin);

		JMenuItem itemObjectBrowser = new JMenuItem(Language
				.Translate("OBJECT_BROWSER"));
		itemObjectBrowser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				// The browser receives the panels in header, table, footer order, which differs
				// from the tab order.
				new ObjectBrowser(new AbstractTemplate[] { headerPanel,
						tablePanel, footerPanel });				
			}
		});
		menuTools.add(itemObjectBrowser);

		JMenuItem itemColumnManager = new JMenuItem(Language
				.Translate("COLUMN_MANAGER"));
		itemColumnManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tablePanel.ShowColumnManager();
			}
		});
		menuTools.add(itemColumnManager);

		JMenuItem itemTemplateInfo = new JMenuItem(Language
				.Translate("TEMPLATE_INFO"));
		itemTemplateInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog works on the current info, which is replaced only when the dialog
				// reports valid input.
				TemplateInfoWin win = new TemplateInfoWin(info);
				win.setVisible(true);
				if (win.IsValid())
					info = win.GetTemplateInfo();
			}
		});
		menuTools.add(itemTemplateInfo);
		
		menuTools.add(optionsItem);

		JMenu menuNew = new JMenu(Language.Translate("NEW"));

		JMenuItem itemNewText = new JMenuItem(Language.Translate("TEXT"));
		itemNewText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GetCurrentTab().GetObjectPanel().AddTextObject();
			}
		});

		JMenuItem itemNewImage = new JMenuItem(Language.Translate("IMAGE"));
		itemNewImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GetCurrentTab().GetObjectPanel().AddImageObject();
			}
		});

		menuNew.add(itemNewText);
		menuNew.add(itemNewImage);

		menuBar.add(menuTools);
		// The language menu lists every value of the core Language enum.
		menuBar.add(new LanguageMenu(org.melrator.core.i18n.Language.values()).getGuiComponent());
		menuBar.add(menuNew);
		
		menuBar.add(new HelpMenu().getGuiComponent());

		setJMenuBar(menuBar);

		// Uses the platform's menu shortcut modifier, which is Ctrl on Windows and Linux and
		// Command on macOS, for all the accelerators below.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		// Each shortcut below is the modifier plus one letter, and each letter is used once. V is
		// not among them; AddKeyListener handles it.
		itemClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask,
				false));
		itemImportCSV.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, mask,
				false));
		itemImportXLS.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, mask,
				false));
		itemImportXLSX.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, mask,
				false));
		itemImportODS.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, mask,
				false));
		itemLoadTemplate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
				mask, false));
		itemDefaultProperties.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_D, mask, false));
		itemSaveTemplate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				mask, false));
		itemGenerateReport.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_G, mask, false));
		itemRecycledBin.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				mask, false));
		itemPageNumbers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				mask, false));
		itemBatch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, mask,
				false));
		itemShowData.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, mask,
				false));
		itemColumnManager.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				mask, false));
		itemResetTemplate.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
				mask, false));
		itemNewImage.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, mask,
				false));
		itemNewText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, mask,
				false));
		itemTemplateInfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				mask, false));
		itemImportDB.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K,
				mask, false));
		
		// Makes the database import toolbar button bold, matching its bold menu entry.
		Utils.SetStyle(importDBTB, Font.BOLD);
	}

	/**
	 * Clears all three tabs after confirmation. Any answer other than Yes leaves the template as it
	 * is. The table tab is selected afterwards.
	 */
	protected void ResetAll() {
		int result = Messenger.ShowConfirmDialog(ReportGUICreator.this,
				Language.Translate("TEMPLATE_RESETTING"));
		if (result != JOptionPane.YES_OPTION)
			return;
		headerPanel.Reset();
		tablePanel.Reset();
		footerPanel.Reset();
		// Repaints the frame after the three panel resets, then the selection below brings the
		// table tab (index 0) to the front.
		repaint();
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * LoadTemplate may return null, for example when no template is chosen. SetReport ignores
	 * null, so the current template stays as it is.
	 */
	public void Load() {
		Report report = ResourceManager.LoadTemplate();
		SetReport(report);
	}
	
	/**
	 * Same as Load(), but reads the given file instead of asking the user for one.
	 */
	public void Load(File file) {
		Report report = ResourceManager.LoadTemplate(file);
		SetReport(report);
	}

	/**
	 * Reads the file and delimiter chosen in the CSV dialog into ResourceManager, then calls
	 * SetData with the new data dimension to refresh the table panel.
	 */
	protected void ImportCSV() {
		CSVImportGui importGUI = new CSVImportGui();
		File csvFile = importGUI.getCSVFile();
		
		ResourceManager.ImportDataFromCSV(true, csvFile,importGUI.getDelimiter());
		SetData(ResourceManager.GetDataDimension());
	}

	/**
	 * Imports XML using the row tag chosen in the dialog, then refreshes the table panel with the
	 * new data dimension.
	 */
	protected void ImportXML() {
	    XMLImportGui importGUI = new XMLImportGui();
	    File xmlFile = importGUI.GetXMLFile();
		ResourceManager.ImportDataFromXML(true, xmlFile,importGUI.GetRowTag());		
		SetData(ResourceManager.GetDataDimension());
	}
	
	/**
	 * The chooser opens at the last XLS path, and a chosen file becomes the new remembered path. A
	 * null result leaves both the data and the remembered path unchanged.
	 */
	protected void ImportXLS() {
		FileChooser fc = new FileChooser(this, PropsManager.GetPathImportXLS(),
				new String[] { "xls" }, "MS Excel files");
		File xlsFile = fc.Open();
		if (xlsFile != null) {
			PropsManager.SetPathImportXLS(xlsFile);
			ResourceManager.ImportDataFromXLS(true, xlsFile);
			SetData(ResourceManager.GetDataDimension());
		}
	}

	/**
	 * Works like ImportXLS, but uses the XLSX path property and filter.
	 */
	protected void ImportXLSX() {
		FileChooser fc = new FileChooser(
				this,
				PropsManager.GetPathImportXLSX(),
				new String[] { "xlsx" }, "MS Excel 2007 files");
		File xlsFile = fc.Open();
		if (xlsFile != null) {
			PropsManager.SetPathImportXLSX(xlsFile);
			ResourceManager.ImportDataFromXLSX(true, xlsFile);
			SetData(ResourceManager.GetDataDimension());
		}
	}
	
	/**
	 * Works like ImportXLS, but uses the ODS path property and filter.
	 */
	protected void ImportODS() {
		FileChooser fc = new FileChooser(
				this,
				PropsManager.GetPathImportODS(),
				new String[] { "ODS" }, "OpenDocument Spreadsheet files");
		File odsFile = fc.Open();
		if (odsFile != null) {
			PropsManager.SetPathImportODS(odsFile);
			ResourceManager.ImportDataFromODS(true, odsFile);
			SetData(ResourceManager.GetDataDimension());
		}
	}
	

	/**
	 * A null pair means nothing was imported, and the table is left as it is. On success the table
	 * is refreshed first, then its columns are renamed from the pair's first element, which holds
	 * the column names.
	 */
	protected void ImportDB() {
		Pair<String[], String[][]> dataFromDB = ResourceManager
				.ImportDataFromDB(null, null);
		if (dataFromDB != null) {
			SetData(ResourceManager.GetDataDimension());
			SetColumns(dataFromDB.a);
		}
	}

	private void SetColumns(String[] newColumns) {
		tablePanel.SetColumns(newColumns);
	}

	/**
	 * With no imported data, the user is asked whether to continue. Only Yes proceeds, and then
	 * ResourceManager gets random data sized from the table header count and 500. The wait cursor
	 * set here is reset at the end of this method on both the success and the failure paths.
	 */
	protected void GenerateJFreeReport() {
		if (!ResourceManager.IsImported()) {
			int result = Messenger.ShowConfirmDialog(ReportGUICreator.this,
					Language.Translate("DATA_NOT_IMPORTED"));
			if (result != JOptionPane.YES_OPTION) {
				return;
			} else {
				ResourceManager.SetRandomData(tablePanel.GetInfoPack().tableHeadersNames.length, 500);
			}
		}

		LOGGER.info("Starting generating report");

		// The start time is used only to log the elapsed generation time.
		long milis = System.currentTimeMillis(); // current time
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Pushes the template info and current row count into ReportVariables before ShowReport
		// runs.
		SetReportVars();

		// Builds the report from the shared data, the table panel's title, and the header and
		// footer info packs. A null preview is treated as a failed generation and logged as an
		// error.
		Preview preview = tablePanel.ShowReport(ResourceManager.GetData(),
				tablePanel.GetReportTitle(), headerPanel.GetInfoPack(),
				footerPanel.GetInfoPack());

		if (preview != null) {
			LOGGER.info("Report generated for data dimension [{}][{}] - {} pages ({})", 
					ResourceManager.GetData().length, 
					ResourceManager.GetDataDimension(),
					preview.GetNumberOfPages(),
					DateTime.Elapsed(System.currentTimeMillis()-milis).ToTime());			
		}
		else {
			LOGGER.error("Failed to generate report for data dimension [{}][{}]", 
					ResourceManager.GetData().length, 
					ResourceManager.GetDataDimension());
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	

	/**
	 * The row count is the length of the shared data array, so 500 random rows give 500.
	 */
	private void SetReportVars() {
		ReportVariables.SetInfo(info);
		ReportVariables.SetRows(ResourceManager.GetData().length);
	}

	/**
	 * Creates the form components and lays them out.
	 */
	private void initComponents() {

		// Creates the toolbar, buttons, checkbox and tab pane and wires each one to its
		// ...ActionPerformed handler. The placeholder captions are replaced later by SetLanguage.
		tabbedPane = new javax.swing.JTabbedPane();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		toolBar = new javax.swing.JToolBar();
		saveTB = new javax.swing.JButton();
		loadTB = new javax.swing.JButton();
		separatorTB1 = new javax.swing.JToolBar.Separator();
		importCSVTB = new javax.swing.JButton();
		importXLSTB = new javax.swing.JButton();
		importXLSXTB = new javax.swing.JButton();
		importDBTB = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JToolBar.Separator();
		batchTB = new javax.swing.JButton();
		showDataTB = new javax.swing.JButton();
		separatorTB2 = new javax.swing.JToolBar.Separator();
		recycledBinTB = new javax.swing.JButton();
		separatorTB3 = new javax.swing.JToolBar.Separator();
		cbDrawBackgroundGrid = new javax.swing.JCheckBox();

		// Initialize overrides this with DO_NOTHING_ON_CLOSE right after this method returns.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		// The window cannot be shrunk below 710 by 800 pixels.
		setMinimumSize(new java.awt.Dimension(710, 800));

		okButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		okButton.setText("jButton1");

		cancelButton.setText("jButton2");

		toolBar.setRollover(true);
		
		saveTB.setText("Save");
		saveTB.setToolTipText("Save template");
		saveTB.setFocusable(false);
		saveTB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		saveTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		saveTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveTBActionPerformed(evt);
			}
		});
		toolBar.add(saveTB);

		loadTB.setText("Load");
		loadTB.setToolTipText("Load template");
		loadTB.setFocusable(false);
		loadTB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		loadTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		loadTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadTBActionPerformed(evt);
			}
		});
		toolBar.add(loadTB);
		toolBar.add(separatorTB1);

		importCSVTB.setText("Import");
		importCSVTB.setToolTipText("Import data from file");
		importCSVTB.setFocusable(false);
		importCSVTB
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		importCSVTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		importCSVTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importCSVTBActionPerformed(evt);
			}
		});
		toolBar.add(importCSVTB);

		importXLSTB.setText("jButton1");
		importXLSTB.setFocusable(false);
		importXLSTB
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		importXLSTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		importXLSTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importXLSTBActionPerformed(evt);
			}
		});
		toolBar.add(importXLSTB);

		importXLSXTB.setText("jButton1");
		importXLSXTB.setFocusable(false);
		importXLSXTB
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		importXLSXTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		importXLSXTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importXLSXTBActionPerformed(evt);
			}
		});
		toolBar.add(importXLSXTB);
		
		importDBTB
				.setText("jButton1");
		importDBTB.setFocusable(false);
		importDBTB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		importDBTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		importDBTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importDBTBActionPerformed(evt);
			}
		});
		toolBar.add(importDBTB);

		toolBar.add(jSeparator1);

		batchTB.setText("jButton1");
		batchTB.setFocusable(false);
		batchTB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		batchTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		batchTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				batchTBActionPerformed(evt);
			}
		});
		toolBar.add(batchTB);

		showDataTB.setText("jButton1");
		showDataTB.setFocusable(false);
		showDataTB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		showDataTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		showDataTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showDataTBActionPerformed(evt);
			}
		});
		toolBar.add(showDataTB);
		toolBar.add(separatorTB2);

		recycledBinTB.setText("jButton1");
		recycledBinTB.setFocusable(false);
		recycledBinTB
				.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		recycledBinTB.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		recycledBinTB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				recycledBinTBActionPerformed(evt);
			}
		});
		toolBar.add(recycledBinTB);
		toolBar.add(separatorTB3);

		cbDrawBackgroundGrid.setText("jCheckBox1");
		cbDrawBackgroundGrid.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbDrawBackgroundGridActionPerformed(evt);
			}
		});

		// Horizontally, the tab pane takes the full width between the container gaps. Below it,
		// Close sits on the left and Generate report on the right with a stretchable gap between
		// them. On top, the toolbar stretches and is followed by an 18-pixel gap and the grid
		// checkbox.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.TRAILING)
														.add(
																org.jdesktop.layout.GroupLayout.LEADING,
																tabbedPane,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																549,
																Short.MAX_VALUE)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				cancelButton)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				395,
																				Short.MAX_VALUE)
																		.add(
																				okButton))
														.add(
																layout
																		.createSequentialGroup()
																		.add(toolBar,org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,450,Short.MAX_VALUE)
																		.add(
																				18,
																				18,
																				18)
																		.add(
																				cbDrawBackgroundGrid)))
										.addContainerGap()));
		// Vertically, the toolbar (25 px) and the checkbox (23 px) share the top row. The tab pane
		// takes all the remaining height. The two buttons sit on a common baseline at the bottom.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								org.jdesktop.layout.GroupLayout.TRAILING,
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.TRAILING)
														.add(toolBar,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																25,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(
																cbDrawBackgroundGrid,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																23,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												tabbedPane,
												org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
												565,
												Short.MAX_VALUE)
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(okButton)
														.add(cancelButton))
										.addContainerGap()));
		// Sizes the frame to its preferred layout, which is never smaller than the minimum size
		// set above.
		pack();
	}

	private void saveTBActionPerformed(java.awt.event.ActionEvent evt) {
		Save();
	}

	/**
	 * Saves a fresh Report snapshot built from the three panels and the template info.
	 */
	private void Save() {
		ResourceManager.SaveTemplate(GetReport());
	}

	private void loadTBActionPerformed(java.awt.event.ActionEvent evt) {
		Load();
	}

	/**
	 * Fills all three panels from a loaded report. A null report returns without any change. Each
	 * panel gets the same column count, taken from the table's header names; for example, four
	 * headers give a dimension of 4 for the header and footer too. The changed flag is cleared
	 * only after all panels and the info are replaced, so a freshly loaded template starts as
	 * unchanged.
	 */
	private void SetReport(Report report) {
		if (report == null)
			return;
		int dimension = report.GetTable().tableHeadersNames.length;
		headerPanel.GetObjectPanel().FromInfoPack(report.GetHeader(), dimension);
		tablePanel.GetObjectPanel().FromInfoPack(report.GetTable(), dimension);
		tablePanel.TableChanged();
		footerPanel.GetObjectPanel().FromInfoPack(report.GetFooter(), dimension);
		this.info = report.GetInfo();
		ResourceManager.SetChanged(false);
	}

	private void importCSVTBActionPerformed(java.awt.event.ActionEvent evt) {
		ImportCSV();
	}

	/**
	 * Stores the new grid setting in PropsManager and redraws all three panels.
	 */
	private void cbDrawBackgroundGridActionPerformed(
			java.awt.event.ActionEvent evt) {
		PropsManager.SetDrawBackgroundGrid(cbDrawBackgroundGrid.isSelected());
		RepaintAllPanels();
	}

	private void RepaintAllPanels() {
		tablePanel.repaint();
		headerPanel.repaint();
		footerPanel.repaint();
	}

	private void recycledBinTBActionPerformed(java.awt.event.ActionEvent evt) {
		recycledBinWin.setVisible(true);
	}

	private void batchTBActionPerformed(java.awt.event.ActionEvent evt) {
		new BatchWin(this);
	}

	private void showDataTBActionPerformed(java.awt.event.ActionEvent evt) {
		DataPreview.ShowData(ReportGUICreator.this, tablePanel.GetInfoPack().tableHeadersNames,
				ResourceManager.GetData());
	}

	private void importXLSTBActionPerformed(java.awt.event.ActionEvent evt) {
		ImportXLS();
	}
	
	private void importDBTBActionPerformed(java.awt.event.ActionEvent evt) {
		ImportDB();
	}

	private void importXLSXTBActionPerformed(java.awt.event.ActionEvent evt) {
		ImportXLSX();
	}

	public ReportHeaderPanel GetReportHeaderPanel() {
		return headerPanel;
	}

	public TablePanel GetTablePanel() {
		return tablePanel;
	}

	public ReportFooterPanel GetReportFooterPanel() {
		return footerPanel;
	}

	/************************************************************************************************
	 * 
	 * 
	 * Variables declaration
	 */

	private javax.swing.JButton batchTB;

	private javax.swing.JButton cancelButton;

	private javax.swing.JCheckBox cbDrawBackgroundGrid;

	private javax.swing.JButton importCSVTB;

	private javax.swing.JButton importDBTB;
	
	private javax.swing.JButton importXLSTB;
	
	private javax.swing.JButton importXLSXTB;

	private javax.swing.JToolBar.Separator jSeparator1;

	private javax.swing.JButton loadTB;

	private javax.swing.JButton okButton;

	private javax.swing.JButton recycledBinTB;

	private javax.swing.JButton saveTB;

	private javax.swing.JToolBar.Separator separatorTB1;

	private javax.swing.JToolBar.Separator separatorTB2;

	private javax.swing.JToolBar.Separator separatorTB3;

	private javax.swing.JButton showDataTB;

	private javax.swing.JTabbedPane tabbedPane;

	private javax.swing.JToolBar toolBar;

	/**
	 * End of variables declaration
	 */

	private void SetData(int dimension) {		
		// Registers the Show data toolbar button and menu item with ResourceManager, then rebuilds
		// the table panel for the new column count. Each import method calls this after its data
		// is in ResourceManager.
		ResourceManager.Register(showDataTB, itemShowData);
		tablePanel.Refresh(dimension);
	}

	/**
	 * Enables or disables the Save toolbar button and menu item together. IsSaveable reads only
	 * the menu item, which stays correct because both are always set here at the same time.
	 */
	public void SetSaveable(boolean isChanged) {
		saveTB.setEnabled(isChanged);
		itemSaveTemplate.setEnabled(isChanged);
	}

	public boolean IsSaveable() {
		return itemSaveTemplate.isEnabled();
	}
	
	/**
	 * Each call builds a new Report from the panels' current info packs and the current template
	 * info. Save and other callers therefore get a snapshot of the editor at the time of the call.
	 */
	public Report GetReport() {
		return new Report(headerPanel.GetInfoPack(), tablePanel.GetInfoPack(), footerPanel
				.GetInfoPack(), info);
	}

	/**
	 * Sorts the rows of ResourceManager's shared data array in place by the given column. This
	 * changes the row order seen by every later preview, report or save that reads that array.
	 */
	public void SortBy(int col, boolean ascending) {
		Arrays.sort(ResourceManager.GetData(), new ColumnArrayComparator(col, ascending));		
	}

}
