package org.melrator.common.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.melrator.common.nullness.NullUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions for working with files, based on the Java 7 NIO
 * functions.
 * 
 */
public final class FileUtils {

	/**
	 * SLF4j Logger for this class.
	 */
	private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(FileUtils.class));

	/**
	 * Private, make this non-instantiable (utility class).
	 */
	private FileUtils() {
		// nothing
	}

	/**
	 * Move <code>sourceFile</code> to <code>targetFile</code>, if the target
	 * file exist it is replaced by the move operation. The source file of the
	 * move does not need to exist, in what case this method will do nothing.
	 * 
	 * @param sourceFile
	 *            file to be moved
	 * @param targetFile
	 *            location to move to
	 * @throws IOException
	 *             if the move action failed
	 */
	public static void replacingMove(File sourceFile, File targetFile) throws IOException {
		// A missing source is silently a no-op, so callers cannot tell a move from nothing
		// happening.
		if (sourceFile.exists()) {
			try {
				// Atomic move is tried first so readers of the target never see a partial file.
				Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.ATOMIC_MOVE,
						StandardCopyOption.REPLACE_EXISTING);
			} catch (AtomicMoveNotSupportedException exception) {
				// Falls back when the file system (for instance across volumes) cannot move
				// atomically; the replace is then not atomic.
				LOG.warn("Atomic move failed. Will try again with normal move.", exception);
				Files.move(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
