package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProviderV2;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * Utility class for working with Path Based Extensibility
 * 
 */
public class SCUIExtensionsPathHelper {

	/** HashMap of instances of ISCUIExtensionsPathProvider within an application */
	@SuppressWarnings("rawtypes")
	private static Map extensionsPathProviderMap = new HashMap();
	
	/**
	 * It checks whether path based extensibility is enabled or not.
	 * 
	 * @param uiContext
	 *            SCUIContext
	 * @return boolean flag indicating whether path based extensibility is enabled or not.
	 */
	public static boolean isPathBasedExtnEnabled(SCUIContext uiContext){
		// The lookup is keyed by the application id derived from the servlet context, so each web
		// application in one server gets its own provider.
		ISCUIExtensionsPathProvider extensionsPathProvider = getExtensionsPathProvider(uiContext);
    	
        if(extensionsPathProvider == null){
			Logger logger = SCUILoggerHelper.getLogger(SCUIExtensionsPathHelper.class);
			if (logger.isErrorEnabled()){
				logger.error("SCUIExtensionsPathHelper: ExtensionsPathProvider not found");
				logger.error("SCUIExtensionsPathHelper: Make sure that SCUIInitializer servlet is loaded before any app/custom servlet.");
			}
		}
		
        // Even after the error is logged, a missing provider is loaded here instead of failing;
        // the logged message is only a hint about servlet load order.
        if (SCUIUtils.isVoid(extensionsPathProvider)){
			// Lazily initialize extension path provider here.
			extensionsPathProvider = initializeExtensionsPathProvider(uiContext);
		}
		
		// If loading throws, an SCUIException propagates to the caller rather than a false result.
		return extensionsPathProvider.isPathBasedExtnEnabled();
	}
	
	/**
	 * 
	 * It checks whether path based extensibility is enabled or not.
	 * 
	 * @param applicationId
	 *            String
	 * @return boolean flag indicating whether path based extensibility is enabled or not.
	 */
	public static boolean isPathBasedExtnEnabled(String applicationId){
		// Unlike the context-based overload, this one has no servlet context to load from, so it
		// never initializes a provider lazily.
		ISCUIExtensionsPathProvider extensionsPathProvider = getExtensionsPathProvider(applicationId);
		if(extensionsPathProvider == null){
			Logger logger = SCUILoggerHelper.getLogger(SCUIExtensionsPathHelper.class);
			if (logger.isErrorEnabled()){
				logger.error("SCUIExtensionsPathHelper: ExtensionsPathProvider not found");
				logger.error("SCUIExtensionsPathHelper: Make sure that SCUIInitializer servlet is loaded before any app/custom servlet.");
			}
			// Also written to standard output because this may run before logging is configured
			// for the application.
			System.out.println("WARN: Please make sure that SCUIInitializer servlet is loaded before any app/custom servlet.");
			// A missing provider is reported as disabled rather than thrown, so callers must
			// tolerate false during startup.
			return false;
		}
		
		return extensionsPathProvider.isPathBasedExtnEnabled();
	}
	
	/**
	 * 
	 * It checks whether path based extensibility is enabled or not for current logged in user.
	 * 
	 * 
	 * @param uiContext
	 *            SCUIContext
	 * @return boolean flag indicating whether path based extensibility is enabled or not for current logged in user.
	 */
	public static boolean isPathBasedExtnEnabledForUser(SCUIContext uiContext){
		boolean flag = false;
		// This call also loads the provider if absent, so the lookup below normally finds it.
		if(isPathBasedExtnEnabled(uiContext)){
			ISCUIExtensionsPathProvider extensionsPathProvider = getExtensionsPathProvider(uiContext);
			// Providers implementing only the first interface have no per-user setting, so the
			// result stays false for them.
			if (extensionsPathProvider != null && extensionsPathProvider instanceof ISCUIExtensionsPathProviderV2){
				flag = ((ISCUIExtensionsPathProviderV2)extensionsPathProvider).isPathBasedExtnEnabledForUser(uiContext);
			}			
		}
		return flag;
	}
	
	/**
	 * 
	 * It returns the extension path identifier.
	 * 
	 * @param uiContext
	 *            SCUIContext
	 * @return String representing the extension path identifier, if path based extensibility is enabled, null otherwise.
	 */
	public static String getExtnPathIdentifier(SCUIContext uiContext){
		if(isPathBasedExtnEnabled(uiContext)){
			// The provider is fetched again after the check; it is non-null here because the check
			// loaded and stored it.
			return getExtensionsPathProvider(uiContext).getExtnPathIdentifier(uiContext);
		}
		return null;
	}

	/**
	 * 
	 * @param extnPathIdentifier
	 * 			String	Extension path identifier.
	 * @param uiContext
	 * 			SCUIContext  SC UI Context object.
	 * @return HashMap describing the extension path identifier hierarchy, if path based
	 * 			extensibility is enabled, null otherwise.
	 */
	public static HashMap<String,String> getExtnPathIdentifierHierarchy(String extnPathIdentifier, SCUIContext uiContext){
		if(isPathBasedExtnEnabled(uiContext)){
			// Returns null when extensibility is disabled, so callers must handle null as well as
			// an empty hierarchy.
			return getExtensionsPathProvider(uiContext).getExtnPathIdentifierHierarchy(extnPathIdentifier,uiContext);
		}
		return null;
	}

