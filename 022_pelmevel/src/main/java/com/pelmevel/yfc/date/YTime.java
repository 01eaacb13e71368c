/*
 * Holds a time of day on a java.sql.Time whose static factories move every instant onto one fixed
 * base day, so only hours, minutes and seconds are kept. setTime always throws, so each value is
 * fixed once the object is built. Parsing uses the locale's full time format, then its hour-minute
 * format, and falls back to Time.valueOf when there is no locale format. getYDate and
 * getYTimestamp build their conversions on first use and cache them, and getSecondsPastMidNight
 * measures from the base day's start.
 */
package com.pelmevel.yfc.date;

import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.DateFormatCache;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

public abstract class YTime extends Time implements HasGetString {

	public abstract boolean isMutable();

	public static YTime newMutableTime() {
		return newMutableTime(System.currentTimeMillis());
	}
	
	public static YTime newTime() {
		return newTime(System.currentTimeMillis());
	}

	/**
	 * The offset is multiplied by 1000L so the product is a long. Because newMutableTime
	 * normalizes the result, crossing midnight wraps: 23:59:30 plus 60 seconds becomes 00:00:30 on
	 * the base day.
	 */
	public static YTime newMutableTime(YTime o, int offsetSeconds) {
		long offset = 0;
		if(o == null)
			offset = System.currentTimeMillis()+(offsetSeconds*1000L);
		else
			offset = o.getTime() + (offsetSeconds*1000L);
		return newMutableTime(offset);
	}
	
	public static YTime newTime(YTime o, int offsetSeconds) {
		long offset = 0;
		if(o == null)
			offset = System.currentTimeMillis()+(offsetSeconds*1000L);
		else
			offset = o.getTime() + (offsetSeconds*1000L);
		return newTime(offset);
	}
	public static YTime newTime(long offset) {
		return new YTimeImmutableImpl(getTimeLong(offset));
	}

	public static YTime newMutableTime(long offset) {
		return new YTimeMutableImpl(getTimeLong(offset));
	}

	public static YTime newMutableTime(Time oTime){
		if ( oTime == null ) {
			return null;
		}
		return newMutableTime ( oTime.getTime() );
	}


	public static YTime newTime(Time oTime){
		if ( oTime == null ) {
			return null;
		}
		return newTime ( oTime.getTime() );
	}
	
	/**
	 * These comparisons give time-of-day order only when both values sit on the factory base day;
	 * a null argument throws NullPointerException.
	 */
	public final boolean lte(YTime t2) {
		return getTime()<=t2.getTime();
	}

	public final boolean lt(YTime t2) {
		return getTime()<t2.getTime();
	}

	public final boolean gt(YTime t2) {
		return getTime()>t2.getTime();
	}

	public final boolean gte(YTime t2){
		return getTime()>=t2.getTime();
	}
	
	public boolean equals(YTime other) {
		return other == null ? false : getTime() == other.getTime();
	}

	/**
	 * Time.valueOf needs "hh:mm:ss" text and throws IllegalArgumentException otherwise.
	 */
	public static YTime getYTime(String aStr){
		Time oT = Time.valueOf(aStr);
		return newTime(oT.getTime());
	}
	
	public static YTime getYTime(String aStr, YFCLocale aLocale){
		if (aLocale == null || YFCCommon.isVoid(aLocale.getTimeFormat())) {
			return getYTime(aStr);
		}

		String timeFormat = aLocale.getTimeFormat();
		Date date = parseStringToTime(aStr, timeFormat);

		String hourMinuteTimeFormat = aLocale.getHourMinuteTimeFormat();
		if (null == date) { 
			date = parseStringToTime(aStr, hourMinuteTimeFormat);
		} 

		// Reached only when both formats fail; the exception carries the input string and both
		// patterns for diagnosis.
		if (null == date) {
			YFCException yex = new YFCException("YFC0014");
			yex.setAttribute("StringPassed", aStr);
			yex.setAttribute("TimeFormat", timeFormat);
			yex.setAttribute("HourMinuteTimeFormat", hourMinuteTimeFormat);
			throw yex;
		}

		return newTime(date.getTime());
	}

	/**
	 * A ParseException becomes null so the caller can try the next format.
	 */
	private static Date parseStringToTime(String aStr, String timeFormat) {
		Date date = null;
		try { 
			date = DateFormatCache.parse(timeFormat, null, aStr);
		} catch (ParseException ex) { 
			//ignore intentionally
			return null;
		} 
		return date;
	}

	public String getString(){
		return toString();
	}

	public String getString(String aFormat){
		return DateFormatCache.format(aFormat, null, true, this);
	}	

	public String getString(YFCLocale aLocale){
		if(aLocale == null){
			return getString();
		}else{	
			return getString(aLocale.getTimeFormat());
		}
	}	
	
	/**
	 * Any later call throws, which keeps the value fixed for the cached conversions below.
	 */
	public void setTime(long time){
		throw new IllegalArgumentException();
	}
	//to set time at the time of creation itself

	protected YTime(long time) {
		super(time);
	}

	protected YTime(Time oTime){
		super(oTime.getTime());
	}
	
	/**
	 * Start of the base day, computed once when the class is initialized; every factory-built time
	 * falls on this day.
	 */
	private static long millisbegin = YTimestamp.newTimestamp("19000102T000000").getTime();

	// keeps only the time of day, moved onto the fixed base date
	private static long getTimeLong(long aLong) {
		// The deprecated Timestamp getters read fields in the default time zone, and milliseconds
		// are dropped because only seconds are copied: 10:15:30.750 becomes 10:15:30.000 on the
		// base day.
		Timestamp oTs = new Timestamp(aLong);
		Timestamp oInit = new Timestamp(millisbegin);
		oInit.setHours(oTs.getHours());
		oInit.setMinutes(oTs.getMinutes());
		oInit.setSeconds(oTs.getSeconds());
		return oInit.getTime();
	}
    /**
     * Built lazily and never rebuilt, which holds because the time value cannot change.
     */
    private YDate oDate = null; 
	private YTimestamp oTimestamp = null; 

    
    public YDate getYDate(){
        if(oDate == null)
        {
            oDate = YDate.newDate(this.getTime());
        }
        return oDate;
    }
    
	public YTimestamp getYTimestamp(){
		if(oTimestamp == null)
		{
			oTimestamp = YTimestamp.newTimestamp(this.getTime());
		}
		return oTimestamp;
	}

    /**
     * For a factory-built 01:02:03 the result is (3723000 ms) / 1000 = 3723.
     */
    public long getSecondsPastMidNight(){
        long millisForD = getTime();
        return ( millisForD - millisbegin ) / 1000;
    }

}
