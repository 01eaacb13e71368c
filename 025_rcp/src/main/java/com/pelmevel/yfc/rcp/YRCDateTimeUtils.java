package com.pelmevel.yfc.rcp;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.rcp.internal.YRCI18NUtils;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * <strong>Use this class for all date and time related functions.</strong><br/>
 * <br/>
 * <em>Do not use Date.getYear() and Date.setYear()</em>
 */
public class YRCDateTimeUtils {

  // Private constructor to prevent this class from being instantiated directly
  private YRCDateTimeUtils() {
  }

  public static String OLD_ISO_DATE_FORMAT = "yyyyMMdd";
  public static String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HH:mm:ss";
  public static String OLD_ISO_DATETIMEZONE_FORMAT = "yyyyMMdd'T'HH:mm:ssZ";
  public static String ISO_DATE_FORMAT = "yyyy-MM-dd";
  public static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
  public static String ISO_TIME_FORMAT = "HH:mm:ss";
  public static String ISO_DATETIMEZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

  /**
   * Filled lazily from the default locale's weekday names; index 0 is unused, Sunday is 1.
   */
  public static String[] dayNameArray;

  /**
   * Default date format.
   */
  private static SimpleDateFormat isoDateFormat = new SimpleDateFormat (
      ISO_DATE_FORMAT);

  /**
   * High date.
   */
  private static Date _highDate = null;
  private static Date _lowDate = null;
  private static Date _nullDate = null;

  static Date _startDate = null;

  /**
   * static initializer for date format
   */
  static {
    // The boundary dates are parsed in the default time zone at class load; they must be set
    // before the Timestamp constants below read them.
    SimpleDateFormat formatter = isoDateFormat;
    try {
      _highDate = formatter.parse ("2500-01-01");
      _lowDate = formatter.parse ("1900-01-01");
      _nullDate = formatter.parse ("2400-01-01");
      _startDate = formatter.parse ("2000-01-01");
    } catch (ParseException ex) {
    }
  }

  /**
   * These constants copy the values parsed above, so a failed parse there would surface here as a
   * NullPointerException during class loading.
   */
  public static final Timestamp DATE_INVALID = new Timestamp (_nullDate.getTime ());

  public static final Timestamp DATE_MIN_DATE = new Timestamp (_lowDate.getTime ());
  public static final Timestamp DATE_MAX_DATE = new Timestamp (_highDate.getTime ());

  /* Alternate formats tried when the user's date format starts with MM */
  private static String monthFormatArray[] = {
      "MM/dd/yy",
      "MM-dd-yy",
      "MMM/dd/yy",
      "MMM-dd-yy",
      "MM/dd/yyyy",
      "MM-dd-yyyy",
      "MMM-dd-yyyy",
      "MMM/dd/yyyy"
  };

  /**
   * Tried when the user's date format starts with dd; day-first patterns come first, then
   * month-name-first ones.
   */
  private static String dayFormatArray[] = {
      "dd/MM/yy",
      "dd-MM-yy",
      "dd/MMM/yy",
      "dd-MMM-yy",
      "dd/MM/yyyy",
      "dd-MM-yyyy",
      "dd-MMM-yyyy",
      "dd/MMM/yyyy",
      "MMM/dd/yy",
      "MMM-dd-yy",
      "MMM-dd-yyyy",
      "MMM/dd/yyyy"
  };

  /**
   * Parse the date string and return a Date into the default format.
   */
  public static Date getDate (String dateStr) throws Exception {
    return getDate (dateStr, false);
  }

  /**
   * Parse the date string and return a Date into the default format.
   */
  public static Date getDate (String dateStr, boolean ignoreTime) throws Exception {

    if (ignoreTime) {
      return getDate (dateStr, ignoreTime, ISO_DATE_FORMAT, YRCPlatformUI
          .getUserULocale ());
    } else {
      return getDate (dateStr, ignoreTime, ISO_DATETIME_FORMAT, YRCPlatformUI
          .getUserULocale ());
    }
  }

  @SuppressWarnings( "deprecation")
  public static Date getDate (String dateStr, boolean ignoreTime, String format, ULocale lc) throws Exception {
    return getDate (dateStr, ignoreTime, format, lc, YRCPlatformUI.getYRCUserLocale ().getTimeZone ());
  }

