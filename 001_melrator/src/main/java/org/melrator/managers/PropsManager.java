/*
 * Keeps the application's settings in one static Properties table that is read from and written to
 * an XML file. Init loads that file, or falls back to LoadDefaults when reading fails. Callers
 * then use typed getters and setters: strings are stored as they are, numbers and booleans as
 * their text form, and colours either as a java.awt.Color constant name or as "RGB" followed by
 * the packed integer. Writes that go through SetString also run every listener registered for that
 * key. Save writes the whole table back to the file chosen in Init.
 */
package org.melrator.managers;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.filechooser.FileSystemView;

import org.melrator.FontPanel;
import org.melrator.common.FileTools;
import org.melrator.common.OperatingSystemSupport;
import org.melrator.common.i18n.LanguageDefinition;
import org.melrator.core.i18n.Language;
import org.melrator.logic.ComponentInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropsManager {
	/**
	 * Listeners per property key. A key has an entry only after AddListener has been called for
	 * it.
	 */
	private static final Map<String, List<PropsListener>>	listeners			= new HashMap<>();
	/**
	 * The single store for every setting. Each getter reads from it and each setter writes into
	 * it.
	 */
	private static final Properties					PROPERTIES				= new Properties();

	/**
	 * The SuccessfullyClosed flag as it was read at startup. It is kept apart from the stored
	 * property because Init overwrites that property with false straight away.
	 */
	private static boolean													successfullyClosed;

	private static final String											RGB_PREFIX				= "RGB";
	private static final String											DEFAULT_FONT_SIZE	= "DefaultFontSize";
	private static final String											DEFAULT_FONT_NAME	= "DefaultFontName";
	private static final String											DEFAULT_FOREGROUND	= "DefaultForeground";
	private static final String											DEFAULT_BACKGROUND	= "DefaultBackground";
	private static final String											DEFAULT_ALIGNMENT		= "DefaultAlignment";
	private static final String											DEFAULT_ITALIC		= "DefaultItalic";
	private static final String											DEFAULT_BOLD			= "DefaultBold";
	private static final String											PATH_TEMPLATE			= "PathTemplate";
	private static final String											PATH_IMPORT_CSV		= "PathImportCSV";
	private static final String											PATH_IMPORT_XML		= "PathImportXML";
	private static final String											PATH_IMPORT_XLS		= "PathImportXLS";
	private static final String											PATH_IMPORT_XLSX	= "PathImportXLSX";
	private static final String											PATH_IMAGE				= "PathImage";
	private static final String											PATH_SQL					= "PathSQL";
	private static final String											PATH_EXPORT_XLS		= "PathExportXLS";
	private static final String											PATH_EXPORT_XLSX	= "PathExportXLSX";
	private static final String											PATH_EXPORT_DOCX	= "PathExportDOCX";
	private static final String											PATH_EXPORT_XML		= "PathExportXML";
	private static final String											PATH_IMPORT_ODS		= "PathExportODS";
	private static final String											PATH_EXPORT_CSV		= "PathExportCSV";
	private static final String											PATH_EXPORT_HTML	= "PathExportHTML";
	private static final String											PATH_EXPORT_MARKDOWN = "PathExportMarkdown";
	private static final String											PATH_EXPORT_LATEX	= "PathExportLATEX";
	private static final String											PATH_EXPORT_RTF		= "PathExportRTF";
	private static final String											PATH_EXPORT_PDF		= "PathExportPDF";
	private static final String											PATH_EXPORT_TXT		= "PathExportTXT";
	private static final String											PATH_EXPORT_YAML	= "PathExportYAML";
	private static final String											PATH_EXPORT_JSON	= "PathExportJSON";
	private static final String											PATH_EXPORT_DOCBOOK = "PathExportDOCBOOK";
	private static final String											PATH_EXPORT_SQL		= "PathExportSQL";
	private static final String											PATH_EXPORT_MATLAB = "PathExportMATLAB";
	private static final String											PATH_EXPORT_BATCH = "PathExportBatch";
	private static final String											LANGUAGE					= "Language";
	private static final String											SHOW_TIPS_ON_STARTUP	= "ShowTipsOnStartup";
	private static final String											AUTOSAVE_ON				= "AutosaveOn";
	private static final String											AUTOSAVE_FRQUENCY	= "AutosaveFrequency";
	private static final String											DRAW_MARGIN				= "DrawMargin";
	public static final String											DRAW_BACKGROUND_GRID	= "DrawBackgroundGrid";
	private static final String											SUCCESSFULLY_CLOSED	= "SuccessfullyClosed";
	private static final String											DELIMITERS				= "Delimiters";
	private static final String											VERSION						= "Version";
	private static final String											NULL_VALUE				= "NullValue";

	/**
	 * Candidate fonts, tried in this order whenever a default font has to be chosen.
	 */
	private static final String[]										STANDARD_FONTS		= new String[] { "Arial", "Helvetica", "Free Sans", "Metal", "SansSerif.plain" };

	/**
	 * The first root reported by Swing's file system view. It is the starting directory for every
	 * path setting in the defaults.
	 */
	private static final File												ROOT							= FileSystemView.getFileSystemView().getRoots()[0];
	private static final Logger	LOG							= LoggerFactory.getLogger(PropsManager.class);
	/**
	 * The XML file that Init reads and Save writes. Save relies on Init having set it first.
	 */
	private static File														backingFile;

	private PropsManager() {}

	/**
	 * Reads a colour in either stored form. For example, new Color(255, 128, 0) is stored as
	 * "RGB-32768"; that text is parsed back to -32768, and the Color(int) constructor uses its low
	 * 24 bits with full alpha. Any other text is looked up as a public static field of Color. An
	 * unknown name is logged and gives null.
	 */
	private static Color GetColor(String propertyName) {
		String value = GetString(propertyName);

		if (value.startsWith(RGB_PREFIX)) {
			String rgbBytes = value.substring(RGB_PREFIX.length());
			return new Color(Integer.parseInt(rgbBytes));
		}

		try {
			Field field = Color.class.getField(value);
			return (Color) field.get(null);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			LOG.error("Could not get color", e);
		}
		return null;
	}

	/**
	 * Throws NumberFormatException if the value is absent or is not a plain integer.
	 */
	private static int GetInt(String propertyName) {
		return Integer.parseInt(GetString(propertyName));
	}
	/**
	 * Stores the decimal text of the value, for example 14 becomes "14".
	 */
	private static void SetInt(String propertyName, int value) {
		PROPERTIES.setProperty(propertyName, String.valueOf(value));
	}

	private static String GetString(String propertyName) {
		return PROPERTIES.getProperty(propertyName);
	}
	private static void SetString(String propertyName, String value) {
		PROPERTIES.setProperty(propertyName, value);
		NotifyListeners(propertyName);
	}

	/**
	 * Runs the listeners for this key synchronously, in the order they were registered.
	 */
	private static void NotifyListeners(String propertyName) {
		List<PropsListener> listenersList = listeners.get(propertyName);
		if (listenersList != null)
			for (PropsListener listener : listenersList)
				listener.Action();
		else
			return;
	}

	/**
	 * Matches case-insensitively against the names written by Alignment.name(). A null value and
	 * any text other than Left or Right both give Center.
	 */
	private static FontPanel.Alignment GetAlignment(String name) {
		if (name == null)
			return FontPanel.Alignment.Center;

		if (name.equalsIgnoreCase("Left")) return FontPanel.Alignment.Left;
		if (name.equalsIgnoreCase("Right")) return FontPanel.Alignment.Right;
		return FontPanel.Alignment.Center;
	}

	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so an absent or
	 * malformed value reads as false.
	 */
	private static boolean GetBool(String propertyName) {
		return Boolean.parseBoolean(GetString(propertyName));
	}

	/**
	 * Fills every setting with a built-in value. Entries already in the table are overwritten but
	 * never removed. The table is not written to disk here; the next Save does that.
	 */
	public static void LoadDefaults() {
		LOG.info("No property file. Loading default properties");
		SetString(VERSION, "Data Visualization 7.0 (22/06/2014)");

		// Picks the first of the standard fonts that the operating system offers.
		SetString(DEFAULT_FONT_NAME, OperatingSystemSupport.GetFirstAvailableFont(STANDARD_FONTS));
		SetInt(DEFAULT_FONT_SIZE, 14);
		SetColor(DEFAULT_FOREGROUND, Color.BLACK);
		SetColor(DEFAULT_BACKGROUND, Color.WHITE);
		SetString(DEFAULT_ALIGNMENT, FontPanel.Alignment.Center.name());
		SetBool(DEFAULT_ITALIC, false);
		SetBool(DEFAULT_BOLD, false);

		// Every import and export directory starts at the same root path.
		String rootPath = ROOT.getAbsolutePath();

		SetString(PATH_TEMPLATE, rootPath);
		SetString(PATH_IMAGE, rootPath);
		SetString(PATH_SQL, rootPath);
		SetString(PATH_IMPORT_CSV, rootPath);
		SetString(PATH_IMPORT_XML, rootPath);
		SetString(PATH_IMPORT_XLS, rootPath);
		SetString(PATH_IMPORT_XLSX, rootPath);
		SetString(PATH_IMPORT_ODS, rootPath);
		SetString(PATH_EXPORT_CSV, rootPath);
		SetString(PATH_EXPORT_HTML, rootPath);
		SetString(PATH_EXPORT_MARKDOWN, rootPath);
		SetString(PATH_EXPORT_LATEX, rootPath);
		SetString(PATH_EXPORT_PDF, rootPath);
		SetString(PATH_EXPORT_RTF, rootPath);
		SetString(PATH_EXPORT_TXT, rootPath);
		SetString(PATH_EXPORT_SQL, rootPath);
		SetString(PATH_EXPORT_XLS, rootPath);
		SetString(PATH_EXPORT_XLSX, rootPath);
		SetString(PATH_EXPORT_DOCX, rootPath);
		SetString(PATH_EXPORT_XML, rootPath);
		SetString(PATH_EXPORT_MATLAB, rootPath);
		SetString(PATH_EXPORT_BATCH, rootPath);
		SetString(PATH_EXPORT_YAML, rootPath);
		SetString(PATH_EXPORT_JSON, rootPath);
		SetString(PATH_EXPORT_DOCBOOK, rootPath);

		// Default field delimiters: comma, semicolon, tab and space.
		SetString(DELIMITERS, ",;\t ");
		SetString(LANGUAGE, Language.ENGLISH.getName());
		SetBool(SHOW_TIPS_ON_STARTUP, true);
		SetBool(DRAW_BACKGROUND_GRID, true);
		SetBool(DRAW_MARGIN, true);
		SetBool(SUCCESSFULLY_CLOSED, true);
		SetBool(AUTOSAVE_ON, true);
		SetInt(AUTOSAVE_FRQUENCY, 20);
		SetString(NULL_VALUE, "Null");
		// With no previous session to inspect, startup is treated as if the last run had closed
		// normally.
		successfullyClosed = true;
	}

	/**
	 * Must run before Save, because it sets the file that Save writes to. It also sets that file
	 * when loading fails, so a later Save writes the defaults to the same place.
	 */
	public static void Init(File backingFile) {
		PropsManager.backingFile = backingFile;
		try (FileInputStream inputStream = new FileInputStream(backingFile)) {
			// loadFromXML reports a malformed file as InvalidPropertiesFormatException, which is
			// an IOException, so a corrupt file also leads to LoadDefaults.
			PROPERTIES.loadFromXML(inputStream);
			inputStream.close();

			// The stored flag is copied before it is cleared, and the copy is written to disk
			// straight away by the Save below. If this session ends without setting the flag back
			// to true, the next Init reads false.
			successfullyClosed = GetBool(SUCCESSFULLY_CLOSED);
			SetBool(SUCCESSFULLY_CLOSED, false);

			// A return value of -1 means the stored font name is not among the fonts of this
			// system, so the first available standard font replaces it.
			if (GetDefFontNameNumber() == -1) {
				String firstFound = OperatingSystemSupport.GetFirstAvailableFont(STANDARD_FONTS);
				LOG.warn("Font: \"{}\" is not supported by this Operating System. \"{}\" loaded.", GetString(DEFAULT_FONT_NAME), firstFound);
				SetString(DEFAULT_FONT_NAME, firstFound);
			}

			Save();
			LOG.info("Properties file loaded");
		} catch (IOException e) {
			LOG.error("Initialization failed, loading defaults", e);
			LoadDefaults();
		}
	}

	/**
	 * Makes the formatting of the given component the new default formatting.
	 */
	public static void SetInfo(ComponentInfo info) {
		SetColor(DEFAULT_BACKGROUND, info.GetBackgroundColor());
		SetColor(DEFAULT_FOREGROUND, info.GetColor());
		SetInt(DEFAULT_FONT_SIZE, info.GetFontSize());
		SetBool(DEFAULT_ITALIC, info.IsItalic());
		SetBool(DEFAULT_BOLD, info.IsBold());
		SetString(DEFAULT_ALIGNMENT, info.GetAlignment().name());

		// The font index is used only when it is within the bounds of the system font array. For
		// example, index 3 with 10 fonts picks fonts[3]; index 12 falls back to the first
		// available standard font.
		SetString(DEFAULT_FONT_NAME, OperatingSystemSupport.fonts.length > info.GetFontNameNumber() ? OperatingSystemSupport.fonts[info.GetFontNameNumber()].getName() : OperatingSystemSupport.GetFirstAvailableFont(STANDARD_FONTS));

		// Called only after every default above has been written, so any read of these getters it
		// makes sees the new values.
		ComponentInfo.InitDefaults();
	}

	/**
	 * Prefers a readable constant name. getFields gives no fixed order, so white may be stored as
	 * "white" or "WHITE"; either name is found again by GetColor. Public fields of other types,
	 * such as the Transparency integers, never equal a Color and are passed over.
	 */
	private static void SetColor(String key, Color color) {
		for (Field f : Color.class.getFields())
			try {
				if (f.get(null).equals(color)) {
					SetString(key, f.getName());
					return;
				}
			} catch (Exception e) {
				LOG.error("Could not set the color", e);
			}

		// Reached when no Color constant matches. For example, new Color(255, 128, 0) is stored as
		// "RGB-32768".
		PROPERTIES.setProperty(key, RGB_PREFIX + color.getRGB());
	}

	/**
	 * Creates the file first if needed, then replaces its contents with the whole table. A write
	 * failure is logged and nothing is thrown.
	 */
	public static void Save() {
		FileTools.Create(backingFile, false);
		try (FileOutputStream outputStream = new FileOutputStream(backingFile)) {
			PROPERTIES.storeToXML(outputStream, "Reports properties");
			LOG.info("Savied properties");
		} catch (IOException e) {
			LOG.error("Could not save the properties", e);
		}
	}

	public static String GetPathTemplate() { return GetString(PATH_TEMPLATE); }
	public static void SetPathTemplate(String path) { SetString(PATH_TEMPLATE, path); }

	public static String GetPathImage() { return GetString(PATH_IMAGE); }
	/**
	 * Only the parent directory is kept: choosing /data/out/img.png stores /data/out. A bare file
	 * name has no parent, and the resulting null is rejected by Properties with a
	 * NullPointerException.
	 */
	public static void SetPathImage(File file) { SetString(PATH_IMAGE, file.getParent()); }

	public static String GetPathSQL() { return GetString(PATH_SQL); }
	public static void SetPathSQL(File file) { SetString(PATH_SQL, file.getParent()); }

	public static String GetPathImportCSV() { return GetString(PATH_IMPORT_CSV); }
	public static void SetPathImportCSV(File file) { SetString(PATH_IMPORT_CSV, file.getParent()); }

	public static String GetPathImportXML() { return GetString(PATH_IMPORT_XML); }
	public static void SetPathImportXML(File file) { SetString(PATH_IMPORT_XML, file.getParent()); }

	public static String GetPathImportXLS() { return GetString(PATH_IMPORT_XLS); }
	public static void SetPathImportXLS(File file) { SetString(PATH_IMPORT_XLS, file.getParent()); }

	public static String GetPathImportXLSX() { return GetString(PATH_IMPORT_XLSX); }
	public static void SetPathImportXLSX(File file) { SetString(PATH_IMPORT_XLSX, file.getParent()); }

	public static String GetPathExportPDF() { return GetString(PATH_EXPORT_PDF); }
	public static void SetPathExportPDF(File file) { SetString(PATH_EXPORT_PDF, file.getParent()); }

	public static String GetPathExportXLS() { return GetString(PATH_EXPORT_XLS); }
	public static void SetPathExportXLS(File file) { SetString(PATH_EXPORT_XLS, file.getParent()); }

	public static String GetPathExportXLSX() { return GetString(PATH_EXPORT_XLSX); }
	public static void SetPathExportXLSX(File file) { SetString(PATH_EXPORT_XLSX, file.getParent()); }

	public static String GetPathExportDOCX() { return GetString(PATH_EXPORT_DOCX); }
	public static void SetPathExportDOCX(File file) { SetString(PATH_EXPORT_DOCX, file.getParent()); }

	public static String GetPathExportHTML() { return GetString(PATH_EXPORT_HTML); }
	public static void SetPathExportHTML(File file) { SetString(PATH_EXPORT_HTML, file.getParent()); }
	
	public static String GetPathExportMarkdown() { return GetString(PATH_EXPORT_MARKDOWN); }
	public static void SetPathExportMarkdown(File file) { SetString(PATH_EXPORT_MARKDOWN, file.getParent()); }

	public static String GetPathExportLatex() { return GetString(PATH_EXPORT_LATEX); }
	public static void SetPathExportLatex(File file) { SetString(PATH_EXPORT_LATEX, file.getParent()); }

	public static String GetPathExportTXT() { return GetString(PATH_EXPORT_TXT); }
	public static void SetPathExportTXT(File file) { SetString(PATH_EXPORT_TXT, file.getParent()); }

	public static String GetPathExportYAML() { return GetString(PATH_EXPORT_YAML); }
	public static void SetPathExportYAML(File file) { SetString(PATH_EXPORT_YAML, file.getParent()); }

	public static String GetPathExportJSON() { return GetString(PATH_EXPORT_JSON); }
	public static void SetPathExportJSON(File file) { SetString(PATH_EXPORT_JSON, file.getParent()); }

	public static String GetPathExportSQL() { return GetString(PATH_EXPORT_SQL); }
	public static void SetPathExportSQL(File file) { SetString(PATH_EXPORT_SQL, file.getParent()); }

	public static String GetPathExportDocBook() { return GetString(PATH_EXPORT_DOCBOOK); }
	public static void SetPathExportDocBook(File file) { SetString(PATH_EXPORT_DOCBOOK, file.getParent()); }

	public static String GetPathImportODS() { return GetString(PATH_IMPORT_ODS); }
	public static void SetPathImportODS(File file) { SetString(PATH_IMPORT_ODS, file.getParent()); }

	public static String GetPathExportCSV() { return GetString(PATH_EXPORT_CSV); }
	public static void SetPathExportCSV(File file) { SetString(PATH_EXPORT_CSV, file.getParent()); }

	public static String GetPathExportXML() { return GetString(PATH_EXPORT_XML); }
	public static void SetPathExportXML(File file) { SetString(PATH_EXPORT_XML, file.getParent()); }

	public static String GetPathExportRTF() { return GetString(PATH_EXPORT_RTF); }
	public static void SetPathExportRTF(File file) { SetString(PATH_EXPORT_RTF, file.getParent()); }

	public static String GetLanguage() { return GetString(LANGUAGE); }
	public static void SetLanguage(LanguageDefinition language) { SetString(LANGUAGE, language.getName()); }

	public static int GetDefFontSize() { return GetInt(DEFAULT_FONT_SIZE); }

	/**
	 * Reads the raw value so that a missing key reaches GetAlignment as null and gives Center.
	 */
	public static FontPanel.Alignment GetDefAlignment() { return GetAlignment(PROPERTIES.getProperty(DEFAULT_ALIGNMENT)); }

	public static Color GetDefBackground() { return GetColor(DEFAULT_BACKGROUND); }

	public static Color GetDefColor() { return GetColor(DEFAULT_FOREGROUND); }

	public static boolean GetDefItalic() { return GetBool(DEFAULT_ITALIC); }

	public static boolean GetDefBold() { return GetBool(DEFAULT_BOLD); }

	/**
	 * Maps the stored font name to its position among the system fonts. Init treats -1 as "not
	 * available".
	 */
	public static int GetDefFontNameNumber() { return OperatingSystemSupport.GetFontNumber(PROPERTIES.getProperty(DEFAULT_FONT_NAME)); }

	public static boolean GetShowTipsOnStartup() { return GetBool(SHOW_TIPS_ON_STARTUP); }
	public static void SetShowTipsOnStartup(boolean val) { SetBool(SHOW_TIPS_ON_STARTUP, val); }

	/**
	 * Public, so callers can set boolean keys such as DRAW_BACKGROUND_GRID directly. Listeners for
	 * that key are run through SetString.
	 */
	public static void SetBool(String key, boolean val) { SetString(key, String.valueOf(val)); }


	public static boolean GetDrawBackgroundGrid() { return GetBool(DRAW_BACKGROUND_GRID); }
	public static void SetDrawBackgroundGrid(boolean b) { SetBool(DRAW_BACKGROUND_GRID, b); }

	public static boolean GetDrawMargin() { return GetBool(DRAW_MARGIN); }
	public static void SetDrawMargin(boolean b) { SetBool(DRAW_MARGIN, b); }

	/**
	 * Gives the value captured at startup, not the value currently stored.
	 */
	public static boolean IsSuccessfullyClosed() { return successfullyClosed; }
	public static void SetSuccessfullyClosed(boolean b) { SetBool(SUCCESSFULLY_CLOSED, b); }
	
	public static String GetPathExportMATLAB() { return GetString(PATH_EXPORT_MATLAB); }
	public static void SetPathExportMATLAB(File file) { SetString(PATH_EXPORT_MATLAB, file.getParent()); }
	
	public static String GetPathExportBatch() { return GetString(PATH_EXPORT_BATCH); }
	/**
	 * Unlike the other path setters, this one keeps the full path of the file rather than its
	 * parent directory.
	 */
	public static void SetPathExportBatch(File file) { SetString(PATH_EXPORT_BATCH, file.getPath()); }
	
	public static String GetDelimiters() { return GetString(DELIMITERS); }
	/**
	 * Appends the character without checking for duplicates. For example, adding '|' to ",;\t "
	 * gives ",;\t |", and adding ',' again would store two commas.
	 */
	public static void AddDelimiter(char delimiter) { SetString(DELIMITERS, GetDelimiters() + delimiter); }
	
	/**
	 * The value is stored as a plain integer, 20 by default. Its unit is set by whatever code
	 * reads it.
	 */
	public static int GetAutosaveFrequency() { return GetInt(AUTOSAVE_FRQUENCY); };
	public static void SetAutosaveFrequency(int freq) { SetInt(AUTOSAVE_FRQUENCY, freq); }
	
	public static boolean GetAutosave() { return GetBool(AUTOSAVE_ON); }
	public static void SetAutosave(boolean autosave) { SetBool(AUTOSAVE_ON, autosave); }
	
	public static String GetNullValue() { return GetString(NULL_VALUE); }
	public static void SetNullValue(String nullValue) { SetString(NULL_VALUE, nullValue); }
	
	/**
	 * Creates the list for a key the first time a listener is added for it. Adding the same
	 * listener twice makes it run twice on each change.
	 */
	public static void AddListener(String propertyName, PropsListener propsListener) {
		List<PropsListener> listenersList = listeners.get(propertyName);
		if (listenersList == null) listenersList = new ArrayList<>();
		listenersList.add(propsListener);
		listeners.put(propertyName, listenersList);
	}
}
