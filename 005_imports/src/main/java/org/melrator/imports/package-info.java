/**
 * Applies NonNullByDefault package-wide, so Utils.isBlank marks its array parameter Nullable
 * explicitly.
 */
@NonNullByDefault
package org.melrator.imports;

import org.melrator.common.nullness.NonNullByDefault;