  @SuppressWarnings( "deprecation")
  public static Date getDate (String dateStr, boolean ignoreTime, String format, Locale lc) throws Exception {
    return getDate (dateStr, ignoreTime, format, ULocale.forLocale (lc), YRCPlatformUI.getYRCUserLocale ()
        .getTimeZone ());
  }

  /**
   * Parse the date string using the passed format. If the format is null, the
   * ISO date or date-time format is used depending on ignoreTime. If parsing
   * fails or yields an implausible year, alternate formats derived from the
   * user's date format are tried.
   */
  @SuppressWarnings( "deprecation")
  public static Date getDate (String dateStr, boolean ignoreTime, String format, 
      ULocale lc, TimeZone timeZone) throws Exception {
    
    if (format == null) {
      if (ignoreTime) {
        format = ISO_DATE_FORMAT;
      } else {
        format = ISO_DATETIME_FORMAT;
      }
    }

    String newFormat = format;
    
    // A "T" anywhere in the input marks a date-time; a literal midnight time keeps the caller's
    // format, any other time with a trailing '-' or '+' offset switches to the zone-aware format.
    if (dateStr.indexOf ("T") != -1) {
      int index = dateStr.indexOf ("T");
      String tempDateStr = dateStr.substring (index);
      
      if (!tempDateStr.startsWith ("T00:00:00")) {
        
        if (tempDateStr.indexOf ("-") != -1) {
          // The last hyphen is taken from the whole string, so for "2008-05-12T10:00:00-05:00" it
          // lands on the offset, not on the date separators, because the offset comes after them.
          int lastHyphen = dateStr.lastIndexOf ("-");
          dateStr = getTimeZoneCompatibleString (dateStr, lastHyphen);
                    
          // Set the new format to ISO_DATETIMEZONE_FROMAT
          newFormat = ISO_DATETIMEZONE_FORMAT;
        } else if (tempDateStr.indexOf ("+") != -1) {
          int lastHyphen = dateStr.lastIndexOf ("+");
          dateStr = getTimeZoneCompatibleString (dateStr, lastHyphen);
          
          // Set the new format to ISO_DATETIMEZONE_FROMAT
          newFormat = ISO_DATETIMEZONE_FORMAT;
        }
        // If '-' or '+' is not present, then the dateStr will be directly
        // handled by simpleDateFormat
      }
      
    } else if (format == ISO_DATETIME_FORMAT) {
      newFormat = ISO_DATE_FORMAT;
    }


    Exception exp = null;

    if (lc == null) {
      lc = YRCPlatformUI.getUserULocale ();
    }

    SimpleDateFormat formatter = null;
    Date tempDate = null;
    
    try {
      formatter = new SimpleDateFormat (newFormat, lc);
      formatter.setTimeZone (timeZone);
      // Two-digit years resolve into the hundred years starting at 2000-01-01, so "08" becomes
      // 2008 and "99" becomes 2099.
      formatter.set2DigitYearStart (_startDate);
      // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over.
      formatter.setLenient (false);
      tempDate = formatter.parse (dateStr);

      Calendar cal = new GregorianCalendar (timeZone);
      cal.setTime (tempDate);

      if (ignoreTime) {
        cal.set (Calendar.MILLISECOND, 0);
        cal.set (Calendar.SECOND, 0);
        cal.set (Calendar.MINUTE, 0);
        cal.set (Calendar.HOUR_OF_DAY, 0);
        tempDate = cal.getTime ();
      }

      // Validate the year of the date. If the year is not above 1000, then it
      // is quite possible that a date with year being in 2 digit is parsed.
      // Parsing such a date happens when both date and month are within 1 to
      // 12 range. So, just try to re-parse based upon what user user sees as
      // format of date.
      if (cal.get (Calendar.YEAR) > 1000) {
        return tempDate;
      }
    } catch (Exception e) {
      exp = e;
      // On exception, before throwing exception, try some other combination.
    }

    // What if the user enters "05122008"? The above statement would format the
    // string into 12-MAY or 5-December based on the date format. But the user's
    // intention can be different. So, let's re-parse based on the possible
    // formats that user can think.
    String usersDateFormat = YRCPlatformUI.getDateFormat ();
    String[] formatArray = null;

    // Fill in the desired formats.
    if (usersDateFormat.startsWith ("dd")) {
      // First try with dd/MM/YYY
      formatArray = dayFormatArray;
    } else if (usersDateFormat.startsWith ("MM")) {
      // First try with MM/dd/YYY
      formatArray = monthFormatArray;
    } else {
      // When the user's format starts with neither dd nor MM, no alternate is tried.
      formatArray = new String[0];
    }

    // Now itereate and try again.
    for (int i = 0; i < formatArray.length; i++) {
      String alternateFormat = formatArray[i];
      SimpleDateFormat tempFormatter = new SimpleDateFormat (alternateFormat,
          lc);
      tempFormatter.setTimeZone (timeZone);
      tempFormatter.set2DigitYearStart (_startDate);
      tempFormatter.setLenient (false);

      try {
        tempDate = tempFormatter.parse (dateStr);
        return tempDate;
      } catch (Exception e) {
        // Change nothing. Just loop again.
      }
    }

    // Reached when no alternate parsed: this throws the first attempt's parse error, or returns
    // the low-year date from the first attempt if it parsed.
    if (exp != null) {
      throw exp;
    }
    return tempDate;
  }

