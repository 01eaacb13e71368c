/*
 * Provides minute-level date arithmetic and hour:minute formatting for the monitoring screens,
 * using ICU calendars. The formatting and minute-step methods read the user's locale from the
 * frame held by YHMScreenUtils, so YHMScreenUtils.setFrame must run before them. main traces a
 * minute-stepping loop over fixed offsets from the current time.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.Date;

public class YHMDateUtils
{
 private YHMDateUtils()
 {
     
 }
 
 public static void main(String[] args)
 {
     Calendar cal = new GregorianCalendar();
	 java.util.Date d = cal.getTime();
	 YCPUISystem.trace("Date from Calendar: " + d);
	 
	 // 10 * 60 * 60 * 250 ms is 9,000,000 ms, so e is 150 minutes before d.
	 Date e = new Date(d.getTime() - 10 * 60 * 60 * 250);
	 Calendar endCal = new GregorianCalendar();
	 endCal.setTime(e);
	YCPUISystem.trace("End Date: " + e);
	 
	 
	 int count = 0;
	 
	 Date compareDate = new Date(d.getTime() - 60 * 60 * 1000);
	 Calendar compareCalendar = new GregorianCalendar();
	 compareCalendar.setTime(compareDate);
	 
	YCPUISystem.trace("date d:" + d);
	YCPUISystem.trace("Date e: " + e);
	 
	 long diff = Math.abs(d.getTime() - e.getTime());
	 
	diff = diff/1000;
	 
	 diff = diff/60;
	 
	YCPUISystem.trace("Diff: " + diff);
	 
	 // Moves endCal forward one minute per pass until it reaches cal, so 150 passes run. The match
	 // with compareCalendar is traced at count 89, because compareCalendar is 60 minutes before d,
	 // which is 90 minutes after e.
	 while(endCal.before(cal))
	 {
		 endCal.add(Calendar.MINUTE, 1);
		 if(endCal.equals(compareCalendar))
		 {
			YCPUISystem.trace("Found a match -- " + getTimeFromDate(endCal.getTime()) + " -- and -- " + getTimeFromDate(compareCalendar.getTime()) + " at position: " + count);
		 }
		 count++;
	 }
	 
	YCPUISystem.trace("The number of minutes is: " + count);
	
	 
 }
 
 
 // Returns the interval between the two date objects in minutes.
 public static long getIntervalInMinutes(Date d, Date e)
 {
	 // Argument order does not matter. Integer division truncates, so 119,999 ms gives 1 minute.
	 long diff = Math.abs(d.getTime() - e.getTime());
	 
		diff = diff/1000;
		 
		 diff = diff/60;
	 
	 return diff;
 }
 
 // Returns a string containing the time from a date
 public static String getTimeFromDate(Date d)
 {
	 YFCLocale locale = YHMScreenUtils.getFrame().getYFCLocale();
	 // fall back to TIME_FORMAT when the user has no locale
	 String timeFormatString = TIME_FORMAT;
	 // A null locale keeps the 24-hour TIME_FORMAT pattern.
	 if (locale != null)
	 {
		 timeFormatString = locale.getHourMinuteTimeFormat();
	 }
	 SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatString);
	 return timeFormat.format(d);
 }
 

 public static Date incrementOneMinute(Date d)
 {
	 YFCLocale locale = YHMScreenUtils.getFrame().getYFCLocale();
		TimeZone timeZone = TimeZone.getTimeZone(locale.getTimezone());
		// The calendar uses the user's time zone and locale, so both the frame and its locale must
		// be non-null here and in decrementOneMinute.
		Calendar cal = Calendar.getInstance(timeZone, locale.getLocale());
		cal.setTime(d);
		
		cal.add(Calendar.MINUTE, 1);
	 
	 return cal.getTime();
 }


 public static Date decrementOneMinute(Date d)
 {
	 YFCLocale locale = YHMScreenUtils.getFrame().getYFCLocale();
	TimeZone timeZone = TimeZone.getTimeZone(locale.getTimezone());
	Calendar cal = Calendar.getInstance(timeZone, locale.getLocale());
	cal.setTime(d);
	
	cal.add(Calendar.MINUTE, -1);
 
	 return cal.getTime();
 }



 public static Date getPastDate(Date d, long length)
 {

	 // length is in milliseconds. Passing MONITORABLE_WINDOW gives the date four hours earlier.
	 return new Date(d.getTime() - length);
 }

     /**
      * Equals 14,400,000 ms. The int product fits before it is widened to long.
      */
     public static final long MONITORABLE_WINDOW = 4 * 60 * 60 * 1000;
     
     private static String TIME_FORMAT = "HH:mm";

}
