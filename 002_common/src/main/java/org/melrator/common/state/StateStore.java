package org.melrator.common.state;

import java.io.IOException;
import java.util.Map;

/**
 * Retrieves saved state information that is compatible with {@link StateManager}.
 *
 * <p>
 * Data is stored in a map, which has a map for each object, identified by their name. Data is composed of pairs of
 * keys, name of property in the object and values, the actual value of that property.
 * </p>
 */
public interface StateStore {

    /**
     * Returns the currently (at the time of calling) saved state in data for each named object.
     *
     * @throws IOException
     *             if the data was corrupted.
     * @return data for each object.
     */
    Map<String, Map<String, Object>> getCurrentData() throws IOException;

    /**
     * Returns the default state data in the same format than {@link #getCurrentData()}.
     *
     * <p>
     * The saved data, if it exists, should not throw with the same exception that could be thrown by
     * {@link #getCurrentData()}.
     * </p>
     *
     * <p>
     * This is not specified in the method signature, since this a reference to an internal error that should never happen
     * at runtime.
     * </p>
     *
     * @return data for each object.
     */
    Map<String, Map<String, Object>> getDefaultData();

    /**
     * Save data in the same format than {@link #getCurrentData()}.
     */
    void save(Map<String, Map<String, Object>> data) throws IOException;
}
