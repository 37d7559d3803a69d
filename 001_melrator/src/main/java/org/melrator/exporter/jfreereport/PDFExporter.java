/*
 * Exports a JFreeReport to a PDF file: Export wraps the file name, progress dialog and report in a
 * PDFExportTask and runs it through Tools.Go, passing the waitDisplay flag on.
 */
package org.melrator.exporter.jfreereport;

import org.melrator.common.Tools;
import org.jfree.report.JFreeReport;
import org.jfree.report.modules.gui.base.ReportProgressDialog;
import org.jfree.report.modules.gui.pdf.PDFExportTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFExporter extends AbstractJFreeReportExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(PDFExporter.class);

	@Override
	public boolean Export(JFreeReport jfreereport, String fileName, boolean waitDisplay, ReportProgressDialog rpd) {
		PDFExportTask t = new PDFExportTask(fileName, rpd, jfreereport);
		// A false result from Tools.Go is logged as an error and returned as false.
		if (Tools.Go(t, waitDisplay)){
			LOGGER.info("{} exported successfully to PDF", fileName);
			return true;
		}
		LOGGER.error("Error exporting {} to PDF", fileName);
		return false;
	}

}
