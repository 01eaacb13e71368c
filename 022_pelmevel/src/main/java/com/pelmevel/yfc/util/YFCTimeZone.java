package com.pelmevel.yfc.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.pelmevel.yfc.date.YTimestamp;

import java.util.Date;

public class YFCTimeZone {

    private TimeZone usrTimeZone;

    private String timeZoneStr = null;
    private int hrs = 0;
    private int mins = 0;

    /** 
    * Constructor required for private use      
    */
    protected YFCTimeZone(){

    }
    /**
    * Constructor to create a YFCTimeZone with zone as string. The accepted
    * format is similar to "+05:30", "-06:00" etc.
    */
    public YFCTimeZone(String tzStr){
        timeZoneStr = tzStr;
    }
 
    /**
    * Constructor to create a YFCtimezone using java TimeZone
    */
    public YFCTimeZone(TimeZone aTz){
        usrTimeZone = aTz;
        updateYFCTimeZone(this, Calendar.getInstance(aTz));
    }

    /**
    * Constructor to create a customer timezone using java TimeZone object.
    * Passed date will be used as reference date to find the zone difference,
    * not the current date.
    */
    public YFCTimeZone(TimeZone aTz, Date oDate){
        usrTimeZone = aTz;
        YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(aTz);
        calWrapper.setDateAsPerCalendarTimeZone(oDate);	

        updateYFCTimeZone(this, calWrapper.getCalendar());
    }

    public YFCTimeZone(YFCLocale aLcl){
        TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
        usrTimeZone = tz;
        updateYFCTimeZone(this, Calendar.getInstance(tz));
    }
    
    public YFCTimeZone(YFCLocale aLcl, Date oDate){
        TimeZone tz = TimeZone.getTimeZone(aLcl.getTimezone());
        usrTimeZone = tz;
        YFCCalendarWrapper calWrapper = YFCCalendarWrapper.newCalendar(tz);
        calWrapper.setDateAsPerCalendarTimeZone(oDate);	

        updateYFCTimeZone(this, calWrapper.getCalendar());
    }
 
  /**
   * Converts the passed date, expressed in this timezone, to the
   * application (default locale) timezone.
    * */
    public void adjustFromTimeZone(YFCDate aDate){
        convertUserDateToDBDate(getTimeZone(YFCLocale.getDefaultLocale()), aDate);
    }
    /**
        Get Application Timezone difference from GMT at the passed
        timestamp, say +05:00 etc.
    */
    public static String getInstallationTimeZone(YTimestamp t){
        YFCCalendarWrapper defaultCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
        defaultCalWrapper.setDateAsPerCalendarTimeZone(t);

        Calendar aCal = defaultCalWrapper.getCalendar();
        // Offset in fractional hours, zone plus DST; for +05:30 this is 5.5.
        double offset = ((double)((aCal.get(Calendar.ZONE_OFFSET)
            + aCal.get(Calendar.DST_OFFSET))))/3600000;

        // Integer division truncates toward zero, so -03:30 gives hour -3 and the fraction goes to
        // the minutes.
        int hour = (aCal.get(Calendar.ZONE_OFFSET)
            + aCal.get(Calendar.DST_OFFSET))/(1000*60*60);
        // Minutes come from the fractional part: 60 * (5.5 - 5) = 30; for -3.5 it is -30.
        Double mm = new Double(60*(offset - hour));
        int min = mm.intValue();
        // Minutes are made positive for negative zones so formatHourMin prints "-03:30"; a zero
        // hour keeps the flip, so -00:30 yields minutes 30 but hour 0 formats with '+'.
        min = (hour > 0) ? min : -1 * min;

        String timeDiff = formatHourMin(hour, min);

        return timeDiff;
    }

