/*
 * Wraps a GregorianCalendar with one-based month accessors, fixed-width text formats and in-place
 * truncation to a calendar unit. Parse reads the same character positions that toString writes, so
 * the two round-trip to the second. FloorBy and CeilBy move the instance to the first or last
 * millisecond of the unit that encloses it.
 */
package org.melrator.common;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTime extends GregorianCalendar {
	private static final long serialVersionUID = 3170308883528990755L;

	public DateTime() {
		super();
	}

	/**
	 * The inherited no-argument constructor first sets the current time; this only replaces the
	 * instant.
	 */
	public DateTime(long milis) {
		setTimeInMillis(milis);
	}

	/**
	 * An elapsed time, read in UTC so that ToTime gives its hours, minutes and seconds in any time zone.
	 */
	public static DateTime Elapsed(long milis) {
		DateTime elapsed = new DateTime(milis);
		elapsed.setTimeZone(TimeZone.getTimeZone("UTC"));
		return elapsed;
	}

	/**
	 * Month is one-based here and shifted to Calendar's zero-based value, so 1 means January;
	 * milliseconds start at zero.
	 */
	public DateTime(int year, int month, int day, int hour, int min, int sec) {
		super(year, month - 1, day, hour, min, sec);
	}
	public DateTime(Timestamp timestamp) {
		setTimeInMillis(timestamp.getTime());
	}
	public int GetYear() {
		return get(Calendar.YEAR);
	}
	/**
	 * Calendar.MONTH counts from zero, so adding one gives 1 to 12, matching the constructor
	 * above.
	 */
	public int GetMonth() {
		return get(Calendar.MONTH) + 1;
	}
	public int GetDay() {
		return get(Calendar.DAY_OF_MONTH);
	}
	public int GetHour() {
		return get(Calendar.HOUR_OF_DAY);
	}
	public int GetMinute() {
		return get(Calendar.MINUTE);
	}
	public int GetMin() {
		return get(Calendar.MINUTE);
	}
	public int GetSec() {
		return get(Calendar.SECOND);
	}
	public int GetMilisec() {
		return get(Calendar.MILLISECOND);
	}
	public void SetYear(int year) {
		set(Calendar.YEAR, year);
	}
	public void SetMonth(int month) {
		set(Calendar.MONTH, month);
	}
	public String ToDate() {
		return String.format("%04d-%02d-%02d", GetYear(), GetMonth(), GetDay());
	}
	/**
	 * Minutes and seconds are joined by a dot, not a colon: 14:37:12 prints as "14:37.12".
	 */
	public String ToTime() {
		return String.format("%02d:%02d.%02d", GetHour(), GetMin(), GetSec());
	}
	public String ToPreciseTime() {
		return String.format("Min: %02d Sec: %02d Milisec: %03d", GetMin(), GetSec(), GetMilisec());
	}
	/**
	 * Only digit positions are read and the characters at indices 4, 7, 10, 13 and 16 are skipped
	 * unchecked, so any single separator works; text shorter than 19 characters makes substring
	 * throw, and non-digits throw NumberFormatException.
	 */
	public static DateTime Parse(String s) {
		int year = Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(5, 7));
		int day = Integer.parseInt(s.substring(8, 10));
		int hour = Integer.parseInt(s.substring(11, 13));
		int min = Integer.parseInt(s.substring(14, 16));
		int sec = Integer.parseInt(s.substring(17, 19));
		return new DateTime(year, month, day, hour, min, sec);
	}
	@Override
	public String toString() {
		return String.format("%04d.%02d.%02d %02d:%02d.%02d", GetYear(), GetMonth(), GetDay(), GetHour(), GetMin(), GetSec());
	}
	public String toFile() {
		return String.format("%04d_%02d_%02d %02d_%02d_%02d", GetYear(), GetMonth(), GetDay(), GetHour(), GetMin(), GetSec());
	}
	/**
	 * The cases fall through with no break, so every field finer than the given one is reset:
	 * flooring 14:37:12.500 by HOUR_OF_DAY gives 14:00:00.000. An unlisted field changes nothing.
	 */
	public void FloorBy(int field) {
		switch(field) {
		case Calendar.YEAR:
			set(Calendar.MONTH, Calendar.JANUARY);
		case Calendar.MONTH:
			set(Calendar.DAY_OF_MONTH, 1);
		case Calendar.DAY_OF_MONTH:
		case Calendar.DAY_OF_YEAR:
		case Calendar.DAY_OF_WEEK:
			set(Calendar.HOUR_OF_DAY, 0);
		case Calendar.HOUR_OF_DAY:
			set(Calendar.MINUTE,0);
		case Calendar.MINUTE:
			set(Calendar.SECOND, 0);
		case Calendar.SECOND:
			set(Calendar.MILLISECOND,0);
		}
	}
	/**
	 * Floors, steps one unit forward, then back one millisecond: 14:37:12.500 by HOUR_OF_DAY
	 * becomes 15:00:00.000 minus 1 ms, that is 14:59:59.999.
	 */
	public void CeilBy(int field) {
		FloorBy(field);
		add(field,1);
		setTimeInMillis(getTimeInMillis() - 1);
	}
}
