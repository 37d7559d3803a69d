package org.melrator.export;

/**
 * Thrown when data cannot be exported.
 */
public class DataExportException extends Exception {

	/**
	 * Exception is Serializable; a fixed id keeps serialized instances readable after recompiles.
	 */
	private static final long serialVersionUID = 1L;
}
