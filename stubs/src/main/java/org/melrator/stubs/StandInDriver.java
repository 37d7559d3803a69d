// Stand-in: the base of the JDBC drivers that no package registry serves; they only refuse connections.
package org.melrator.stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in: the base of the JDBC drivers that no package registry serves. It accepts only the URLs
 * of its own prefix and refuses every connection to them, because that server can't be reached
 * here.
 */
public abstract class StandInDriver implements Driver {

	private final String urlPrefix;

	private final String server;

	protected StandInDriver(final String urlPrefix, final String server) {
		this.urlPrefix = urlPrefix;
		this.server = server;
	}

	/**
	 * Registers the driver with DriverManager, as real drivers do when their class loads.
	 */
	protected static void Register(final Driver driver) {
		try {
			DriverManager.registerDriver(driver);
		} catch (final SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(final String url, final Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// Unlike a real driver, which would open a connection, this throws with SQLState 08001,
		// the standard code for a failed connection attempt.
		throw new SQLException(server + " can't be reached here: " + getClass().getName()
				+ " is only a stand-in for its JDBC driver", "08001");
	}

	@Override
	public boolean acceptsURL(final String url) {
		return url != null && url.startsWith(urlPrefix);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(final String url, final Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
