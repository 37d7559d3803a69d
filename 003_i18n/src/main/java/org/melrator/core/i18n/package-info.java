/**
 * Declarations here default to non-null, which is why fromName is marked Nullable.
 */
@NonNullByDefault
package org.melrator.core.i18n;

import org.melrator.common.nullness.NonNullByDefault;
