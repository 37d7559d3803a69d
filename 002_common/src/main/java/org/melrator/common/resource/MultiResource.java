/*
 * Defines a factory that creates a new instance for each given key.
 */
package org.melrator.common.resource;

import java.io.IOException;

public interface MultiResource<T, K> {

    T createNewInstance(K key) throws IOException;
}
