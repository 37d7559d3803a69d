package org.melrator.common.app;

import org.melrator.common.os.ApplicationDataSupport;

import ch.qos.logback.core.PropertyDefinerBase;

/**
 * Gives the logging configuration (logback.xml) the application folder, where the log file goes.
 */
public class LogFolderDefiner extends PropertyDefinerBase {

	@Override
	public String getPropertyValue() {
		// Logback asks for this while reading its configuration; the value is a folder path.
		return ApplicationDataSupport.getApplcationDirectory(ApplicationInfo.NAME).getPath();
	}
}
