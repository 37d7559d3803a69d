package org.melrator.common.i18n;

/**
 * Thrown when a language file cannot be found or read.
 */
public class LanguageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @see Exception#Exception(Throwable)
	 */
	public LanguageException(Throwable cause) {
		super(cause);
	}
}
