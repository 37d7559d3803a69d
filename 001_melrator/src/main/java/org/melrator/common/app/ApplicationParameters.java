/*
 * Parses command-line arguments given as name/value pairs, and only the language value is kept for
 * later use. A single --version or --help argument prints to standard output and ends the JVM,
 * while any other malformed input throws IllegalArgumentException. The static lists of accepted
 * names and values are filled once, when the class loads.
 */
package org.melrator.common.app;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.melrator.core.i18n.Language;

public class ApplicationParameters {

    public static final String PARAM_LOGGING = "-log";

    public static final String PARAM_LANGUAGE = "-lang";

    public static final String PARAM_VERSION = "--version";

    public static final String PARAM_HELP = "--help";

    public static final String VALUE_OUT = "out";
    
    public static final String VALUE_ERR = "err";

    public static final String VALUE_FILE = "file";
    

    /**
     * Accepted values are listed here, but parse only checks the value that follows -lang.
     */
    public static final List<String> LOGGING_PARAM_VALUES = new ArrayList<>();

    public static final List<String> LANGUAGE_PARAM_VALUES = new ArrayList<>();

    /**
     * Only -lang and -log are accepted as pair names; --version and --help are valid only as a
     * lone argument.
     */
    public static final List<String> PARAM_NAMES = new ArrayList<>();

    private String lang;

    static {
	PARAM_NAMES.add(PARAM_LANGUAGE);
	PARAM_NAMES.add(PARAM_LOGGING);
	LOGGING_PARAM_VALUES.add(VALUE_OUT);
	LOGGING_PARAM_VALUES.add(VALUE_ERR);	
	LOGGING_PARAM_VALUES.add(VALUE_FILE);
	// Language names come from the Language enum, so the accepted -lang values always match the
	// languages defined there.
	for (Language l : Language.values()) {
	    LANGUAGE_PARAM_VALUES.add(l.getName());
	}
    }
    
    public ApplicationParameters(String[] args) {
	parse(args);	
    }
    
    private void parse(String[] args) {
	if (args == null || args.length == 0) {
	    return;
	}
	// A single argument can never form a pair, so it must be one of the two standalone flags.
	if (args.length == 1) {
	    if (args[0].equalsIgnoreCase(PARAM_VERSION)) {
		PrintVersionInfo(System.out);
		System.exit(0);
	    } else if (args[0].equalsIgnoreCase(PARAM_HELP)) {
		PrintHelp(System.out);
		System.exit(0);
	    } else {
		throw new IllegalArgumentException("Wrong parameter name: "
			+ args[0]);
	    }
	}

	// An odd count of three or more leaves a name without its value.
	if (args.length % 2 != 0) {
	    throw new IllegalArgumentException("Wrong parameters. Use "
		    + PARAM_HELP + " to get help");
	}
	// Steps by two so that i always points at a name and i + 1 at its value; the value after -log
	// is skipped.
	for (int i = 0; i < args.length - 1; i = i + 2) {
	    final String name = args[i];
	    if (!PARAM_NAMES.contains(name)) {
		throw new IllegalArgumentException("Wrong parameter name: "
			+ name);
	    }
	    if (name.equalsIgnoreCase(PARAM_LANGUAGE)) {
		ParseLanguage(args[i + 1]);
	    }
	}
    }
    
    private void PrintHelp(PrintStream printStream) {	
	printStream.println(ApplicationInfo.LONG_NAME + " Help:\n");
	printStream.println("Parameters:");
	printStream.println(PARAM_HELP + " program help");
	printStream.println(PARAM_VERSION + " version information");
	printStream.println(PARAM_LANGUAGE + " " + LANGUAGE_PARAM_VALUES
		+ " setting language");
    }

    private void PrintVersionInfo(PrintStream printStream) {
	printStream.println(ApplicationInfo.LONG_NAME);	
    }

    /**
     * Matching is exact and case-sensitive against the enum names.
     */
    private void ParseLanguage(String value) {
	if (LANGUAGE_PARAM_VALUES.contains(value)) {
	    lang = value;
	} else {
	    throw new IllegalArgumentException("Wrong parameter value: "
		    + value);
	}
    }

    public String GetLang() {
	return lang;
    }

}
