package org.melrator.common.db;

/**
 * Retrieves information for MSSQL database.
 * 
 * 
 */
public class MSSQLTable extends AbstractTable {
	public MSSQLTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	public String GetColumnQuery(String tableName) {
		// The table name goes into the SQL literal with each quote doubled; no schema filter, so
		// same-named tables in several schemas give repeated columns.
		return new StringBuilder()
			.append("SELECT column_name FROM information_schema.columns WHERE UPPER(table_name) = UPPER('")
			.append(tableName.replace("'", "''"))
			.append("') ORDER BY 1 ASC")
			.toString();
	}

	@Override
	public String GetUserTableQuery() {
		// xtype 'U' selects user tables in the sysobjects catalog.
		return "SELECT name FROM sysobjects WHERE xtype = 'U' ORDER BY 1 ASC";
	}
	
	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.SQLServer);
	}
	
	@Override
	protected String GetDBVersionQuery() {
		return "SELECT @@VERSION";
	}

	@Override
	protected String GetUserViewsQuery() {
		// xtype 'V' selects views.
		return "SELECT name FROM sysobjects WHERE xtype = 'V' ORDER BY 1 ASC";
	}
}
