package org.melrator.common.db;

import java.sql.SQLException;
import java.util.concurrent.TimeoutException;

import org.melrator.common.Pair;

/**
 * Common contract for a named, reconnectable database connection that can run a query and return
 * column names with row data.
 */
public interface DatabaseConnection {
	/**
	 * @return user name
	 */
	public String GetUser();
	/**
	 * @return user password
	 */
	public String GetPassword();
	/**
	 * @return database server address
	 */
	public String GetServerAddress();
	
	/**
	 * @return database server port
	 */
	public int GetPort();
	/**
	 * @return database type
	 */
	public DatabaseType getType();
	/**
	 * @return Human readable name
	 */
	public String GetName();
	/**
	 * @return database name
	 */
	public String GetDBName();
	/**
	 * Performs reconnection.
	 */
	boolean Reconnect() throws Exception;
	/**
	 * Performs connection.
	 */
	boolean Connect() throws InterruptedException, SQLException, TimeoutException;
	/**
	 * Performs disconnection.
	 */
	public void Disconnect();
	/**
	 * Transforms given query into database query.
	 * 
	 * @return array of fetched columns and rows (first item in array, columns)  from database.
	 */
	public Pair<String[], String[][]> Query(String query) throws Exception;
}
