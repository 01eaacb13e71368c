/*
 * Keeps one localization provider per web application, keyed by application id, and routes string
 * lookups and bundle work to it. The provider class is named by the "scui-localization-provider"
 * init parameter, created by reflection, and passed through setLocalizationProvider. That method
 * calls init() before storing, so any provider read back from the map has been initialised. The
 * lookup methods load a provider on first use through the synchronized
 * initializeLocalizationProvider, which checks the map again under the lock so that only the first
 * waiting thread builds one. Reflection failures become SCUIException carrying the class name and
 * the original cause.
 */
package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUILocalizationProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * Helper class for localization (i18n) support 
 * 
 */
public class SCUILocalizationHelper {
	
	/** HashMap of instances of ISCUILocalizationProvider within an application */
	@SuppressWarnings("rawtypes")
	private static Map localizationProviderMap = new HashMap();
	
	/**
	 * Loads the Locale Pack Provider instance
	 */
	public static ISCUILocalizationProvider loadLocalizationProvider(SCUIContext uiContext) {
		return loadLocalizationProvider(uiContext.getServletContext());
	}
	
	public static ISCUILocalizationProvider loadLocalizationProvider(ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUILocalizationHelper.class);
		// The name is read before the try so it is in scope for every catch block's log line and
		// exception message.
		String localizationProviderClassName = servletContext.getInitParameter("scui-localization-provider");
		try{
			Class localizationProviderClass = Class.forName(localizationProviderClassName);
			// This needs a public no-argument constructor. A class that does not implement
			// ISCUILocalizationProvider fails this cast with ClassCastException, which is handled
			// below.
			ISCUILocalizationProvider appLocalizationProvider = (ISCUILocalizationProvider) localizationProviderClass.newInstance();
			// Storing goes through setLocalizationProvider, so the new provider's init() runs
			// before it is cached or returned.
			setLocalizationProvider(servletContext,appLocalizationProvider);
			return appLocalizationProvider;
		}catch (ClassNotFoundException e){
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Class not Found Exception for class {1}, while initializing localization provider", new Object[] {localizationProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Throwing Exception"));
			}
			// The original exception e is passed as the cause, so the underlying reflection error
			// stays in the stack trace next to the class name.
			throw new SCUIException("Unable to locate localization provider class - "+localizationProviderClassName, e);
		}catch (InstantiationException e){
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Instantiation Exception for class {1}, while initializing localization provider", new Object[] {localizationProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Throwing Exception"));
			}
			throw new SCUIException("Failed to instantiate localization provider class - "+localizationProviderClassName, e);
		}catch (IllegalAccessException e){
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Illegal Access Exception for class {1}, while initializing localization provider", new Object[] {localizationProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Throwing Exception"));
			}
			throw new SCUIException("Illegal Access Exception while initializing localization provider class - "+localizationProviderClassName, e);
		}catch (ClassCastException e){
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Class Cast Exception for class {1}, while initializing localization provider", new Object[] {localizationProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUILocalizationHelper: Throwing Exception"));
			}
			throw new SCUIException("Cannot cast "+localizationProviderClassName+" to type ISCUILocalizationProvider",e);
		}
	}
	
	/**
	 * Sets the Localization Provider instance
	 */
	public static void setLocalizationProvider(SCUIContext uiContext,ISCUILocalizationProvider localizationProvider) {
		setLocalizationProvider(uiContext.getServletContext(),localizationProvider);
	}
	
	/**
	 * Sets the Localization Provider instance using Servlet Context
	 */
	public static void setLocalizationProvider(ServletContext servletContext,ISCUILocalizationProvider localizationProvider) {
		setLocalizationProvider(SCUIUtils.getApplicationId(servletContext), localizationProvider);
	}
	
	/**
	 * Sets the Localization Provider instance using Application Id
	 * @param applicationId 
	 */
	synchronized private static void setLocalizationProvider(String applicationId,ISCUILocalizationProvider localizationProvider) {
	
		//  1. Check if the localization provider is already loaded for the current application?
		if(getLocalizationProvider(applicationId)!=null){
		}
		//  2. Initialize the localization provider
		localizationProvider.init();
		
		//  3. Add the localization provider to the localizationProvider to map contained by this class
		//To support Multiple Applications in One server
		localizationProviderMap.put(applicationId, localizationProvider);
	}
	

	/**
	 * Fetches the Locale Pack Provider instance
	 */
	public static ISCUILocalizationProvider getLocalizationProvider(SCUIContext uiContext){
		return  getLocalizationProvider(uiContext.getServletContext());
	}
	
	/**
	 * Fetches the Locale Pack Provider instance
	 */
	public static ISCUILocalizationProvider getLocalizationProvider(ServletContext servletContext){
		// Every getter and setter reduces to the application id. A lookup by SCUIContext and one
		// by ServletContext of the same application therefore reach the same map entry.
		return  getLocalizationProvider(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	 * Fetches the Locale Pack Provider instance
	 */
	private static ISCUILocalizationProvider getLocalizationProvider(String applicationId){
		//To support Multiple Applications in One server
		return (ISCUILocalizationProvider)localizationProviderMap.get(applicationId);
	}
	
	/*Methods related to Localization*/
	public static String getDBString(SCUIContext uiContext, String string) {
		
		ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);  
		if(appLocalizationProvider==null){
			// This goes through the synchronized initializer, which rechecks the map, so
			// concurrent first calls create and init only one provider.
			appLocalizationProvider = initializeLocalizationProvider(uiContext);
		}
		
		// If there is still no provider, the text is returned as given instead of being
		// translated.
		if(appLocalizationProvider == null){
			return string;
		}
		else{
			return appLocalizationProvider.getDBString(uiContext,string);
		}
		
	}

	@SuppressWarnings("deprecation")
	public static String getString(SCUIContext uiContext, String string) {
		
		ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);  
		if(appLocalizationProvider==null){
			// This uses the same load-on-first-use path as getDBString, but delegates to the
			// provider's getString.
			appLocalizationProvider = initializeLocalizationProvider(uiContext);
		}
		if(appLocalizationProvider == null){
			return string;
		}
		else{
			return appLocalizationProvider.getString(uiContext, string);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public static void registerBundle(String bundleName, ServletContext context) {
			
		ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(context);  
		if(appLocalizationProvider==null){
			// This loads directly from the ServletContext, without the lock and recheck of
			// initializeLocalizationProvider. A load failure surfaces here as SCUIException.
			appLocalizationProvider = loadLocalizationProvider(context);
		}
		appLocalizationProvider.registerBundle(bundleName);
	}
	
	@SuppressWarnings("deprecation")
	public static String getBundleFor(SCUIContext uiContext, String name) {
		
		ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);  
		if(appLocalizationProvider==null){
			appLocalizationProvider = initializeLocalizationProvider(uiContext);
		}
		// Unlike getDBString and getString, there is no null fallback here, and the result comes
		// straight from the provider.
		return appLocalizationProvider.getBundleFor(name);
	}

	
	/**
	 * Initializes the Localization Provider instance
	 */
	synchronized private static ISCUILocalizationProvider initializeLocalizationProvider(SCUIContext uiContext) {
		
		ISCUILocalizationProvider appLocalizationProvider = getLocalizationProvider(uiContext);
		// This is a recheck under the class lock. A thread that waited while another one loaded
		// finds the stored provider and returns it instead of creating a second one.
		if(appLocalizationProvider!=null) return appLocalizationProvider; 
		
		// setLocalizationProvider is also static synchronized on the same class lock. The lock is
		// reentrant, so reaching it from here while already holding the lock does not block.
		return loadLocalizationProvider(uiContext);
	}

}
