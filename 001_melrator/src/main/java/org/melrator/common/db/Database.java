/*
 * Enumerates the supported database kinds, each holding a display name, a connection-string
 * template, a default port and a JDBC driver class name. getConnectionString fills the template
 * with host, port and database name. loadDriver loads the driver class by name and turns a missing
 * class into ApplicationDesignError.
 */
package org.melrator.common.db;

import org.melrator.common.ApplicationDesignError;

/**
 * Databases.
 * 
 * 
 */
public enum Database implements DatabaseType {
    FIREBIRD("Firebird", "jdbc:firebirdsql://%s:%s/%s", 3050, "org.firebirdsql.jdbc.FBDriver"),
    ORACLE("Oracle", "jdbc:oracle:thin:@%s:%s:%s", 1158, "oracle.jdbc.driver.OracleDriver"),
    MYSQL("MySQL", "jdbc:mysql://%s:%s/%s", 3306, "org.gjt.mm.mysql.Driver"),
    MARIADB("MariaDB", "jdbc:mysql://%s:%s/%s", 3306, "org.gjt.mm.mysql.Driver"),
    POSTGRESQL("Postgre SQL", "jdbc:postgresql://%s:%s/%s", 5432, "org.postgresql.Driver"),
    SQLServer("SQL Server", "jdbc:sqlserver://%s;databaseName=%3$s", 1433, "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
    INTERBASE("Interbase", "jdbc:firebirdsql://%s:%s/%s", 3050, "org.firebirdsql.jdbc.FBDriver"),
    DB2("IBM DB2", "jdbc:db2://%s:%s/%s", 6789, "com.ibm.db2.jcc.DB2Driver"),
    /**
     * Only the database name, a file path, is used; host and port are ignored, so the -1 port
     * never reaches the URL.
     */
    SQLITE("SQLite", "jdbc:sqlite:%3$s", -1, "org.sqlite.JDBC"),
    SYBASE("Sybase", "jdbc:sybase:Tds:%s:%s/%s", 5432, "com.sybase.jdbc4.jdbc.SybDriver"),
    SIMPLEDB("SimpleDB", "jdbc:simpledb://sdb.amazonaws.com", -1, "com.beacon50.jdbc.aws.SimpleDBDriver"),
    KDB("KDB+", "jdbc:q:%s:%s", 5010, "jdbc"),
    HSQL("HyperSQL", "jdbc:hsqldb:hsql://%s:%s/%s", 9001, "org.hsqldb.jdbcDriver"),
    SQLFIRE("SQLFire", "jdbc:sqlfire://%s:%s/", 1527, "com.vmware.sqlfire.jdbc.ClientDriver"),
    DERBY("Derby", "jdbc:derby://%s:%s/%s", 1527, "org.apache.derby.jdbc.ClientDriver");

    private final String name;
    private final String connectionStringFormat;
    private final int defaultPort;
    private final String jdbcDriverClassName;

    private Database(String name,
    		String connectionStringFormat,
    		int defaultPort,
    		String jdbcDriverClassName) {
        this.name = name;
        this.connectionStringFormat = connectionStringFormat;
        this.defaultPort = defaultPort;
        this.jdbcDriverClassName = jdbcDriverClassName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
	public String getConnectionString(String serverAddress, int port, String dbName) {
		return String.format((java.util.Locale) null, connectionStringFormat, serverAddress, String.valueOf(port), dbName);
	}

    @Override
    public int getDefaultPort() {
        return defaultPort;
    }

    @Override
    public boolean isJdbc() {
        return true;
    }

	public String/* never null or empty */getJdbcDriverClassName() {
		return jdbcDriverClassName;
	}

    public void loadDriver() {
        try {
            Class.forName(getJdbcDriverClassName());
        } catch (ClassNotFoundException e) {
            throw new ApplicationDesignError("Cannot load JDBC Driver: " + getName(), e);
        }
    }
}
