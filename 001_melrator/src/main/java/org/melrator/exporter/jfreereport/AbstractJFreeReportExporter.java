package org.melrator.exporter.jfreereport;

import org.jfree.report.JFreeReport;
import org.jfree.report.modules.gui.base.ReportProgressDialog;

/**
 * Abstract class for exporting JFreeReport to files.
 *
 */
public abstract class AbstractJFreeReportExporter {

	/**
	 * Runs the export of the report to the given file and returns true only when the export task
	 * reports success; waitDisplay is passed on to Tools.Go along with the task, and rpd may be
	 * null.
	 */
	public abstract boolean Export(JFreeReport jfreereport, String fileName, boolean waitDisplay, ReportProgressDialog rpd);		

	/*
	 * Function invokes internal method for exporting a file, waiting for it to finish and without a progress dialog.
	 */
	public boolean Export(JFreeReport jfreereport, String fileName){
		return Export(jfreereport, fileName, true, null);		
	}
}
