package org.melrator.common.db;

/**
 * Describes a database kind; Database supplies the JDBC implementations.
 */
public interface DatabaseType {
	/**
	 * Returns name of database.
	 * 
	 * @return human readable database name.
	 */
	String getName();
	/**
	 * Formats database connection string in database specific way.
	 * 
	 * @param serverAddress hostname where database resides.
	 * @param port port on which database listens.
	 * @param dbName database name (if used).
	 */
	String getConnectionString(String serverAddress, int port, String dbName);
	/**
	 * @return default database connection port.
	 */
	int getDefaultPort();
	/**
	 * @return is database type is jdbc.
	 */
	boolean isJdbc();
}
