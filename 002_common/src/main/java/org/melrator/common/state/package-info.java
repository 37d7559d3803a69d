/**
 * Applies the project's non-null default annotation to this whole package.
 */
@NonNullByDefault
package org.melrator.common.state;

import org.melrator.common.nullness.NonNullByDefault;
