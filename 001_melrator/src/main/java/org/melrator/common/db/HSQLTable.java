/*
 * Gives AbstractTable HSQLDB's INFORMATION_SCHEMA.SYSTEM_TABLES queries for tables and views,
 * filtered only by TABLE_TYPE, so entries from every schema appear, in no stated order. GetVersion
 * returns an empty string directly, and GetDBVersionQuery throws.
 */
package org.melrator.common.db;

/**
 * Retrieves information for HSQL database.
 * 
 * 
 */
public class HSQLTable extends AbstractTable {

	public HSQLTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.HSQL);
	}

	@Override
	protected String GetUserTableQuery() {
		return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.SYSTEM_TABLES where TABLE_TYPE = 'TABLE'";
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		return null;
	}

	@Override
	public String GetVersion() {
		return "";
	}

	@Override
	protected String GetDBVersionQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.SYSTEM_TABLES where TABLE_TYPE = 'VIEW'";
	}
}
