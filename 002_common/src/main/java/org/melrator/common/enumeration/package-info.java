/**
 * Applies the NonNullByDefault annotation to the whole enumeration package, including EnumUtils
 * and Default.
 */
@NonNullByDefault
package org.melrator.common.enumeration;

import org.melrator.common.nullness.NonNullByDefault;
