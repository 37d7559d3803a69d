package org.melrator.common.db;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.TimeoutException;

import org.melrator.common.Pair;
import org.melrator.common.Tools;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connect and disconnect from JDBC database.
 * Use {@link #Connect()} and {@link #Disconnect()} to control connection status.
 * Connection is implemented as separate thread with a timeout {@link #TIMEOUT} to do not block application.
 * 
 * 
 */
public class JDBCConnection extends AbstractDBConnection implements Serializable {
	private static final Logger LOG = LoggerFactory.getLogger(JDBCConnection.class);
	private static final long serialVersionUID = 518062606810336003L;
	/**
	 * Timeout time.
	 */
	private static final long TIMEOUT = 5000;
	/**
	 * Transient, so a deserialized instance has no live connection until Connect creates one.
	 */
	private transient Connection connection;

	/**
	 * Initialize JDBC drivers.
	 * Attempt to initialize all supported by this program drivers.
	 */
	public static void Init() {
		LOG.info("Initializing JDBC drivers");
		// Loads every driver up front; one missing driver class aborts initialization of the rest.
		for (final Database item : Database.values()) {
			item.loadDriver();
		}
		LOG.info("JDBC driver information");
		final Enumeration<Driver> drivers = DriverManager.getDrivers();
		while (drivers.hasMoreElements()) {
			final Driver driver = drivers.nextElement();
			LOG.info("{} version: {}.{}", driver.getClass().getName(), driver.getMajorVersion(), driver.getMinorVersion());
		}
	}

	public JDBCConnection(String user, String password, String serverAddress,
			Integer port, DatabaseType databaseType, String dbName, String name, boolean savePassword) {
		super(user, password, serverAddress, port, databaseType, dbName, name, savePassword);
	}

	/**
	 * Attempt to create connection.
	 */
	@Override
	protected void CreateConnection() throws InterruptedException, SQLException, TimeoutException {
		final String connectionString = type.getConnectionString(serverAddress, port, dbName);
		// The constructor starts the thread, so the connection attempt is already running before
		// join.
		final ConnectionThread thread = new ConnectionThread(connectionString, user, password.GetString());
		// Returns after at most TIMEOUT ms, or earlier if the attempt finishes.
		thread.join(TIMEOUT);
		try {
			// Throws TimeoutException if the thread is still working, or rethrows the SQLException it
			// caught; the connection field then stays null.
			connection = thread.getConnection();
		} finally {
			// Only sets the interrupt flag; a driver blocked in getConnection may keep running after
			// the timeout, and the thread closes a connection it makes after that.
			thread.interrupt();
		}
	}

	/**
	 * Perform database query.
	 * 
	 * @return
	 *  Array of queried columns names in first item
	 *  and Array of queried rows in second item.
	 *  Array of queried rows arranged in [row][col].
	 */
	@Override
	public Pair<String[], String[][]> Query(String query) throws Exception {
		final ResultSet result = AbstractTable.executeQuery(this, query);
		// A null filter and -1 limit are handed to GetDataAndColumns unchanged; the log reports 0
		// columns when no rows come back.
		final Pair<String[], String[][]> all = AbstractTable.GetDataAndColumns(result, null, -1);
		LOG.info(new StringBuilder().append("Data imported from [").append(this)
				.append("] rows: ").append(all.b.length)
				.append(" and cols: ").append(all.b.length > 0 ? all.b[0].length : 0).toString());
		return all;
	}
	
	/**
	 * Perform disconnection.
	 */
	@Override
	public void Disconnect() {
		Tools.Close(connection);
		// Cleared, so the next Connect creates a new connection.
		connection = null;
	}

	/**
	 * Get database connection.
	 * 
	 * @return
	 *  Connection to database.
	 */
	public Connection GetConnection() {
		return connection;
	}

	/**
	 * Perform connection.
	 */
	@Override
	public boolean Connect() throws InterruptedException, SQLException, TimeoutException {
		// A connection already open is reused; a new one is created only when the field is null.
		super.Connect();
		//Create connection
		if (connection == null) {
			CreateConnection();
		}
		return true;
	}

	/**
	 * Thread for establishing connection to database.
	 * Attempt to establish connection and save it result into
	 * {@link #connection}.
	 */
	public static class ConnectionThread extends Thread {
		private final String connectionString;
		private final String user;
		private final String password;
		/**
		 * Written by the connection thread and read by the caller after join; join gives the
		 * visibility only when the thread has finished.
		 */
		private Connection connection;
		private SQLException exception;
		/**
		 * Set when the caller has stopped waiting: nobody will use or close a connection made after
		 * that, so the thread closes it.
		 */
		private boolean abandoned;

		public ConnectionThread(final String connectionString, final String user, final String password) {
			this.connectionString = connectionString;
			this.user = user;
			this.password = password;
			this.start();
		}

		@Override
		public void run() {
			try {
				// SimpleDB takes the user and password as access and secret key properties rather
				// than as login credentials.
				if(connectionString.matches("jdbc:simpledb://.*")) {
					final Properties properties = new Properties();
					properties.setProperty("accessKey", user);
					properties.setProperty("secretKey", password);
					connection = DriverManager.getConnection(connectionString, properties);
				} else {
					connection = DriverManager.getConnection(connectionString, user, password);
				}
				synchronized (this) {
					if (abandoned) {
						connection.close();
						return;
					}
				}
				LOG.info("Connection has been successfully created");
			} catch (SQLException e) {
				exception = e;
			}
		}

		/**
		 * Null with no exception means run has not finished, which is reported as a timeout.
		 */
		public synchronized Connection getConnection() throws SQLException, TimeoutException {
			if (connection == null) {
				if (exception == null) {
					abandoned = true;
					throw new TimeoutException();
				} else {
					throw exception;
				}
			}
			return connection;
		}
	}
}