  /**
   * Parse the date string using the passed format, locale and time zone.
   */
  public static Date getDate (String dateStr, boolean ignoreTime, String format,
      Locale lc, TimeZone tz) throws Exception {
    return getDate(dateStr, ignoreTime, format, ULocale.forLocale(lc), tz);
  }

  /*
   * expects the string to be in the format yyyy-MM-dd'T'HH:mm:ss+05:30
   * and convert it to yyyy-MM-dd'T'HH:mm:ss+0530
   */
  private static String getTimeZoneCompatibleString(String dateStr, int lastHyphen) {
    // Position 0 means no sign was found usefully; the string is then returned unchanged.
    if (lastHyphen > 0) {
      String tz = dateStr.substring (lastHyphen);
      int lastColon = tz.lastIndexOf (":");
      if (lastColon > 0) {
        // Dropping the colon turns "+05:30" into "+0530", the form the Z pattern letter parses.
        tz = tz.substring (0, lastColon) + tz.substring (lastColon + 1);
      }

      dateStr = dateStr.substring (0, lastHyphen) + tz;
    }
    return dateStr;
  }

  /**
   * Validates the time string against the format; always returns null.
   */
  public static Timestamp getTime (String dateStr, boolean ignoreTime,
      String format, Locale lc) throws Exception {

    // Default format
    if (format == null) {
        format = ISO_TIME_FORMAT;
    }

    if (lc == null) {
        lc = YRCPlatformUI.getUserLocale ();
    }

    // Parsing only validates the input; a bad string throws, a good one still returns null.
    try {
      SimpleDateFormat formatter = new SimpleDateFormat (format, lc);
      formatter.setLenient (false);
      formatter.parse (dateStr);
    } catch (Exception e) {
      e.printStackTrace ();
      throw e;
    }

    return null;
  }
  
  /**
   * Parse the date string and return a timestamp into the default format.
   */
  public static Timestamp getTimestamp (String dateStr) throws Exception {
    return getTimestamp (dateStr, false);
  }
  
  /**
   * Parse the date string and return a timestamp into the default format.
   */
  public static Timestamp getTimestamp (String dateStr, boolean ignoreTime) throws Exception {
    return getTimestamp (dateStr, ignoreTime, ISO_DATETIME_FORMAT,
        YRCPlatformUI.getUserULocale ());
  }

  public static Timestamp getTimestamp (String dateStr, boolean ignoreTime,
      String format, ULocale lc) throws Exception {

    return new Timestamp (getDate (dateStr, ignoreTime, format, lc).getTime ());
  }
  
  public static Timestamp getTimestamp (String dateStr, boolean ignoreTime,
      String format, Locale lc) throws Exception {

    return new Timestamp (getDate (dateStr, ignoreTime, format, ULocale.forLocale(lc)).getTime ());
  }
  
  /**
   * Changes the passed date in place to local midnight of its day in the default calendar.
   */
  public static void removeTimeComponent (Date tempDate) {
    tempDate.setTime (getMillisWithoutTime (tempDate));
  }

