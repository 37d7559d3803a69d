package org.melrator.common.db;

/**
 * Retrieves information for Sybase database.
 */
public class SybaseTable extends AbstractTable {
	public SybaseTable(JDBCConnection connection) {
		super(connection);
	}

	@Override
	protected boolean VerifyConnection() {
		// The queries below use Sybase catalogue tables, so other database types are refused.
		return getConnection().getType() == Database.SYBASE;
	}

	@Override
	protected String GetUserTableQuery() {
		// type 'U' selects user tables in the sysobjects catalog.
		return "SELECT name FROM sysobjects WHERE type = 'U' ORDER BY 1";
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		// No catalogue query: AbstractTable reads the column labels of a full select.
		return null;
	}

	@Override
	protected String GetDBVersionQuery() {
		// Returns the server's version text as a single row.
		return "SELECT @@version";
	}

	@Override
	protected String GetUserViewsQuery() {
		// type 'V' selects views.
		return "SELECT name FROM sysobjects WHERE type = 'V' ORDER BY 1";
	}
}
