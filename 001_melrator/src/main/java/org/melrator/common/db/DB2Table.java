/*
 * Supplies DB2 catalog SQL to AbstractTable. User tables and views come from SYSCAT.TABLES for the
 * current user's schema, and the version comes from the instance info table function.
 * VerifyConnection accepts only a connection typed Database.DB2.
 */
package org.melrator.common.db;

/**
 * Retrieves information for DB2 database.
 * 
 * 
 */
public class DB2Table extends AbstractTable {
	public DB2Table(JDBCConnection conn) {
		super(conn);
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		return null;
	}

	@Override
	protected String GetDBVersionQuery() {
		return "SELECT service_level, fixpack_num, bld_level FROM TABLE (sysproc.env_get_inst_info())";
	}

	@Override
	protected String GetUserTableQuery() {
		// Type 'T' selects tables; GetUserViewsQuery uses the same schema filter with type 'V'.
		return "SELECT tabname FROM SYSCAT.TABLES WHERE tabschema = USER AND type = 'T' ORDER BY 1 ASC";
	}

	@Override
	public boolean VerifyConnection() {
		return getConnection().getType().equals(Database.DB2);
	}

	@Override
	protected String GetUserViewsQuery() {
		return "SELECT tabname FROM SYSCAT.TABLES WHERE tabschema = USER AND type = 'V' ORDER BY 1 ASC";
	}
}
