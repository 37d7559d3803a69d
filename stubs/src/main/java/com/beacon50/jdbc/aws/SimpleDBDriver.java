// Stand-in: no package registry serves this JDBC driver, so this class only refuses connections.
package com.beacon50.jdbc.aws;

import org.melrator.stubs.StandInDriver;

/**
 * Stand-in for the SimpleDB JDBC driver, which no package registry serves: it refuses every connection.
 */
public class SimpleDBDriver extends StandInDriver {

	static {
		Register(new SimpleDBDriver());
	}

	public SimpleDBDriver() {
		super("jdbc:simpledb:", "SimpleDB");
	}
}
