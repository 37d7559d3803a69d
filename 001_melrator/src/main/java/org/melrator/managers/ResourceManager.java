/*
 * Keeps the application's shared state in static fields and handles its file work: the imported
 * data table, the "changed" and "imported" flags, template save and load through Java
 * serialization, the bundled manual, EULA, release notes and log file, and a background autosave
 * thread. Each importer stores its rows in the shared table and sets the imported flag, which
 * enables or disables every registered button. A template file is remembered once it is chosen or
 * loaded, so later saves write to it without asking again. Init must run before SetChanged can
 * notify a Saveable, and setAutosaveService must run before LoadLastAutosave is called.
 */
package org.melrator.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;

import org.apache.commons.io.IOUtils;
import org.melrator.ReportGUICreator;
import org.melrator.common.Messenger;
import org.melrator.common.Pair;
import org.melrator.common.db.DatabaseConnection;
import org.melrator.common.file.FileUtils;
import org.melrator.common.gui.FileChooser;
import org.melrator.common.lang.Language;
import org.melrator.common.nullness.NonNull;
import org.melrator.common.os.ApplicationDataSupport;
import org.melrator.common.resource.FileReaderResource;
import org.melrator.common.resource.NamedResource;
import org.melrator.common.resource.ReaderResource;
import org.melrator.image.LanguageImage;
import org.melrator.importer.db.QueryGUI;
import org.melrator.importer.files.Importer;
import org.melrator.logic.DataGenerator;
import org.melrator.logic.Report;
import org.melrator.logic.Saveable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages resources: files, application data store and so on.
 *
 */
public class ResourceManager {

    /**
     * Template extension
     */
    public static final String TPL = "tpl";
    /**
     * Examples folder
     */
    public static final String EXAMPLES = "examples";

    /**
     * Starts as true, so the first SaveTemplate call writes even if nothing was edited.
     */
    private static boolean isChanged = true;

    /**
     * Set by the save chooser or by LoadTemplate(File); once it is set, SaveTemplate writes here
     * without showing a chooser.
     */
    private static File lastTemplateFile = null;
    private static Saveable savable;

    /**
     * Drives the enabled state of every button in BUTTONS through SetImported and UpdateUI.
     */
    private static boolean imported = false;

    /**
     * The shared table as rows of columns; imports, SetRandomData and UpdateDimension each replace
     * the whole array rather than editing it in place.
     */
    private static String[][] data;

    /**
     * Stays null until setAutosaveService is called; StopAutoSaveService checks for null, but
     * LoadLastAutosave does not.
     */
    private static AutoSaveService AUTO_SAVE_SERVICE;

    @NonNull
    private static final String DOC_FILE = "/org/melrator/user_manual.pdf";
    @NonNull
    private static final String EULA_FILE = "/org/melrator/eula.txt";
    @NonNull
    private static final String LOGS_FILE = "logs/melrator.log";
    @NonNull
    private static final String RELEASE_NOTES_FILE = "/org/melrator/release_notes.txt";
    /**
     * HTML extension
     */
    public static final String EXT_HTML  = ".html";
    /**
     * XML extension
     */
    public static final String EXT_XML = ".xml";
    /**
     * Markdown extension
     */
    public static final String EXT_MARKDOWN = ".md";
    /**
     * M extension
     */
    public static final String EXT_M = ".m";
    /**
     * XLS extension
     */
    public static final String EXT_XLS = ".xls";
    /**
     * XLSX extension
     */
    public static final String EXT_XLSX = ".xlsx";
    /**
     * DOCX extension
     */
    public static final String EXT_DOCX = ".docx";
    /**
     * TXT extension
     */
    public static final String EXT_TXT = ".txt";
    /**
     * CSV extension
     */
    public static final String EXT_CSV = ".csv";
    /**
     * RTF extension
     */
    public static final String EXT_RTF = ".rtf";
    /**
     * PDF extension
     */
    public static final String EXT_PDF = ".pdf";
    /**
     * ODS extension
     */
    public static final String EXT_ODS = ".ods";
    /**
     * SQL extension
     */
    public static final String EXT_SQL = ".sql";
    /**
     * LaTeX extension
     */
    public static final String EXT_LATEX = ".tex";
    /**
     * YAML extension
     */
    public static final String EXT_YAML = ".yaml";
    /**
     * JSON extension
     */
    public static final String EXT_JSON = ".json";

    /**
     * Buttons enabled only when data has been imported
     */
    private static final List<AbstractButton> BUTTONS = new ArrayList<>();

