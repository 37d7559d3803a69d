/**
 * Parameters and return values in this package are non-null unless marked Nullable.
 */
@NonNullByDefault
package org.melrator.image;

import org.melrator.common.nullness.NonNullByDefault;
