package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a generic date object.
 *
 * The default string form is YYYYMMDDHHMMSS.
 *
 * <pre>
 * bcmode is false by default.
 *   When it is set (see setOldXMLMode) dates are written in the old XML
 *   format and no timezone adjustment is applied when parsing or formatting
 *   localized strings.
 * </pre>
 */

public class YFCDate extends Timestamp implements YFCKeyedObject {

	public final static String APP_FORMAT = "yyyyMMddHHmmss";
	public final static String XML_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	public final static String SMALL_XML_DATE_FORMAT = "yyyyMMdd";

	public final static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	private final static String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HHmmss";
	private final static String ISO_DATE_FORMAT = "yyyy-MM-dd";

	public static YFCDate LOW_DATE = new YFCDate(YFCDateUtils.LOW_TIME.getTime());
	public static YFCDate HIGH_DATE = new YFCDate("25000101000000");

	/**
	 * Default constructor that will set the date to be the current time.
	 *
	 */
	public YFCDate() {
		super(System.currentTimeMillis());
	}

	/**
	 * Constructor that will set the date value to the current time
	 * @param ignoreTime - if true then remove the time component
	 */
	public YFCDate(boolean ignoreTime ) {
		this();
		if (ignoreTime ) {
			removeTimeComponent();
		}
	}

	/**
	 * Constructor that will set the date value from a localized string
	 * Calls this(aStrDate, aLocale, false);
	 * @param aStrDate - the localized date string to parse
	 * @param aLocale - the locale to parse the string against
	 */
	public YFCDate(String aStrDate, YFCLocale aLocale) {
		this(aStrDate, aLocale, false );
	}

	/**
	 * Constructor that will set the date value from a localized string
	 * @param aStrDate - the localized date string to parse
	 * @param aLocale - the locale to parse the string against
	 * @param ignoreTime - if true then remove the time component
	 */
	public YFCDate(String aStrDate, YFCLocale aLocale, boolean ignoreTime) {
		this();

		String timestampFormat = null;
		String timestampNoSecondsFormat = null;
		String dateFormat = null;
		timestampFormat = aLocale.getTimestampFormat();

		Date oDate = null;
		ULocale oLcl = aLocale.getULocale();

		/*
		 * Try to parse the aStrDate according to timestampFormat,
		 * timestampNoSecondsFormat and dateFormat
		 */
		oDate = parseStringIntoDate(aStrDate, timestampFormat, oLcl);
		// Formats are tried from most to least specific: full timestamp, then without seconds,
		// then date only. The first that parses wins, and format names not yet tried stay null in
		// the exception attributes.
		if ( oDate == null) {
			timestampNoSecondsFormat = aLocale.getDateHourMinuteFormat();
			oDate = parseStringIntoDate(aStrDate, timestampNoSecondsFormat, oLcl);
			if (oDate == null ) {
				dateFormat = aLocale.getDateFormat();
				oDate = parseStringIntoDate(aStrDate, dateFormat, oLcl);
			}
		}

		if ( oDate == null ) {
			YFCException yex = new YFCException("YFC0004");
			yex.setAttribute("StringPassed", aStrDate);
			yex.setAttribute("DateFormat", dateFormat);
			yex.setAttribute("DateTimeFormat", timestampFormat);
			yex.setAttribute("DateTimeNoSecondsFormat", timestampNoSecondsFormat);
			throw yex;
		} else {
			if ( ignoreTime ) {
        setTime(getMillisWithoutTime(oDate));
      } else {
				this.setTime( oDate.getTime() );
			}
		}

		// Without bcmode a parsed localized string is taken as wall time in the locale's timezone
		// and shifted to the application server timezone; with ignoreTime the midnight value is
		// left alone so the day cannot move.
		if (!ignoreTime && !bcmode ) {
			YFCTimeZone oTz = new YFCTimeZone(aLocale,oDate);

			/* Adjust the date to the application server timezone as per the
			 * locale
			 */
				oTz.adjustFromTimeZone(this);
		}
	}

	public YFCDate(String aStrDate) {
		this( aStrDate, YFCDate.APP_FORMAT, false);
	}

