/**
 * Applies the NonNullByDefault nullness default to declarations throughout the jdbc package.
 */
@NonNullByDefault
package org.melrator.imports.jdbc;

import org.melrator.common.nullness.NonNullByDefault;