    /**
     * Builds "+HH:MM" or "-HH:MM"; the sign comes from hour alone, and min is expected to be
     * non-negative here.
     */
    private static String formatHourMin(int hour, int min) {
        StringBuilder buff = new StringBuilder(6);
        if(hour >= 0) {
            buff.append('+');
        } else {
            buff.append('-');
            hour = -hour;
        }
        if(hour < 10)
            buff.append('0');
        buff.append(hour);
        buff.append(':');
        if(min < 10)
            buff.append('0');
        buff.append(min);

        return buff.toString();
    }
    /**
    * This method provides the mechanism to convert YFCDate in installation
    * timezone to YFCDate in customer specified timezone. 
    */
    public void adjustToTimeZone(YFCDate aDate) {
        // Differences between this zone's string and the installation zone, recomputed at the
        // current time on every call.
        int hours = getZoneHours();
        int minutes = getZoneMinutes();     
        
        YFCDateUtils.addHours(aDate, hours);
        YFCDateUtils.addMinutes(aDate, minutes);     
    
    }
    
    /**
     * This method provides the mechanism to convert YFCDate in application
     * timezone to YFCDate in the passed timezone. 
     */
     public void adjustToTimeZone(TimeZone Tz, YFCDate aDate) {
        convertDBDateToUserDate(Tz, aDate) ;
     }



    /**
     * Converts aDate from the application timezone to the passed timezone.
     * The date object aDate will be assigned the converted time.
     */
    private void convertDBDateToUserDate(TimeZone Tz, YFCDate aDate){
        YFCCalendarWrapper installTzCalWrapper = YFCCalendarWrapper.newCalendar(getTimeZone(YFCLocale.getDefaultLocale()));
        installTzCalWrapper.setDateAsPerCalendarTimeZone(aDate);

        YFCCalendarWrapper userTzCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
        userTzCalWrapper.getCalendar().setTime(installTzCalWrapper.getCalendar().getTime());
        aDate.setTime(userTzCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
   }

    /**
    * Parses the timezone string into its signed hour and minute offsets
    * from GMT, returned as {hours, minutes}.
    */
    private int[] getOffsetFromGMT(){

        if (timeZoneStr == null)
            throw new YFCException("YFC0004");

        // First character selects the format: "Z", or a sign followed by two hour digits and an
        // optional ":MM".
        String sign = timeZoneStr.substring(0,1);
        int hourOffsetFromGMT = 0;
        int minuteOffsetFromGMT = 0;


        if ("Z".equals(sign)) {
            //Do nothing. "Z" means no offset from GMT
        } else if ("+".equals(sign) || "-".equals(sign)) {		
            int iSign = 1;
            if ("-".equals(sign)) {
                iSign = -1;
            }

            // Hours are assumed to be the two characters after the sign; a string shorter than
            // three characters throws StringIndexOutOfBoundsException.
            String sHours = timeZoneStr.substring(1,3);
            int hr = 0;
            try {
                hr = Integer.valueOf(sHours);
                hourOffsetFromGMT = hr * iSign;
            } catch(NumberFormatException ex) {
                YFCException yex = new YFCException("YFC0004");
                yex.setAttribute("Invalid Zone Hour", sHours);
                throw yex;
            }

            if(timeZoneStr.length() > 3) {
                // Minutes start at index 4, skipping the separator at index 3, so "+05:30" yields
                // "30".
                String minutes = timeZoneStr.substring(4);
                int mn = 0;
                try {
                    mn = Integer.valueOf(minutes);
                    // Minutes carry the same sign as the hours: "-03:30" gives {-3, -30}.
                    minuteOffsetFromGMT = mn * iSign;
                } catch(NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone minutes", minutes);
                    throw yex;
                }
            }
        } else {
            YFCException ex = new YFCException("YFC0004");
            ex.setAttribute("Sign", sign);
            throw ex;
        }
        return new int[]{hourOffsetFromGMT,minuteOffsetFromGMT};
     }

    
    /**
        Converts aDate from the customer timezone to the passed timezone.
        If this YFCTimeZone was created using a java TimeZone, that
        TimeZone is respected; otherwise the offset in the timezone
        string is used.
    */
    private void convertUserDateToDBDate(TimeZone Tz, YFCDate aDate) {
       
        // A zone object carries DST rules, so conversion goes through calendars rather than a
        // fixed offset.
        if (usrTimeZone != null) {
            YFCCalendarWrapper userCalWrapper = YFCCalendarWrapper.newCalendar(usrTimeZone);
            userCalWrapper.setDateAsPerCalendarTimeZone(aDate);

            YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
            myCalWrapper.getCalendar().setTime(userCalWrapper.getCalendar().getTime());


            aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());
        } else {
            int[] offsetArray = getOffsetFromGMT();

            // Subtracting the string offset moves the wall time to GMT, e.g. 10:00 at "+05:30"
            // becomes 04:30.
            YFCDateUtils.addHours(aDate, -offsetArray[0]);
            YFCDateUtils.addMinutes(aDate, -offsetArray[1]);

            // The GMT wall time is then reinterpreted in the target zone Tz.
            YFCCalendarWrapper gmtCalWrapper = YFCCalendarWrapper.newCalendar(TimeZone.getTimeZone("GMT"));
            gmtCalWrapper.setDateAsPerCalendarTimeZone(aDate);

            YFCCalendarWrapper myCalWrapper = YFCCalendarWrapper.newCalendar(Tz);
            myCalWrapper.getCalendar().setTime(gmtCalWrapper.getCalendar().getTime());

            aDate.setTime(myCalWrapper.getTimeInMillisAsPerCalendarTimeZone());

        }
    }