    /**
     * The classes a template file holds (what SaveTemplateToFile writes); reading refuses any other
     * class before an object of it is built.
     */
    private static final ObjectInputFilter TEMPLATE_FILTER = ObjectInputFilter.Config.createFilter(
            "org.melrator.logic.*;org.melrator.common.DateTime;org.melrator.common.Size;"
            + "org.melrator.FontPanel$Alignment;org.melrator.PageNumberWindow$PageNumberPos;"
            + "java.lang.Object;java.lang.String;java.lang.Enum;java.lang.Number;java.lang.Integer;java.lang.Float;"
            + "java.util.ArrayList;java.util.Calendar;java.util.GregorianCalendar;java.util.TimeZone;"
            + "java.util.SimpleTimeZone;sun.util.calendar.ZoneInfo;java.awt.Color;java.awt.Dimension;!*");

    /**
     * Never instantiated; all state and behaviour are static.
     */
    private ResourceManager() {
    }

    /**
     * Initialize the manager
     *
     * @param sav Saveable
     */
    public static void Init(Saveable sav) {
        // Without this call savable stays null, and SetChanged then only updates the flag.
        savable = sav;
    }

    /**
     * Return file path to documentation in PDF
     *
     * @return File path
     */
    public static String getDocumentationFilePath() {
        try {
            File file;
            try {
                // The manual is written into the application data directory so it exists as a real
                // file path; it is copied again from the classpath on every call when the file is
                // writable.
                file = new File(ApplicationDataSupport.getApplcationDirectory("Data Visualization"),
                        "Data Visualization Manual.pdf");
                // createNewFile does nothing when the file already exists, so an existing copy is
                // simply overwritten below.
                file.createNewFile();

                if (file.canWrite()) {
                    try (InputStream inputStream = ResourceManager.class.getResourceAsStream(DOC_FILE);
                         FileOutputStream outputStream = new FileOutputStream(file)) {
                        IOUtils.copy(inputStream, outputStream);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return file.getAbsolutePath();
        } catch (Throwable $ex) {
            // Any throwable from the block is rethrown unchanged through the Lombok helper without
            // being declared.
            throw lombok.Lombok.sneakyThrow($ex);
        }
    }

    /**
     * Gets EULA file
     *
     * @return {@link NamedResource} of {@link Reader}.
     */
    public static NamedResource<Reader> getEula() {
        return new ReaderResource(new LanguageImage.ClasspathNamedResource(EULA_FILE));
    }

    /**
     * Gets release notes
     *
     * @return {@link NamedResource} of {@link Reader}.
     */
    public static NamedResource<Reader> getReleaseNotes() {
        return new ReaderResource(new LanguageImage.ClasspathNamedResource(RELEASE_NOTES_FILE));
    }

    /**
     * Gets logs
     *
     * @return {@link NamedResource} of {@link Reader}.
     */
    public static NamedResource<Reader> getLogs() {
        return new FileReaderResource(
                new File(ApplicationDataSupport.getApplcationDirectory("Data Visualization"), LOGS_FILE));
    }

    /**
     * Gets the examples directory
     *
     * @return Examples directory
     */
    public static String GetExamplesDir() {
        // Resolves against the working directory: if ./target/standalone-resources/ exists the
        // result is ./target/standalone-resources/examples, otherwise ./examples; neither
        // directory has to exist.
        File currentDir = new File(".");
        File parent = new File(currentDir.getPath() + "/target/standalone-resources/");
        File file;
        if (parent.exists()) {
            file = new File(parent, EXAMPLES);
        } else {
            file = new File(currentDir, EXAMPLES);
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves template
     *
     * @param report Report
     */
    public synchronized static void SaveTemplate(Report report) {
        // With no pending change the call returns at once and writes nothing.
        if (IsChanged()) {
            if (lastTemplateFile == null) {
                // The chooser appears only when no template file has been remembered yet.
                FileChooser fc = new FileChooser(null, PropsManager.GetPathTemplate(), new String[]{TPL},
                        Language.Translate("TEMPLATE"));
                try {
                    lastTemplateFile = fc.Save();
                } catch (Exception e) {
                    LOG.error("Failed to save template", e);
                    Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
                    return;
                }
            }

            // Reached when the chooser returns no file, for example when the user cancels; nothing
            // is written.
            if (lastTemplateFile == null) {
                return;
            }

            try {
                // The path is stored before the write, so it is recorded even when the write below
                // fails.
                PropsManager.SetPathTemplate(lastTemplateFile.getAbsolutePath());
                SaveTemplateToFile(report, lastTemplateFile);

                // The changed flag is cleared only after a successful write, so a failed save
                // leaves it set and the next call tries again.
                SetChanged(false);
            } catch (IOException e) {
                LOG.error("Failed to savetemplate", e);
                Messenger.ShowError(Language.Translate("ERROR_CREATING_OR_WRITING_FILE"));
            }
        }
    }

    /**
     * Writes the entire Report object graph with Java serialization and replaces any existing
     * content of the file.
     */
    private static void SaveTemplateToFile(Report report, File file) throws IOException {
        try (FileOutputStream fout = new FileOutputStream(file.getAbsoluteFile());
             ObjectOutputStream out = new ObjectOutputStream(fout)) {

            out.writeObject(report);
        }
    }

    /**
     * Opens and load a template selected by user
     *
     * @return Open template, or null if user canceled
     */
    public static Report LoadTemplate() {
        FileChooser fc = new FileChooser(null, PropsManager.GetPathTemplate(), new String[]{TPL},
                Language.Translate("TEMPLATE"));
        File f = fc.Open();
        // A null file means the dialog gave no file, and the caller receives null.
        if (f == null) {
            return null;
        }

        return LoadTemplate(f);
    }

    /**
     * Opens and load template from given file
     *
     * @param f File to open
     * @return Open template, or null on error
     */
    public static Report LoadTemplate(File f) {
        Report report = null;
        try {
            // The remembered path and file are updated before reading, so even a failed load
            // points later saves at this file.
            PropsManager.SetPathTemplate(f.getAbsolutePath());
            lastTemplateFile = f;
            report = LoadTemplateFromFile(f);
        } catch (Exception e) {
            LOG.error("Could not load template", e);
        }
        return report;
    }

    private static Report LoadTemplateFromFile(File f) throws FileNotFoundException, IOException,
            ClassNotFoundException {
        try (ObjectInputStream stream = new ObjectInputStream(new FileInputStream(f.getAbsolutePath()))) {
            // The filter has to be installed before readObject, so each class in the stream is
            // checked before an object of it is built.
            stream.setObjectInputFilter(TEMPLATE_FILTER);

            return (Report) stream.readObject();
        }
    }

    /**
     * Sets auto-save service
     *
     * @param autoSaveService Auto-save service
     */
    public static void setAutosaveService(AutoSaveService autoSaveService) {
        AUTO_SAVE_SERVICE = autoSaveService;
    }

    /**
     * Load last saved report
     *
     * @return Report or {@code null} on error
     */
    public static Report LoadLastAutosave() {
        // Uses the main autosave file, or the backup when the main file is missing.
        File last = AUTO_SAVE_SERVICE.getAutosaveFile();
        try {
            return LoadTemplateFromFile(last);
        } catch (Exception e) {
            LOG.error("Failed to load", e);
            return null;
        }
    }

    /**
     * Imports data from CSV file
     *
     * @param showMessage Show message
     * @param csvFile     CSV file
     * @param delimiter   Delimiter
     * @return Imported data
     */
    public static Object[][] ImportDataFromCSV(boolean showMessage, File csvFile, char delimiter) {
        // The five file importers share one pattern: a null file returns null with no message; on
        // success the table is stored, the imported flag is set and the rows are returned; on
        // failure the error is logged, shown only if showMessage is true, and null is returned.
        if (csvFile != null) {
            try {
                // The field is assigned only if the importer returns, so a failed import keeps the
                // previous table and imported flag.
                data = Importer.ImportCSV(csvFile.getPath(), delimiter);
                if (showMessage) {
                    Messenger.ShowInfo(Language.Translate("DATA_HAS_BEEN_IMPORTED"));
                }
                SetImported(true);
                LOG.info("Data file imported: {}", csvFile.getPath());
                return data;
            } catch (Exception e) {
                LOG.error("Could not import data from CSV", e);
                if (showMessage) {
                    Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
                }
            }
        }
        return null;
    }

    /**
     * Stores the flag and then updates each registered button while holding the BUTTONS lock, so
     * Register and Unregister cannot change the list during the loop.
     */
    private static void SetImported(boolean b) {
        imported = b;

        synchronized (BUTTONS) {
            for (AbstractButton button : BUTTONS) {
                UpdateUI(button);
            }
        }
    }

    /**
     * A button is enabled exactly when data has been imported.
     */
    private static void UpdateUI(AbstractButton button) {
        button.setEnabled(imported);
    }

    /**
     * Imports data from XML file
     *
     * @param showMessage Show message
     * @param xmlFile     XML file
     * @param rowTag      Row tag
     * @return Imported data
     */
    public static Object[][] ImportDataFromXML(boolean showMessage, File xmlFile, String rowTag) {
        if (xmlFile != null) {
            try {
                // rowTag is passed to the importer, which uses it to pick the row elements.
                data = Importer.ImportXML(xmlFile.getPath(), rowTag);
                if (showMessage) {
                    Messenger.ShowInfo(Language.Translate("DATA_HAS_BEEN_IMPORTED"));
                }
                SetImported(true);
                LOG.info("Data file imported: {}", xmlFile.getPath());
                return data;
            } catch (Exception e) {
                LOG.error("Could not import data from XML", e);
                if (showMessage) {
                    Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
                }
            }
        }
        return null;
    }

    /**
     * Sets data as changable
     *
     * @param changed {@code true} if data should be marked as changed,
     *                {@code false} otherwise
     */
    public static void SetChanged(boolean changed) {
        // The Saveable is told the new state as well, so its save control can follow the flag.
        isChanged = changed;
        if (savable != null) {
            savable.SetSaveable(isChanged);
        }
    }

    /**
     * Whether data has been marked as changed.
     *
     * @return {@code true} if data shall be marked as changed, {@code false}
     * otherwise
     */
    public static boolean IsChanged() {
        return isChanged;
    }

    /**
     * Imports data from XLS file
     *
     * @param showMessage Show message
     * @param xlsFile     XLS file
     * @return Imported data
     */
    public static Object[][] ImportDataFromXLS(boolean showMessage, File xlsFile) {
        if (xlsFile != null) {
            try {
                // Same flow as the CSV import, except that this path builds the log message itself
                // instead of using a placeholder.
                data = Importer.ImportXLS(xlsFile.getPath());
                if (showMessage) {
                    Messenger.ShowInfo(Language.Translate("DATA_HAS_BEEN_IMPORTED"));
                }
                SetImported(true);
                LOG.info(new StringBuilder("Data file imported: ").append(xlsFile.getPath()).toString());
                return data;
            } catch (Exception e) {
                LOG.error("Could not import data from XLS", e);
                if (showMessage) {
                    Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
                }
            }
        }
        return null;
    }

    /**
     * Imports data from XLSX file
     *
     * @param showMessage Show message
     * @param xlsxFile    XLSX file
     * @return Imported data
     */
    public static Object[][] ImportDataFromXLSX(boolean showMessage, File xlsxFile) {
        if (xlsxFile != null) {
            try {
                // Same flow as the CSV import, using the XLSX reader.
                data = Importer.ImportXLSX(xlsxFile.getPath());
                if (showMessage) {
                    Messenger.ShowInfo(Language.Translate("DATA_HAS_BEEN_IMPORTED"));
                }
                SetImported(true);
                LOG.info("Data file imported: {}", xlsxFile.getPath());
                return data;
            } catch (Exception e) {
                LOG.error("Could not import data from XLSX", e);
                if (showMessage) {
                    Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
                }
            }
        }
        return null;
    }

    /**
     * Imports data from Open Office Spread sheet
     *
     * @param showMessage Show message
     * @param odsFile     ODS file
     * @return Imported data
     */
    public static Object[][] ImportDataFromODS(boolean showMessage, File odsFile) {
        if (odsFile != null) {
            try {
                // Same flow as the CSV import, using the ODS reader.
                data = Importer.ImportODS(odsFile.getPath());
                if (showMessage) {
                    Messenger.ShowInfo(Language.Translate("DATA_HAS_BEEN_IMPORTED"));
                }
                SetImported(true);
                LOG.info("Data file imported: {}", odsFile.getPath());
                return data;
            } catch (Exception e) {
                LOG.error("Could not import data from ODS", e);
                if (showMessage) {
                    Messenger.ShowError(Language.Translate("ERROR_IMPORTING_DATA"));
                }
            }
        }
        return null;
    }

    /**
     * Imports data from database
     *
     * @param dbConn Connection to the data base
     * @param query  Query to execute
     * @return Data
     */
    public static Pair<String[], String[][]> ImportDataFromDB(DatabaseConnection dbConn, String query) {
        // Both halves start as null, so every failure path below reaches the emptiness check and
        // returns null.
        Pair<String[], String[][]> retVal = new Pair<>(null, null);
        if (dbConn == null) {
            // With no connection given, the query dialog supplies the column names and rows.
            QueryGUI queryGUI = new QueryGUI();
            retVal.a = queryGUI.GetColumns();
            retVal.b = queryGUI.GetData();
        } else {
            boolean connected = false;
            // Connection and query errors are logged only; connected stays false or retVal keeps
            // its null rows, and nothing is shown to the user.
            try {
                connected = dbConn.Connect();
            } catch (Exception e) {
                LOG.error("Could not connect to database", e);
            }
            if (connected) {
                try {
                    retVal = dbConn.Query(query);
                } catch (Exception e) {
                    LOG.error("Could not get data from database", e);
                }
            }
        }
        // Null or empty rows give a null result, and the shared table and imported flag stay
        // unchanged; for example, a query that returns zero rows imports nothing.
        if (retVal.b == null || retVal.b.length == 0) {
            return null;
        }
        SetImported(true);
        LOG.info("Data imported from DB");
        // Only the rows go into the shared table; the column names are returned to the caller but
        // not stored.
        data = retVal.b;
        return retVal;
    }

    /**
     * A thread that repeatedly waits, then serializes the GUI's current report to the main
     * autosave file, first moving the previous main file to the backup name.
     */
    public static class AutoSaveService extends Thread {

        private static final File OLD_AUTO_SAVE_FILE1 = new File("autosave1.tpl");
        private static final File OLD_AUTO_SAVE_FILE2 = new File("autosave2.tpl");
        private static final String BACKUP_FILE_NAME = "autosave.bak.tpl";
        private static final String FILE_NAME = "autosave.tpl";

        private final ReportGUICreator gui;
        /**
         * Milliseconds of sleep before each save; the first save happens only after one full
         * interval.
         */
        private final long milis;
        @NonNull
        private final File saveFile;
        @NonNull
        private final File backupFile;

        public AutoSaveService(ReportGUICreator gui, long milis, File directory) {
            this.gui = gui;
            this.milis = milis;
            // Both autosave files live in the given directory.
            this.backupFile = new File(directory, BACKUP_FILE_NAME);
            this.saveFile = new File(directory, FILE_NAME);

            // Moves legacy autosave files from the working directory to the new names, the newer
            // one becoming the main file and the older one the backup. If autosave1.tpl was
            // modified later, autosave2.tpl becomes the backup and autosave1.tpl becomes the main
            // file.
            if (OLD_AUTO_SAVE_FILE1.exists() || OLD_AUTO_SAVE_FILE2.exists()) {
                if (getNewestOldAutosave() == OLD_AUTO_SAVE_FILE1) {
                    upgrade(OLD_AUTO_SAVE_FILE2, backupFile);
                    upgrade(OLD_AUTO_SAVE_FILE1, saveFile);
                } else {
                    upgrade(OLD_AUTO_SAVE_FILE1, backupFile);
                    upgrade(OLD_AUTO_SAVE_FILE2, saveFile);
                }
            }
        }

        public File getAutosaveFile() {
            // When neither file exists the backup path is still returned, and loading it then
            // fails, which LoadLastAutosave reports as null.
            return saveFile.exists() ? saveFile : backupFile;
        }

        @Override
        public synchronized void start() {
            LOG.info("Starting AutoSave Service");
            super.start();
        }

        @Deprecated
        private static File getNewestOldAutosave() {
            File autoSave1 = OLD_AUTO_SAVE_FILE1;
            File autoSave2 = OLD_AUTO_SAVE_FILE2;
            // A missing file has a lastModified of 0, so when only one legacy file exists it
            // counts as the newest; on a tie the second file is chosen.
            return autoSave1.lastModified() > autoSave2.lastModified() ? autoSave1 : autoSave2;
        }

        @Deprecated
        private void upgrade(@NonNull File oldFile, @NonNull File newFile) {
            // A missing legacy file is skipped, and a failed move is only logged as a warning, so
            // construction always finishes.
            if (oldFile.exists()) {
                try {
                    FileUtils.replacingMove(oldFile, newFile);
                    LOG.info("Moved file: {}, to: {}", oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                } catch (IOException e) {
                    LOG.warn("Moving file: {}, to: {} failed", oldFile.getAbsolutePath(), newFile.getAbsolutePath(), e);
                }
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // An interrupt during the sleep ends the loop through InterruptedException; an
                    // interrupt that arrives during a save makes the next sleep throw at once.
                    sleep(milis);
                    Report report = gui.GetReport();
                    // Holds the report's monitor while writing, so any code that also locks this
                    // report waits until the save has finished.
                    synchronized (report) {
                        try {
                            // Rotates the previous save into the backup before writing, so a
                            // failed write still leaves the last good save as the backup.
                            FileUtils.replacingMove(saveFile, backupFile);
                            SaveTemplateToFile(report, saveFile);
                            LOG.debug("Template autosaved to: " + saveFile);
                        } catch (IOException e) {
                            LOG.error("Could not autosave template", e);
                        }
                    }
                }
            } catch (InterruptedException e) {
                LOG.debug("Interrupted", e);
            }
        }

        /**
         * True when either file exists, matching the fallback in getAutosaveFile.
         */
        public boolean canLoadLastAutoSave() {
            return backupFile.exists() || saveFile.exists();
        }
    }

    /**
     * Stops auto-save service
     */
    public static void StopAutoSaveService() {
        if (AUTO_SAVE_SERVICE != null) {
            // Only sends an interrupt and does not wait, so the thread may still be finishing a
            // save when this returns.
            AUTO_SAVE_SERVICE.interrupt();
            LOG.info("Terminating AutoSave Service");
        }
    }

    /**
     * Returns whether data were imported
     *
     * @return Whether data were imported
     */
    public static boolean IsImported() {
        return imported;
    }

    /**
     * Each button is enabled or disabled right away to match the current imported state; the same
     * button can be added more than once.
     */
    public static void Register(AbstractButton... buttons) {
        synchronized (BUTTONS) {
            for (AbstractButton button : buttons) {
                BUTTONS.add(button);
                UpdateUI(button);
            }
        }
    }

    public static void Unregister(AbstractButton... buttons) {
        synchronized (BUTTONS) {
            // removeAll removes every occurrence of each given button, including duplicates.
            BUTTONS.removeAll(Arrays.asList(buttons));
        }
    }

    /**
     * Sets random data of given dimension and number of rows.
     *
     * @param diemnsion Dimension (number of series)
     * @param rows      Number of rows
     */
    public static void SetRandomData(int diemnsion, int rows) {
        // Replaces the table with generated placeholder rows, but leaves the imported flag and the
        // buttons as they are.
        data = DataGenerator.CreatePlaceHolderData(diemnsion, rows);
    }

    /**
     * Returns data
     *
     * @return Data
     */
    public static String[][] GetData() {
        // Returns the live shared array, so any change a caller makes shows up in the shared
        // state.
        return data;
    }

    /**
     * Returns dimension (number of series)
     *
     * @return Dimension (number of series)
     */
    public static int GetDataDimension() {
        // Counts the columns of the first row only, which assumes a rectangular table; a null or
        // empty table throws here.
        return data[0].length;
    }

    /**
     * Sets new dimension
     *
     * @param newDimension New dimension
     */
    public static void UpdateDimension(int newDimension) {
        // Only the column count changes and the row count stays the same; passing the current
        // width does nothing.
        if (newDimension <= 0) {
            throw new IllegalArgumentException("Wrong dimension: " + newDimension);
        }
        // Widening copies each row into a wider array. Going from 3 to 5 columns keeps cells 0 to
        // 2 and fills cells 3 and 4.
        if (newDimension > GetDataDimension()) {
            String[][] newData = new String[GetRows()][newDimension];
            for (int i = 0; i < data.length; i++) {
                System.arraycopy(data[i], 0, newData[i], 0, data[i].length);
                // The added columns start empty rather than null, so sorting and exporting them works.
                Arrays.fill(newData[i], data[i].length, newDimension, "");
            }
            data = newData;
        } else if (newDimension < GetDataDimension()) {
            // Narrowing keeps the first newDimension cells of each row; going from 5 to 2 columns
            // keeps cells 0 and 1 and drops the rest.
            String[][] newData = new String[GetRows()][newDimension];
            for (int i = 0; i < GetRows(); i++) {
                for (int j = 0; j < newDimension; j++) {
                    newData[i][j] = data[i][j];
                }
            }
            data = newData;
        }
    }

    /**
     * Returns number of rows
     *
     * @return Number of rows
     */
    public static int GetRows() {
        return data.length;
    }

    private static final Logger LOG;

    static {
        // Runs as the class loads, before any of the static methods can log.
        LOG = LoggerFactory.getLogger(ResourceManager.class);
    }
}
