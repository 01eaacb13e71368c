/*
 * Represents a calendar date on top of YFCDate, with static factories that build mutable or
 * immutable instances from milliseconds, strings, SQL dates or another date shifted by whole days.
 * String input is parsed through DateFormatCache using "yyyy-MM-dd", or "yyyyMMdd" when the text
 * has no dash, and the result is cut back to hour, minute, second and millisecond zero using a
 * pooled calendar. Sentinel high, low, alternate low and null dates are shared static instances,
 * and getLowDate picks between the two low dates from a configuration flag. Formatting also goes
 * through DateFormatCache, while equality and hashing depend only on the millisecond value.
 */
package com.pelmevel.yfc.date;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.DateFormatCache;
import com.pelmevel.yfc.util.YFCCalendarPool;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.Date;
import java.text.ParsePosition;
import java.util.Locale;

public class YDate extends YFCDate implements HasGetString {
    /**
     * Pattern used when the input string contains no '-' character.
     */
    private static String OLD_SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	private static String SMALL_XML_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Shared sentinel instances returned by the getters below, so every caller receives the same
	 * object.
	 */
	private static YDate _highDate = new YDateImmutableImpl("2500-01-01");
	private static YDate _alternateLowDate =  new YDateImmutableImpl(YFCDateUtils.ALTERNATE_LOW_TIME.getTime());
	private static YDate _lowDate =  new YDateImmutableImpl(YFCDateUtils.LOW_TIME.getTime());
	private static YDate _nullDate =new YDateImmutableImpl("2400-01-01");
 
	public boolean isMutable(){
		return false;
	}

	public static YDate newMutableDate() {
		return newMutableDate(System.currentTimeMillis());
	}
	
	public static YDate newDate() {
		return newDate(System.currentTimeMillis());
	}
	
	/**
	 * A null base means the shift starts from the current moment.
	 */
	public static YDate newMutableDate(YDate o, int offsetDays) {
		long offset = 0;
		if(o == null)
			offset = offsetlong(newDate(),offsetDays);
		else
			offset = offsetlong(o,offsetDays);
		return newMutableDate(offset);
	}
	
	/**
	 * With zero days and an immutable input, the same object is returned and not copied. Every
	 * other case builds a new immutable instance from o, or from now when o is null, shifted by
	 * offsetDays.
	 */
	public static YDate newDate(YDate o, int offsetDays) {
		long offset = 0;
		if(offsetDays ==0)
        {
            if(o instanceof YDateImmutableImpl)
            {
                return o;
            }
			if(o == null )
            {
				offset = offsetlong(newDate(),offsetDays);
            }
			else
            {
				offset = offsetlong(o,offsetDays);
            }
        }
        else if(o == null )
        {
            offset = offsetlong(newDate(),offsetDays);
        }
		else
			offset = offsetlong(o,offsetDays);
		return newDate(offset);
	}
	public static YDate newMutableDate(long offset) {
		return new YDateMutableImpl(offset);
	}

	public static YDate newDate(long offset) {
		return new YDateImmutableImpl(offset);
	}

	public static YDate newMutableDate(String str){
		return new YDateMutableImpl(str);
	}
	
	public static YDate newDate(String str){
		return new YDateImmutableImpl(str);
	}
	
	/**
	 * A null SQL date gives null rather than the current date.
	 */
	public static YDate newDate(java.sql.Date oDate){
		if ( oDate == null ) {
			return null;
		}
		return newDate ( oDate.getTime() );
	}

	public static YDate newMutableDate(java.sql.Date oDate){
		if ( oDate == null ) {
			return null;
		}
		return newMutableDate ( oDate.getTime() );
	}
	
	public static YDate getHighDate(){
		return _highDate;
	}
	
	/**
	 * The "yfs.use.icu4j.date" property, default false, is read on each call, so a configuration
	 * change takes effect without a restart.
	 */
	public static YDate getLowDate(){
	    if(YFCConfigurator.getInstance().getBooleanProperty("yfs.use.icu4j.date", false))
	        return getAlternateLowDate();
		return _lowDate;
	}

	public static YDate getAlternateLowDate(){
		return _alternateLowDate;
	}

	public static YDate getNullDate(){
		return _nullDate;
	}
	
	/**
	 * True when this is before d or has the same milliseconds.
	 */
	public boolean lte(YDate d) {
		if ( before(d) || equals(d) ) {
			return true;
		}
		return false;
	}
	
	public boolean gte(YDate d) {
		if ( after(d) || equals(d) ) {
			return true;
		}
		return false;
	}

	protected YDate() {
		this ( System.currentTimeMillis());
	}

	protected YDate(java.util.Date aDate) {
		this(aDate.getTime());
		
	}

	protected YDate(long aMillis) {
		super(aMillis, true);
	}

	protected YDate(String sDateStr) {
		this(sDateStr, (String)null);
		setBeginOfDay();
	}

