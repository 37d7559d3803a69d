package org.melrator.common.os;

import java.io.File;

import org.apache.commons.lang3.SystemUtils;
import org.melrator.common.nullness.NullUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Methods for using platform's native application data management support.
 */
public final class ApplicationDataSupport {

    private static final Logger LOG = NullUtils.nonNull(LoggerFactory.getLogger(ApplicationDataSupport.class));

    private ApplicationDataSupport() {
    }

    /**
     * Gets the general application directory on a platform.
     *
     * <pre>
     * On Unix, this is the home directory.
     * On Windows, this is the %APPDATA% directory.
     * On Mac OS X, this is the home directory.
     * On other or a undetected platform, this is the home directory.
     * </pre>
     *
     * @return the general application directory.
     */
    public static File getApplcationDataDirectory() {
        // WINDOWS returns directly, so the comment below refers only to the grouped cases sharing
        // the home directory.
        switch (SystemSupport.CURRENT_OPERATING_SYSTEM) {
        case WINDOWS:
            // If APPDATA is unset, getenv returns null and the File constructor throws a
            // NullPointerException.
            return new File(System.getenv("APPDATA"));
        // Intentional fall through
        case MAC:
        case UNIX:
        case OTHER:
        default:
            return new File(SystemUtils.USER_HOME);
        }
    }

    /**
     * Gets application specific directory, named appropriately for platform.
     *
     * @param applicationName
     *            the name of the application.
     * @return the directory named after the application, using platform's application directory naming conventions.
     * @throws IllegalArgumentException
     *             if the application name is invalid for the platform.
     */
    public static File getApplcationDirectory(final String applicationName) throws IllegalArgumentException {
        // The name is transformed first, so an empty or blank name throws IllegalArgumentException
        // before any path is built.
        return new File(getApplcationDataDirectory(), transformApplicationNameForCurrentSystem(applicationName));
    }

    /**
     * Gets application specific directory, named appropriately for platform, creating the directory.
     *
     * @param applicationName
     *            the name of the application.
     * @return the directory named after the application, using platform's application directory naming conventions.
     * @throws IllegalArgumentException
     *             if the application name is invalid for the platform.
     * @throws DirectoryObstructedException
     *             if there is a file at the future location, making it impossible to create a directory.
     * @throws UnexpectedIoException
     *             if for any other reason the directory cannot be created.
     */
    public static File getOrCreateApplcationDirectory(final String applicationName) throws IllegalArgumentException,
            DirectoryObstructedException, UnexpectedIoException {
        final File applicationDirectory = getApplcationDirectory(applicationName);
        // Checked before mkdirs because mkdirs only returns false when a file blocks the path,
        // which would hide the real cause.
        if (applicationDirectory.isFile()) {
            throw new DirectoryObstructedException("Unexpected file at: " + applicationDirectory
                    + ", should be a directory.");
        }
        // An existing directory is reused; mkdirs also creates any missing parent directories.
        if (!applicationDirectory.isDirectory() && !applicationDirectory.mkdirs()) {
            throw new UnexpectedIoException("Failed to create directory: " + applicationDirectory);
        }
        LOG.info("Application Data directory is: " + applicationDirectory);
        return applicationDirectory;
    }

    /**
     * Transforms application name according to platform's conventions.
     *
     * On Unix and others, transforms the name to lowercase, replaces spaces with dashes and adds a dot at the start.
     * On Windows and Mac OS X, capitalization is left unchanged.
     *
     * @param applicationName
     *            the name of the application.
     * @return the application's name transformed in the platform's naming convention
     * @throws IllegalArgumentException
     *             if the name cannot be cleaned to a valid one.
     */
    public static String transformApplicationNameForCurrentSystem(final String applicationName)
            throws IllegalArgumentException {
        return transformApplicationNameForSystem(applicationName, SystemSupport.CURRENT_OPERATING_SYSTEM);
    }

    /**
     * Transform application name for specified platform.
     *
     * @param applicationName
     *            the name of the application, trimmed and converted or verified to a valid clean version.
     * @param operatingSystem
     *            the platform to convert for.
     * @return the application's name transformed in the specified naming convention.
     * @throws IllegalArgumentException
     *             if the name cannot be cleaned to a valid one.
     */
    public static String transformApplicationNameForSystem(final String applicationName,
            final SystemSupport.OperatingSystem operatingSystem) throws IllegalArgumentException {
        // Passing the name through unchanged keeps Windows and Mac case as given, only trimmed.
        switch (operatingSystem) {
        case WINDOWS:
        case MAC:
            return cleanNameOrThrowException(applicationName);
        case UNIX:
        case OTHER:
            return transformApplicationNameForLinux(applicationName);
        // Reached only if a new OperatingSystem constant is added without a case here.
        default:
            throw new UnsupportedOperationException("Implementation error");
        }
    }

    /**
     * Transform application name for Unix like systems (sparse requirements).
     *
     * Simple transformation of the application name: trimmed to remove prefix and postfix whitespace, space replaced by
     * dash, added a dot at the start, lower cased.
     *
     * @param applicationName
     *            the name of the application, checked for non-emptiness.
     * @return the transformed application name, according to the rules described above.
     * @throws IllegalArgumentException
     *             if the application name is empty already (before or after trimming).
     */
    public static String transformApplicationNameForLinux(final String applicationName) throws IllegalArgumentException {
        // Example: "  My App " becomes ".my-app"; only spaces are replaced, not tabs or other
        // whitespace inside the name.
        return '.' + cleanNameOrThrowException(applicationName).toLowerCase().replace(' ', '-');
    }

    /**
     * Cleans-up application name, throwing IllegalArgumentException if it's empty after trimming.
     *
     * @param rawName
     *            String to be trimmed and verified.
     * @return the trimmed application name if it isn't empty after trimming.
     * @throws IllegalArgumentException
     *             if the string is empty after trimming.
     */
    private static String cleanNameOrThrowException(final String rawName) throws IllegalArgumentException {
        // Trimming happens before the emptiness check, so a whitespace-only name is rejected too.
        final String applicationName = NullUtils.nonNull(rawName.trim());
        if ("".equals(applicationName)) {
            throw new IllegalArgumentException("The name is empty");
        }
        return applicationName;
    }

    /**
     * Exception that is thrown when a directory is expected but a file is found.
     *
     * This is an unchecked exception, since it's a fatal application design error.
     */
    public static final class DirectoryObstructedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public DirectoryObstructedException(final String message) {
            super(message);
        }
    }

    public static final class UnexpectedIoException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public UnexpectedIoException(final String message) {
            super(message);
        }
    }
}
