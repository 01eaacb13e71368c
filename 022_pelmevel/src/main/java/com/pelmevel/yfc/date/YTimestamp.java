package com.pelmevel.yfc.date;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.DateFormatCache;
import com.pelmevel.yfc.util.YFCCalendarWrapper;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCTimeZone;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A Java class for handling Yantra Timestamp.
 */
public class YTimestamp extends YFCDate implements HasGetString {


	/**
	 * The static block runs before the dtFactory declaration below. That declaration must keep no
	 * initializer, or it would overwrite the value set here.
	 */
	static final boolean useOldParseLogic;
	static {
	      boolean tmpUseOldParseLogic;

	      try {
	              // Only the exact value "Y" selects the format-based parsing. Any other value, or
	              // no property, keeps the DatatypeFactory path.
	              tmpUseOldParseLogic = "Y".equals(System.getProperty("YTimestamp.UseOldParseLogic"));
	      } catch (SecurityException iae) {
	              // If the property cannot be read, the DatatypeFactory path is used.
	              tmpUseOldParseLogic = false;
	      }
	      useOldParseLogic = tmpUseOldParseLogic;

		  try {
		      if (useOldParseLogic) {
		    	  dtFactory = null;
		      } else {
			      dtFactory = DatatypeFactory.newInstance();
		      }
		  } catch (DatatypeConfigurationException e) {
		      // A missing XML datatype implementation fails class loading instead of leaving
		      // dtFactory null for later parses.
		      throw new ExceptionInInitializerError(e);
		  }
	}	
	private static DatatypeFactory dtFactory;

	private static String XML_DATE_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	private static String SMALL_XML_DATE_FORMAT = "yyyy-MM-dd";
	private static String OLD_SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	private static String ISO_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The old compact ISO date/time format.
     */
	private static String OLD_ISO_DATETIME_FORMAT = "yyyyMMdd'T'HHmmss";
	
	/**
	 * These constants are parsed during class initialization, so they must stay after the static
	 * block that sets useOldParseLogic and dtFactory. "25000101T000000" has a 'T' but no ':' or
	 * '-', so if the factory rejects it, getTimestampFormat picks yyyyMMdd'T'HHmmss.
	 */
	private static YTimestamp _highDate = new YTimestampImmutableImpl("25000101T000000");
	private static YTimestamp _lowDate = new YTimestampImmutableImpl(YFCDateUtils.LOW_TIME.getTime());
	private static YTimestamp _nullDate = new YTimestampImmutableImpl("24000101T000000");

	private YDate oDate = null;
	
	private YTime oTime = null;
	
	public boolean isMutable() {
		return true;
	}
	
	public static YTimestamp newMutableTimestamp(){
		return newMutableTimestamp(System.currentTimeMillis());
	}
	
	public static YTimestamp newTimestamp(){
		return newTimestamp(System.currentTimeMillis());
	}
	
	public static YTimestamp newMutableTimestamp(YTimestamp o, long offsetSeconds){
		long timeoffset = 0;
		if(o==null){
			// The offset is in seconds and is multiplied in long arithmetic. For example, -3600
			// moves the time back 3,600,000 ms.
			timeoffset =System.currentTimeMillis()+(offsetSeconds*1000);
		}else{
			timeoffset =o.getTime()+(offsetSeconds*1000);
		}
		return newMutableTimestamp(timeoffset);
	}
	
	public static YTimestamp newMutableTimestamp(YTimestamp o, int offsetSeconds){
		return newMutableTimestamp(o,(long)offsetSeconds);
	}
	
	public static YTimestamp newTimestamp(YTimestamp o, long offsetSeconds){
		long timeoffset = 0;
		// An immutable timestamp with no offset can be shared as is.
		if(offsetSeconds == 0 && o!=null && o instanceof YTimestampImmutableImpl){
			return o;
		}
		if(o==null){
			timeoffset =System.currentTimeMillis()+(offsetSeconds*1000);
		}else{
			timeoffset =o.getTime()+(offsetSeconds*1000);
		}
		return newTimestamp(timeoffset);
	}
	
	public static YTimestamp newTimestamp(YTimestamp o, int offsetSeconds){
		return newTimestamp(o,(long)offsetSeconds);
	}
	
	public static YTimestamp newTimestamp(long timeOffset){
		return new YTimestampImmutableImpl(timeOffset);
	}
	
	public static YTimestamp newMutableTimestamp(long timeOffset){
		return new YTimestampMutableImpl(timeOffset);
	}
	
