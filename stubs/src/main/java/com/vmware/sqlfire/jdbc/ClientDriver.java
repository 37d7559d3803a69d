// Stand-in: no package registry serves this JDBC driver, so this class only refuses connections.
package com.vmware.sqlfire.jdbc;

import org.melrator.stubs.StandInDriver;

/**
 * Stand-in for the SQLFire JDBC driver, which no package registry serves: it refuses every connection.
 */
public class ClientDriver extends StandInDriver {

	static {
		Register(new ClientDriver());
	}

	public ClientDriver() {
		super("jdbc:sqlfire:", "SQLFire");
	}
}
