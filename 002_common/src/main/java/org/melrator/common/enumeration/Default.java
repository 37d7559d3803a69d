package org.melrator.common.enumeration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark a field inside an <code>enum</code> class as
 * default value of that. To retrieve that value from a class use
 * {@link EnumUtils#getDefaultOrNull(Class)} or
 * {@link EnumUtils#getDefault(Class)}.
 * <p>
 * Usage on any other field will cause a crash with a runtime exception as soon
 * as it is used, for instance by a call to
 * {@link EnumUtils#getDefaultOrNull(Class)} or
 * {@link EnumUtils#getDefault(Class)}.
 *
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Default {

}
