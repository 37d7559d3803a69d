/*
 * Supplies PostgreSQL catalog queries to AbstractTable. User tables come from pg_stat_user_tables
 * and views from pg_class, both limited to the public schema, and the version comes from
 * version().
 */
package org.melrator.common.db;

/**
 * Retrieves information for PostgreSQL database.
 * 
 * 
 */
public class PostgreSQLTable extends AbstractTable {
	public PostgreSQLTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		// Unlike tables and views, columns are not schema-filtered, so a same-named table in
		// another schema adds its columns too. The name is matched case-insensitively, with quotes
		// doubled.
		return new StringBuilder()
			.append("SELECT c.column_name FROM information_schema.columns AS c WHERE UPPER(table_name) = UPPER('")
			.append(tableName.replace("'", "''"))
			.append("') ORDER BY 1 ASC")
			.toString();
	}

	@Override
	protected String GetUserTableQuery() {
		return "SELECT relname FROM pg_stat_user_tables WHERE schemaname = 'public' ORDER BY 1 ASC";
	}

	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.POSTGRESQL);
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT version();";
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT relname FROM pg_class WHERE relkind = 'v' AND relnamespace IN " +
				"(SELECT oid FROM pg_namespace WHERE nspname = 'public') ORDER BY 1 ASC";
	}
}
