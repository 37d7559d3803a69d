package org.melrator.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateTimeTest {

	@Test
	void clockAndElapsedTimesReadTheSameInAnyTimeZone() {
		final TimeZone zone = TimeZone.getDefault();
		// A half-hour offset (+5:30) would change the minutes if any zone shift got in.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// $time in a report and the query history's begin and end.
			assertEquals("00:22.40", new DateTime(2026, 12, 12, 0, 22, 40).ToTime());
			// The report's generation time and the running time in the log.
			assertEquals("00:00.04", DateTime.Elapsed(4000).ToTime());
		} finally {
			// Restored so later tests see the default zone.
			TimeZone.setDefault(zone);
		}
	}
}
