/*
 * Adapts AbstractTable to Amazon SimpleDB. Domains are listed through the AWS SDK client, while
 * row counts go through the JDBC connection. The connection's user and password serve as the AWS
 * access and secret keys for the client built in the constructor, as JDBCConnection also passes
 * them. Views are reported as none and the version is a fixed "1.0". The SQL-returning hooks throw
 * UnsupportedOperationException, except GetColumnQuery, which returns null.
 */
package org.melrator.common.db;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.ListDomainsResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves information for SimpleDB database.
 * 
 * 
 */
public class SimpleDBTable extends AbstractTable {
	private static final Logger LOG = LoggerFactory.getLogger(SimpleDBTable.class);
	private final AmazonSimpleDB client;

	public SimpleDBTable(JDBCConnection connection) {
		super(connection);
		final String accessKey = connection.GetUser();
		final String secretKey = connection.GetPassword();
		client = new AmazonSimpleDBClient(new BasicAWSCredentials(accessKey, secretKey));
	}


	@Override
	protected boolean VerifyConnection() {
		return getConnection().getType().equals(Database.SIMPLEDB);
	}

	@Override
	public String[] GetAllUserTables() throws SQLException {
		final ListDomainsResult listDomains = client.listDomains();
		// Each SimpleDB domain is reported as one table.
		return listDomains.getDomainNames().toArray(new String[listDomains.getDomainNames().size()]);
	}

	@Override
	protected String GetUserTableQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String GetColumnQuery(String tableName) {
		return null;
	}

	@Override
	protected String GetDBVersionQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String GetUserViewsQuery() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String GetVersion() {
		return "1.0";
	}

	@Override
	public String[] GetAllUserViews() throws SQLException {
		return new String[] {};
	}

	@Override
	public long GetRowCount(final String tableName) {
		try {
			try (final Statement statement = getConnection().GetConnection().createStatement()) {
				// Counts by reading every row of a full select one at a time. Any SQLException is
				// logged and -1 is returned, so -1 means the count failed.
				try (final ResultSet rs = statement.executeQuery("select * from " + tableName)) {
					long rowCount = 0;
					while(rs.next()) {
						rowCount++;
					}
					return rowCount;
				}
			}
		} catch (SQLException e) {
			LOG.error("Could not fetch row count", e);
		}
		return -1;
	}
}
