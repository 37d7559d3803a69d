package org.melrator.common.state;

import java.io.IOException;

/**
 * Use to save and load some state of an application.
 * 
 * <p>
 * Only restores or saves state of a registered component. State load and save can be done multiple times during
 * application's lifetime.
 * </p>
 * <p>
 * State realization and storing are hidden from the outside.
 * </p>
 */
public interface StateManager {

    /**
     * Register a component with a unique name.
     * 
     * @param name
     *            A name for the object.
     * @param component
     *            An object, that has annotated getters for state information.
     * @throws IllegalArgumentException
     *             when the name is empty or the annotations are not properly used.
     * @throws IllegalStateException
     *             when duplicate names are asked to be registered or when this method is called after the call of
     *             {@link StateManager#finishRegistration()}.
     */
    void register(final String name, final Object component) throws IllegalStateException,
            IllegalArgumentException;

    /**
     * By calling this method, it is no more allowed to register any components.
     * 
     * <p>
     * This method is used to signal that the setters of registered components must be able to be operational at this
     * point.
     * </p>
     * 
     */
    void finishRegistration();

    /**
     * Restore data that is stored in storage. This method is safe, i.e. it logs all its exceptions. If an error occurs,
     * then the default data is restored.
     * 
     * @throws IllegalStateException
     *             if {@link StateManager#finishRegistration()} was not yet called.
     */
    void restore();

    /**
     * Restores default state, erases any changes since last save or load.
     * 
     * @throws IllegalStateException
     *             if {@link StateManager#finishRegistration()} was not yet called.
     */
    void restoreDefault();

    /**
     * Save the state of all registered components.
     * 
     * @throws IOException
     *             when the creation of the persisted object fails.
     * @throws IllegalStateException
     *             if {@link StateManager#finishRegistration()} was not yet called.
     */
    void save() throws IOException, IllegalStateException;
}
