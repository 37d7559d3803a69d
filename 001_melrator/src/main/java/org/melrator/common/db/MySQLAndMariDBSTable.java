/*
 * Builds INFORMATION_SCHEMA queries for MySQL and MariaDB, scoping tables, views and columns to
 * the schema named by the connection's database name. VerifyConnection accepts either type, since
 * both share one driver and URL format.
 */
package org.melrator.common.db;

/**
 * Retrieves information for MySQL and MariDB databases.
 * 
 * 
 */
public class MySQLAndMariDBSTable extends AbstractTable {
	public MySQLAndMariDBSTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		// Each quote in the table name is doubled before it enters the literal, and both sides are
		// compared upper-cased, so 'orders' matches ORDERS.
		return new StringBuilder()
			.append("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE UPPER(TABLE_NAME) = UPPER('")
			.append(tableName.replace("'", "''"))
			.append("') AND UPPER(TABLE_SCHEMA) = UPPER('")
			.append(getConnection().GetDBName())
			.append("') ORDER BY 1 ASC")
			.toString();
	}

	@Override
	protected String GetUserTableQuery() {
		// TABLE_TYPE 'BASE TABLE' leaves out views, which GetUserViewsQuery lists from
		// INFORMATION_SCHEMA.VIEWS.
		return new StringBuilder()
			.append("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '")
			.append(getConnection().GetDBName())
			.append("' AND TABLE_TYPE = 'BASE TABLE' ORDER BY 1 ASC")
			.toString();
	}
	
	@Override
	public boolean VerifyConnection() {
		if (getConnection().getType().equals(Database.MYSQL)
				|| getConnection().getType().equals(Database.MARIADB)) {
			return true;
		}
		return false;
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT version();";
	}
	
	@Override
	protected String GetUserViewsQuery() {
		return new StringBuilder()
		.append("SELECT table_name FROM INFORMATION_SCHEMA.VIEWS WHERE table_schema = '")
		.append(getConnection().GetDBName())
		.append("' ")
		.append("ORDER BY 1 ASC")
		.toString();
	}
}
