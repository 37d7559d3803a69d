/*
 * Saves and restores component state through methods marked with StateGetter. Each registered
 * object's marked getters are read into a map keyed by getter name. On restore, the value stored
 * under that name goes to the setter the annotation names, or the annotation default when absent.
 * Data is loaded from the store at construction, so objects get their state as soon as they
 * register. finishRegistration must be called before restore, restoreDefault or save, and ends
 * registration.
 */
package org.melrator.common.state;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.melrator.common.ApplicationDesignError;
import org.melrator.common.nullness.NullUtils;
import org.melrator.common.nullness.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationStateManager extends AbstractAnnotationStateSupport implements StateManager {

    private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(AnnotationStateManager.class));

    /**
     * Kept in registration order, so restores and saves visit objects in the order they were
     * registered.
     */
    private final Map<String, Object> registeredObjects = new LinkedHashMap<String, Object>();
    private final StateStore stateStore;
    /**
     * Name-to-state map last loaded from the store or its defaults; register reads it, while
     * restore and restoreDefault replace it.
     */
    private Map<String, Map<String, Object>> stateData;
    private boolean initialized;

    public AnnotationStateManager(final StateStore stateStore) {
        this.stateStore = stateStore;
        // Loaded here so register can apply saved state before finishRegistration.
        stateData = safeGetDataFromStore();
    }

    private Map<String, Map<String, Object>> safeGetDataFromStore() {
        try {
            return stateStore.getCurrentData();
        } catch (final IOException e) {
            // A failed read, such as a missing data file reported as an IOException, falls back to
            // the store's default data.
            LOG.warn("Loading of the data failed, loading defaults.", e);
            return stateStore.getDefaultData();
        }
    }

    @Override
    public void register(final String name, final Object object) throws IllegalStateException, IllegalArgumentException {
        if ("".equals(name)) {
            throw new IllegalArgumentException("Name cannot be empty.");
        }
        if (initialized) {
            throw new IllegalStateException("Registering after full initialization is disabled.");
        }
        if (registeredObjects.containsKey(name)) {
            throw new IllegalStateException("Cannot register object under duplicate name: " + name);
        }
        // Throws IllegalArgumentException when a marked getter has no public setter taking its
        // return type, or two getters name one setter.
        verifyAnnotationUse(object);
        // State is applied before the object is stored, so if applying throws, the object stays
        // unregistered.
        restoreState(name, object);
        registeredObjects.put(name, object);
    }

    @Override
    public void finishRegistration() {
        initialized = true;
    }

    @Override
    public void restore() {
        verifyStateAndThrowException();
        stateData = safeGetDataFromStore();
        try {
            eachRestore();
        } catch (final ApplicationDesignError e) {
            LOG.warn("Restoring of the data failed, restoring defaults.", e);
            // Reapplies defaults to every registered object, including those already set from
            // loaded data before the failure.
            restoreDefault();
        }
    }

    /**
     * Restores default state, erases any changes since last save or load.
     *
     * @throws IllegalStateException
     *             if {@link StateManager#finishRegistration()} was not yet called.
     */
    @Override
    public void restoreDefault() {
        verifyStateAndThrowException();
        stateData = stateStore.getDefaultData();
        // Unlike restore, an ApplicationDesignError here is not caught and reaches the caller.
        eachRestore();
    }

    @Override
    public void save() throws IOException, IllegalStateException {
        verifyStateAndThrowException();
        // The store receives a freshly built map; stateData is not changed by saving.
        stateStore.save(eachSave());
    }

    private void verifyStateAndThrowException() {
        if (!initialized) {
            throw new IllegalStateException("Call finishRegistration() first.");
        }
    }

    private void eachRestore() {
        for (final Map.Entry<String, Object> object : registeredObjects.entrySet()) {
            restoreState(NullUtils.nonNull(object.getKey()), NullUtils.nonNull(object.getValue()));
        }
    }

    private void restoreState(final String name, final Object object) {
        final Map<String, Object> objectState;
        // An object with no saved entry gets an empty map, so each of its getters falls back to
        // annotation defaults.
        if ((objectState = stateData.get(name)) == null) {
            applyStateForEachMethod(object, new HashMap<String, Object>(0));
        } else {
            applyStateForEachMethod(object, objectState);
        }
    }

    private Map<String, Map<String, Object>> eachSave() {
        final Map<String, Map<String, Object>> data = new HashMap<>();
        for (final Map.Entry<String, Object> object : registeredObjects.entrySet()) {
            data.put(object.getKey(), saveState(NullUtils.nonNull(object.getValue())));
        }
        return data;
    }

    private void applyStateForEachMethod(final Object object, final Map<String, Object> objectState) {
        // Only methods declared directly on the object's class are scanned, while the setter may
        // be any public method, inherited ones included.
        for (final Method originalMethod : getAnnotatedMethods(object)) {
            final Method setterMethod = getSetterMethod(object, NullUtils.nonNull(originalMethod));
            final Object value;
            // A key saved with a null value passes null rather than the default. Example: stored
            // {getWidth=800} sends 800 to the named setter; with no getWidth key and an int
            // return, defaultInt is used.
            if (objectState.containsKey(originalMethod.getName())) {
                value = objectState.get(originalMethod.getName());
            } else {
                value = getValueFromAnnotation(NullUtils.nonNull(originalMethod.getReturnType()),
                        NullUtils.nonNull(getAnnotation(originalMethod)));
            }
            try {
                setterMethod.invoke(object, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // An argument mismatch, such as a stored value of the wrong type, is treated as a
                // design error; restore() then restores the defaults instead.
                throw new ApplicationDesignError("Failed to invoke " + setterMethod.getName()
                        + " with " + value, e);
            } catch (final InvocationTargetException e) {
                // The setter itself threw; this is only logged, so the object's remaining getters
                // are still applied and no fallback to defaults happens.
                LOG.error("Failed to set state", e);
            }
        }
    }

    @Nullable
    private Object getValueFromAnnotation(final Class<?> type, final StateGetter annotation) {
        // Primitive returns get the boxed annotation default, e.g. an int getter with defaultInt =
        // 5 yields Integer 5; reference types get null.
        if (type.isPrimitive()) {
            if (Boolean.TYPE == type) {
                return annotation.defaultBoolean();
            }
            if (Byte.TYPE == type) {
                return annotation.defaultByte();
            }
            if (Character.TYPE == type) {
                return annotation.defaultChar();
            }
            if (Short.TYPE == type) {
                return annotation.defaultShort();
            }
            if (Integer.TYPE == type) {
                return annotation.defaultInt();
            }
            if (Long.TYPE == type) {
                return annotation.defaultLong();
            }
            if (Float.TYPE == type) {
                return annotation.defaultFloat();
            }
            if (Double.TYPE == type) {
                return annotation.defaultDouble();
            }
            throw new ApplicationDesignError("Unhandled primitive type: " + type);
        }
        return null;
    }

    private Map<String, Object> saveState(final Object object) {
        final Map<String, Object> map = new HashMap<>();
        for (final Method method : getAnnotatedMethods(object)) {
            try {
                // The getter's method name is the key, matching what applyStateForEachMethod looks
                // up on restore.
                map.put(method.getName(), method.invoke(object));
            } catch (IllegalArgumentException | IllegalAccessException e) {
                throw new ApplicationDesignError(e);
            } catch (final InvocationTargetException e) {
                // A throwing getter leaves its key out, so the next restore gives that property
                // its annotation default.
                LOG.error("Failed to get state, will not be saved", e);
            }
        }
        return map;
    }
}
