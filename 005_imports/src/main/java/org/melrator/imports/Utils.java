package org.melrator.imports;

import lombok.experimental.UtilityClass;
import org.apache.commons.lang3.StringUtils;
import org.melrator.common.nullness.Nullable;

@UtilityClass
public final class Utils {

    /**
     * Returns true if the array is null or contains only blank items.
     */
    public static boolean isBlank(@Nullable String[] array) {
        if (array == null) {
            return true;
        }
        // An empty array has no items, so it falls through and counts as blank; null items also
        // count as blank.
        for (var item : array) {
            if (StringUtils.isNotBlank(item)) {
                return false;
            }
        }
        return true;
    }

}
