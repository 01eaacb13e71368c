package com.pelmevel.yfc.rcp.automation;

/**
 * <DL>
 * <DT><b>Description : </b>
 * <DD>State of test automation: the client runs under an automation script when started with
 * -DautomationMode=true.</DD>
 * </DL>
 */
public class YRCEventListenerManager {

	private YRCEventListenerManager() {
	}

	public static boolean isAutomationMode() {
		// True only for the value "true", ignoring case. The property is read on every call.
		return Boolean.getBoolean("automationMode");
	}
}
