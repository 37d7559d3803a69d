/*
 * Performs each export without user interaction: every method builds a fresh exporter for one
 * format and returns its boolean success flag. GUIExporters and other code call these methods once
 * a path is known. The rich formats take an InfoPack plus a row grid, and the data formats read
 * column names and rows from a report's table model through Tools.GetCols and Tools.GetData. PDF
 * and RTF go through the JFreeReport exporters. Overloads fill in defaults such as a comma
 * separator, UTF-8 encoding and waiting for PDF and RTF to finish.
 */
package org.melrator.exporter;

import java.io.File;

import javax.swing.table.TableModel;

import org.melrator.common.Tools;
import org.melrator.exporter.data.CSVExporter;
import org.melrator.exporter.data.ClipboardExporter;
import org.melrator.exporter.data.JSONExporter;
import org.melrator.exporter.data.MATLABExporter;
import org.melrator.exporter.data.SQLExporter;
import org.melrator.exporter.data.TXTExporter;
import org.melrator.exporter.data.XMLExporter;
import org.melrator.exporter.data.YAMLExporter;
import org.melrator.exporter.jfreereport.PDFExporter;
import org.melrator.exporter.jfreereport.RTFExporter;
import org.melrator.exporter.rich.docbook.DocBookRichExporter;
import org.melrator.exporter.rich.excel.XLSRichExporter;
import org.melrator.exporter.rich.excel.XLSXRichExporter;
import org.melrator.exporter.rich.html.HTMLRichExporter;
import org.melrator.exporter.rich.latex.LatexRichExporter;
import org.melrator.exporter.rich.markdown.MarkdownRichExporter;
import org.melrator.exporter.rich.word.DOCXRichExporter;
import org.melrator.logic.InfoPack;
import org.jfree.report.JFreeReport;

public class NoGUIExporters
{
	private NoGUIExporters() { }
	
	public static final String TABLE="Table";
	/**
	 * A new exporter is created on each call, so no exporter state carries over from one export to
	 * the next.
	 */
	public static boolean ExportToXLS(String filename,InfoPack ip,Object[][] data)
    {
		return new XLSRichExporter(ip).Export(filename,data);
    }
	
	public static boolean ExportToDocBook(String filename,InfoPack ip,Object[][] data)
    {
		return new DocBookRichExporter(ip).Export(filename,data);
    }
	
	public static boolean ExportToXLSX(String filename,InfoPack ip,Object[][] data)
	{
		return new XLSXRichExporter(ip).Export(filename,data);
	}
	
	public static boolean ExportToDOCX(String filename,InfoPack ip,Object[][] data)
	{
		return new DOCXRichExporter(ip).Export(filename,data);
	}
	
	public static boolean ExportToPDF(JFreeReport report,String path)
    {
		// Defaults wait to true, whereas GUIExporters passes false together with a progress
		// dialog.
		return ExportToPDF(report,path,true);
    }
	
	public static boolean ExportToPDF(JFreeReport report,String path,boolean wait)
    {
		// There is no progress dialog without a GUI, so null is passed.
		return new PDFExporter().Export(report,path,wait,null);
    }
	
	public static boolean ExportToRTF(JFreeReport report,String path)
    {
		// Defaults wait to true, as for PDF.
		return ExportToRTF(report,path,true);
    }
	
	public static boolean ExportToRTF(JFreeReport report,String path,boolean wait)
    {
		return new RTFExporter().Export(report,path,wait,null);
    }
	
	public static boolean ExportToHtml(String filename,InfoPack ip,Object[][] data)
    {
		return new HTMLRichExporter(ip).Export(filename,data);
    }
	
	public static boolean ExportToMarkdown(String filename,InfoPack ip,Object[][] data)
    {
		return new MarkdownRichExporter(ip).Export(filename,data);
    }
	
	public static boolean ExportToLatex(String filename,InfoPack ip,Object[][] data)
    {
		return new LatexRichExporter(ip).Export(filename,data);
    }
	
	public static boolean ExportToXML(JFreeReport report,String fn)
    {
		// Column names and rows are read from the same table model in two separate calls.
		return new XMLExporter(Tools.GetCols(report.getData())).Export(new File(fn),Tools.GetData(report.getData()));
    }
	
	public static boolean ExportToTXT(JFreeReport report,String fn)
    {
		return new TXTExporter(Tools.GetCols(report.getData())).Export(new File(fn),Tools.GetData(report.getData()));
    }
	
	public static boolean ExportToYAML(JFreeReport report,String fn)
    {
        return new YAMLExporter(Tools.GetCols(report.getData())).Export(new File(fn),Tools.GetData(report.getData()));
    }
	
	public static boolean ExportToJSON(JFreeReport report,String fn)
    {
        return new JSONExporter(Tools.GetCols(report.getData())).Export(new File(fn),Tools.GetData(report.getData()));
    }
	
	public static boolean ExportToClipboard(JFreeReport report,String fn)
    {
        // The exporter is given a comma separator and a null file, so no file is written.
        return new ClipboardExporter(Tools.GetCols(report.getData()),',').Export(null,Tools.GetData(report.getData()));
    }
	
	public static boolean ExportToMATLAB(JFreeReport report,String fn)
    {
        return new MATLABExporter(Tools.GetCols(report.getData())).Export(new File(fn),Tools.GetData(report.getData()));
    }

	public static boolean ExportToCSV(String[][] data,String[] cols,boolean[] csel,File f)throws Exception
	{
		// Defaults to a comma separator and UTF-8 encoding.
		return ExportToCSV(data,cols,csel,f,',',"UTF-8");
	}
	
	public static boolean ExportToCSV(String[][] data,String[] cols,boolean[] csel,File f,char sep,String coding)
	{
		return new CSVExporter(cols,csel,sep,coding).Export(f,data);
	}
	
	public static boolean ExportToCSV(TableModel model,File f,char sep,String coding,boolean[] csel)throws Exception
	{
		// The argument order differs from the String[][] overloads: the model comes first and the
		// selection last.
		return ExportToCSV(Tools.GetData(model),Tools.GetCols(model),csel,f,sep,coding);
	}
	
	public static boolean ExportToCSV(TableModel model,File f,char sep,String coding)
	{
		// The selection is built from true and the column count, one flag per column.
		return ExportToCSV(Tools.GetData(model),Tools.GetCols(model),Tools.CreateBoolArray(true, model.getColumnCount()),f,sep,coding);
	}
	
	public static boolean ExportToCSV(JFreeReport report, String filename)
	{
	    // Exports the report's data with a comma and UTF-8 through the model overload above.
	    return ExportToCSV(report.getData(), new File(filename), ',', "UTF-8");
	}
	
	public static boolean ExportToSQL(String tab,JFreeReport report,String[] cols,String fn)
    {
		// The encoding is fixed to UTF-8. The rows come from the report, while the column names
		// come from the caller.
		return ExportToSQL(tab,Tools.GetData(report.getData()),cols,new File(fn),"UTF-8");
    }
	
	public static boolean ExportToSQL(String tab,Object[][] data,String[] cols,File f,String coding)
	{
	    return new SQLExporter(tab,cols,coding).Export(f, data);
	}
    
    public static boolean ExportToSQL(String fileName, InfoPack ip, Object[][] data)
    {
        // The column names come from the InfoPack's tableHeadersNames, and the table is named
        // "Table".
        return ExportToSQL("Table", data, ip.tableHeadersNames, new File(fileName), "UTF-8");
    }
}