    /**
     * Runs twice: first with the current offset of Tz, then recursively with the offset at the
     * shifted date, so a DST boundary between now and aDate is taken into account.
     */
    private void adjustDateToTimeZone(TimeZone Tz, YFCDate aDate, YFCDate oDate, boolean isFirstInvoke) {

        Calendar aCal = (Calendar)Calendar.getInstance(Tz).clone();
        if (!isFirstInvoke)
            aCal.setTime(aDate);

        double offset = ((double)((aCal.get(Calendar.ZONE_OFFSET)
            + aCal.get(Calendar.DST_OFFSET))))/3600000;

        int hour = (aCal.get(Calendar.ZONE_OFFSET)
            + aCal.get(Calendar.DST_OFFSET))/(1000*60*60);
        Double mm = new Double(60*(offset - hour));

        // hour and min are offsets from GMT to the passed tz
        int min = mm.intValue();
        int hrs = hour;
        int mins = min;
        min = (hour > 0) ? min : -1 * min;
        formatHourMin(hour, min);

        if (timeZoneStr == null)
            throw new YFCException("YFC0004");

        String sign = timeZoneStr.substring(0,1);
        if ("Z".equals(sign)) {
            //Do nothing. "Z" means no offset from GMT
        } else if ("+".equals(sign) || "-".equals(sign)) {		
            String sHours = timeZoneStr.substring(1,3);
            try {
                int iSign = "-".equals(sign) ? -1 : 1;
                int hr = Integer.valueOf(sHours);
                // hrs becomes the difference between the string hours and the Tz offset hours.
                hrs = iSign * hr - hrs;

            } catch(NumberFormatException ex) {
                YFCException yex = new YFCException("YFC0004");
                yex.setAttribute("Invalid Zone Hour", sHours);
                throw yex;
            }

            if(timeZoneStr.length() <= 3) {
                mins = 0;
            } else {
                String minutes = null;
                minutes = timeZoneStr.substring(4);
                try {
                    int iSign = "-".equals(sign) ? -1 : 1;
                    int mn = Integer.valueOf(minutes);
                    mins = (iSign * mn) - mins;
                } catch(NumberFormatException ex) {
                    YFCException yex = new YFCException("YFC0004");
                    yex.setAttribute("Invalid Zone minutes", minutes);
                    throw yex;
                }
            }
        } else {
            YFCException ex = new YFCException("YFC0004");
            ex.setAttribute("Sign", sign);
            throw ex;
        }

        // On the second pass the shift is applied to oDate, and the result is copied back into
        // aDate.
        if (!isFirstInvoke) {
            YFCDateUtils.addHours(oDate, (-1* hrs));
            YFCDateUtils.addMinutes(oDate, (-1* mins));
            aDate.setTime(oDate.getTime());
        } else {
            YFCDateUtils.addHours(aDate, (-1* hrs));
            YFCDateUtils.addMinutes(aDate, (-1* mins)); 
            adjustDateToTimeZone(Tz, aDate, oDate, false);
        }
    }

