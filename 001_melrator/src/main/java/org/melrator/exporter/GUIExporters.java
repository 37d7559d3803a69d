/*
 * Turns a user's export or print request into a written file, a clipboard copy or a print job.
 * Each method first asks where to write, through FileChooser or a JFreeReport export dialog, and
 * stores that location in PropsManager. The writing itself is handed to NoGUIExporters,
 * PDFExporter or RTFExporter. The rich formats take an InfoPack plus a string grid, while the data
 * formats, CSV, PDF, RTF and printing work from a ReportPane and its report. Exceptions are logged
 * and shown as translated messages, so they do not reach the caller.
 */
package org.melrator.exporter;

import java.io.File;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JFrame;
import javax.swing.table.TableModel;

import org.melrator.common.Messenger;
import org.melrator.common.Tools;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.gui.Utils;
import org.melrator.common.lang.Language;
import org.melrator.exporter.jfreereport.PDFExporter;
import org.melrator.exporter.jfreereport.RTFExporter;
import org.melrator.logic.InfoPack;
import org.melrator.managers.PropsManager;
import org.melrator.preview.Preview;
import org.jfree.report.JFreeReport;
import org.jfree.report.modules.gui.base.ReportPane;
import org.jfree.report.modules.gui.base.ReportProgressDialog;
import org.jfree.report.modules.gui.base.components.AbstractExportDialog;
import org.jfree.report.modules.gui.pdf.PDFSaveDialog;
import org.jfree.report.modules.gui.print.PrintExportTask;
import org.jfree.report.modules.gui.rtf.RTFExportDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members. The sole shared state is the two labels and the logger, which are resolved
 * once when the class loads.
 */
public final class GUIExporters
{
	private GUIExporters() { }
    
	/**
	 * Resolved once, when the class loads, so a change of language later on does not reach these
	 * labels. The dialog titles append the format name straight after it, for example EXPORT_TO +
	 * "PDF"; the space is added here, since the language files trim their values.
	 */
	public static final String EXPORT_TO = Language.Translate("EXPORT_TO") + " ";
	/**
	 * Title for the progress dialog. Like EXPORT_TO, it is translated only once.
	 */
	private static final String EXPORTING = Language.Translate("EXPORTING");
    private static final Logger LOGGER = LoggerFactory.getLogger(GUIExporters.class);
    
