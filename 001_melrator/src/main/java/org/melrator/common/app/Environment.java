/*
 * Starts the application in a fixed order: logging of uncaught exceptions, OS support,
 * configuration, language, JDBC and saved connections. A configuration file left in the working
 * directory is moved into the per-user application directory before PropsManager reads it. The
 * language passed on the command line takes precedence over the one stored in the properties.
 */
package org.melrator.common.app;

import java.io.File;
import java.io.IOException;

import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.db.ConnectionManager;
import org.melrator.common.db.JDBCConnection;
import org.melrator.common.file.FileUtils;
import org.melrator.common.lang.Language;
import org.melrator.common.os.ApplicationDataSupport;
import org.melrator.managers.PropsManager;
import org.melrator.managers.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets application environment up.
 */
public final class Environment {

    private static final Logger LOG = LoggerFactory.getLogger(Environment.class);

    private static final String OLD_PROPERTIES_FILE = "config.xml";

    private static final String NEW_PROPERTIES_FILE = "configuration.xml";

    /**
     * No instances
     */
    private Environment() {

    }

    /**
     * Must run once before any other manager is used; each step depends on the ones before it.
     */
    public static void Init(ApplicationParameters applicationParameters) {
        LOG.info("Starting application {}", ApplicationInfo.LONG_NAME);
        // Installed first, so that failures in any thread during the remaining steps are logged.
        setUncaughtExceptionHandler();
        OperatingSystemSupport.Init();

        // Runs before PropsManager.Init so that the properties are loaded from the moved file.
        moveConfigurationFile();
        PropsManager.Init(getNewConfigurationFile());

        if (applicationParameters.GetLang() != null) {
            Language.LoadLanguage(applicationParameters.GetLang());
        } else {
            Language.LoadLanguage(PropsManager.GetLanguage());
        }
        JDBCConnection.Init();

        // The directory already exists here, because getNewConfigurationFile created it during the
        // configuration move.
        final ConnectionManager connectionManager = new ConnectionManager(ApplicationDataSupport.getApplcationDirectory(ApplicationInfo.NAME));
        connectionManager.load();
        ConnectionManager.setCurrentConnectionManager(connectionManager);
        ResourceManager.SetRandomData(4, 1);
    }

    /**
     * A relative old path resolves against the working directory, and an existing new file is
     * replaced by the old one.
     */
    @Deprecated
    private static void moveConfigurationFile() {
        final File oldConfigurationFile = getOldConfigurationFile();
        final File newConfigurationFile = getNewConfigurationFile();
        if (oldConfigurationFile.exists()) {
            // Unlike renameTo, this also moves the file to another file system; the message below is
            // logged even when no old file existed.
            try {
                FileUtils.replacingMove(oldConfigurationFile, newConfigurationFile);
            } catch (IOException e) {
                LOG.warn("Moving configuration file failed", e);
            }
        }
        LOG.info("Moved configuration file from: {}, to {}", oldConfigurationFile.getAbsolutePath(), newConfigurationFile.getAbsolutePath());
    }

    private static File getOldConfigurationFile() {
        return new File(OLD_PROPERTIES_FILE);
    }

    /**
     * Creates the application directory if it is missing, so the returned path always has an
     * existing parent.
     */
    private static File getNewConfigurationFile() {
        final File applicationDirectory = ApplicationDataSupport.getOrCreateApplcationDirectory(ApplicationInfo.NAME);
        return new File(applicationDirectory, NEW_PROPERTIES_FILE);
    }

    /**
     * With a default handler set, uncaught exceptions are routed to the log instead of the thread
     * group's standard error printout.
     */
    private static void setUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LOG.error("Uncaught exception", e);
            }

        });
    }

}
