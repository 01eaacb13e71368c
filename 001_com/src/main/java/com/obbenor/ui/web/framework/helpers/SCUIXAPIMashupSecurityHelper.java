package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * This class is a helper class that facilitates with mashup security mode for SCUI/XAPI calls
 */
public class SCUIXAPIMashupSecurityHelper {
	/**
	 *  The map used to keep track of package/application wise mashup security modes
	 */
	private static Map mashupSecurityModeMap = new HashMap();
	
	/**
	 * Used when the "scui-xapi-mashup-security-mode" init parameter is missing or empty.
	 */
	private static String DEFAULT_MASHUP_SECURITY_MODE = "ERROR";
	
	/**
	 * This method returns mashup security mode for this context
	 * @param uiContext
	 * @return
	 */
	public static String getMashupSecurityMode(SCUIContext uiContext){
		return getMashupSecurityMode(uiContext.getServletContext());
	}

	
	/**
	 * This method returns mashup security mode for this servlet context
	 * @param servletContext
	 * @return
	 */
	public static String getMashupSecurityMode(ServletContext servletContext){
		return getMashupSecurityMode(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	 * This method returns secure mashup security mode for the application ID passed
	 * @param applicationId
	 * @return String
	 */
	private static String getMashupSecurityMode(String applicationId){
		// Returns null until loadSecureMashupSecurityMode or setMashupSecurityMode has run for the
		// application. There is no lazy load.
		return (String) mashupSecurityModeMap.get(applicationId);
	}

	
	/**
	 * This method is used to load secure mashup security mode 
	 * @param uiContext
	 * @return String
	 */
	public static String loadSecureMashupSecurityMode(SCUIContext uiContext){
		return loadSecureMashupSecurityMode(uiContext.getServletContext());
	}
	
	/**
	 * This method is used to load the mashup security mode from the servlet context init parameter, falling back to the default mode
	 * @param servletContext
	 */
	public static String loadSecureMashupSecurityMode(ServletContext servletContext){
		SCUILoggerHelper.getLogger(SCUIXAPIMashupSecurityHelper.class);
		String mashupSecurityMode = servletContext.getInitParameter("scui-xapi-mashup-security-mode");
		// Missing and empty values both fall back to "ERROR". Any other value is stored as given,
		// without checking it.
		if(SCUIUtils.isVoid(mashupSecurityMode)){
			setMashupSecurityMode(servletContext, DEFAULT_MASHUP_SECURITY_MODE);    
			return DEFAULT_MASHUP_SECURITY_MODE;
		}
		setMashupSecurityMode(servletContext, mashupSecurityMode);
		return mashupSecurityMode;
	}
	

	/**
	 * This method is used to set the mashup security mode manually to the current application
	 * @param uiContext
	 */
	public static void setMashupSecurityMode(SCUIContext uiContext, String mashupSecurityMode) {
		setMashupSecurityMode(uiContext.getServletContext(), mashupSecurityMode);
	}
	
	/**
	 * This method is used to set the mashup security mode manually to the current application
	 * @param servletContext
	 * @param mashupSecurityMode
	 */
	public static void setMashupSecurityMode(ServletContext servletContext,
			String mashupSecurityMode) {
		setMashupSecurityMode(SCUIUtils.getApplicationId(servletContext), mashupSecurityMode);
	}
	
	/**
	 * This is a thread safe method used to set mashup security mode to specific application
	 * @param applicationId
	 * @param mashupSecurityMode
	 */
	private static synchronized void setMashupSecurityMode(String applicationId, String mashupSecurityMode){
		SCUILoggerHelper.getLogger(SCUIXAPIMashupSecurityHelper.class);
		// Overwrites any earlier mode for the application. The most recent load or set wins.
		mashupSecurityModeMap.put(applicationId, mashupSecurityMode);		
	}
}
