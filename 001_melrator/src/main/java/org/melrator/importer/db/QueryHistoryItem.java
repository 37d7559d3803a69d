/*
 * Holds the details of one database query run: start, end and a derived duration, two name
 * strings, the query text, database type, server, port, user and rows imported. The constructor
 * computes the duration once, from the end time minus the start time. ToArray flattens the fields
 * into one table row whose positions match the translated header labels in HISTORY_COLUMNS, so the
 * two arrays can feed a table together. Start and end are shown through ToTime and the duration
 * through ToPreciseTime.
 */
package org.melrator.importer.db;

import org.melrator.common.DateTime;
import org.melrator.common.db.DatabaseType;
import org.melrator.common.lang.Language;

public class QueryHistoryItem
{
	/**
	 * Translated once, when the class is initialized. A language switched later does not change
	 * these labels. The eleven entries line up by position with the eleven values ToArray returns.
	 */
	static final String[] HISTORY_COLUMNS = new String[] { Language.Translate("START"),
	                                                       Language.Translate("DURATION"),
	                                                       Language.Translate("END"),
	                                                       Language.Translate("CONNECTION"),
	                                                       Language.Translate("NAME"),
	                                                       Language.Translate("QUERY"),
	                                                       Language.Translate("TYPE"),
	                                                       Language.Translate("SERVER"),
	                                                       Language.Translate("PORT"),
	                                                       Language.Translate("USER"),
	                                                       Language.Translate("ROWS_IMPORTED") };
	private final DateTime                                 beg;
	private final DateTime                                 duration;
	private final DateTime                                 end;
	private final String                                   name;
	private final String                                   dbName;
	private final String                                   query;
	private final DatabaseType                             type;
	private final String                                   serverAddress;
	private final int                                      port;
	private final String                                   user;
	private final int                                      rows;
	
	public QueryHistoryItem(DateTime beg, DateTime end, String name, String dbName, String query, DatabaseType type,
			String serverAddress, int port, String user, int rows)
	{	// If you add or remove a parameter here, also remember to edit HISTORY_COLUMNS and ToArray
		this.beg = beg;
		// Both times must be non-null, or this line throws. The gap is taken in milliseconds: a
		// start at 10:00:00.000 and an end at 10:00:02.500 give Elapsed(2500).
		this.duration = DateTime.Elapsed(end.getTimeInMillis() - beg.getTimeInMillis());
		this.end = end;
		this.name = name;
		this.dbName = dbName;
		this.query = query;
		this.type = type;
		this.serverAddress = serverAddress;
		this.port = port;
		this.user = user;
		this.rows = rows;
	}

	public Object[] ToArray()
	{	// Keep in the same order as HISTORY_COLUMNS
		// Port and rows are autoboxed to Integer here, and type stays a DatabaseType object in its
		// cell.
		return new Object[] { beg.ToTime(), GetDuration(), end.ToTime(), name, dbName, query, type, serverAddress, port,
		                      user, rows };
	}

	/**
	 * @return the duration in a nice format
	 */
	public String GetDuration()
	{
		return this.duration.ToPreciseTime();
	}
}
