/*
 * Detects the operating system once, when the class is initialized, and exposes it as a constant
 * that other classes switch on.
 */
package org.melrator.common.os;

import org.apache.commons.lang3.SystemUtils;

public final class SystemSupport {

    public static enum OperatingSystem {
        WINDOWS, MAC, UNIX, OTHER;
    }

    public static final OperatingSystem CURRENT_OPERATING_SYSTEM = getCurrentOperatingSystem();

    private SystemSupport() {
    }

    private static OperatingSystem getCurrentOperatingSystem() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return OperatingSystem.WINDOWS;
        }
        // Checked before the Unix test, because the library's Unix flag is also true on Mac OS X.
        if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX) {
            return OperatingSystem.MAC;
        }
        if (SystemUtils.IS_OS_UNIX) {
            return OperatingSystem.UNIX;
        }
        return OperatingSystem.OTHER;
    }
}
