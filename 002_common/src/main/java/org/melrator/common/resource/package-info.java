/**
 * Applies the project's non-null default annotation to this whole package.
 */
@NonNullByDefault
package org.melrator.common.resource;

import org.melrator.common.nullness.NonNullByDefault;