    /**
    * Checks whether the passed timezone has the same rules as the
    * installation timezone, or equals the installation timezone offset
    * string such as "-05:00" or "+05:30".
    */
    public static boolean isInstallTimeZone(String timeZone) {
        TimeZone systz =  getTimeZone(YFCLocale.getSysYFCLocale());
        // A null name falls back to the JVM default zone and is then compared against the system
        // locale's zone.
        TimeZone tz =  (timeZone == null) ? TimeZone.getDefault() :
            TimeZone.getTimeZone(timeZone);

        // Matching rules count as the install zone even when the IDs differ; otherwise the offset
        // string is compared, for example "-05:00".
        if (tz.hasSameRules(systz))
            return true;
        else
            return YFCCommon.equals(timeZone, getInstallTimeZoneString());
    }

    /**
     * This method returns the install time zone as a string
     */
    public static String getInstallTimeZoneString() {
        YFCTimeZone oInstallationTimeZone = getInstallYFCTimeZone();
        return (oInstallationTimeZone == null) ? null : 
               oInstallationTimeZone.toString();
    }
    
    /** Extracts installation timezone to create YFCTimeZone object. 
        The result is not cached since the offset depends on the current time.
    */
    public static YFCTimeZone initInstallationTimeZone(){
        // The offset is taken at the current moment, so results can change across a DST switch.
        Calendar aCal = getInstallationCalendar();
        if (aCal == null)
            return null;

        YFCTimeZone installTimeZone = new YFCTimeZone();
        updateYFCTimeZone(installTimeZone, aCal);

        return installTimeZone;
    }

    private void setHours(int hr) { hrs = hr; }
    private int getHours() { return hrs; }

    private int getMinutes() { return mins; }
    private void setMinutes(int mn) {mins = mn;}

    private void setTimeZoneStr(String s) { timeZoneStr = s; }


    private int getZoneHours() {
        int installHours = getInstallYFCTimeZone().getHours();

        // For "Z" the installation hours are negated, as in the signed branch with zero string
        // hours.
        if ("Z".equals(getZoneSign()))
            return -installHours;

        String signStr = getZoneSign();
        int sign = 1;
        String hour = timeZoneStr.substring(1,3);
        int hr = 0;
        try {
            sign = "-".equals(signStr) ? -1 : 1;
            hr = Integer.valueOf(hour);
            return (sign * hr - installHours);
        } catch(NumberFormatException ex) {
            YFCException yex = new YFCException("YFC0004");
            yex.setAttribute("Invalid Zone Hour", hour);
            throw yex;
        }
    }

    private int getZoneMinutes() {
        int installMin = getInstallYFCTimeZone().getMinutes();

        if ("Z".equals(getZoneSign()))
            return -installMin;

        // A string with no minutes part gives 0, not minus the installation minutes.
        if(timeZoneStr.length() <= 3) {
            return 0;
        }

        String signStr = getZoneSign();
        int sign = 1;
        String minutes = null;
        minutes = timeZoneStr.substring(4);
        try {
            sign = "-".equals(signStr) ? -1 : 1;
            int mn = Integer.valueOf(minutes);
            return (sign * mn - installMin);
        } catch(NumberFormatException ex) {
            YFCException yex = new YFCException("YFC0004");
            yex.setAttribute("Invalid Zone minutes", minutes);
            throw yex;
        }
    }

