/*
 * Saved report that bundles the header, table and footer InfoPacks with the template metadata.
 * Custom serialization writes the four objects and then a timestamp, and readObject reads them
 * back in that same order.
 */
package org.melrator.logic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.melrator.common.DateTime;

public class Report implements Serializable {

	private static final long serialVersionUID = -7781479477119933753L;
	private InfoPack header, table, footer;
	private DateTime lastModified;
	private TemplateInfo info;

	public Report(final InfoPack header, final InfoPack table,
			final InfoPack footer, final TemplateInfo info) {
		this.header = header;
		this.table = table;
		this.footer = footer;
		this.info = info;
	}

	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeObject(header);
		out.writeObject(table);
		out.writeObject(footer);
		out.writeObject(info);
		// Reset to the current time on every write, so the stored stamp is the save time. It stays
		// null after construction until the object is written or read.
		lastModified = new DateTime();
		out.writeObject(lastModified);
	}

	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		header = (InfoPack) in.readObject();
		table = (InfoPack) in.readObject();
		footer = (InfoPack) in.readObject();
		info = (TemplateInfo) in.readObject();
		lastModified = (DateTime) in.readObject();
	}

	public InfoPack GetHeader() {
		return header;
	}

	public InfoPack GetTable() {
		return table;
	}

	public InfoPack GetFooter() {
		return footer;
	}

	public TemplateInfo GetInfo() {
		return info;
	}

}