	public static YTimestamp newTimestamp(String aTimestampStr){
		return new YTimestampImmutableImpl(aTimestampStr);
	}
	
	public static YTimestamp newMutableTimestamp(String aTimestampStr){
		return new YTimestampMutableImpl(aTimestampStr);
	}
	
	public static YTimestamp newTimestamp(Timestamp oDate){
		if(oDate==null){
			return null;
		}
		return newTimestamp(oDate.getTime());
	}
	
	public static YTimestamp newMutableTimestamp(Timestamp oDate){
		if(oDate==null){
			return null;
		}
		return newMutableTimestamp(oDate.getTime());
	}
	
	public static YTimestamp newTimestamp(YDate aDate, YTime aTime){
		// The value is built on a mutable instance, because setHours and the others change it, and
		// is then copied into an immutable one.
		return  newTimestamp(newMutableTimestamp(aDate, aTime).getTime());
	}

	public static YTimestamp newMutableTimestamp(YDate aDate, YTime aTime){
		// The milliseconds below the second are taken from aDate. Only hours, minutes and seconds
		// come from aTime.
		YTimestamp aTimestamp = newMutableTimestamp(aDate.getTime());
		aTimestamp.setHours(aTime.getHours());
		aTimestamp.setMinutes(aTime.getMinutes());
		aTimestamp.setSeconds(aTime.getSeconds());
		
		return aTimestamp;
	}
	
	/**
	 * newTimestamp(int offsetDays) :: Adds offsetDays to the current system date/time and returns the timestamp object.
	 * @param offsetDays number of days to add
	 * @return the new timestamp
	 */
	public static YTimestamp newTimestamp(int offsetDays){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(newTimestamp());
		// Adding through the calendar keeps the wall-clock time across a daylight saving change,
		// unlike adding 24 hours per day.
		calendar.add(Calendar.DAY_OF_YEAR, offsetDays);

		return newTimestamp(calendar.getTime().getTime());		
	}
	
	public static YTimestamp getHighTimestamp() {
		return _highDate;
	}

	public static YTimestamp getLowTimestamp() {
		return _lowDate;
	}

	public static YTimestamp getNullTimestamp() {
		return _nullDate;
	}
	
	protected YTimestamp() {
		this(System.currentTimeMillis());
	}

	protected YTimestamp(Date aDate) {
		this(aDate.getTime());
	}

	protected YTimestamp(long aMillis) {
		super(aMillis);
	}

	protected YTimestamp(String sTimestamp) {
		this(sTimestamp, (String)null);
	}

	protected YTimestamp(String sTimestamp, String format) {
		// The current time is set first and then replaced by the parsed value. If parsing throws,
		// construction fails.
		this();
		setTimestamp(sTimestamp, format, null);
	}

	/**
	 * Returns String value of timestamp according to given yfclocale
	 *
	 * @return the formatted timestamp
	 */
	public final String getTimestampString(YFCLocale aLocale) {
		String anOutFormat;
		if(aLocale == null){
			if(YFCDate.isBCMode()) {
				return getString();			
			} else {
				// The installation time zone text is appended right after the ISO date and time,
				// with no separator.
				return getString(YTimestamp.ISO_DATETIME_FORMAT) + YFCTimeZone.getInstallationTimeZone(this);
			}
		}   
		anOutFormat = aLocale.getTimestampFormat();
		YTimestamp aTimestamp = this;
		if(!YFCDate.isBCMode()) {
			// Outside BC mode, a copy of the time is shifted from the default locale's zone to
			// aLocale's zone before it is formatted.
			aTimestamp = newMutableTimestamp(this.getTime());
			YFCTimeZone tz = new YFCTimeZone(YFCLocale.getDefaultLocale(), aTimestamp);
			tz.adjustToTimeZone(TimeZone.getTimeZone(aLocale.getTimezone()), aTimestamp);
		}
		String formattedStr = aTimestamp.getString(anOutFormat,aLocale.getLocale());
		return formattedStr;
	}

	/**
	 * Returns the timestamp in ISO format, or in the XML format in BC mode.
	 * @return the formatted timestamp
	 */
	@Override
	public String getString(){
		if(YFCDate.isBCMode()) {
			return this.getString(XML_DATE_FORMAT, (ULocale)null);
		}
		return this.getString(ISO_DATETIME_FORMAT, (ULocale)null );
	}

	/**
	 * Returns string representation of the date time in the given format.
	 * 
	 * @param format Format to which date need to be converted.
	 * @return Formatted string for the date time.
	 */
	@Override
	public String getString(String format) {
		return this.getString(format, (ULocale)null);
	}