	/**
	 * A null file means the user cancelled, so nothing is written and no message is shown. The
	 * success message is shown, and the path stored, only when the writer reports success.
	 */
	public static void ExportToXLS(InfoPack ip,String[][] data)
    {
    	// Opens in the remembered XLS folder and filters for the xls extension.
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportXLS(), new String[]{"xls"}, "MS Excel files");
    	try
        {
    		// Exceptions from both the chooser and the writer fall into the catch below, so a
    		// failure only logs and shows the error message.
    		final File file = fc.Save();
            if(file!=null)
            {
                // An absolute path is passed, so the writer targets the exact file the chooser
                // returned, whatever the working directory.
                if(NoGUIExporters.ExportToXLS(file.getAbsolutePath(),ip,data))
                {
                    PropsManager.SetPathExportXLS(file);
                    ShowOKMessage();
                }
                else
                    ShowErrorMessage();
            }
        }
    	catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
	/**
	 * The chooser opens in the DocBook export folder, where the chosen file is stored.
	 */
	public static void ExportToDocBook(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportDocBook(), new String[]{"xml"}, "DocBook files");
    	try
        {
    		final File file = fc.Save();
            if(file!=null)
            {
                if(NoGUIExporters.ExportToDocBook(file.getAbsolutePath(),ip,data))
                {
                    PropsManager.SetPathExportDocBook(file);
                    ShowOKMessage();
                }
                else
                    ShowErrorMessage();
            }
        }
    	catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
	/**
	 * The chooser opens in the XLSX export folder, where the chosen file is stored.
	 */
	public static void ExportToXLSX(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportXLSX(), new String[]{"xlsx"}, "MS Excel 2007 files");
    	try
    	{
    		final File file = fc.Save();
    		if(file!=null)
    		{
    			// Same success-only path update as ExportToXLS, here for the XLSX folder.
    			if(NoGUIExporters.ExportToXLSX(file.getAbsolutePath(),ip,data))
    			{
    				PropsManager.SetPathExportXLSX(file);
    				ShowOKMessage();
    			}
    			else
    				ShowErrorMessage();
    		}
    	}
    	catch (Exception e)
    	{
    		LOGGER.error("Export failed", e);
    		ShowErrorMessage();
    	}
    }
    
	/**
	 * The chooser opens in the DOCX export folder, where the chosen file is stored.
	 */
	public static void ExportToDOCX(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportDOCX(), new String[]{"docx"}, "MS Word 2007 files");
    	try
    	{
    		final File file = fc.Save();
    		if(file!=null)
    		{
    			if(NoGUIExporters.ExportToDOCX(file.getAbsolutePath(),ip,data))
    			{
    				PropsManager.SetPathExportDOCX(file);
    				ShowOKMessage();
    			}
    			else
    				ShowErrorMessage();
    		}
    	}
    	catch (Exception e)
    	{
    	    LOGGER.error("Export failed", e);
    	    ShowErrorMessage();
    	}
    }

    /**
     * Used only by the PDF and RTF exports. It logs the full throwable and shows a fixed,
     * untranslated text for any cause.
     */
    private static void ShowError(Throwable t,JFrame parent)
    {
    	
        LOGGER.error("Export failed", t);
        Messenger.ShowError(parent,"Not enough memory");
    }
    
    /**
     * Builds, centres and shows a progress dialog for the PDF, RTF and print paths. It returns the
     * dialog already visible, and the caller hands it on to the exporter or print task.
     */
    private static ReportProgressDialog CreateProgressDialog(JFrame parent,ReportPane pane)
    {
    	final ReportProgressDialog d = new ReportProgressDialog(parent);
        d.setTitle(EXPORTING);
        d.setSize(200, 125);
        d.setAlwaysOnTop(false);
        Utils.SetCentralLoc(d);
        d.setMessage("Exporting...");
        // pack runs after the message is set, so it resizes the dialog to fit its contents and
        // replaces the fixed 200 by 125 size.
        d.pack();
        // The dialog is registered as a repagination listener before it is shown, so it receives
        // page progress from the start of the run.
        pane.addRepaginationListener(d);
        d.setVisible(true);
        return d;
    }
    
    /**
     * The CSV window is opened on the report's data table. The column-selection array is built
     * from true and the model's column count, one flag per column.
     */
    public static void ExportToCSV(ReportPane rp)
    {
    	final TableModel model=rp.getReport().getData();
    	
    	ExportToCSV(model,Tools.CreateBoolArray(true, model.getColumnCount()));
    }
    
    /**
     * The export runs once the user confirms the dialog. A progress dialog is shown only when the
     * report configuration has its PDF progress-dialog flag set to exactly "true".
     */
    public static void ExportToPDF(ReportPane pane,JFrame parent)
    {
    	// Stays null unless the configuration enables the dialog, and the exporter then receives
    	// null.
    	ReportProgressDialog d=null;
    	final JFreeReport report = pane.getReport();
    	
    	final PDFSaveDialog pdfDialog = new PDFSaveDialog(parent);
    	// The configuration is loaded first and the remembered PDF path is set afterwards, so the
    	// remembered filename wins over any configured one.
    	pdfDialog.initFromConfiguration(report.getReportConfiguration());
    	pdfDialog.setFilename(PropsManager.GetPathExportPDF());
    	pdfDialog.setSize(400, 400);
    	SetExportDialogProps(pdfDialog);
    	pdfDialog.setTitle(EXPORT_TO+"PDF");
        // SetExportDialogProps made the dialog modal, so this call waits for the user's answer. On
        // cancel, nothing is stored or written.
        if (pdfDialog.performQueryForExport(report))
        {
            // The flag is compared with equals, which is case-sensitive, so a value of "TRUE"
            // leaves the dialog off. Print instead parses its flag with Boolean.parseBoolean.
            if (report.getReportConfiguration().getConfigProperty("org.jfree.report.modules.gui.pdf.ProgressDialogEnabled", "false").equals("true"))
                d=CreateProgressDialog(parent,pane);
            try
            {
                // The location is stored before the export runs, so it is kept even if the export
                // then throws.
                PropsManager.SetPathExportPDF(new File(pdfDialog.getFilename()));
            	// wait is false and the progress dialog, if any, is passed in, so the exporter
            	// drives the dialog itself. No success message is shown here.
            	new PDFExporter().Export(report, pdfDialog.getFilename(), false,d);
            }
            catch (Throwable t)
            {
            	// Catching Throwable also covers errors, so nothing from the export reaches the
            	// Swing caller.
            	ShowError(t,parent);
            }
        }
    }
    
    /**
     * Same flow as ExportToPDF, with the RTF dialog, the RTF folder and the RTF progress-dialog
     * key.
     */
    public static void ExportToRTF(ReportPane pane,JFrame parent)
    {
    	ReportProgressDialog d=null;
    	final JFreeReport report = pane.getReport();
    	RTFExportDialog rtfDialog = new RTFExportDialog(parent);
    	rtfDialog.initFromConfiguration(report.getReportConfiguration());
    	rtfDialog.setFilename(PropsManager.GetPathExportRTF());
        rtfDialog.setSize(400, 300);
        SetExportDialogProps(rtfDialog);
        rtfDialog.setTitle(EXPORT_TO+"RTF");
        if (rtfDialog.performQueryForExport(report))
        {
            if (report.getReportConfiguration().getConfigProperty("org.jfree.report.modules.gui.rtf.ProgressDialogEnabled", "false").equals("true"))
                d=CreateProgressDialog(parent,pane);
            try
            {
                // Stored before exporting, as in the PDF path, so a failed export still changes
                // the remembered folder.
                PropsManager.SetPathExportRTF(new File(rtfDialog.getFilename()));
            	// wait is false and the dialog is passed in, matching PDF. No success message
            	// follows.
            	new RTFExporter().Export(report, rtfDialog.getFilename(), false,d);
            } 
            catch (Throwable t)
            {
            	ShowError(t,parent);
            }
        }
    }
    
    public static void ExportToTXT(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
    	// Unlike the InfoPack exports, this chooser receives the Preview instead of null.
    	final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportTXT(), new String[]{"txt"}, "TXT");
    	
        File file=null;
        try
        {
            file=fc.Save();
            // Cancelling returns before anything is stored or written.
            if(file==null)
                return;
            // Unlike ExportToXLS, the folder is remembered before the write, so a failed write
            // still changes where the chooser opens next time.
            PropsManager.SetPathExportTXT(file);
            // getPath is passed rather than the absolute path, and NoGUIExporters wraps it in a
            // new File.
            if(NoGUIExporters.ExportToTXT(report,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
    /**
     * Same choose-store-write flow as ExportToTXT, using the YAML folder and the yaml extension.
     */
    public static void ExportToYAML(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
        final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportYAML(), new String[]{"yaml"}, "YAML");
        
        File file=null;
        try
        {
            file=fc.Save();
            if(file==null)
                return;
            PropsManager.SetPathExportYAML(file);
            if(NoGUIExporters.ExportToYAML(report,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
    /**
     * Same flow as ExportToTXT, using the JSON folder and the json extension.
     */
    public static void ExportToJSON(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
        final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportJSON(), new String[]{"json"}, "JSON");

        File file=null;
        try
        {
            file=fc.Save();
            if(file==null)
                return;
            PropsManager.SetPathExportJSON(file);
            if(NoGUIExporters.ExportToJSON(report,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
    /**
     * No chooser runs and no path is stored. The report data is exported directly.
     */
    public static void ExportToClipboard(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
        try
        {
            // The clipboard result is reported with the same file-export messages as the file
            // formats.
            if(NoGUIExporters.ExportToClipboard(report,null))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
	public static void Print(ReportPane pane,JFrame parent)
	{
		// With a null flavor and null attributes, every installed print service matches, so an
		// empty array means no printer at all.
		final PrintService[] printers = PrintServiceLookup.lookupPrintServices(null,null);
        if(printers.length==0)
        {
            Messenger.ShowInfo(Language.Translate("NO_PRINTERS_FOUND"));
            return;
        }
		final JFreeReport report=pane.getReport();
		PrintExportTask printExportTask;
		ReportProgressDialog progressDialog=null;
	
		// A progress dialog is shown only when the print progress-dialog flag parses as true, which
		// is case-insensitive.
		if(Boolean.parseBoolean(report.getReportConfiguration().getConfigProperty("org.jfree.report.modules.gui.print.ProgressDialogEnabled", "false")))
	    	progressDialog=CreateProgressDialog(parent,pane);
		// The task receives the pane, the progress dialog (possibly null) and the translated PRINT
		// text.
		printExportTask = new PrintExportTask(pane,progressDialog,Language.Translate("PRINT"));
		pane.getName();
		// The print runs on its own thread, so this method returns at once and the progress
		// dialog, if any, reports the progress.
		new Thread(printExportTask).start();
	}
	
	/**
	 * Unlike ExportToXLS, the HTML folder is stored before the write, so a failed write still
	 * changes it.
	 */
	public static void ExportToHtml(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportHTML(), new String[]{"html"}, "HTML files");
    	try
        {
    		final File file = fc.Save();
            if(file!=null)
            {
                PropsManager.SetPathExportHTML(file);
                if(NoGUIExporters.ExportToHtml(file.getAbsolutePath(),ip,data))
                    ShowOKMessage();
                else
                    ShowErrorMessage();
            }
        }
    	catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
	
	/**
	 * Same flow as ExportToHtml, using the Markdown folder and the md extension. The path is
	 * stored before writing.
	 */
	public static void ExportToMarkdown(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportMarkdown(), new String[]{"md"}, "Markdown files");
    	try
        {
    		final File file = fc.Save();
            if(file!=null)
            {
                PropsManager.SetPathExportMarkdown(file);
                if(NoGUIExporters.ExportToMarkdown(file.getAbsolutePath(),ip,data))
                    ShowOKMessage();
                else
                    ShowErrorMessage();
            }
        }
    	catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }

	/**
	 * Same flow as ExportToHtml, using the LaTeX folder and the tex extension. The path is stored
	 * before writing.
	 */
	public static void ExportToLatex(InfoPack ip,String[][] data)
    {
    	final FileChooser fc = new FileChooser(null, PropsManager.GetPathExportLatex(), new String[]{"tex"}, "LaTex files");
    	try
        {
    		final File file = fc.Save();
            if(file!=null)
            {
                PropsManager.SetPathExportLatex(file);
                if(NoGUIExporters.ExportToLatex(file.getAbsolutePath(),ip,data))
                    ShowOKMessage();
                else
                    ShowErrorMessage();
            }
        }
    	catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
    /**
     * Same flow as ExportToTXT, using the XML folder and the xml extension.
     */
    public static void ExportToXML(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
        final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportXML(), new String[]{"xml"}, "XML");
        
        File file=null;
        try
        {
            file=fc.Save();
            if(file==null)
                return;
            PropsManager.SetPathExportXML(file);
            if(NoGUIExporters.ExportToXML(report,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }

    /**
     * The table name is asked for before the file. A null answer returns before any chooser opens,
     * and an empty name is passed through unchanged.
     */
    public static void ExportToSQL(ReportPane pane,Preview p,String[] cols)
    {
    	final String table = Messenger.ShowInputDialog(p, Language.Translate("TABLE"));
        if (table == null)
            return;
        
        final JFreeReport report = pane.getReport();
        
        final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportSQL(), new String[]{"sql"}, "SQL");
        
        File file=null;
        try
        {
            file=fc.Save();
            if(file==null)
                return;
            PropsManager.SetPathExportSQL(file);
            // The column names are the caller's cols, while the rows come from the report's data.
            if(NoGUIExporters.ExportToSQL(table,report,cols,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
    public static void ExportToMATLAB(ReportPane pane,Preview p)
    {
        final JFreeReport report = pane.getReport();
        // Filters for the m extension in the remembered MATLAB folder. The path is stored before
        // writing.
        final FileChooser fc = new FileChooser(p, PropsManager.GetPathExportMATLAB(), new String[]{"m"}, "MATLAB");
        
        File file=null;
        try
        {
            file=fc.Save();
            if(file==null)
                return;
            PropsManager.SetPathExportMATLAB(file);
            if(NoGUIExporters.ExportToMATLAB(report,file.getPath()))
                ShowOKMessage();
            else
                ShowErrorMessage();
        }
        catch (Exception e)
        {
            LOGGER.error("Export failed", e);
            ShowErrorMessage();
        }
    }
    
	
	/**
	 * Only configures and shows the CSV window. No file is chosen or written in this method.
	 */
	public static void ExportToCSV(TableModel model,boolean[] csel)
	{
		CSVExportWin cs=new CSVExportWin();
    	cs.SetModel(model);
    	cs.SetSelectedColumns(csel);
    	cs.setVisible(true);
	}
    
    /**
     * Used by every chooser-based export and by the clipboard export. PDF and RTF failures go
     * through ShowError instead.
     */
    public static void ShowOKMessage()
    {
    	Messenger.ShowInfo(Language.Translate("FILE_EXPORTED_SUCCESSFULLY"));
    }
    
    public static void ShowErrorMessage()
    {
    	Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
    }
    
    /**
     * Modal, so that performQueryForExport blocks until the user confirms or cancels. The dialog
     * is centred before the caller sets its title.
     */
    private static void SetExportDialogProps(AbstractExportDialog d)
    {
        d.setModal(true);
        Utils.SetCentralLoc(d);
    }

}
