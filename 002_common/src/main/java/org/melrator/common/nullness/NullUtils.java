package org.melrator.common.nullness;

import org.melrator.common.ApplicationDesignError;

/**
 * Utility methods for null-annotations.
 */
public final class NullUtils {

    private NullUtils() {

    }
    /**
     * Casts nullable object to non-null object, checking for null.
     *
     * @param nullable
     *            the object that is checked to be non-null.
     * @return the non-null object, not modified.
     * @throws ApplicationDesignError
     *             if the object is null.
     */
    @NonNull
    public static <T> T nonNull(final @Nullable T nullable) {
        // Throws instead of returning so a null reaching here fails at once, and callers can pass
        // the result where non-null is required.
        if (nullable == null) {
            throw new ApplicationDesignError("Failed to convert nullable object to nonNull.");
        }
        return nullable;
    }
}
