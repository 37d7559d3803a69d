package org.melrator.common;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperatingSystemSupport {

	public enum OS	{
					WINDOWS,
					MAC,
					LINUX,
					SOLARIS
	};

	private static final Logger LOGGER = LoggerFactory.getLogger(OperatingSystemSupport.class);

	public static OS CURRENT_OS;
	public static final String OS_VERSION;
	public static final String JAVA_VERSION;
	public static final Font[] fonts;
	public static final String USER_NAME;
	public static final long startTime = System.currentTimeMillis();
	private static String[] supportedEncodings;

	static {
		String osName = System.getProperty("os.name").toLowerCase();
		if(osName.startsWith("windows")) {
			CURRENT_OS = OS.WINDOWS;
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch(Exception e) {
				LOGGER.error("Could not set lookandfeel", e);
			}
		} else if(osName.startsWith("mac os")) {
			CURRENT_OS = OS.MAC;
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch(Exception e) {
				LOGGER.error("Could not set lookandfeel", e);
			}
		} else if(osName.startsWith("solaris") || osName.startsWith("sunos")) {
			CURRENT_OS = OS.SOLARIS;
		} else {
			// Any unrecognised system falls back to LINUX.
			CURRENT_OS = OS.LINUX;
		}
		OS_VERSION = System.getProperty("os.version");
		USER_NAME = System.getProperty("user.name");
		JAVA_VERSION = System.getProperty("java.version") + " " + System.getProperty("java.vm.name");
		// Lets the click that closes a popup menu also reach the component under it.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Font list is captured once at load; fonts installed later are not seen.
		fonts = ge.getAllFonts();
	}

	private OperatingSystemSupport() {
		super();
	}

	/** logs operating system, Java and look and feel details*/
	public static void Init() {
		LOGGER.info("Operating System support initialized");
		LOGGER.info("Running on: {}, version {}", CURRENT_OS, OS_VERSION);
		LOGGER.info("Java version: " + JAVA_VERSION);
		LOGGER.info("Using " + UIManager.getLookAndFeel().getDescription());
	}

	/** get system properties*/
	public static String[][] GetSystemInfo() {
		return Tools.ToArray(System.getProperties());
	}

	/** get system environment*/
	public static String[][] GetSystemEnvironment() {
		return Tools.ToArray(System.getenv());
	}

	/** find first available font of given list, if not available - substitute by the first system font*/
	public static String GetFirstAvailableFont(String... fontNames) {
		for(String fontName : fontNames) {
			int num = GetFontNumber(fontName);
			if(num != -1) return fonts[num].getName();
		}
		return fonts.length > 0 ? fonts[0].getName() : null;
	}

	/** get font number of given font name*/
	public static int GetFontNumber(String name) {
		int retVal = -1;
		for(int i = 0; i < fonts.length; i++) {
			if(fonts[i].getName().equalsIgnoreCase(name)) {
				retVal = i;
				break;
			}
		}
		return retVal;
	}

	/** find font which supports given characters*/
	public static Font FindSupportingFont(Character... charArray) {
		return FindSupportingFont(Font.PLAIN, 12, charArray);
	}

	/** find font which supports given characters*/
	public static Font FindSupportingFont(int style, int size, Character... charArray) {
		// Returns the first font that can display every character; with no characters given, the
		// first font always matches.
		for(Font f : fonts) {
			boolean supports = true;
			for(char c : charArray) {
				if(!f.canDisplay(c)) {
					supports = false;
					break;
				}
			}
			if(supports) return new Font(f.getName(), style, size);
		}
		// no font found
		return new Font("Arial", style, size);
	}

	/** when program exits*/
	public static void Exit() {
		// Hours, minutes and seconds as DateTime.ToTime writes them; the hours go past 23 for a run
		// of a day or more.
		long runningTime = System.currentTimeMillis()-startTime;
		LOGGER.info("Running time: {}", String.format("%02d:%02d.%02d", runningTime / 3600000,
				runningTime / 60000 % 60, runningTime / 1000 % 60));
	}

	/**
	 * Builds the list lazily once; synchronized so concurrent first calls do not race, and later
	 * callers share the same array.
	 */
	public static synchronized String[] GetEncodings() {
		if(supportedEncodings == null) {
			Collection<Charset> charsets = Charset.availableCharsets().values();
			Iterator<Charset> iterator = charsets.iterator();
			supportedEncodings = new String[charsets.size()];
			for(int i = 0; i < supportedEncodings.length; i++) {
				supportedEncodings[i] = iterator.next().name();
			}
		}
		return supportedEncodings;
	}

	/** solves keyboard shortcuts string (for Mac and other OS)*/
	public static String SolveKey(String string) {
		if(CURRENT_OS == OperatingSystemSupport.OS.MAC) {
			return string.replace("Ctrl", "Cmd");
		} else {
			return string;
		}
	}

}
