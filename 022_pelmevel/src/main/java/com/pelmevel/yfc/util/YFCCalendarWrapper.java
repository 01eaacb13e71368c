/*
 * Holds an ICU Calendar in a chosen time zone and locale and converts between its wall-clock
 * fields and instants in the default time zone. getTimeInMillisAsPerCalendarTimeZone copies year
 * through millisecond from the wrapped calendar onto a calendar reserved from YFCCalendarPool and
 * returns that calendar's instant; setTimeInMillisAsPerCalendarTimeZone copies the fields the
 * other way. Each reserved calendar goes back to the pool in a finally block, and the Date methods
 * delegate to these two.
 */
package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Date;

/**
 * Wraps a {@link Calendar} for a given TimeZone and Locale and converts its
 * field values to and from times in the default TimeZone, using pooled
 * system calendars.
 * 
 * <pre>
 * 
 * YFCCalendarWrapper cal = YFCCalendarWrapper.newCalendar();
 *
 * </pre>
 * 
 */
public class YFCCalendarWrapper {

	private static final long serialVersionUID = 1L;

	private Calendar cal = null;

	private YFCCalendarWrapper(Calendar cal) {
		this.cal = cal;
	}

	public static YFCCalendarWrapper newCalendar(TimeZone tz, ULocale loc) {
		// The wrapped calendar starts at the current time, expressed in the given zone.
		return new YFCCalendarWrapper(Calendar.getInstance(tz, loc));
	}

	public static YFCCalendarWrapper newCalendar(TimeZone tz) {
		return YFCCalendarWrapper.newCalendar(tz, ULocale.getDefault());
	}

	public static YFCCalendarWrapper newCalendar(ULocale loc) {
		return YFCCalendarWrapper.newCalendar(TimeZone.getDefault(), loc);
	}

	public static YFCCalendarWrapper newCalendar() {
		return YFCCalendarWrapper.newCalendar(TimeZone.getDefault(), ULocale.getDefault());
	}
	
	public Date getDateAsPerCalendarTimeZone() {
		
		return new Date(getTimeInMillisAsPerCalendarTimeZone());
	
	}
	
	public void setDateAsPerCalendarTimeZone(Date date) {
		setTimeInMillisAsPerCalendarTimeZone(date.getTime());
	}

	public long getTimeInMillisAsPerCalendarTimeZone() {
		
		Calendar systemCalendar = YFCCalendarPool.getInstance().reserve();
		
		try {
			systemCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			systemCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			systemCalendar.set(Calendar.DATE, cal.get(Calendar.DATE));
			systemCalendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			systemCalendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			systemCalendar.set(Calendar.SECOND, cal.get(Calendar.SECOND));
			systemCalendar.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
	
			// Example: if the wrapped calendar is in UTC+5 and shows 10:00, with a default zone of
			// UTC the result is 10:00 UTC, five hours after the wrapped calendar's own instant.
			return systemCalendar.getTimeInMillis();
			
		} finally {
			YFCCalendarPool.getInstance().release(systemCalendar);
		}	
			
	}
	
	public void setTimeInMillisAsPerCalendarTimeZone(long milliSeconds) {
		
		Calendar systemCalendar = YFCCalendarPool.getInstance().reserve();
		
		try {
			// The instant is read as wall-clock time in the default zone, and those fields are
			// written onto the wrapped calendar, which moves its own instant by the difference
			// between the two zone offsets.
			systemCalendar.setTimeInMillis(milliSeconds);
	
			cal.set(Calendar.YEAR, systemCalendar.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, systemCalendar.get(Calendar.MONTH));
			cal.set(Calendar.DATE, systemCalendar.get(Calendar.DATE));
			cal.set(Calendar.HOUR_OF_DAY, systemCalendar.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, systemCalendar.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, systemCalendar.get(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, systemCalendar.get(Calendar.MILLISECOND));
			
		} finally {
			YFCCalendarPool.getInstance().release(systemCalendar);
		}	
		
	}

	/**
	 * Returns the internal {@link Calendar} object. <b><i>DO NOT use this API
	 * unless you know what you are doing.</i></b>
	 */
	public Calendar getCalendar() {
		// This is the same object the conversions use, so changes made through it show up in later
		// conversions.
		return cal;
	}

}
