/*
 * Supplies SQL over the Firebird/Interbase system tables rdb$relations and rdb$relation_fields to
 * AbstractTable, serving both FIREBIRD and INTERBASE connections. Tables and views are told apart
 * by whether rdb$view_blr is null. System relations are left out by requiring rdb$system_flag to
 * be null or 0.
 */
package org.melrator.common.db;

/**
 * Retrieves information for Firebird and Interbase databases.
 * 
 * 
 */
public class FirebirdAndInterbaseTable extends AbstractTable {
	public FirebirdAndInterbaseTable(JDBCConnection conn) {
		super(conn);
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		// The table name is placed inside quotes, each quote in it doubled; UPPER on both sides
		// makes matching case-insensitive.
		return new StringBuilder()
			.append("SELECT TRIM(f.rdb$field_name) FROM rdb$relation_fields f JOIN rdb$relations r ")
			.append("on f.rdb$relation_name = r.rdb$relation_name ")
			.append("AND UPPER(r.rdb$relation_name) = UPPER('")
			.append(tableName.replace("'", "''"))
			.append("') ")
			.append("AND (r.rdb$system_flag IS NULL OR r.rdb$system_flag = 0) ")
			.append("ORDER BY 1 ASC;")
			.toString();
	}

	@Override
	protected String GetUserTableQuery() {
		// TRIM removes the trailing blanks of the fixed-width name column so callers get bare
		// names; the views query is the same with IS NOT NULL.
		return "SELECT TRIM(rdb$relation_name) FROM rdb$relations WHERE rdb$view_blr IS NULL AND (rdb$system_flag IS NULL OR rdb$system_flag = 0) ORDER BY 1 ASC;";
	}
	
	@Override
	public boolean VerifyConnection() {
		// Both engines share this query set, so either type passes.
		if (getConnection().getType().equals(Database.FIREBIRD) || getConnection().getType().equals(Database.INTERBASE)) {
			return true;
		}
		return false;
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT RDB$GET_CONTEXT('SYSTEM', 'ENGINE_VERSION') FROM RDB$DATABASE;";
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT TRIM(rdb$relation_name) FROM rdb$relations WHERE rdb$view_blr IS NOT NULL AND (rdb$system_flag IS NULL OR rdb$system_flag = 0) ORDER BY 1 ASC;";
	}
}
