/*
 * Base class for named database connection settings shared by concrete connection types. It stores
 * the server, port, credentials and type; equality, hashing and toString all rest on the name
 * alone. Subclasses implement CreateConnection, Disconnect and Query, and Reconnect delegates to
 * CreateConnection. Custom serialization writes the fields in a fixed order, and the password is
 * written only when savePassword is set.
 */
package org.melrator.common.db;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.concurrent.TimeoutException;

import org.melrator.common.Pair;
import org.melrator.common.encryption.EncryptedString;
import org.melrator.common.nullness.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

    public abstract class AbstractDBConnection implements Serializable, DatabaseConnection {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractDBConnection.class);

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults are overwritten by the constructor, and deserialization does not run them at
	 * all, so readObject must restore every field.
	 */
	protected String name = "name";

	protected String user = "user";

	protected EncryptedString password = new EncryptedString("password");

	protected String serverAddress = "localhost";

	protected int port = 1;

	protected String dbName = "name";
	
	protected boolean savePassword=true;
	
	protected DatabaseType type;

	public AbstractDBConnection(String user, String password, String serverAddress, Integer port, DatabaseType type, String dbName, String name, boolean
			savePassword) {
		this.user = user;
		// The password is set on the existing EncryptedString rather than by replacing the
		// instance.
		this.password.SetString(password);
		this.serverAddress = serverAddress;
		this.type = type;
		this.port = getPortIfMissing(type, port);
		this.dbName = dbName;
		this.name = name;
		this.savePassword = savePassword;
	}

	/**
	 * A null or zero port means none was given, so the type's default port is used instead.
	 */
	private int getPortIfMissing(DatabaseType type, @Nullable Integer givenPort) {
		if (givenPort != null && givenPort != 0) {
			return givenPort;
		}
		return type.getDefaultPort();
	}

	@Override
	public String GetUser() {
		return this.user;
	}

	@Override
	public String GetPassword() {
		return this.password.GetString();
	}

	@Override
	public String GetServerAddress() {
		return serverAddress;
	}

	@Override
	public int GetPort() {
		return this.port;
	}

	@Override
	public DatabaseType getType() {
		return this.type;
	}

	@Override
	public String GetName() {
		return this.name;
	}

	@Override
	public String GetDBName(){
		return this.dbName;
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// Two connections with the same name are equal even if their servers or users differ,
		// which matches hashCode.
		if (!(o instanceof AbstractDBConnection))
			return false;

		AbstractDBConnection conn = (AbstractDBConnection) o;
		return this.name.equals(conn.name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	/**
	 * Returns true whenever CreateConnection does not throw; any exception propagates to the
	 * caller.
	 */
	@Override
	public boolean Reconnect() throws Exception {
		this.CreateConnection();

		return true;
	}

	protected abstract void CreateConnection() throws Exception;

	/**
	 * Only logs the settings and reports success.
	 */
	@Override
	public boolean Connect() throws InterruptedException, SQLException, TimeoutException {
		LOG.info("Connecting to DB using: {}", toVerboseString());
		return true;
	}

	/**
	 * Lists every setting except the password, so it can be written to the log.
	 */
	private String toVerboseString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name: ").append(GetName());
		sb.append(" Type: ").append(getType());
		sb.append(" Server address: ").append(GetServerAddress());
		sb.append(" DB name: ").append(GetDBName());
		sb.append(" Port: ").append(GetPort());
		sb.append(" User: ").append(GetUser());
		
		return sb.toString();
	}

	@Override
	public abstract void Disconnect();

	/**
	 * Serialization method
	 * 
	 * @param out
	 *            output stream
	 * @throws IOException
	 *             is thrown, when write fails
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The write order must match readObject exactly, because the fields are read back
		// positionally.
		out.writeObject(this.dbName);
		out.writeObject(this.name);
		out.writeInt(this.port);
		out.writeObject(this.type.toString());
		out.writeObject(this.user);
		out.writeObject(this.serverAddress);
		out.writeBoolean(this.savePassword);
		// An empty EncryptedString is still written when the password is not saved, so that the
		// reader consumes the same number of objects.
		if (savePassword){
			out.writeObject(this.password);
		}else{
			out.writeObject(new EncryptedString(""));			
		}
	}

	/**
	 * Deserialization method
	 * 
	 * @param in
	 *            input stream
	 * @throws IOException
	 *             is thrown, when read fails
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		this.dbName = (String) in.readObject();
		this.name = (String) in.readObject();
		this.port = in.readInt();
		// The type is written as its string form and rebuilt here by name, via Database.valueOf.
		this.type = Database.valueOf((String) in.readObject());
		this.user = (String) in.readObject();
		this.serverAddress = (String) in.readObject();
		this.savePassword = in.readBoolean();		
		// When savePassword was false, this restores the empty placeholder, not the original
		// password.
		this.password = (EncryptedString) in.readObject();
	}

	public boolean IsSavePassword() {
		return this.savePassword;
	}

	@Override
	public abstract Pair<String[], String[][]> Query(String query) throws Exception;


}
