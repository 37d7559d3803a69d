package org.melrator.common.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The annotated element is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