    private String getZoneSign() {
        if (timeZoneStr == null)
            throw new YFCException("YFC0004");
        String sign = timeZoneStr.substring(0,1);

        if ("Z".equals(sign) || "+".equals(sign) || "-".equals(sign))	{		
            return sign;
        } else {
            YFCException ex = new YFCException("YFC0004");
            ex.setAttribute("Sign", sign);
            throw ex;
        }
    }


    /** This returns a newly computed installation timezone */
    private static YFCTimeZone getInstallYFCTimeZone() {
        return initInstallationTimeZone();
    }


    /** Sets the offset string, hours and minutes of aTz from the calendar's zone and DST offsets */
    private static void updateYFCTimeZone(YFCTimeZone aTz, Calendar aCal){
        Calendar dc = aCal;
        double offset = ((double)((dc.get(Calendar.ZONE_OFFSET)
            + dc.get(Calendar.DST_OFFSET))))/3600000;

        int hour = (dc.get(Calendar.ZONE_OFFSET)
            + dc.get(Calendar.DST_OFFSET))/(1000*60*60);
        Double mm = new Double(60*(offset - hour));
        int min = mm.intValue();
        int hrs = hour;
        int mins = min;
        // Only the formatted string has its minutes made positive; hrs and mins keep the signed
        // values that getZoneHours and getZoneMinutes subtract.
        min = (hour > 0) ? min : -1 * min;

        try {
            String timeDiff = formatHourMin(hour, min);
            aTz.setTimeZoneStr(timeDiff);
            aTz.setHours(hrs);
            aTz.setMinutes(mins);
        }catch (Exception ex) {
            throw new YFCException (ex);
        }
    }

    private static Calendar getInstallationCalendar() {
        YFCLocale asysLcl = YFCLocale.getSysYFCLocale();

        TimeZone lTz = getTimeZone(asysLcl);
          Calendar aCal = Calendar.getInstance(lTz);

        return aCal;
    }

   private static TimeZone getTimeZone(YFCLocale aLocale){

        TimeZone lTz = null;
        if (aLocale != null)
           lTz = TimeZone.getTimeZone(aLocale.getTimezone());

        // Without a locale, the JVM default zone is used.
        if (lTz == null)
           lTz = TimeZone.getDefault();

           return lTz;
   }
    @Override
    public String toString(){
        return timeZoneStr;
    }


    /* Converts a copy of the passed timestamp, expressed in the passed
    * timezone, to the application timezone.
    * */
    public static YTimestamp getInstallTimestamp(YTimestamp aDate, String aTimezone) {
        if ( aDate == null )
            return null;
        YTimestamp oDt  = YTimestamp.newTimestamp(aDate.getTime());
        // The zone offset is evaluated at the timestamp itself, so DST is resolved for that date
        // rather than for now.
        YFCTimeZone oTz = new YFCTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
      
        oTz.adjustFromTimeZone(oDt);
        return oDt;
    }

    /* Converts a copy of the passed timestamp, expressed in the application
    * timezone, to the passed timezone.
    * */
    public static YTimestamp getTimeZoneTimestamp(YTimestamp aDate, String aTimezone) {
        if ( aDate == null )
            return null;
        YTimestamp oDt  = YTimestamp.newTimestamp(aDate.getTime());
        // oDt is the reference date for the default-locale zone; conversion into aTimezone then
        // goes through calendars.
        YFCTimeZone oTz = new YFCTimeZone(YFCLocale.getDefaultLocale(), oDt);
      
        oTz.adjustToTimeZone(TimeZone.getTimeZone(aTimezone), oDt);
        return oDt;
    }

	public static void main(String[] args) {
		YTimestamp.newTimestamp();
	}

}