	/**
	 * Constructor that will set the date value from a string
	 * @param aStrDate - the date to set the date to
	 * @param inFormat - the date string format see class:DateFormat javadocs
	 * @param ignoreTime - if true then remove the time component
	 */
	public YFCDate(String aStrDate, String inFormat, boolean ignoreTime) {

		this();
		// An ISO date-time that keeps its time is parsed through YTimestamp, which reads any
		// trailing offset itself; the offset split below is only reached when ignoreTime is true.
		if (YFCDate.ISO_DATETIME_FORMAT.equals(inFormat) && !ignoreTime) {
			/*
			 * Need to convert like   2008-01-18T01:12:01-06:00
			 *                        01234567890123456789012345
			 *
			 */
			YTimestamp ts = YTimestamp.newTimestamp(aStrDate);
			this.setTime(ts.getTime());

		} else {
		  setDate(aStrDate, inFormat, ignoreTime);

			// Characters 0 to 18 hold the date and time, for example 2008-01-18T01:12:01, and
			// anything from index 19 on, such as -06:00, is read as a timezone.
			if (YFCDate.ISO_DATETIME_FORMAT.equals(inFormat) && aStrDate.length() > 19) {
				/*
				 * Need to parse out the timezone like   2008-01-18T01:12:01-06:00
				 *                                        01234567890123456789012345
				 *
				 */
				String timeZoneStr = aStrDate.substring(19);

				YFCTimeZone oTz = new YFCTimeZone(timeZoneStr);
				/*
				 * Change the date according to the timezone
				 */
				oTz.adjustFromTimeZone(this);
			}
		}
	}

	public YFCDate (Date aDate) {
		this(aDate.getTime(), false);
	}

	public YFCDate(long aMillis) {
		this(aMillis, false);
	}

	public YFCDate(long aMillis, boolean ignoreTime) {
		super(aMillis);
		if (ignoreTime) {
    	setTime(getMillisWithoutTime(aMillis));
		}
	}

	public YFCDate(Date aDate, boolean ignoreTime) {
		this(aDate.getTime(), ignoreTime);
	}


	/**
	 * Helper method that calls parse on the date object and creates a Date
	 * @param aStrDate - String to parse into a Date object
	 * @param format - Date string format
	 * @return Date the parsed date, or null if it could not be parsed
	 */
	private Date parseStringIntoDate(String aStrDate, String format, ULocale oLcl) {
		return DateFormatCache.parse( format, oLcl, aStrDate, new java.text.ParsePosition(0));
	}

	public void setDate(String aStrDate, String inFormat, boolean ignoreTime) {
		DateFormatCache.DateFormatRef formatter = DateFormatCache.borrow( inFormat, null, false);

		try {
	        java.text.ParsePosition pos = new java.text.ParsePosition(0);
	        Date oDate = formatter.getFormat().parse(aStrDate, pos);

	        /*
	         * Retry with a lenient parse; the result is only accepted
	         * if the date is in daylight time while the day before is not
	         */
	        if (oDate == null)  {
	        	// This changes leniency on the borrowed formatter and does not reset it before
	        	// release, so later borrowers of the same cached format may get a lenient parser.
	        	formatter.getFormat().setLenient(true);
	        	ParsePosition ppos = new ParsePosition(0);
		        oDate = formatter.getFormat().parse(aStrDate, ppos);
		        if( oDate != null) {

		        	Calendar cal = Calendar.getInstance();
		        	cal.setTime( oDate );

					//Get the time zone
		        	TimeZone tz = cal.getTimeZone();

					boolean dateInDaylight = tz.inDaylightTime( cal.getTime() );
					// The shift is one calendar day, not one hour, despite the name of the flag
					// computed next.
					cal.add( java.util.Calendar.DATE , -1 );

					//Get the time zone
					tz = cal.getTimeZone();
					boolean oneHrEarlierInDaylight = tz.inDaylightTime( cal.getTime() );

					// The leniently parsed date is kept only when it falls in daylight time and
					// the same wall time one day earlier does not, so the retry only accepts
					// strings near the daylight start transition; any other lenient result is
					// dropped and YFC0004 is thrown below.
					if ( !dateInDaylight || oneHrEarlierInDaylight ) {
						oDate = null;
					}
		        }
	        }

	        if (oDate == null) {
	          throw new YFCException("YFC0004");
	        }

	        if (ignoreTime) {
	          setTime(getMillisWithoutTime(oDate));
	        } else {
	          setTime(oDate.getTime());
	        }
		} finally {
			// The formatter is released in finally so that a YFC0004 thrown for an unparseable
			// string still returns it to the cache.
			DateFormatCache.release(formatter);
		}
	}


