package com.pelmevel.ycp.pm.ui.screens;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.pelmevel.ycp.pm.ui.screens.forms.YCPLocaleDetails;
import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Date;

/*
 * Locale Detail Behavior class for handling overriding behaviour of the Locale Detail Screen
 */

public class YCPLocaleDetailsBehavior extends YCPDetailsBehavior{

	YCPLocaleDetails myForm = null;
	public void setMyForm(){
		myForm = (YCPLocaleDetails)getForm();
	}
	
	public void setDefaults() {
		setMyForm();
		setCallingOrgCode();
		// One TimeZone child is added for each available ID. The label looks like "(GMT+05:30)
		// Asia/Kolkata (IST)", while the value holds the bare ID.
		YFCElement  timeZonesElem = detailsDocument.createElement("TimeZones");
		YFCElement masterData = (YFCElement)detailsDocument.getElementsByTagName("MasterData").item(0);
		masterData.appendChild(timeZonesElem);

		String []timeZoneIds = TimeZone.getAvailableIDs();
		for(int i=0; i < timeZoneIds.length; i++){			
			YFCElement timeZoneElem = timeZonesElem.createChild("TimeZone");
			String timeZoneLabel = "";

			try {
				    TimeZone timeZone = TimeZone.getTimeZone(timeZoneIds[i]);  //Getting each of the Time Zone
				    ULocale locale = YCPUISystem.getFrame().getYFCLocale().getULocale();
					timeZoneLabel = "(" +getTimeZoneGMTDiff(timeZone) + ") " +	timeZoneIds[i] + " (" + timeZone.getDisplayName(timeZone.inDaylightTime(new Date()),TimeZone.SHORT, locale) + ") ";
								
			}
			catch(Exception ex)
			{
			    throw new YFCException(ex);
			}
			
			timeZoneElem.setAttribute("timeZone", timeZoneLabel);
			timeZoneElem.setAttribute("timeZoneValue", timeZoneIds[i]);
			
		}
		
		// The locale code may be edited only in create mode (0). Once saved, it serves as the key
		// and is locked.
		if(mode == 0) // create mode
		{
			myForm.txtLocaleCode.setEditable(true);
		}
		else
		{
			myForm.txtLocaleCode.setEditable(false);
		}
		
	}
	
	
	private void setCallingOrgCode()
	{
		// A new locale is owned by the DEFAULT organization.
		if(0 == getMode())
			getDetailModelElement().setAttribute("CallingOrganizationCode", "DEFAULT");
	}
	/**
	 * 
	 * This function returns the time zone GMT difference.
	 * @param tz the time zone
	 * @return the difference formatted as GMT+hh:mm
	 * @throws Exception
	 */
	private String getTimeZoneGMTDiff(TimeZone tz) throws Exception	{
        String timeDiff = "";
        Calendar cal = Calendar.getInstance(tz);
        if(cal == null)
            return timeDiff;
        // The offset is measured now and includes DST. For example, 19800000 ms divided by 3600000
        // gives 5.5 hours, so the hour is 5 and the minute part is 30.
        double offset = ((cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))/3600000.0);
        int hour = (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))/3600000;
        Double minutesDouble = new Double(60*(offset-hour));
		int min = minutesDouble.intValue();
		// For a negative offset such as -3.5, the hour is -3 and the minutes come out as -30; the
		// sign is flipped so that the output is "GMT-03:30". When the hour is 0, however, such as
		// for -0.5, the minutes stay at -30.
		min = hour>0?min:-1*min;
        String sHour = null;
        String sMin = null;
        timeDiff = "GMT";
        // A plus sign is added only for non-negative hours; negative hours already carry their
        // minus sign from the formatter.
        if(hour >= 0)
            timeDiff += "+";
       
            // Get the number format
            DecimalFormat dcf = null;
            try
            {
                dcf = new DecimalFormat();
                dcf.setMinimumIntegerDigits(2);
                sHour = dcf.format(hour);
                
                dcf.setMinimumIntegerDigits(2);
                sMin = dcf.format(min);

                timeDiff += sHour + ":" + sMin; 
			return timeDiff;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return "";
            }
       }
	
	
	/**
	 * Handles the functions to be performed after a successful save. This displays a warning to the user that the
	 * application server must be restarted for the locale change to take effect.
	 * 
	 * 
	 */
	
	public void afterSaveActions(YFCElement modelDoc) {
		// Locale changes take effect only after the application server restarts, so the user is
		// warned after every save.
		this.showWarningWithoutOption(getForm(),
				getString("Application_Server_Must_be_Restarted_For_the_Locale_changes_to_Take_effect"));
	}		
	
}
