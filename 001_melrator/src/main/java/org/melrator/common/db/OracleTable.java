/*
 * Supplies Oracle dictionary queries to AbstractTable. Tables and views come from the TAB view by
 * tabtype and columns from user_tab_cols, so only objects in the connected user's schema appear.
 */
package org.melrator.common.db;

/**
 * Retrieves information for Oracle database.
 * 
 * 
 */
public class OracleTable extends AbstractTable {
	public OracleTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	public String GetColumnQuery(String tableName) {
		// UPPER on both sides lets 'emp' match EMP; quotes in the name are doubled so they stay
		// inside the literal.
		return new StringBuilder()
			.append("SELECT column_name FROM user_tab_cols WHERE UPPER(table_name) = UPPER('")
			.append(tableName.replace("'", "''"))
			.append("') ")
			.append("ORDER BY 1 ASC")
			.toString();
	}

	@Override
	public String GetUserTableQuery() {
		return "SELECT tname FROM tab where tabtype = 'TABLE' ORDER BY 1 ASC";
	}
	
	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.ORACLE);
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT version FROM product_component_version WHERE product LIKE 'Ora%'";
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT tname FROM tab WHERE tabtype = 'VIEW' ORDER BY 1 ASC";
	}
}
