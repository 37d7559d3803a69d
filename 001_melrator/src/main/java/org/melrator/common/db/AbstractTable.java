/*
 * Reads database metadata and table contents over JDBC for one connection, with subclasses
 * supplying the vendor-specific queries and the check that a connection is of their kind.
 * GetInstance picks the subclass from the connection's database type and keeps one instance per
 * connection in a static map, so repeated calls share that instance's caches. Table, view and
 * column lists, column types and the version string are each fetched on first use and then served
 * from per-instance fields. Every query path goes through executeQuery and GetDataAndColumns,
 * which turn a result set into column labels and rows of strings.
 */
package org.melrator.common.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.melrator.common.Pair;
import org.melrator.common.Tools;
import org.melrator.managers.PropsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//@formatter:off
public abstract class AbstractTable implements Table {
	/** "ARRAY". SQL types integers values mapping to string */
	public static final String	ARRAY			= "ARRAY";

	/** "LONGVARBINARY". SQL types integers values mapping to string */
	public static final String	LONGVARBINARY	= "LONGVARBINARY";

	/** "BINARY". SQL types integers values mapping to string */
	public static final String	BINARY			= "BINARY";

	/** "NCLOB". SQL types integers values mapping to string */
	public static final String	NCLOB			= "NCLOB";

	/** "CLOB". SQL types integers values mapping to string */
	public static final String	CLOB			= "CLOB";

	/** "BLOB". SQL types integers values mapping to string */
	public static final String	BLOB			= "BLOB";
	//@formatter:on

	protected static final int[]	FIRST_COLUMN			= new int[] { 1 };

	private static final Logger	LOG						= LoggerFactory.getLogger(AbstractTable.class);
	private static final String	FUNCTIONS_DELIMITER		= ",";
	private static final String	SELECT_ALL_FROM			= "select * from ";
	/**
	 * Keyed by the connection's equals, so a new connection equal to an old one replaces its
	 * entry; it is read and written only inside the synchronized GetInstance.
	 */
	private static final Map<JDBCConnection, AbstractTable> systemTablesMap = new HashMap<>();
	/**
	 * Keyed by the table name exactly as passed, unlike cachedTypes, whose keys are lower-cased.
	 */
	private final Map<String, String[]>				cachedColumnsList		= new HashMap<>();
	private final Map<String, Map<String, String>>	cachedTypes				= new HashMap<>();
	private final JDBCConnection					connection;
	/**
	 * Null until first requested; once set it is never refreshed, so tables or views created later
	 * are not listed by this instance.
	 */
	private String[]								cachedTablesList;
	private String[]								cachedViewsList;
	private String									cachedVersion;

	protected JDBCConnection getConnection() {
		return connection;
	}

	/**
	 * Called from the superclass constructor, so an override runs before the subclass's own field
	 * initializers and can rely on getConnection but not on subclass fields.
	 */
	protected abstract boolean VerifyConnection();

	protected abstract String GetUserTableQuery();

	protected abstract String GetColumnQuery(String tableName);

	protected abstract String GetDBVersionQuery();

	protected abstract String GetUserViewsQuery();

	/**
	 * A null or mismatched connection is rejected before any connect attempt; a failed Connect is
	 * only logged, so construction still succeeds.
	 */
	public AbstractTable(JDBCConnection connection) {
		if(connection == null){
			throw new IllegalArgumentException("Connection cannot be null");
		}
		this.connection =connection;
		if(!VerifyConnection()){
			throw new IllegalArgumentException("Wrong connection type: "+connection.getType());
		}
	
	try {
		this.connection.Connect();
	} catch (Exception e) {
		LOG.error("Could not connect",e);
	}
	}

	@Override
	public String[] GetAllUserTables() throws SQLException {
		if (cachedTablesList == null) {
			cachedTablesList = Tools.GetOneDimArray(String.class, GetData(connection, GetUserTableQuery(), FIRST_COLUMN));
		}
		return cachedTablesList;
	}

