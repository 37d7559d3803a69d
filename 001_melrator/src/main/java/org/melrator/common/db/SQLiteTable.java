/*
 * Gives AbstractTable SQLite's sqlite_master queries, choosing tables or views by the type column
 * and sorting by name. The version query puts "SQLite " before sqlite_version(), so the result
 * reads as the engine name followed by its version.
 */
package org.melrator.common.db;

/**
 * Retrieves information for SQLite database.
 * 
 * 
 */
public class SQLiteTable extends AbstractTable {
	public SQLiteTable(JDBCConnection connection) {
		super(connection);
	}

	@Override
	protected boolean VerifyConnection() {
		return getConnection().getType().equals(Database.SQLITE);
	}

	@Override
	protected String GetUserTableQuery() {
		return "SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY 1";
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		return null;
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT 'SQLite '||sqlite_version()";
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT name FROM sqlite_master WHERE type = 'view' ORDER BY 1";
	}
}
