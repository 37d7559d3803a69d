package org.melrator.common;

import org.melrator.common.nullness.NonNullByDefault;

/**
 * This is thrown to indicate a design error in the application, not a runtime
 * problem, such as bad user input (those should be modeled as checked
 * exceptions, or filtered during input).
 */
@NonNullByDefault
public class ApplicationDesignError extends RuntimeException {

    /**
     * Bumped only when the serialized form of this exception changes; no fields are added here, so
     * it stays fixed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @see RuntimeException#RuntimeException(String, Throwable)
     */
    public ApplicationDesignError(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @see RuntimeException#RuntimeException(String)
     */
    public ApplicationDesignError(String message) {
        // Message-only form, for design errors detected directly rather than wrapping a caught
        // failure.
        super(message);
    }

    /**
     * @see RuntimeException#RuntimeException(Throwable)
     */
    public ApplicationDesignError(Throwable cause) {
        super(cause);
    }
}
