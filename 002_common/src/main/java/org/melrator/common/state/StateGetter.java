package org.melrator.common.state;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotate the methods in components that get state information, in order to use the AnnotationStateManager.
 * 
 * <p>
 * E.g. <code> @StateGetter(setter = "setMyProperty")
 * public int getMyProperty() { return myProperty; }
 * public int setMyProperty(final int newMyProperty) { myProperty = newMyProperty; };
 * </code>
 * </p>
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StateGetter {

    /**
     * Name of a public method on the same class that takes the getter's return type.
     */
    String setter();

    /**
     * Not read by AnnotationStateManager; properties are applied in declared-method order.
     */
    int order() default 0;

    // default values are used in primitive types when
    // no value is saved.

    boolean defaultBoolean() default false;

    byte defaultByte() default 0;

    char defaultChar() default (char) 0;

    short defaultShort() default 0;

    int defaultInt() default 0;

    long defaultLong() default 0L;

    float defaultFloat() default 0f;

    double defaultDouble() default 0.0;
}
