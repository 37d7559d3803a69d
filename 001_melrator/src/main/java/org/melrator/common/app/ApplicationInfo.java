/*
 * Holds fixed application identity constants; LONG_NAME joins name, version and release date as
 * "NAME VERSION (DATE)", and the class cannot be instantiated.
 */
package org.melrator.common.app;

import org.melrator.common.nullness.NonNullByDefault;

@NonNullByDefault
public final class ApplicationInfo {

    public static final String VERSION = "7.0";
    public static final String NAME = "Data Visualization";
    public static final String RELEASE_DATE = "22/06/2014";
    public static final String LONG_NAME = NAME + " " + VERSION + " (" + RELEASE_DATE
	    + ")";
    public static final int BUILD = 32;

    private ApplicationInfo() {

    }

}
