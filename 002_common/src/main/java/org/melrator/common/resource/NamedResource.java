/*
 * Adds a display name to a resource, such as a file's name.
 */
package org.melrator.common.resource;

public interface NamedResource<T> extends Resource<T> {
    String getName();
}
