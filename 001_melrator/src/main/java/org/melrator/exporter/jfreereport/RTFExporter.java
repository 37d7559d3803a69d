/*
 * Exports a JFreeReport to an RTF file: Export wraps the file name, progress dialog and report in
 * an RTFExportTask and runs it through Tools.Go, passing the waitDisplay flag on.
 */
package org.melrator.exporter.jfreereport;

import org.melrator.common.Tools;
import org.jfree.report.JFreeReport;
import org.jfree.report.modules.gui.base.ReportProgressDialog;
import org.jfree.report.modules.gui.rtf.RTFExportTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTFExporter extends AbstractJFreeReportExporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(RTFExporter.class);

	@Override
	public boolean Export(JFreeReport jfreereport, String fileName, boolean waitDisplay, ReportProgressDialog rpd) {
		RTFExportTask t = new RTFExportTask(fileName, rpd, jfreereport);
		// A false result from Tools.Go is logged as an error and returned as false.
		if (Tools.Go(t, waitDisplay)){
			LOGGER.info("{} exported successfully to RTF", fileName);
			return true;
		}
		LOGGER.error("Error exporting {} to RTF", fileName);
		return false;
	}
}
