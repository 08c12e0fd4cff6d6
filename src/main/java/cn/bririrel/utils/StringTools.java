/*
 * Formats dates, durations and step counts as display text, and each call builds its own
 * formatter.
 */
package cn.bririrel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringTools {

	/** The date and time of a moment given in milliseconds, e.g. "2026-12-16 08:30". */
	public static String getDateString(long ms) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}

	/** A duration in milliseconds as hours:minutes:seconds, "00:00:00" for 0. */
	public static String fromTimeToString(long ms) {
		// Integer division drops the milliseconds, so 1999 gives 00:00:01.
		return fromSecondToString(ms / 1000);
	}

	/** A duration in seconds as hours:minutes:seconds; hours go past 24. */
	public static String fromSecondToString(long s) {
		// Example: 3725 seconds gives 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	public static String getStep(int step) {
		return String.valueOf(step);
	}

	/** True when an online switch is "1". */
	public static boolean isOne(String value) {
		// Null gives false.
		return "1".equals(value);
	}
}