	/**
	 * Returns definite "string" value of the object as desired by the application
	 * 
	 * @param aOutFormat
	 * @return
	 */
	@Override
	public String getString(String aOutFormat, ULocale aLcl) {
		try {
			return DateFormatCache.format(aOutFormat, aLcl, false, this);
		} catch (IllegalArgumentException ex) {
			// Formats the ICU formatter rejects are reported as YFC0004 with the offending format.
			throw new YFCException("YFC0004", aOutFormat);
		}
	}

	/**
	 * Returns definite "string" value of the object as desired by the application
	 * 
	 * @param aOutFormat
	 * @return
	 */
	@Override
	public String getString(String aOutFormat, Locale aLcl) {
		return this.getString(aOutFormat, ULocale.forLocale(aLcl));
	}

	@Override
	public YDate getYDate(){
		// The derived date is cached. setTime clears it so it cannot go stale.
		if(oDate==null){
			oDate = YDate.newDate(this.getTime());
		}
		return oDate;
	}

	public YTime getYTime(){
		if(oTime==null){
			oTime = YTime.newTime(this.getTime());
		}
		return oTime;
	}

	@Override
    public void setTime(long time) {
    	super.setTime(time);
    	// Both caches are cleared on every time change, including changes made through the parse
    	// paths.
    	oTime=null;
    	oDate=null;
    }

	/**
	 * Sets the date in the Timestamp.
	 * 
	 * @param aStrDate Date/Time value (Use ISO format if possible)
	 * @param inFormat The date/time format
	 * @param lcl - ULocale to be used for parsing.
	 * @throws YFCException if the format is invalid. A format is invalid if the Timestamp string 
	 * cannot be parsed using the format.
	 */
	@SuppressWarnings("deprecation")
	protected final void setTimestamp(String aStrDate, String inFormat, ULocale lcl) {

		// ISO strings are first parsed with the DatatypeFactory; if that fails, the format based parsing is used.
		// Run with -DYTimestamp.UseOldParseLogic=Y to always use the format based parsing.
		
		XMLGregorianCalendar xcal = null;
    	if ((inFormat == null || ISO_DATETIME_FORMAT.equals(inFormat)) && !useOldParseLogic) {
			try {
                // The factory is tried only when a 'T' appears after the first character. Plain
                // dates such as "2024-01-05" go straight to the format-based parsing.
                if (aStrDate.length() > 1 && aStrDate.indexOf('T', 1) > 0) {
                	xcal = dtFactory.newXMLGregorianCalendar(aStrDate);
                }
            } catch (IllegalArgumentException e) {
            	xcal = null;
            }
    	} 

    	// use old logic to set the timestamp.
    	if (xcal == null) {
			setTimestampFromFormat(aStrDate, inFormat, lcl);
    	} else {
    		java.util.Calendar cal = xcal.toGregorianCalendar();
			// When the string has an offset or 'Z', the instant is taken through a calendar in the
			// default YFC locale's zone, or the JVM zone if there is no YFC locale. Otherwise the
			// local fields are read in the JVM default zone.
			if(hasISOTimeZone(aStrDate)){
				YFCLocale ylocale = YFCLocale.getDefaultLocale();
				ULocale locale = null;
				TimeZone tz = null;
				if(ylocale != null ){
					locale = ylocale.getULocale();
					tz = TimeZone.getTimeZone(ylocale.getTimezone());
				}else{
					locale = ULocale.getDefault();
					tz = TimeZone.getDefault();
				}
				YFCCalendarWrapper myCalWrapper  = YFCCalendarWrapper.newCalendar(tz, locale);
				myCalWrapper.getCalendar().setTime(cal.getTime());
				setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
			}else{ 
				setTime(cal.getTimeInMillis());
			}
    	}
	} 
    