	/**
	 * Set the date and time to a supplied date
	 * @param aDate date value will use millis from
	 */
	public void setDate(YFCDate aDate) {
		this.setTime(aDate.getTime());
	}

	/**
	 * Set the date and time to a supplied date
	 * @param aDate date value will use millis from
	 * @param ignoreTime if true then only use the date component
	 */
	public void setDate(YFCDate aDate, boolean ignoreTime) {
		this.setTime(ignoreTime ? getMillisWithoutTime(aDate) : aDate.getTime());
	}

	/**
	 * Set the date and time to a supplied date millis time
	 * @param longValue need to parse into a long
	 * @param ignoreTime if true then only use the date component
	 */
	public void setDate(String longValue, boolean ignoreTime) {
        long millis = Long.parseLong(longValue);
        this.setTime(ignoreTime ? getMillisWithoutTime(millis) : millis);
    }

	/**
	 * Set the time for the Date object to midnight which
	 * sets the time to zero for the current date.
	 */
	public final void removeTimeComponent() {
        setTime(getMillisWithoutTime(this));
	}

	/**  Calculate the number of days difference between two days
	 *  @param t2 a specified date must be supplied.
	 *  @return int the difference in days  as whole number of days between each date
	 */
	public final int diffDays(YFCDate t2) {
    // Positive when t2 is later than this date. Rounding rather than truncating absorbs a one-hour
    // daylight shift: 23 hours apart is 0.958 days, which rounds to 1.
    long millisecondDiff = t2.getTime() -  this.getTime();
		double millisecondsInDay = 86400000;
		double diff = millisecondDiff/millisecondsInDay;
		return (int) Math.round(diff);
	}

	/**
	 * @param aDays Number of days (not millis) in the modifying date
	 * @return YFCDate new date with the change
	 */
	public YFCDate getNewDate(int aDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(java.util.Calendar.DAY_OF_YEAR, aDays);
		return new YFCDate(calendar.getTime().getTime());
	}

