package com.pelmevel.yfc.rcp;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class internally used for date formatting purposes
 *
 */
public class YRCDateTimeUtils2 {
	
	/**
	 * Fallback patterns tried in order when the caller's format fails; initializeDateFormat swaps
	 * this for month-first patterns when the user format starts with "MM".
	 */
	private static String[] dayFormatArray = new String[] {"dd-MM-yy","dd-MMM-yy",
		"dd-MM-yyyy", "dd-MMM-yyyy"};
	
	private static String[] monthFormatArray = new String[] { "MM-dd-yy",
		"MM-dd-yyyy", "MMM-dd-yy", "MMM-dd-yyyy"};

	private static Map formattersCache = new HashMap();
	private static Map calendarsCache = new HashMap();
	private static Date qatestCaseDate=null;

	public static String convertString(String dateStr, String fromFormat,
			String toFormat, TimeZone fromTz, TimeZone toTz)
			throws Exception {
        return getString(getDate(dateStr, fromFormat, fromTz), toFormat, toTz);
    }

	/**
	 * Parses strictly in the given format first; any parse or range failure falls back to
	 * guessDate with '/' turned into '-', so "12/31/2012" can match "MM-dd-yyyy".
	 */
	public static Date getDate(String dateStr, String format, TimeZone tz) throws Exception {
		SimpleDateFormat formatter = null;
        Date date = null;
        formatter = getFormatter(format, tz);

        try {
            date = formatter.parse(dateStr);

            validateDate(dateStr, tz, date);

            return date;
        } catch (Exception e) {
        	dateStr = dateStr.replace('/', '-');
			format = format.replace('/', '-');

            // The first guess is the caller's own format with dashes, index 0 of the fallback
            // array is tried only after that fails.
            return guessDate(dateStr, format, tz,dayFormatArray,-1);
        }
    }

    /**
     * Recursive retry: each failure advances idxTry and parses with formatArray[idxTry]; once the
     * last index fails it throws. With four patterns the recursion is at most five deep.
     */
    private static Date guessDate(String dateStr, String currentFormat,
            TimeZone tz,String[] formatArray,int idxTry) throws Exception {
    	if ( YRCPlatformUI.isTraceEnabled() )
				YRCPlatformUI.trace("Exception encountered while formatting date: " + dateStr + ", for format: "+currentFormat);
    	Date date;
    	try {

    		date = getFormatter(currentFormat, tz).parse(dateStr);

    		validateDate(dateStr, tz, date);
    	} catch (Exception e) {
            // if exception
            // and all formats have been tried out
    		if(idxTry+1==formatArray.length) {
    			// throw exception
    			throw new Exception("Unable to format date: " + dateStr);
    		}
    		else {
    			idxTry++;
        		date = guessDate(dateStr, formatArray[idxTry], tz,formatArray,idxTry);
    		}
        }
    	return date;
    }

    public static String getString(Date date, String format, TimeZone tz) {
        SimpleDateFormat formatter = getFormatter(format, tz);

            String retVal = formatter.format(date);

            return retVal;
    }

    /**
     * Rejects dates whose year in the given zone falls outside 1000..2500, so a two-digit year
     * misparsed by a four-digit pattern (e.g. "12" as year 12) counts as a failure and triggers
     * the next guess.
     */
    private static void validateDate(String dateStr, TimeZone tz, Date date)
        throws Exception {
        Calendar cal = getCalendar(tz);

        cal.setTime(date);

        if (!((cal.get(Calendar.YEAR) >= 1000) &&
                (cal.get(Calendar.YEAR) <= 2500))) {
            throw new Exception("Invalid date: " + dateStr);
        }
    }

    /**
     * Synchronized only while looking up and setting the zone; the returned formatter is shared
     * and mutated by later callers.
     */
    private synchronized static SimpleDateFormat getFormatter(String format, TimeZone tz) {
    	SimpleDateFormat formatter;
        if (!formattersCache.containsKey(format)) {
            formatter = new SimpleDateFormat(format);
            // Two-digit years are resolved relative to the start date held in YRCDateTimeUtils,
            // and non-lenient parsing makes out-of-range fields such as month 13 fail instead of
            // rolling over.
            formatter.set2DigitYearStart(YRCDateTimeUtils._startDate);
            formatter.setLenient(false);

        } else {
            formatter = (SimpleDateFormat) formattersCache.get(format);
        }

        formatter.setTimeZone(tz);

        return formatter;
    }

    /**
     * Calendars are keyed by TimeZone; a new GregorianCalendar is built whenever the zone is
     * absent from the map.
     */
    private synchronized static Calendar getCalendar(TimeZone tz) {
    	Calendar cal;

        if (!calendarsCache.containsKey(tz)) {
            cal = new GregorianCalendar(tz);
        } else {
            cal = (Calendar) calendarsCache.get(tz);
        }

        return cal;
    }

	public static void main(String[] args) throws Exception {
		System.out.println(getDate("12/12/2012,PM,05:00:00", "MM/dd/yyyy,a,HH:mm:ss", TimeZone.getDefault()));
	}
	
	 /**
	  * Under test automation the clock is replaced by the fixed automation date so results are
	  * repeatable.
	  */
	 public static Date getCurrentDate()
	    {
	        Date currentDate = null;
	        
			if (YRCEventListenerManager.isAutomationMode()){
				currentDate= getQaTestCaseDate();
			}else{
				currentDate= new Date();
			}
			
	        return currentDate;
	    }
	 
	 /**
	 * Returns the date set in the automation script. <br>
	 * If no valid date is available, the current date is used.
	 *
	 * @return Date
	 */
	public static Date getQaTestCaseDate() {
		if (qatestCaseDate == null) {
			String date = YRCPlatformUI.getQaTestCaseDate();
			setQaTestCaseDate(date);
		}
		return qatestCaseDate;
	}
	
	/**
	 * Reads the value as epoch milliseconds; a void or unparseable value leaves the field unset
	 * and it falls back to the current time, after which getQaTestCaseDate never reads the
	 * platform value again.
	 */
	static void setQaTestCaseDate(String date){
		try{
			if (!YRCPlatformUI.isVoid(date)){
				qatestCaseDate = new Date(Long.parseLong(date));
			}
		}catch(Exception e){}
		if(qatestCaseDate ==null){
			qatestCaseDate = new Date();
		}
	}

	
	/**
	 * Timestamp counterpart of getCurrentDate.
	 * Under test automation, the timestamp is built from the automation date. Otherwise, it uses the current time.
	 */
	public static Timestamp getCurrentTS() {
		if (YRCEventListenerManager.isAutomationMode()){
			return new Timestamp(getCurrentDate().getTime());
		}
		return new Timestamp(System.currentTimeMillis());
	}
	/**
	 * This method returns the current time in milliseconds.
	 * Under test automation, this method returns the time of the qatestCaseDate date
	 */
	public static long getCurrentTimeMillis() {
		return getCurrentDate().getTime();
	}
	
	public static void initializeDateFormat()  {
		YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
		if (YRCPlatformUI.isVoid(userLocale)) {
			return;
		}
		String format = userLocale.getDateFormat();
		if (YRCPlatformUI.isVoid(format)) {
			return;
		}
		// Only the first two characters are checked, so any month-first user format switches the
		// fallback order for the whole application.
		if (format.startsWith("MM"))
			YRCDateTimeUtils2.dayFormatArray = YRCDateTimeUtils2.monthFormatArray;
	}
	
	
	
}
