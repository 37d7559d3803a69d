package org.melrator.common.nullness;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Parameters, returns and fields in the annotated package or type are non-null unless marked {@link Nullable}.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNullByDefault {
}
