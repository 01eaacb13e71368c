package com.pelmevel.yfc.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Date helpers of the YFC date classes: the low date, shifts by hours and minutes, formatting.
 */
public class YFCDateUtils {

	/**
	 * The low date, 1900-01-01 00:00:00 in the default time zone as the JDK computes it (the way
	 * JDBC hands such values back).
	 */
	public static final Date LOW_TIME = Timestamp.valueOf("1900-01-01 00:00:00");

	/**
	 * The same wall time computed with the ICU calendar, whose time zone data for 1900 may differ
	 * from the JDK's; used when yfs.use.icu4j.date is set (YDate.getLowDate).
	 */
	public static final Date ALTERNATE_LOW_TIME = getICULowTime();

	/**
	 * Must stay below both dates: static fields initialise in order, so above them this would read
	 * null. Taking the earlier one means neither low date is lifted.
	 */
	private static final long LOWEST = Math.min(LOW_TIME.getTime(), ALTERNATE_LOW_TIME.getTime());

	private static Date getICULowTime() {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the milliseconds, which set() does not touch.
		cal.clear();
		cal.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		return cal.getTime();
	}

	/**
	 * Bounds a time from below: a value before the low date becomes the low date.
	 */
	public static long adjustForLowDate(long millis) {
		return (millis < LOWEST) ? LOWEST : millis;
	}

	/**
	 * Moves the date by the hours given (negative moves it back), in elapsed time.
	 */
	public static void addHours(YFCDate aDate, int hours) {
		// The long factor keeps the product from overflowing: in int, hours * 3600000 overflows
		// past 596 hours.
		aDate.setTime(aDate.getTime() + hours * 3600000L);
	}

	public static void addMinutes(YFCDate aDate, int minutes) {
		// Likewise, minutes * 60000 in int overflows past 35791 minutes.
		aDate.setTime(aDate.getTime() + minutes * 60000L);
	}

	public static String format(SimpleDateFormat format, Date date) {
		return format.format(date);
	}

	/**
	 * Whether d1 is before d2 (only the days compared when ignoreTime is true).
	 */
	public static boolean LT(YFCDate d1, YFCDate d2, boolean ignoreTime) {
		return d1.lt(d2, ignoreTime);
	}
}
