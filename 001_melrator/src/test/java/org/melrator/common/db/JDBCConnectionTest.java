/*
 * Exercises JDBCConnection and the AbstractTable browser against SQLite files in a temporary
 * directory, plus an optional MariaDB server. sqlite builds t.db holding a two-column table t with
 * two rows and a view v, then returns an unconnected JDBCConnection under the given name. The
 * tests then connect, browse, reconnect or import through ResourceManager. The MariaDB test is
 * skipped, not failed, when no server answers.
 */
package org.melrator.common.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrator.common.Pair;
import org.melrator.managers.ResourceManager;

class JDBCConnectionTest {

	@TempDir
	File dir;

	/**
	 * dir is a fresh directory for each test, so the create table statements never meet an
	 * existing t.db.
	 */
	private JDBCConnection sqlite(final String name) throws SQLException {
		final String path = new File(dir, "t.db").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + path); Statement s = c.createStatement()) {
			s.execute("create table t(a, b)");
			s.execute("insert into t values (1, 'x'), (2, 'y')");
			s.execute("create view v as select a from t");
		}
		// The credential and host fields stay empty and the port is 0; the file path alone locates
		// the SQLite database.
		return new JDBCConnection("", "", "", 0, Database.SQLITE, path, name, true);
	}

	@Test
	void initLoadsTheDriverOfEveryDatabase() {
		// Passes as long as Init throws nothing; there is no assertion.
		JDBCConnection.Init();
	}

	@Test
	void browserListsTablesViewsAndColumnsOfSQLite() throws Exception {
		final JDBCConnection conn = sqlite("browse");
		conn.Connect();
		final Table table = AbstractTable.GetInstance(conn);
		assertArrayEquals(new String[] { "t" }, table.GetAllUserTables());
		assertArrayEquals(new String[] { "v" }, table.GetAllUserViews());
		assertArrayEquals(new String[] { "a", "b" }, table.GetAllColumns("t"));
		// The row limit of 500 is far above the two rows inserted, so both come back.
		assertEquals(2, table.GetAllData("t", 500).b.length);
	}

	@Test
	void connectionUnderAnOldNameIsBrowsedInItsOwnDatabase() throws Exception {
		// The first lookup under the name "again" browses t.db and finds t.
		assertArrayEquals(new String[] { "t" }, AbstractTable.GetInstance(sqlite("again")).GetAllUserTables());
		final String other = new File(dir, "other.db").getPath();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + other); Statement s = c.createStatement()) {
			s.execute("create table w(x)");
		}
		// As after Modify, or Remove and Add, under the same name.
		final JDBCConnection again = new JDBCConnection("", "", "", 0, Database.SQLITE, other, "again", true);
		// Same name but a different file: the browser must list w from other.db, not t from the
		// earlier connection.
		assertArrayEquals(new String[] { "w" }, AbstractTable.GetInstance(again).GetAllUserTables());
	}

	@Test
	void connectAfterDisconnectOpensANewConnection() throws Exception {
		final JDBCConnection conn = sqlite("reconnect");
		conn.Connect();
		conn.Disconnect();
		conn.Connect();
		// b holds the result rows; finding both after reconnecting shows the new connection
		// answers queries.
		assertEquals(2, conn.Query("select * from t").b.length);
	}

	@Test
	void importsTheRowsOfAQuery() throws Exception {
		final Pair<String[], String[][]> result = ResourceManager.ImportDataFromDB(sqlite("import"),
				"select b, a from t order by a");
		// Columns follow the select's order, b before a, and the values come back as strings.
		assertArrayEquals(new String[][] { { "x", "1" }, { "y", "2" } }, result.b);
	}

	/**
	 * Needs the MariaDB that .ci/run starts (localhost, database melrator_test, user melrator); skipped
	 * without it.
	 */
	@Test
	void queriesLocalMariaDB() throws Exception {
		final JDBCConnection conn = new JDBCConnection("melrator", "melrator", "localhost", 0, Database.MARIADB,
				"melrator_test", "mariadb", true);
		try {
			conn.Connect();
		} catch (final Exception e) {
			// abort marks the test as skipped rather than failed when the server cannot be
			// reached.
			Assumptions.abort("No MariaDB on localhost: " + e);
		}
		try (Statement s = conn.GetConnection().createStatement()) {
			// Dropped first so that a table left from an earlier run on the same server does not
			// change the row count.
			s.execute("drop table if exists people");
			s.execute("create table people(name varchar(20), age int)");
			s.execute("insert into people values ('Ann', 30), ('Bob', 40)");
		}
		assertTrue(Arrays.asList(AbstractTable.GetInstance(conn).GetAllUserTables()).contains("people"));
		final Pair<String[], String[][]> all = conn.Query("select name, age from people order by age");
		// a holds the column labels in select order.
		assertArrayEquals(new String[] { "name", "age" }, all.a);
		assertArrayEquals(new String[][] { { "Ann", "30" }, { "Bob", "40" } }, all.b);
	}
}
