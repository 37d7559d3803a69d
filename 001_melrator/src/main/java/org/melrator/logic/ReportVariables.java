/*
 * Expands $-variables in report text. Fix splits its input on spaces and replaces each word
 * starting with $ by a value looked up through GetVar. Values live in one static ConcurrentHashMap
 * shared across the program and filled by the setters or by SetInfo. Date and time names always
 * yield the current value, and getters return null until their setter has run.
 */
package org.melrator.logic;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.melrator.common.DateTime;

public class ReportVariables {

	private static final Map<String, String> map = new ConcurrentHashMap<String, String>();
	private static final String AUTHOR = "author";
	private static final String TITLE = "title";
	private static final String SUBTITLE = "subtitle";
	private static final String MAJOR = "major";
	private static final String MINOR = "minor";
	private static final String DESCRIPTION = "description";
	private static final String ROWS = "rows";
	private static final String TODAY = "today";
	private static final String NOW = "now";
	private static final String DATE = "date";
	private static final String TIME = "time";

	public static String Fix(final String input) {
		if (input == null || input.length() == 0)
			return "";
		// Words are rejoined with single spaces, so runs of spaces collapse and a trailing space
		// is always added: "Report  $title" with title "Sales" becomes "Report Sales ".
		final StringBuilder res = new StringBuilder();
		final StringTokenizer tok = new StringTokenizer(input, " ");
		while (tok.hasMoreTokens()) {
			final String word = tok.nextToken();
			// Only the first character is checked, so punctuation stays part of the name:
			// "$title," looks up "title," and misses.
			if (word.charAt(0) == '$')
				res.append(GetVar(word.substring(1, word.length())));
			else
				res.append(word);
			res.append(" ");
		}
		return res.toString();
	}

	/**
	 * Date and time names match case-insensitively, while map keys need the exact lowercase
	 * spelling. An unknown name comes back without its $, so "$foo" gives "foo".
	 */
	private static String GetVar(final String input) {
		if (input.equalsIgnoreCase(ReportVariables.DATE))
			return (new DateTime()).ToDate();
		if (input.equalsIgnoreCase(ReportVariables.TODAY))
			return (new DateTime()).ToDate();
		if (input.equalsIgnoreCase(ReportVariables.TIME))
			return (new DateTime()).ToTime();
		if (input.equalsIgnoreCase(ReportVariables.NOW))
			return (new DateTime()).ToTime();
		final String res = map.get(input);
		if (res != null)
			return res;
		return input;
	}

	public static void SetAuthor(final String val) {
		map.put(AUTHOR, val == null ? "" : val);
	}

	public static String GetAuthor() {
		return map.get(AUTHOR);
	}

	public static void SetTitle(final String val) {
		map.put(TITLE, val == null ? "" : val);
	}

	public static String GetTitle() {
		return map.get(TITLE);
	}

	public static void SetSubtitle(final String val) {
		map.put(SUBTITLE, val == null ? "" : val);
	}

	public static String GetSubtitle() {
		return map.get(SUBTITLE);
	}

	public static void SetMajor(final int val) {
		map.put(MAJOR, String.valueOf(val));
	}

	public static String GetMajor() {
		return map.get(MAJOR);
	}

	public static void SetMinor(final int val) {
		map.put(MINOR, String.valueOf(val));
	}

	public static String GetMinor() {
		return map.get(MINOR);
	}

	public static void SetDescription(final String val) {
		map.put(DESCRIPTION, val == null ? "" : val);
	}

	public static String GetDescription() {
		return map.get(DESCRIPTION);
	}

	public static void SetRows(final int val) {
		map.put(ROWS, String.valueOf(val));
	}

	public static String GetRows() {
		return map.get(ROWS);
	}

	/**
	 * Leaves rows unchanged. info must not be null; a null text in it gives an empty variable.
	 */
	public static void SetInfo(final TemplateInfo info) {
		SetAuthor(info.author);
		SetTitle(info.title);
		SetSubtitle(info.subtitle);
		SetMajor(info.major);
		SetMinor(info.minor);
		SetDescription(info.description);

	}
}