  /**
   * Clears the time fields in the default calendar's zone, which may differ from the zone used for
   * parsing.
   */
  public static Date getDateWithoutTime (Date tempDate) {
    Calendar calendar = YRCI18NUtils.getDefaultCalender ();
    calendar.setTime (tempDate);
    calendar.set (Calendar.MILLISECOND, 0);
    calendar.set (Calendar.SECOND, 0);

    calendar.set (Calendar.MINUTE, 0);

    calendar.set (Calendar.HOUR_OF_DAY, 0);

    return calendar.getTime ();
  }
  
  public static String getString (Timestamp timeStamp, boolean ignoreTime) {

    if (ignoreTime) {
      return getString (timeStamp, ignoreTime, ISO_DATE_FORMAT, YRCPlatformUI
          .getUserULocale ());
    } else {
      return getString (timeStamp, ignoreTime, ISO_DATETIME_FORMAT,
          YRCPlatformUI.getUserULocale ());
    }
  }

  public static String getString (Timestamp timeStamp, boolean ignoreTime,
      String format, Locale lc) {
    return getString (timeStamp, ignoreTime, format, lc, YRCPlatformUI
        .getYRCUserLocale ().getTimeZone ());
  }

  /**
   * Format the timestamp and return a string.
   * 
   * @param timeStamp The timestamp to be formatted.
   * @param ignoreTime If you only want the date then set this to true.
   * @param format pass in the format you want, or if it is null, then it defaults to
   *            ISO format.
   * @param lc The locale the user is using.
   * @return Formatted date.
   */
  public static String getString (Timestamp timeStamp, boolean ignoreTime,
      String format, Locale lc, TimeZone tz) {

    if (format == null) {
      if (ignoreTime) {
        format = ISO_DATE_FORMAT;
      } else {
        format = ISO_DATETIME_FORMAT;
      }
    }

    if (lc == null) {
        lc = YRCPlatformUI.getUserLocale ();
    }

    Date tempDate = new Date (timeStamp.getTime ());

    SimpleDateFormat formatter = new SimpleDateFormat (format, lc);
    formatter.setTimeZone (tz);
    formatter.setLenient (false);
    String retVal = formatter.format (tempDate);
    return retVal;
  }
  
  public static String getString (java.util.Date date, boolean ignoreTime) {
    if (ignoreTime) {
      return getString (date, ignoreTime, ISO_DATE_FORMAT, YRCPlatformUI.getUserULocale ());
    } else {
      return getString (date, ignoreTime, ISO_DATETIME_FORMAT, YRCPlatformUI.getUserULocale ());
    }
  }

  public static String getString (java.util.Date date, boolean ignoreTime,
      String format, ULocale lc) {
    return getString (date, ignoreTime, format, lc, YRCPlatformUI.getYRCUserLocale ().getTimeZone ());
  }
  
  public static String getString (java.util.Date date, boolean ignoreTime,
      String format, Locale lc) {
    return getString (date, ignoreTime, format, lc, YRCPlatformUI.getYRCUserLocale ().getTimeZone ());
  }
  
  /**
   * Format the date and return a string.
   * 
   * @param date      The date to be formatted.
   * @param ignoreTime If you only want the date then set this to true.
   * @param format    pass in the format you want, or if it is null, then it defaults to
   *            ISO format.
   * @param lc        The locale the user is using.
   * @return Formatted date.
   */
  public static String getString (java.util.Date date, boolean ignoreTime,
      String format, ULocale lc, TimeZone tz) {

    if (format == null) {
      if (ignoreTime) {
        format = ISO_DATE_FORMAT;
      } else {
        format = ISO_DATETIME_FORMAT;
      }
    }

    if (lc == null) {
      lc = YRCPlatformUI.getUserULocale ();
    }

    SimpleDateFormat formatter = new SimpleDateFormat (format, lc);
    formatter.setTimeZone(tz);
    formatter.setLenient (false);
    String retVal = formatter.format (date);
    return retVal;
  }


  public static String getString (java.util.Date date, boolean ignoreTime,
      String format, Locale lc, TimeZone tz) {
    return getString(date, ignoreTime, format, ULocale.forLocale(lc), tz);
  }

  /* START Simple differences between two dates */

