// Stand-in: no package registry serves this JDBC driver, so this class only refuses connections.
package com.sybase.jdbc4.jdbc;

import org.melrator.stubs.StandInDriver;

/**
 * Stand-in for the Sybase JDBC driver, which no package registry serves: it refuses every connection.
 */
public class SybDriver extends StandInDriver {

	static {
		Register(new SybDriver());
	}

	public SybDriver() {
		super("jdbc:sybase:", "Sybase");
	}
}
