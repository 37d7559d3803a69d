/*
 * Keeps the named database connections in a map keyed by lower-cased name and persists the whole
 * map with Java serialization to connections.nfo in the given working directory. Construction
 * first moves a file of that name from the process's current directory into place if one is there.
 * add and remove write the file at once, load replaces the in-memory map with the saved one, and a
 * process-wide instance must be registered with setCurrentConnectionManager before getCurrent is
 * called.
 */
package org.melrator.common.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.melrator.common.file.FileUtils;
import org.melrator.common.nullness.NonNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {
	private static final String FILE_NAME = "connections.nfo";
	/**
	 * A relative path, so it resolves against the JVM's current working directory rather than the
	 * one passed to the constructor.
	 */
	private static final File OLD_FILE = new File(FILE_NAME);
	private static final Logger LOG = LoggerFactory.getLogger(ConnectionManager.class);
	private static ConnectionManager currentConnectionManager;
	/**
	 * Keys are lower-cased names, so lookups ignore case and two connections whose names differ
	 * only in case overwrite each other.
	 */
	private Map<String, AbstractDBConnection> map = new HashMap<>();
	private final File file;

	public ConnectionManager(final File workingDirectory) {
		file = new File(workingDirectory, FILE_NAME);
		upgrade(OLD_FILE, file);
	}

	@NonNull
	public static ConnectionManager getCurrent() {
		ConnectionManager connectionManager = currentConnectionManager;
		if (connectionManager == null) {
			throw new IllegalStateException("Call setCurrentConnectionManager(ConnectionManager) first.");
		}
		return connectionManager;
	}

	public static void setCurrentConnectionManager(final ConnectionManager currentConnectionManager) {
		ConnectionManager.currentConnectionManager = currentConnectionManager;
	}

	/**
	 * Moves the connections file from its old location to the new one, if the old file exists.
	 */
	@Deprecated
	private void upgrade(final @NonNull File oldFile, final @NonNull File newFile) {
		if (oldFile.exists()) {
			try {
				FileUtils.replacingMove(oldFile, newFile);
				LOG.info("Moved file: {}, to: {}", oldFile.getAbsolutePath(), newFile.getAbsolutePath());
			} catch (IOException e) {
				LOG.warn("Moving file: {}, to: {} failed", oldFile.getAbsolutePath(), newFile.getAbsolutePath(),
						e);
			}
		}
	}

	public DatabaseConnection getConnection(String name) {
		return map.get(name.toLowerCase());
	}

	public String[] getConnectionNames() {
		Set<String> set = map.keySet();
		return set.toArray(new String[set.size()]);
	}

	/**
	 * Disconnects before dropping the entry, then saves; the name is lower-cased to match the key.
	 */
	public void remove(DatabaseConnection conn) {
		conn.Disconnect();
		map.remove(conn.GetName().toLowerCase());
		save();
	}

	/**
	 * Returns true when an existing connection under the same name was replaced; the replaced
	 * connection is not disconnected.
	 */
	public boolean add(AbstractDBConnection connection) {
		String name = connection.GetName().toLowerCase();
		boolean overwritten = map.get(name) != null;
		map.put(name, connection);
		save();
		return overwritten;
	}

	/**
	 * Only disconnects; the entries stay in the map and the file is not rewritten.
	 */
	public void closeAllConnections() {
		Collection<AbstractDBConnection> allConnections = map.values();
		for (DatabaseConnection conn : allConnections) {
			conn.Disconnect();
		}
	}

	/**
	 * Overwrites the file with the current map; I/O errors are only logged, so callers cannot tell
	 * that a save failed.
	 */
	public void save() {
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (FileOutputStream fout = new FileOutputStream(file)) {
				try (ObjectOutputStream out = new ObjectOutputStream(fout)) {
					out.writeObject(map);
					LOG.info("DB connections configuration saved to {}", file);
				}
			}
		} catch (IOException e) {
			LOG.error("Could not save to file", e);
		}
	}

	public boolean load() {
		if (!file.exists()) {
			return false;
		}
		try {
			try (FileInputStream fin = new FileInputStream(file)) {
				try (ObjectInputStream in = new ObjectInputStream(fin)) {
					// The cast checks only that a Map was read; key and value types are not
					// checked at this point because of generic type erasure.
					Map<String, AbstractDBConnection> loadedMap = (Map<String, AbstractDBConnection>) in
							.readObject();
					// Replaces rather than merges, so connections held before load are dropped
					// from the map without being disconnected.
					map = loadedMap;
					return true;
				}
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			LOG.error("Could not load configuration", e);
			return false;
		}
	}

	public DatabaseConnection[] getConnections() {
		Collection<AbstractDBConnection> connections = map.values();
		return connections.toArray(new AbstractDBConnection[connections.size()]);
	}

}