	/**
	 * Parses the string with the given format, or with a format derived from the string.
	 * 
	 * @param aStrDate
	 * @param inFormat
	 * @param lcl
	 */
	private void setTimestampFromFormat(String aStrDate, String inFormat, ULocale lcl){
		if(inFormat==null){
			inFormat = getTimestampFormat(aStrDate);
		}
		// A compact date must be exactly 8 characters, for example "20240105", or it is rejected
		// as YFC0004.
		if(OLD_SMALL_XML_DATE_FORMAT.equals(inFormat) && (aStrDate.length()!=OLD_SMALL_XML_DATE_FORMAT.length())){
			throw new YFCException("YFC0004"); 
		}
		DateFormatCache.DateFormatRef formatter = DateFormatCache.borrow(inFormat, lcl, false);
		try {
			ParsePosition pos = new ParsePosition(0);
			Date oDate = formatter.getFormat().parse(aStrDate, pos);
			if (oDate==null) {
				// The lenient setting is applied to the borrowed formatter itself.
				formatter.getFormat().setLenient(true);
				ParsePosition ppos = new ParsePosition(0);
				oDate = formatter.getFormat().parse(aStrDate, ppos);				
				if (oDate!=null) {
					// The lenient result is only accepted on a daylight saving switch day.
					Calendar cal = Calendar.getInstance();
					cal.setTime(oDate);
					TimeZone tz = cal.getTimeZone();
					boolean dateInDaylight = tz.inDaylightTime(cal.getTime());
					// This steps back one day, not one hour. The lenient result is kept only when
					// the parsed time is in daylight time and the same time on the previous day is
					// not, which is the day daylight saving starts.
					cal.add(Calendar.DAY_OF_MONTH, -1);
					tz = cal.getTimeZone();
					boolean oneHrEarlierInDaylight = tz.inDaylightTime(cal.getTime());
					if (!dateInDaylight || oneHrEarlierInDaylight) {
						oDate = null;
					}							
				}
			}
			if (oDate != null) {
				setTime(oDate.getTime());				
			} else {
				throw new YFCException("YFC0004");
			}
			
			// If the string carries a time zone offset, adjust the parsed time from that zone.
			if(ISO_DATETIME_FORMAT.equals(inFormat)){
				String timeZoneStr = getTimeZoneStr(inFormat,aStrDate);
				if(timeZoneStr!=null){
					YFCTimeZone oTz = new YFCTimeZone(timeZoneStr);			
					oTz.adjustFromTimeZone(this);
				}
			}
			
		} finally {
			DateFormatCache.release(formatter);
		}

	}	

	/**
	 * Method hasISOTimeZone.
	 * @param date
	 * @return boolean
	 */
	private boolean hasISOTimeZone(String date){
		// A '-' counts only after the 'T'. For example, "2024-01-05T10:00:00" gives false, and
		// "2024-01-05T10:00:00-05:00" gives true.
		int indexOfT = date.indexOf("T");
		if(indexOfT>0){
			if(date.indexOf('+', indexOfT+1)>0){
				return true;
			}
			if(date.indexOf('-', indexOfT+1)>0){
				return true;
			}
			if(date.indexOf('Z', indexOfT+1)>0){
				return true;
			}
		}
		return false;
	}
	/**
	 * The caller guarantees a 'T' is present. A '-' after the 'T' is looked for before a '+'. For
	 * example, "2024-01-05T10:00:00+05:30" gives "+05:30".
	 */
	private String getTimeZoneStr(String inFormat, String aStrDate){
			int indexOfT = aStrDate.indexOf("T");
			String strAfterT = aStrDate.substring(indexOfT+1);
			if(strAfterT.indexOf("-")==-1 && strAfterT.indexOf("+")==-1){
				return null;
			}
			int index = strAfterT.indexOf("-");
			if(index==-1){
				index = strAfterT.indexOf("+");
			}
			return strAfterT.substring(index);
	}

	/**
	 * Method getTimestampFormat.
	 * 
	 * @param aStr
	 * @return Format to be used for parsing this date
	 */
	private static String getTimestampFormat(String aStr){
		// Examples: "20240105" gives yyyyMMdd; "2024-01-05" gives yyyy-MM-dd; "20240105T10:00:00"
		// gives yyyyMMdd'T'HH:mm:ss; "2024-01-05T10:00:00" gives the ISO format; "20240105T100000"
		// gives yyyyMMdd'T'HHmmss.
		if(aStr == null){
			return null ;
		}
		if(aStr.indexOf("T")==-1){
			if (aStr.indexOf("-")==-1) {
				return (OLD_SMALL_XML_DATE_FORMAT);
			} 
			return (SMALL_XML_DATE_FORMAT);
		}

		// A ':' with no '-' anywhere means the compact date with colon-separated time. An offset
		// like "-05:00" sends the string to the next check instead.
		if(aStr.indexOf(":") != -1 && aStr.indexOf("-") == -1 )
			return XML_DATE_FORMAT;

		int indexOfT = aStr.indexOf("T");
		String datePortion = aStr.substring(0, indexOfT);
		if(aStr.indexOf(":") != -1 && datePortion.indexOf("-") != -1)
			return ISO_DATETIME_FORMAT;
		else
			return OLD_ISO_DATETIME_FORMAT;
	}

