/**
 * Applies the non-null-by-default annotation to every type in the text package.
 */
@NonNullByDefault
package org.melrator.export.text;

import org.melrator.common.nullness.NonNullByDefault;