  /**
   * Adds number of days to the date.
   * 
   * @param date the base date
   * @param offsetDays the number of days to add.
   * 
   * @return a date + offsetDays
   */
  public static Date addDays (Date date, int offsetDays) {

    long offset = 0L;

    // A zero offset with a date returns the same instance; otherwise a new Date is returned. A
    // null date counts from the current date.
    if (offsetDays == 0 && date != null) {
      return date;

    }

    if (date == null) {
      offset = offsetlong (YRCDateTimeUtils2.getCurrentDate ().getTime (), offsetDays);
    } else {
      offset = offsetlong (date.getTime (), offsetDays);
    }
    return new Date (offset);
  }

  /**
   * Adds number of days to the timestamp.
   * 
   * @param timeStamp the base timestamp
   * @param offsetDays the number of days to add.
   * 
   * @return a timestamp + offsetDays
   */
  public static Timestamp addDays (Timestamp timeStamp, int offsetDays) {

    long offset = 0L;

    if (offsetDays == 0 && timeStamp != null) {
      return timeStamp;

    }

    if (timeStamp == null) {
      timeStamp = YRCDateTimeUtils2.getCurrentTS ();
    }

    offset = offsetlong (timeStamp.getTime (), offsetDays);
    return new Timestamp (offset);
  }

  /* END Simple differences between two dates */

  /**
   * Returns the current date.
   * 
   * @return the current date
   */
  public static java.util.Date newDate () {
    return YRCDateTimeUtils2.getCurrentDate ();
  }

  /**
   * Returns the current timestamp.
   * 
   * @return the current timestamp
   */
  public static java.sql.Timestamp newTimestamp () {
    return YRCDateTimeUtils2.getCurrentTS ();
  }

  /**
   * Returns data set up to max valid date
   */
  public static Date getHighDate () {
    return _highDate;
  }

  /**
   * Returns data set up to min valid date
   */
  public static Date getLowDate () {
    return _lowDate;
  }

  /**
   * Returns an invalid date
   */
  public static Date getNullDate () {
    return _nullDate;
  }

  /**
   * Returns the start date for calculations
   */
  public static Date getStartDate () {
    return _startDate;
  }
  
  /**
   * Returns max valid date for a timestamp
   */
  public static Timestamp getHighTimestamp () {
    return DATE_MAX_DATE;
  }
  
  /**
   * Returns min valid date for a timestamp
   */
  public static Timestamp getLowTimestamp () {
    return DATE_MIN_DATE;
  }

  /**
   * Returns an invalid timestamp
   */
  public static Timestamp getNullTimestamp () {
    return DATE_INVALID;
  }

  /**
   * Compare two dates for equality.
   * 
   * @param date1 The first date value.
   * @param date2 The second date value.
   * 
   * @return Returns <code>true</code> if both specified dates are equal, else
   *         <code>false</code>.
   */
  public static boolean equals (Date date1, Date date2) {
    // Two nulls are not treated as equal.
    if (date1 == null || date2 == null)
      return false;
    else
      return (date2.getTime () == date1.getTime ());
  }

  private static long getMillisWithoutTime (Date tempDate) {
    return getDateWithoutTime (tempDate).getTime ();
  }

  private static long offsetlong (long o, int offsetDays) {
    Calendar oCal = YRCI18NUtils.getDefaultCalender ();
    oCal.setTimeInMillis (o);
    // Adding days through the calendar keeps the wall-clock time across daylight-saving changes,
    // unlike adding 86,400,000 ms per day.
    oCal.add(Calendar.DAY_OF_YEAR, offsetDays);
    
    return oCal.getTime ().getTime ();
  }  
  
  /**
   * Formats the date using the user's date format. This doesn't check for
   * validity of the dates.
   */
  public static String getFormattedDate (java.util.Date inDate) {
    return getString (inDate, false, YRCPlatformUI.getDateFormat (),
        YRCPlatformUI.getUserULocale ());
  }

  public static Date getDeFormattedDate (String dateString) throws Exception {
    return getDate (dateString, false, YRCPlatformUI.getDateFormat (),
            YRCPlatformUI.getUserULocale ());
  }

