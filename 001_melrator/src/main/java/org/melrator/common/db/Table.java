/*
 * Declares the catalogue reads in one interface: tables, views, columns, types, version, row
 * counts, data, functions and procedures.
 */
package org.melrator.common.db;

import java.sql.SQLException;
import java.util.Map;

import org.melrator.common.Pair;

/**
 * What the database browser and the code assist read from a database's catalogue.
 */
public interface Table {

	/**
	 * Only the three name listings and GetAllData declare SQLException.
	 */
	String[] GetAllUserTables() throws SQLException;

	String[] GetAllUserViews() throws SQLException;

	String[] GetAllColumns(String tableName) throws SQLException;

	Map<String, String> GetTypes(String table);

	String GetVersion();

	String[] GetSupportedTypes();

	long GetRowCount(String tableName);

	Pair<String[], String[][]> GetAllData(String tableName, int limit) throws SQLException;

	String[] GetSupportedNumericFunctions();

	String[] GetSupportedStringFunctions();

	String[] GetSupportedSystemFunctions();

	Pair<String[], String[][]> GetProcedures();
}
