/**
 * Applies the project's non-null default annotation to this whole package.
 */
@NonNullByDefault
package org.melrator.common.os;

import org.melrator.common.nullness.NonNullByDefault;