	/**
	 * Initializes the Extensions Path Provider instance
	 */
	private static synchronized ISCUIExtensionsPathProvider initializeExtensionsPathProvider(SCUIContext uiContext) {
		// Checked again inside the synchronized method so that two requests racing past the
		// unsynchronized check load only one provider.
		ISCUIExtensionsPathProvider extensionsPathProvider = getExtensionsPathProvider(uiContext);
		if(!SCUIUtils.isVoid(extensionsPathProvider)){
			return extensionsPathProvider;
		}
		
		return loadExtensionsPathProvider(uiContext);
	}

	/**
	 * Public loading is not synchronized; calling it directly replaces any provider already stored
	 * for the application.
	 */
	public static ISCUIExtensionsPathProvider loadExtensionsPathProvider(SCUIContext uiContext) {
		return loadExtensionsPathProvider(uiContext.getServletContext());
	}

	public static ISCUIExtensionsPathProvider loadExtensionsPathProvider(ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIExtensionsPathHelper.class);
		String extnPathProviderClassName = null;
		try{
			// The class name comes from the web application's context init parameter, not from a
			// system property.
			extnPathProviderClassName = servletContext.getInitParameter("scui-extensions-path-provider");
			//set default if scui-extensions-path-provider is not present.
			if(SCUIUtils.isVoid(extnPathProviderClassName)){
				// With no parameter configured, a default provider is loaded, so this path never
				// returns null.
				extnPathProviderClassName = "com.obbenor.ui.web.framework.extensibility.SCUIExtensionsEmptyPathProvider";
			}
			Class extnPathProviderClass = Class.forName(extnPathProviderClassName);
			// Requires a public no-argument constructor; otherwise InstantiationException or
			// IllegalAccessException is turned into SCUIException below.
			ISCUIExtensionsPathProvider extnPathProvider = (ISCUIExtensionsPathProvider)extnPathProviderClass.newInstance();
			// Stored before returning so later lookups by application id find this same instance.
			setExtensionsPathProvider(servletContext,extnPathProvider);
			return extnPathProvider;
		}catch (ClassNotFoundException e){
			SCUIException uiException = new SCUIException("Class not Found Exception while initializing ExtensionsPathProvider");
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Class not Found Exception for class {1}, while initializing ExtensionsPathProvider", new Object[] {extnPathProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Throwing Exception"));
			}
			throw uiException;
		}catch (InstantiationException e){
			SCUIException uiException = new SCUIException("Instantiation Exception while initializing ExtensionsPathProvider");
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Instantiation Exception for class {1}, while initializing ExtensionsPathProvider", new Object[] {extnPathProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Throwing Exception"));
			}
			throw uiException;
		}catch (IllegalAccessException e){
			SCUIException uiException = new SCUIException("Illegal Access Exception while initializing ExtensionsPathProvider");
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Illegal Access Exception for class {1}, while initializing ExtensionsPathProvider", new Object[] {extnPathProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Throwing Exception"));
			}
			throw uiException;
		}catch (ClassCastException e){
			// The message says Illegal Access although this branch handles a class that does not
			// implement the provider interface; the log line below names the real cause.
			SCUIException uiException = new SCUIException("Illegal Access Exception while initializing ExtensionsPathProvider");
			if (logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Class Cast Exception for class {1}, while initializing ExtensionsPathProvider", new Object[] {extnPathProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIExtensionsPathHelper: Throwing Exception"));
			}		
			throw uiException;
		}
	}

	/**
	 * Fetches the Extensions Path Provider instance
	 */
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider(SCUIContext uiContext){
		return getExtensionsPathProvider(uiContext.getServletContext());
	}
	
	/**
	 * Fetches the Extensions Path Provider instance
	 */
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider(ServletContext servletContext){
		// All overloads reduce to the application id, which is the only map key.
		return getExtensionsPathProvider(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	 * Fetches the Extensions Path Provider instance using Application Id
	 * @param applicationId 
	 */
	public static ISCUIExtensionsPathProvider getExtensionsPathProvider(String applicationId){
		//To support Multiple Applications in One server
		return (ISCUIExtensionsPathProvider)extensionsPathProviderMap.get(applicationId);
	}
	
	/**
	 * Sets the Extensions Path Provider instance
	 */
	public static void setExtensionsPathProvider(ServletContext servletContext,ISCUIExtensionsPathProvider extnPathProvider){
		// To support Multiple Applications in one server
		setExtensionsPathProvider(SCUIUtils.getApplicationId(servletContext), extnPathProvider);
	}

	/**
	 * Sets the Extensions Path Provider instance
	 */
	public static void setExtensionsPathProvider(String applicationId,ISCUIExtensionsPathProvider extnPathProvider){
		// To support Multiple Applications in one server
		extensionsPathProviderMap.put(applicationId, extnPathProvider);
	}
	
}
