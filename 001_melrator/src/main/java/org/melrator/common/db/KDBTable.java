/*
 * Adapts AbstractTable to a KDB+ connection through its JDBC driver. Table names come from
 * DatabaseMetaData rather than SQL, views are reported as none, and the version is a fixed "1.0".
 * The SQL-returning hooks throw UnsupportedOperationException, except GetColumnQuery, which
 * returns null.
 */
package org.melrator.common.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves information for KDB database.
 * 
 * 
 */
public class KDBTable extends AbstractTable {

	public KDBTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	protected boolean VerifyConnection() {
		return getConnection().getType().equals(Database.KDB);
	}

	@Override
	public String[] GetAllUserTables() throws SQLException {
		final DatabaseMetaData metaData = getConnection().GetConnection().getMetaData();
		// Requests the standard table type "TABLE" with a match-all name pattern; only rows the
		// driver reports with that type are listed.
		final List<String> tableNames = new ArrayList<String>();
		// Null catalog and schema put no filter on either. Try-with-resources closes the result
		// set, and names keep the order the driver returns.
		try (ResultSet tables = metaData.getTables(null, null, "%", new String[] {"TABLE"})) {
			while(tables.next()) {
				tableNames.add(tables.getString("TABLE_NAME"));
			}
		}
		return tableNames.toArray(new String[tableNames.size()]);
	}

	@Override
	public String GetVersion() {
		return "1.0";
	}

	@Override
	public String[] GetAllUserViews() throws SQLException {
		return new String[] {};
	}

	@Override
	protected String GetUserTableQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		return null;
	}

	@Override
	protected String GetDBVersionQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String GetUserViewsQuery() {
		throw new UnsupportedOperationException();
	}
}
