/*
 * Adapts AbstractTable to Derby. The version comes from a database-property query, while table and
 * view names are read from the JDBC connection metadata rather than from SQL. For that reason the
 * two name-query hooks throw UnsupportedOperationException and both listing methods are
 * overridden.
 */
package org.melrator.common.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DerbyTable extends AbstractTable {

	public DerbyTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.DERBY);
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
		return "values syscs_util.syscs_get_database_property( 'DataDictionaryVersion' )";
	}
	
	@Override
	protected String GetUserViewsQuery() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Lists names of the given table type from the connection metadata.
	 */
	private List<String> getFromMeta(final String tableType) throws SQLException {
		final List<String> names = new ArrayList<String>();
		// Null catalog, schema and name pattern impose no filter, so names from every schema
		// visible to the connection are returned. Try-with-resources closes the result set even
		// when reading fails.
		try (ResultSet rs = getConnection().GetConnection().getMetaData().getTables(null, null, null, new String[] {tableType})) {
			while(rs.next()) {
				names.add(rs.getString("TABLE_NAME"));
			}
		}
		return Collections.unmodifiableList(names);
	}
	
	@Override
	public String[] GetAllUserViews() throws SQLException {
		final List<String> views = getFromMeta("VIEW");
		return views.toArray(new String[views.size()]);
	}
	
	@Override
	public String[] GetAllUserTables() throws SQLException {
		final List<String> tables = getFromMeta("TABLE");
		return tables.toArray(new String[tables.size()]);
	}
}