	/**
	 * Add the number of days to the current date object
	 * @param aDays Number of day offsets
	 */
	public void changeDate(int aDays) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		calendar.add(java.util.Calendar.DAY_OF_YEAR, aDays);
		this.setTime(calendar.getTime().getTime());
	}

	public final void applyTimeZone(TimeZone fromTz, TimeZone toTz) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);

		// A null on either side, or equal zones, leaves the time unchanged.
		if ((fromTz == null) || (toTz == null)) {
			return;
		}

		if (fromTz.equals(toTz)) {
			return;
		}

		int offset1 = 0;
		int offset2 = 0;
		if (fromTz != null) {
			Calendar fromCal = Calendar.getInstance(fromTz);
			// The offsets are taken at this object's time, so the daylight part is that of the
			// date in each zone. For example, UTC+1 to UTC-5 with no daylight gives -5h - 1h = -6h
			// added.
			fromCal.setTime(this);
			offset1 = fromCal.get(java.util.Calendar.ZONE_OFFSET) + fromCal.get(java.util.Calendar.DST_OFFSET);
		}
		if (toTz != null) {
			Calendar toCal = Calendar.getInstance(toTz);
			toCal.setTime(this);
			offset2 = toCal.get(java.util.Calendar.ZONE_OFFSET) + toCal.get(java.util.Calendar.DST_OFFSET);
		}

		int offset = offset2 - offset1;
		this.setTime(calendar.getTime().getTime() + offset);
	}

  /**
   * Checks if this date greater than or equal to the date being supplied
   * @param t2 - the date to check against
   * @param ignoreTime - if true only check date portion
   * @return true if equal or greater than the test date
   */
	public final boolean gte(YFCDate t2, boolean ignoreTime) {
		if (!ignoreTime) {
      return this.getTime() >= t2.getTime();
    } else {
      return getMillisWithoutTime(this) >= getMillisWithoutTime(t2);
    }
  }

  /**
   * Checks if this date less than or equal to the date being supplied
   * @param t2 - the date to check against
   * @param ignoreTime - if true only check date portion
   * @return true if equal or less than the test date
   */
  public final boolean lte(YFCDate t2, boolean ignoreTime) {
    if (!ignoreTime) {
      return this.getTime() <= t2.getTime();
    } else {
      return getMillisWithoutTime(this) <= getMillisWithoutTime(t2);
    }
  }

  /**
   * Checks if this date is less than the date being supplied
   * @param t2 - the date to check against
   * @param ignoreTime - if true only check date portion
   * @return true if less than the test date
   */
  public final boolean lt(YFCDate t2, boolean ignoreTime) {
    if (!ignoreTime) {
      return this.getTime() < t2.getTime();
    } else {
      return getMillisWithoutTime(this) < getMillisWithoutTime(t2);
    }
  }

  /**
   * Checks if this date is greater than the date being supplied
   * @param t2 - the date to check against
   * @param ignoreTime - if true only check date portion
   * @return true if greater than the test date
   */
  public final boolean gt(YFCDate t2, boolean ignoreTime) {
    if (!ignoreTime) {
      return this.getTime() > t2.getTime();
    } else {
      return getMillisWithoutTime(this) > getMillisWithoutTime(t2);
    }
  }

  /**
   * Go get a new Calendar instance from the pool
   * Set the millis for with the calendar to only contain
   * the date information, not any information about
   * hours, minutes, seconds and ms
   * @param aMillis - adjust the millis to NOT contain any time data
   * @return - adjusted value
   */
  private long getMillisWithoutTime(long aMillis) {
    return getMillisWithoutTime(new Date(aMillis));
  }

  /**
   * Go get a new Calendar instance from the pool
   * Set the millis for with the calendar to only contain
   * the date information, not any information about
   * hours, minutes, seconds and ms
   * @param aDate - adjust the millis to NOT contain any time data
   * @return - adjusted value
   */
  private long getMillisWithoutTime(Date aDate) {
    // Calendars come from a shared pool and are always returned in finally, even if setTime
    // throws.
    Calendar calendar = YFCCalendarPool.getInstance().reserve();
    try {
      calendar.setTime(aDate);
      // Truncation uses the pooled calendar's timezone, so the result is midnight in that zone.
      calendar.set(Calendar.MILLISECOND,0);
      calendar.set(Calendar.SECOND,0);
      calendar.set(Calendar.MINUTE,0);
      calendar.set(Calendar.HOUR_OF_DAY,0);
      return calendar.getTime().getTime();
    } finally {
      YFCCalendarPool.getInstance().release(calendar);
    }
  }

  private static boolean bcmode = false;


	/**
	 * Returns a string representation of the Date object by calling the localized date format for the YFCLocale
	 * @param aLocale - localized date formatter
	 * @return the string representation based on the YFCLocale settings
	 */
	public final String getDateString(YFCLocale aLocale) {
		return getString(aLocale, false);
	}

	/**
	 * Returns a string representation of the Date object by calling the localized dateTime format
	 * for the YFCLocale
	 * @param aLocale - localized dateTime formatter
	 * @return the string representation based on the YFCLocale settings
	 */
	public final String getDateTimeString(YFCLocale aLocale) {
		if (bcmode ) {
			return getString(aLocale, true);
		}  else {
			return getString(aLocale, true);
		}

	}

	/**
	 * Returns a string representation of the Date object formatted
	 * for the given Locale
	 * @param aLocale Locale object to support locale specific formatting
	 * @param aOutFormat The format of a YFCDateTime object
	 * @return String representation of the YFCDateTime object
	 */
	public String getString(String aOutFormat, YFCLocale aLocale) {
		// Unless bcmode is set a copy of this date is shifted into the locale's timezone before
		// formatting; this object is not changed.
		YFCDate aDate = this;
		if( !bcmode ) {
			/* Adjust the date to the client date as per the locale */
			aDate = (YFCDate) clone();
			YFCTimeZone tz = new YFCTimeZone(YFCLocale.getDefaultLocale(), aDate);
			tz.adjustToTimeZone(
				TimeZone.getTimeZone(aLocale.getTimezone()), aDate);
		}
		String formattedStr = aDate.getString(aOutFormat, aLocale.getULocale() );
		return formattedStr;

	}

	/**
	 * In bcmode this returns the XML date format,
	 * otherwise it returns the ISO format
	 * @return formatted date string
	 */
	public String getString() {
		if( bcmode ) {
			return getString(YFCDate.XML_DATE_FORMAT);
		} else {
			return getString(YFCDate.ISO_DATETIME_FORMAT);
		}
	}

	/**
	 * Return the date string in the requested locale format
	 * with or without time
	 * @param aLocale the locale format for the output string
	 * @param withTime if true then show the DateTime for the locale
	 * @return formatted date string based on the locale and withTime flag
	 */
	public String getString(YFCLocale aLocale, boolean withTime) {

		if (aLocale == null) {
			if (withTime) {
				// With no locale and not in bcmode, the ISO date-time is followed by an offset
				// such as -06:00, which the ISO constructor above can read back in.
				return bcmode ? getString() : getString(YFCDate.ISO_DATETIME_FORMAT)+getTimezoneString();
			} else {
				return (bcmode ? getString() : getString(YFCDate.ISO_DATE_FORMAT));
			}
		}

		String anOutFormat = null;
		if (withTime) {
			anOutFormat = aLocale.getTimestampFormat();
		} else {
			anOutFormat = aLocale.getDateFormat();
		}

		// Only date-time output is moved to the locale's timezone, by getString(String, YFCLocale)
		// on a copy; a date-only string is formatted in server time so the day shown matches the
		// stored day.
		String formattedStr = withTime ? getString(anOutFormat, aLocale)
				: getString(anOutFormat, aLocale.getULocale() );

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);

		return formattedStr;

	}

	protected String getTimezoneString() {

		String s =  getString("Z");
		// The Z pattern yields an offset like -0600; a colon is put before the last two
		// characters, giving -06:00.
		int pos = s.length()-2;
		return s.substring(0,pos) + ":" + s.substring(pos);
	}

	/**
	 * Return the datetime string in the requested format
	 * using the app server default locale
	 * @param aOutFormat - the string format for the date
	 * @return formatted date string based on the DateFormat string
	 */
	public String getString(String aOutFormat) {
		return getString(aOutFormat, (ULocale)null);
	}

	/**
	 * @param aOutFormat
	 * @param aLcl
	 * @return formatted date using aOutFormat and aLcl
	 */
	public String getString(String aOutFormat, ULocale aLcl) {
		try	{
			return DateFormatCache.format(aOutFormat, aLcl, false, this);
		} catch (IllegalArgumentException ex) {
			/*
			 *We are going to throw the same old YFCException back to user
			 */
			throw new YFCException("YFC0004", aOutFormat);
		}

	}

	/**
	 * Convert the date string to a locale specific locale
	 * @param aOutFormat - format for the date
	 * @param aLcl - the locale
	 * @return formatted date string based on the DateFormat and Locale
	 */
	public String getString(String aOutFormat, Locale aLcl) {
		return getString(aOutFormat, ULocale.forLocale(aLcl));
	}

	/**
	 * The String representation of the Date object
	 *
	 * @return string representation of a YFCDate using the APP_FORMAT
	 */
	public String toString() {
		return getString(YFCDate.APP_FORMAT);
	}

	/**
	 * Set the time portion of the date to the
	 * beginning of the day
	 */
	public void setBeginOfDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		// Milliseconds are left as they are, unlike removeTimeComponent, which also zeroes them.
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		this.setTime(calendar.getTime().getTime());
	}

	/**
	 * Set the time portion of the date to the
	 * end of the day
	 */
	public void setEndOfDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this);
		// Milliseconds are kept, so the result may fall before 23:59:59.999.
		calendar.set(Calendar.HOUR_OF_DAY,23);
		calendar.set(Calendar.MINUTE,59);
		calendar.set(Calendar.SECOND,59);
			this.setTime(calendar.getTime().getTime());
	}

	public static YFCDate getYFCDate(String aStr)
	{
		if (aStr == null){
			return null;
		}

		// Strings with a T are date-times. Otherwise a dash means ISO yyyy-MM-dd and no dash means
		// yyyyMMdd; both of those drop the time.
		if( aStr.indexOf("T") != -1 ) {
			return getYFCDateFromString( aStr );
    }

		if ( aStr.indexOf("-") != -1 ) {
			return new YFCDate(aStr, YFCDate.ISO_DATE_FORMAT,true);
    }

    return new YFCDate( aStr, YFCDate.SMALL_XML_DATE_FORMAT, true);
	}

  private static YFCDate getYFCDateFromString( String aStr ) {
    YFCDate aDate = null;
    String format = getDateFormat(aStr);
    aDate = new YFCDate(aStr, format, false );
    return aDate;
  }

  private static String getDateFormat(String aStr) {

    String format = null;

    // A colon with no dash is yyyyMMdd'T'HH:mm:ss. No colon with a dash past index 6 is the
    // compact yyyyMMdd'T'HHmmss form, where the dash can only come from a trailing offset.
    // Anything else is treated as ISO yyyy-MM-dd'T'HH:mm:ss.
    if(aStr.indexOf(":") != -1 && aStr.indexOf("-") == -1) {
      format = YFCDate.XML_DATE_FORMAT;
    } else if (aStr.indexOf(":")==-1 && aStr.indexOf("-")>6) {
      format = YFCDate.OLD_ISO_DATETIME_FORMAT;
    } else {
      format = YFCDate.ISO_DATETIME_FORMAT;
    }

    return format;
  }

  public static java.sql.Timestamp valueOf(String s) {

    // Timestamp.valueOf throws IllegalArgumentException for strings outside yyyy-[m]m-[d]d
    // hh:mm:ss[.f...]. Building the YFCDate from millis drops any nanoseconds past the
    // millisecond.
    Timestamp ts = Timestamp.valueOf(s);
    return new YFCDate( ts );
  }

  /**
   * This overloads equals rather than overriding equals(Object), and compares milliseconds only.
   */
  public boolean equals( YFCDate other ) {
    if( other == null ) {
      return false;
    }

    return this.getTime() == other.getTime();
  }

  /**
   * Return the day of month for the hosted date object
   */
  public int getDayOfMonth() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this);
    return calendar.get(Calendar.DATE);
  }

  /**
   * Return the month (0-11) for the hosted date object
   */
  public int getMonth() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this);

    return calendar.get(Calendar.MONTH);
  }

  /**
   * Return the four digit year for the hosted date object
   */
  public int getFourDigitYear() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this);
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Return the day of week for the hosted date object
   */
  public int getDayOfWeek() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this);

    //Day of week runs from 1-7
    //1 - Sunday
    //2 - Monday
    //3 - Tuesday
    //4 - Wednesday
    //5 - Thursday
    //6 - Friday
    //7 - Saturday

    return calendar.get(Calendar.DAY_OF_WEEK);
  }

  /**
   * This is a one-way, process-wide switch: nothing here clears bcmode, and it changes parsing and
   * formatting for every instance.
   */
  public static void setOldXMLMode() {
    bcmode = true;
  }

  public static boolean isBCMode() {
    return bcmode;
  }


  public Object getKey()  {
    // The key is the APP_FORMAT string, so two dates in the same second share a key.
    return toString();
  }

  public YDate getYDate() {
  	return YDate.newDate(getTime());
  }

  public YTimestamp getYTimestamp() {
  	return YTimestamp.newTimestamp(getTime());
  }

  public void setTime(long ms) {
  	// Every millisecond value this class stores passes through YFCDateUtils.adjustForLowDate,
  	// including those set by the constructors through the superclass, so LOW_DATE and HIGH_DATE
  	// are bounded the same way as any other instance.
  	super.setTime(YFCDateUtils.adjustForLowDate(ms));
  }
}
