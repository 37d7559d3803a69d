package org.melrator.common.state;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.melrator.common.nullness.NullUtils;
import org.melrator.common.nullness.Nullable;

/**
 * Collection of methods to find and handle {@link StateGetter} annotated methods.
 */
abstract class AbstractAnnotationStateSupport {

    protected AbstractAnnotationStateSupport() {
    }

    /**
     * Verifies that annotations are properly annotated and can be accessed properly.
     *
     * @param object
     *            The object to verify.
     * @throws IllegalArgumentException
     *             if the annotations aren't properly used.
     */
    protected void verifyAnnotationUse(final Object object) throws IllegalArgumentException {
        // Each getter must map to its own setter; two getters sharing one setter would overwrite
        // each other on restore.
        final Set<Method> setterSet = new HashSet<>();
        for (final Method annotated : getAnnotatedMethods(object)) {
            // getSetterMethod throws first if a setter is missing or its parameter type does not
            // match.
            if (!setterSet.add(getSetterMethod(object, NullUtils.nonNull(annotated)))) {
                throw new IllegalArgumentException("Method " + annotated + "has duplicated setter");
            }
        }
    }

    /**
     * Returns all methods in the object that are annotated with @StateGetter.
     *
     * @param object
     *            The object to scan for the annotations.
     *
     * @return an collection of methods that provide a getter.
     */
    protected Collection<Method> getAnnotatedMethods(final Object object) {
        final List<Method> methods = new ArrayList<>();
        // Only methods declared on the runtime class itself are scanned; inherited annotated
        // getters are ignored.
        for (final Method method : object.getClass().getDeclaredMethods()) {
            if (hasAnnotation(NullUtils.nonNull(method))) {
                methods.add(method);
            }
        }
        return methods;
    }

    protected boolean hasAnnotation(final Method method) {
        if (getAnnotation(method) != null) {
            return true;
        }
        return false;
    }

    @Nullable
    protected StateGetter getAnnotation(final Method method) {
        return method.getAnnotation(StateGetter.class);
    }

    protected Method getSetterMethod(final Object object, final Method annotated) throws IllegalArgumentException {
        try {
            // getMethod finds public methods only, and the parameter type must equal the getter's
            // return type exactly.
            return NullUtils.nonNull(object.getClass().getMethod(
                    NullUtils.nonNull(getAnnotation(annotated)).setter(),
                    annotated.getReturnType()));
        } catch (final NoSuchMethodException e) {
            // A missing or mistyped setter is reported as misuse of the annotation.
            throw new IllegalArgumentException(e);
        }
    }
}