  /**
   * Time formatting.
   */
  public static String getFormattedTime (Timestamp inTimestamp, boolean ignoreSeconds) {
    if (ignoreSeconds) {
      inTimestamp = getDateTimeWithoutSeconds (inTimestamp);
    }
    return getString (inTimestamp, false, YRCPlatformUI.getTimeFormat (), YRCPlatformUI
        .getUserULocale ());
  }

  public static Timestamp getDeFormattedTime (String timeString, boolean ignoreSeconds)
      throws Exception {
    Timestamp outDateTime = getTimestamp (timeString, false, YRCPlatformUI
        .getTimeFormat (), YRCPlatformUI.getUserULocale ());
    if (ignoreSeconds) {
      outDateTime = getDateTimeWithoutSeconds (outDateTime);
    }
    return outDateTime;
  }
  
  /**
   * Return date time as a string.
   */
  public static String getFormattedDateTime (Timestamp inTimestamp, boolean ignoreSeconds) {
    if (ignoreSeconds) {
      inTimestamp = getDateTimeWithoutSeconds (inTimestamp);
    }
    return getString (inTimestamp, false, YRCPlatformUI.getTimestampFormat (), YRCPlatformUI
        .getUserULocale ());
  }

  public static String getFormattedDateTime (Date inDate) {
    return getString (inDate, false, YRCPlatformUI.getTimestampFormat (),
      YRCPlatformUI.getUserULocale ());
  }

  public static String getFormattedDateTime (Date inDate, boolean ignoreTime) {
    if (ignoreTime) {
      return getString (inDate, false, YRCPlatformUI.getDateFormat (),
            YRCPlatformUI.getUserULocale ());
    } else {
      return getString (inDate, false, YRCPlatformUI.getTimestampFormat (),
              YRCPlatformUI.getUserULocale ());
    }
  }

  public static Timestamp getDeFormattedDateTime (String dateTimeString, boolean ignoreSeconds)
      throws Exception {
    Timestamp outDateTime = getTimestamp (dateTimeString, false, YRCPlatformUI
        .getTimestampFormat (), YRCPlatformUI.getUserULocale ());
    if (ignoreSeconds) {
      outDateTime = getDateTimeWithoutSeconds (outDateTime);
    }
    return outDateTime;
  }

  /**
   * Returns a new Timestamp with seconds and milliseconds cleared; nanoseconds are dropped too.
   */
  public static Timestamp getDateTimeWithoutSeconds (Timestamp tempDateTime) {
    Calendar calendar = YRCI18NUtils.getDefaultCalender ();
    calendar.setTime (tempDateTime);
    calendar.set (Calendar.MILLISECOND, 0);
    calendar.set (Calendar.SECOND, 0);

    return new Timestamp (calendar.getTime ().getTime ());
  }
  
  public static java.util.Date getDeFormattedDateTimeSecond (String dateString)
  throws Exception {
    return getDate (dateString, false, YRCPlatformUI.getDateHourMinuteSecondFormat (),
        YRCPlatformUI.getUserULocale ());
  }

  public static String getFormattedDate (Timestamp timeStamp, boolean ignoreTime){
    if (ignoreTime){
      return getString (timeStamp, true, YRCPlatformUI.getDateFormat (),
          YRCPlatformUI.getUserULocale ());
    } else {
      return getString (timeStamp, false, YRCPlatformUI.getDateHourMinuteSecondFormat (),
                YRCPlatformUI.getUserULocale ());
    }
  }


  public static Calendar getCalendarInstance () {
    // Falls back to the default-locale calendar when the user locale is void.
    if (!YRCPlatformUI.isVoid (YRCPlatformUI.getUserULocale ())) {
      return Calendar.getInstance(YRCPlatformUI.getUserULocale ());
    }

    return Calendar.getInstance ();
  }

  public static Calendar getCalendarInstance (java.util.Date date) {
    Calendar calendar = getCalendarInstance ();
    calendar.setTime (date);
    return calendar;
  }

