/*
 * Immutable template metadata stored in Report: author, title, subtitle, major and minor version
 * numbers, and description. SetInfo copies it into ReportVariables.
 */
package org.melrator.logic;

import java.io.Serializable;

public class TemplateInfo implements Serializable {

	private static final long serialVersionUID = -6236211072724642537L;
	public final String author, title, subtitle;
	public final int major, minor;
	public final String description;

	public TemplateInfo(final String author, final String title,
			final String subtitle, final int major, final int minor,
			final String description) {
		this.author = author;
		this.title = title;
		this.subtitle = subtitle;
		this.major = major;
		this.minor = minor;
		this.description = description;
	}

}
