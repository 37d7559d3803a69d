package org.melrator.common.resource;

import java.io.IOException;

/**
 * A resource which gives out new instances of a type on demand.
 *
 * @param <T>
 *            the type of resource.
 */
public interface Resource<T> {

    /**
     * Returns a fresh instance per call; the caller owns and closes it.
     */
    T createNewInstance() throws IOException;

    boolean isAvailable();
}