  /**
   *  Returns the full day name, if "ddd" is passed it returns the 3 character day name;
   */
  public static String getDayName (int day, String format){
          // Not synchronized; concurrent first calls may each build the array, which is harmless
          // since the contents match.
          if (dayNameArray == null){
                  DateFormatSymbols formatDays = new DateFormatSymbols();
                  dayNameArray = formatDays.getWeekdays();
          }

          String temp = null;
          // Day must be 1 to 7; any other value leaves temp null and null is returned.
          switch (day){
          case 1:
                  temp = dayNameArray[1];
                  break;

          case 2:
                  temp = dayNameArray[2];
                  break;

          case 3:
                  temp = dayNameArray[3];
                  break;

          case 4:
                  temp = dayNameArray[4];
                  break;

          case 5:
                  temp = dayNameArray[5];
                  break;

          case 6:
                  temp = dayNameArray[6];
                  break;

          case 7:
                  temp = dayNameArray[7];
                  break;

          }

          // "ddd" abbreviates by taking the first three characters of the full name.
          if (format.equals("ddd") && null != temp){
              return temp.substring (0, 3);
            } else {
              return temp;
            }
    }

  /**
   * Add hours to the given date in place.
   */
  public static void addHours (java.util.Date t1, int iHours) {
    // Works in the default zone, so the added hours follow local clock changes; the passed date is
    // modified.
    Calendar c = getCalendar ();
    c.setTime (t1);
    c.add (Calendar.HOUR_OF_DAY, iHours);
    t1.setTime (c.getTime ().getTime ());
  }

  /**
   * Add minutes to the given timestamp in place.
   */
  public static void addMinutes (Timestamp t1, int iMin) {
    Calendar c = getCalendar ();
    c.setTime (t1);
    c.add (Calendar.MINUTE, iMin);
    t1.setTime (c.getTime ().getTime ());
  }

  /**
   * Get calendar instance.
   * 
   * @return the default calendar instance.
   */
  public static Calendar getCalendar () {
    return Calendar.getInstance ();
  }

  static void main (String[] args) {

    try {
      System.out.println (getString (YRCDateTimeUtils.getDate ("2005-04-09", false,
          ISO_DATE_FORMAT, Locale.US), false, "yyyy/MMM/dd", Locale.US));
      System.out.println (equals (YRCDateTimeUtils.getHighDate (),
          YRCDateTimeUtils.newDate ()));
    } catch (Exception ex) {
      ex.printStackTrace ();
    }
  }

  /**
   * Returns the current date as an ISO date-time string in the system locale
   * and time zone.
   */
  public static String getServerCurrentDateString() {
    // Uses the system locale and zone rather than the user's, so the string reflects server-side
    // time.
    return getString (new Date (), false, ISO_DATETIME_FORMAT,
        YRCPlatformUI.getSystemLocale ().getULocale (), YRCPlatformUI.getSystemLocale ().getTimeZone ());
  }
  
  /**
   * Returns server date string.
   */
  public static String getServerDateString(Date date) {
    if (date == null) {
      return getServerCurrentDateString();
    }
    return getString (date, false, ISO_DATETIME_FORMAT,
        YRCPlatformUI.getSystemLocale ().getULocale (), YRCPlatformUI.getSystemLocale ().getTimeZone ());
  }
  
  /**
   * Use this method if you are working on an older install, this will change the various
   * date formats to the older compact formats.
   */
  public static void handleOldInstallDateFormat() {
    // This switches every later call in the process to the compact formats, since the format
    // fields are shared statics. isoDateFormat and the boundary dates are already built and keep
    // the hyphenated pattern.
    YRCDateTimeUtils.isBcMode =  true;
    YRCDateTimeUtils.ISO_DATE_FORMAT = OLD_ISO_DATE_FORMAT;
    YRCDateTimeUtils.ISO_DATETIME_FORMAT = OLD_ISO_DATETIME_FORMAT;
    YRCDateTimeUtils.ISO_DATETIMEZONE_FORMAT = OLD_ISO_DATETIMEZONE_FORMAT;
  }
  
  private static boolean isBcMode = false;
  public static boolean isBcMode() {
    return isBcMode;
  }

  
  /**
   * Uses the same above-1000 rule as getDate, judged in the user's time zone.
   */
  public static boolean isValidYear (Date date) {
    Calendar cal = new GregorianCalendar (YRCPlatformUI.getYRCUserLocale ().getTimeZone ());
    cal.setTime (date);

    if (cal.get (Calendar.YEAR) > 1000) {
      return true;
    }
    return false;
  }

}