	@Override
	public String[] GetAllUserViews() throws SQLException {
		if (cachedViewsList == null) {
			cachedViewsList = Tools.GetOneDimArray(String.class,
					GetData(connection, GetUserViewsQuery(), FIRST_COLUMN));
		}
		return cachedViewsList;
	}

	@Override
	public String[] GetAllColumns(String tableName) throws SQLException {
		String[] result = cachedColumnsList.get(tableName);
		if (result == null) {
			final String columnQuery = GetColumnQuery(tableName);
			// A null column query means the subclass has no catalogue query; column labels then
			// come from the metadata of a select * on the table, read with a limit of one row
			// whose data is discarded.
			if (columnQuery == null) {
				try (ResultSet resultSet = executeQuery(connection, SELECT_ALL_FROM + tableName)) {
					result = GetDataAndColumns(resultSet, FIRST_COLUMN, 1).a;
				}
			} else {
				result = Tools.GetOneDimArray(String.class, GetData(connection, columnQuery, FIRST_COLUMN));
			}
			cachedColumnsList.put(tableName, result);
		}
		return result;
	}

	@Override
	public Map<String, String> GetTypes(String table)  {
		// Names are lower-cased for the key, so MyTable and mytable share one entry, while
		// CalculateTypes still queries with the name as given.
		if (cachedTypes.get(table.toLowerCase()) == null) {
			// CalculateTypes returns an empty map rather than null on failure, and that map is
			// cached, so a failed lookup is not retried.
			cachedTypes.put(table.toLowerCase(), CalculateTypes(table));
		}
		return cachedTypes.get(table.toLowerCase());
	}