	/**
	 * Returns whether this timestamp is before or equal to the passed one
	 *
	 * @return <code>boolean</code>
	 */
	public boolean lte(YTimestamp d){
		if(before(d)||equals(d)){
			return true;
		}
		return false;
	}

	/**
	 * Returns whether this timestamp is after or equal to the passed one
	 *
	 * @return <code>boolean</code>
	 */
	public boolean gte(YTimestamp d){
		if(after(d)||equals(d)){
			return true;
		}
		return false;
	}

	/**
	 * Returns whether this timestamp is before the passed one
	 *
	 * @return <code>boolean</code>
	 */
	public final boolean lt(YTimestamp d){
		if(before(d)){
			return true;
		}
		return false;
	}

	/**
	 * Returns whether this timestamp is after the passed one
	 *
	 * @return <code>boolean</code>
	 */
	public final boolean gt(YTimestamp d){
		if(after(d)){
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the two timestamp are equal ..false otherwise.
	 * 
	 * @param other
	 * @return boolean
	 */
	public boolean equals(YTimestamp other) {
		return other == null ? false : this.getTime() == other.getTime();
	}

	/**
	 * Returns true if the two timestamp are equal ..false otherwise.
	 * 
	 * @param other
	 * @return boolean
	 */
	@Override
	public boolean equals(Object other) {
		// Two YTimestamps compare only by milliseconds. Other types fall back to the superclass
		// rule.
		if (other instanceof YTimestamp)
			return equals((YTimestamp)other);
		else
			return super.equals(other);
	}

	/**
	 * Returns int hashCode based on the time
	 *
	 * @return <code>int</code>
	 */
	@Override
	public int hashCode(){
		// The hash folds the high and low 32 bits of the millisecond value, so it agrees with
		// equals, which compares milliseconds.
		int i = (int) (getTime() ^ (getTime() >>> 32));
		return i;
	}

	/**
	 * addHours()
	 * @param iHours
	 */
	public void addHours(int iHours){
		// Immutable instances reject in-place changes. Use a factory method with an offset
		// instead.
		if(this instanceof YTimestampImmutableImpl){
			throw new UnsupportedOperationException();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		c.add(Calendar.HOUR_OF_DAY, iHours);
		this.setTime(c.getTime().getTime());
	}
	
	/**
	 * addHours()
	 * @param dHours
	 */
	public void addHours(double dHours){		
		if(this instanceof YTimestampImmutableImpl){
			throw new UnsupportedOperationException();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(this);
		// The value is split at its decimal point into whole hours and a fraction. For example,
		// 1.5 gives 1 hour and round(0.5*60) = 30 minutes.
		String hrs = String.valueOf(dHours);
		int decIndex = hrs.indexOf(".");
		int iHours = Integer.parseInt(hrs.substring(0, decIndex));
		double iMin = Double.parseDouble(hrs.substring(decIndex, hrs.length()));
		// the fraction carries the sign of the whole value
		if(dHours < 0){
			iMin = -iMin;
		}
		c.add(Calendar.HOUR_OF_DAY, iHours);
		c.add(Calendar.MINUTE, ((int)Math.round(iMin*60)));
		this.setTime(c.getTime().getTime());
	}

	public YTimestamp(boolean ignoreTime) {
		super(ignoreTime);
	}

	public YTimestamp(String aStrDate, YFCLocale aLocale) {
		super(aStrDate, aLocale);
	}

	public YTimestamp(String aStrDate, YFCLocale aLocale, boolean ignoreTime) {
		super(aStrDate, aLocale, ignoreTime);
	}

	public YTimestamp(String aStrDate, String inFormat, boolean ignoreTime) {
		super(aStrDate, inFormat, ignoreTime);
	}

	public YTimestamp(long aMillis, boolean ignoreTime) {
		super(aMillis, ignoreTime);
	}
	
	public YTimestamp(java.sql.Date aDate, boolean ignoreTime) {
		super(aDate, ignoreTime);
	}
	
	public static void main(String[] args) throws Exception {
		String lastPrintDateTime = new YFCDate().getString((YFCLocale) null, true);
		System.out.println ("HH");
		System.out.println (lastPrintDateTime);
		
		lastPrintDateTime = YTimestamp.newTimestamp().getString((YFCLocale) null, true);
		System.out.println ("H1");
		System.out.println (lastPrintDateTime);

		
	}
}