	/**
	 * this() first stores the current time, which updateDate then overwrites; a parse failure
	 * throws YFCException "YFC0004".
	 */
	protected YDate(String sDateStr, String format) {
		this();
		updateDate(sDateStr, format, null);
	}

	/**
	 * Days are added as calendar days through Calendar, not as fixed 86400000 ms blocks, so the
	 * calendar handles day lengths in its default zone.
	 */
	private static long offsetlong(YDate o, int offsetDays) {
		Calendar oCal = Calendar.getInstance();		
		oCal.setTime(o);
		oCal.add(Calendar.DAY_OF_YEAR, offsetDays);								
		return oCal.getTime().getTime();
	}

	/**
	 * With a null format, aStrDate must not be null, because indexOf is called on it before
	 * parsing. A null result from the cache parse is turned into YFCException "YFC0004".
	 */
	private void updateDate(String aStrDate, String inFormat, ULocale lcl) {
		if(inFormat == null)
        {
			inFormat = SMALL_XML_DATE_FORMAT;
			if ( aStrDate.indexOf("-") == -1 )
            {
				inFormat = OLD_SMALL_XML_DATE_FORMAT;
            }
        }
		java.util.Date oDate = DateFormatCache.parse(inFormat, lcl, aStrDate, new ParsePosition(0));
		if(oDate == null)
			throw new YFCException("YFC0004");
		setTime(this.getMillisWithoutTime(oDate));
    }

	/**
	 * The finally block returns the borrowed calendar to the pool even if a set or getTime call
	 * throws.
	 */
	private long getMillisWithoutTime(java.util.Date aDate){
		Calendar calendar = YFCCalendarPool.getInstance().reserve();
		try{
			calendar.setTime(aDate);
			calendar.set(Calendar.MILLISECOND,0);
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MINUTE,0);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			return calendar.getTime().getTime();
		}
		finally{
			YFCCalendarPool.getInstance().release(calendar);
		}
	}

	/**
	 * In BC mode the output includes the time of day; otherwise it is the date alone in
	 * "yyyy-MM-dd".
	 */
	public String getString() {
		if ( YFCDate.isBCMode() ) {
			return getString("yyyyMMdd'T'HH:mm:ss", (ULocale)null);
		}
		
		return getString(SMALL_XML_DATE_FORMAT, (ULocale)null);
	}

	public String getString(String format) {
		return getString(format, (ULocale)null);
	}

	/**
	 * An IllegalArgumentException from formatting, such as a bad pattern, is rethrown as
	 * YFCException "YFC0004" carrying the pattern.
	 */
	public String getString(String aOutFormat, ULocale aLcl){
		try{
			
			String retVal = DateFormatCache.format(aOutFormat, 
						aLcl, false, this);
			return retVal;
		}
		catch(IllegalArgumentException ex){
			throw new YFCException("YFC0004",aOutFormat);
		}
	}
	
	public String getString(String aOutFormat, Locale aLcl ) {
		return getString(aOutFormat, ULocale.forLocale(aLcl));
	}
	
	/**
	 * Only milliseconds are compared, so a mutable and an immutable instance at the same instant
	 * are equal.
	 */
	public boolean equals(YDate other){
		return other == null ? false : getTime() == other.getTime();
	}

	public boolean equals(Object other){
		if(other instanceof YDate){
			return equals((YDate)other);	
		}else{
			return super.equals(other);
		}
	}

	/**
	 * Shifts this instance in place by aDays calendar days through setTime.
	 */
	public void changeDate(int aDays) {		
		Calendar calendar = Calendar.getInstance();  
		java.util.Date dt = calendar.getTime();
		calendar.setTime(this);
		calendar.add(Calendar.DAY_OF_YEAR,aDays);
		
		setTime(calendar.getTime().getTime());
		calendar.setTime(dt);				
	}

	/**
	 * Folds the 64-bit milliseconds into 32 bits by XOR of the high and low halves, which stays
	 * consistent with equals because both use only getTime.
	 */
	public int hashCode() {
		int i = (int)(getTime() ^ (getTime()>>>32));
		return i;
	}
	

	/**
	 * These public constructors delegate straight to YFCDate and skip the parsing and truncation
	 * done by the protected ones above.
	 */
	public YDate(boolean ignoreTime) {
		super(ignoreTime);
	}

	public YDate(String aStrDate, YFCLocale aLocale) {
		super(aStrDate, aLocale);
	}

	public YDate(String aStrDate, YFCLocale aLocale, boolean ignoreTime) {
		super(aStrDate, aLocale, ignoreTime);
	}

	public YDate(String aStrDate, String inFormat, boolean ignoreTime) {
		super(aStrDate, inFormat, ignoreTime);
	}

	public YDate(long aMillis, boolean ignoreTime) {
		super(aMillis, ignoreTime);
	}

	public YDate(Date aDate, boolean ignoreTime) {
		super(aDate, ignoreTime);
	}

}