	private Map<String, String> CalculateTypes(String table)  {
		Map<String, String> map = new HashMap<>();
		final String query = SELECT_ALL_FROM + table;
		try(Statement statement=connection.GetConnection().createStatement()) {
			LOG.info("Executing query: {}", query);
			try(ResultSet rs=statement.executeQuery(query)) {
			ResultSetMetaData metaData = rs.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Keys are the column names as the driver reports them and values are the driver's
				// type names, not java.sql.Types codes.
				map.put(metaData.getColumnName(i), metaData.getColumnTypeName(i));
			}
			}
		} catch (SQLException e) {
			LOG.error("Could not execute query: "+query,e);
		}
		return map;
	}

	public static String[][] GetData(JDBCConnection connection, String query, int[] columnNumbers)
			throws SQLException {
		return GetData(connection, query, columnNumbers, -1);
	}

	public static String[][] GetData(JDBCConnection connection, String query, int[] columnNumbers, int limit)
			throws SQLException {
		try (ResultSet resultSet = executeQuery(connection, query)) {
			return GetDataAndColumns(resultSet, columnNumbers, limit).b;
		}
	}

	/**
	 * The caller owns the returned result set and must close it, which also closes the statement;
	 * if the query throws, the statement is closed here because no result set exists to close it.
	 */
	public static ResultSet executeQuery(JDBCConnection connection, String query) throws SQLException {
		Statement statement = connection.GetConnection().createStatement();
		try {
			// the statement is closed together with the returned result set
			statement.closeOnCompletion();
			return statement.executeQuery(query);
		} catch (SQLException e) {
			statement.close();
			throw e;
		}
	}

	/**
	 * Returns the column labels in a and the rows in b. A limit of -1 reads every row; a positive
	 * limit stops once that many rows are stored, e.g. limit 2 on a five-row result returns two
	 * rows. Because the check runs only after a row is added, a limit of 0 also reads every row.
	 */
	public static Pair<String[], String[][]> GetDataAndColumns(ResultSet resultSet,
			int[] columnNumbers, int limit) throws SQLException {
		List<String[]> retVal = new ArrayList<>();
		String[] columns = null;
		ResultSetMetaData metaData = resultSet.getMetaData();
		// Labels cover every result column, even when columnNumbers selects only some of them.
		columns = GetColumns(metaData);
		// Null or empty columnNumbers selects every column; with three columns it becomes {1, 2,
		// 3}.
		if (columnNumbers == null || columnNumbers.length == 0) {
			int dim = metaData.getColumnCount();
			columnNumbers = new int[dim];
			for (int i = 0; i < dim; i++) {
				columnNumbers[i] = i + 1;
			}
		}
		int[] types = new int[metaData.getColumnCount()];
		for (int i = 0; i < types.length; i++) {
			types[i] = metaData.getColumnType(i + 1);
		}

		while (resultSet.next()) {
			String[] row = new String[columnNumbers.length];
			for (int i = 0; i < columnNumbers.length; i++) {
				// The object is fetched to test for null, which becomes the configured null
				// placeholder; array, binary and large-object values are replaced by their type
				// name, and everything else uses toString.
				Object value = resultSet.getObject(columnNumbers[i]);
				if (value == null) {
					row[i] = PropsManager.GetNullValue();
					continue;
				}
			    // types is indexed by output position, not by columnNumbers[i], so the two match
			    // only when columnNumbers is 1..n in order.
			    switch(types[i]){
			    case Types.ARRAY:
			    	row[i] = ARRAY;
			    	break;
			    case Types.BINARY:
			    	row[i] = BINARY;
			    	break;
			    case Types.BLOB:
			    	row[i] = BLOB;
			    	break;
			    case Types.CLOB:
			    	row[i] = CLOB;
			    	break;
			    case Types.NCLOB:
			    	row[i] = NCLOB;
			    	break;
			    case Types.LONGVARBINARY:
			    	row[i] = LONGVARBINARY;
			    	break;
			    default:
			    	row[i] = value.toString();
			    }
				
			
			}
			retVal.add(row);
			if (limit != -1 && retVal.size() == limit) {
				break;
			}
		}
		return new Pair<String[], String[][]>(columns, retVal.toArray(new String[0][]));
	}

	/**
	 * Uses getColumnLabel, so a column alias from the query is returned instead of the underlying
	 * column name.
	 */
	private static String[] GetColumns(ResultSetMetaData metaData) throws SQLException {
		String[] retVal = new String[metaData.getColumnCount()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = metaData.getColumnLabel(i + 1);
		}
		return retVal;
	}

	/**
	 * Returns the cached table when it was built for this very connection object, otherwise builds
	 * a fresh one for the database type and replaces the map entry. An unsupported type, or a
	 * subclass constructor rejecting the connection, throws before anything is stored.
	 */
	public static synchronized Table GetInstance(JDBCConnection connection){
		AbstractTable cached = systemTablesMap.get(connection);
		// Connections are equal by name alone; a connection modified or added again under the same
		// name is another object and must not get the table made for the old one.
		if(cached!=null && cached.getConnection() == connection){
			return cached;
		}
		Database type = (Database) connection.getType();
		switch (type) {
		case FIREBIRD:
		case INTERBASE:
			systemTablesMap.put(connection, new FirebirdAndInterbaseTable(connection));
			break;
		case ORACLE:
			systemTablesMap.put(connection, new OracleTable(connection));
			break;
		case MYSQL:
		case MARIADB:
			systemTablesMap.put(connection, new MySQLAndMariDBSTable(connection));
			break;
		case POSTGRESQL:
			systemTablesMap.put(connection, new PostgreSQLTable(connection));
			break;
		case SQLServer:
			systemTablesMap.put(connection, new MSSQLTable(connection));
			break;
		case DB2:
			systemTablesMap.put(connection, new DB2Table(connection));
			break;
		case SQLITE:
			systemTablesMap.put(connection, new SQLiteTable(connection));
			break;
		case SYBASE:
			systemTablesMap.put(connection, new SybaseTable(connection));
			break;
		case SIMPLEDB:
			systemTablesMap.put(connection, new SimpleDBTable(connection));
			break;
		case KDB:
			systemTablesMap.put(connection, new KDBTable(connection));
			break;
		case HSQL:
			systemTablesMap.put(connection, new HSQLTable(connection));
			break;
		case DERBY:
			systemTablesMap.put(connection, new DerbyTable(connection));
			break;
		default:
			throw new IllegalArgumentException("Unsupported DB type " + type);
		}
		return systemTablesMap.get(connection);
	}

	@Override
	public String GetVersion() {
		if (cachedVersion == null) {
			try {
				final String[] version = Tools.GetOneDimArray(String.class,
						GetData(connection, GetDBVersionQuery(), FIRST_COLUMN));
				// An empty string marks both an empty result and a failure; being non-null it is
				// cached, so neither case is retried.
				if (version == null || version.length == 0) {
					cachedVersion = "";
				} else {
					cachedVersion = version[0];
				}
			} catch (SQLException e) {
				LOG.error("Could not get version",e);
				cachedVersion = "";
			}
		}
		return cachedVersion;
	}

	@Override
	public String[] GetSupportedTypes() {
		try {
			final DatabaseMetaData metaData = connection.GetConnection().getMetaData();
			// Column 1 of the JDBC type-info result is the type name.
			try (ResultSet rs = metaData.getTypeInfo()) {
				List<String> retVal = new LinkedList<>();
				while (rs.next()) {
					retVal.add(rs.getString(1));
				}
				return retVal.toArray(new String[retVal.size()]);
			}
		} catch (SQLException e) {
			LOG.error("Could not execute query",e);
			return new String[0];
		}
	}

	@Override
	public long GetRowCount(String tableName) {
		try {
			// Only an SQLException yields -1; the count arrives as a string from GetData and is
			// parsed back to a long.
			final String[] res = Tools.GetOneDimArray(String.class,
					GetData(connection, "select count(*) from " + tableName, FIRST_COLUMN));
			return Long.parseLong(res[0]);
		} catch (SQLException e) {
			return -1;
		}
	}

	@Override
	public Pair<String[], String[][]> GetAllData(String tableName, int limit) throws SQLException {
		try (ResultSet resultSet = executeQuery(connection, SELECT_ALL_FROM + tableName)) {
			return GetDataAndColumns(resultSet, null, limit);
		}
	}

	@Override
	public String[] GetSupportedNumericFunctions() {
		return GetArray(GetNumericFunctions());
	}

	@Override
	public String[] GetSupportedStringFunctions() {
		return GetArray(GetStringFunctions());
	}

	@Override
	public String[] GetSupportedSystemFunctions() {
		return GetArray(GetSystemFunctions());
	}

	private String[] GetArray(final String string) {
		return GetArray(string, FUNCTIONS_DELIMITER);
	}

	/**
	 * Null gives an empty array, but the empty string the metadata getters return on error splits
	 * into one empty element.
	 */
	private String[] GetArray(final String string, String delim) {
		if (string == null) {
			return new String[0];
		}
		return string.split(delim);
	}

	private String GetNumericFunctions() {
		try {
			return connection.GetConnection().getMetaData().getNumericFunctions();
		} catch (SQLException e) {
			LOG.error("Could not get metadata",e);
			return "";
		}
	}

	private String GetStringFunctions() {
		try {
			return connection.GetConnection().getMetaData().getStringFunctions();
		} catch (SQLException e) {
			LOG.error("Could not get metadata",e);
			return "";
		}
	}

	private String GetSystemFunctions() {
		try {
			return connection.GetConnection().getMetaData().getSystemFunctions();
		} catch (SQLException e) {
			LOG.error("Could not get metadata",e);
			return "";
		}
	}

	@Override
	public Pair<String[], String[][]> GetProcedures()  {
		// Null catalogue and schema with the name pattern % ask the driver for every procedure it
		// reports.
		try(ResultSet rs = connection.GetConnection().getMetaData().getProcedures(null, null, "%")) {
			List<String[]> list = new LinkedList<>();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[count];
				for (int i = 1; i <= count; i++) {
					row[i - 1] = rs.getString(i);
				}
				list.add(row);
			}
			// Callers get null both when there are no procedures and when the query fails, never
			// an empty pair.
			if (list.isEmpty()) {
				return null;
			} else {
				// Labels are taken from the same result metadata after all rows have been read.
				String[] columnsArray = GetColumns(rs.getMetaData());
				return new Pair<String[], String[][]>(columnsArray, list.toArray(new String[list.size()][count]));
			}
		} catch (SQLException e) {
			LOG.error("Could not executequery",e);
			return null;
		}

	}
}
