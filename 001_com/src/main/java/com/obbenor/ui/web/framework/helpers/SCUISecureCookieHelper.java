package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureCookieProvider;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;

/**
 * This class is a helper class that facilitates with secure cookie related services
 */
public class SCUISecureCookieHelper {
	
	/**
	 * This session aware implementation forwards session destruction to the application's secure cookie provider
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware(){
		// Runs for every destroyed session. It does nothing for applications whose provider is not
		// loaded yet, or whose map entry is null.
		public void sessionDestroyed(HttpSessionEvent sessionEvent){
			ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(secureCookieProvider != null){
				secureCookieProvider.sessionDestroyed(sessionEvent);
			}
		}
	};
	
	/**
	 *  The map used to keep track of package/application wise secure cookie provider
	 */
	private static Map secureCookieProviderMap = new HashMap();
	
	static{
		// Registered once, when the class loads. Session destruction is forwarded even if no
		// provider has been loaded yet.
		SCUISessionListener.addListener(sessionAware);
	}
	
	/**
	 * This method returns secure cookie provider instance created for this context
	 * @param uiContext
	 * @return
	 */
	public static ISCUISecureCookieProvider getSecureCookieProvider(SCUIContext uiContext){
		return getSecureCookieProvider(uiContext.getServletContext());
	}

	
	/**
	 * This method returns secure cookie provider instance created for this servlet context
	 * @param servletContext
	 * @return
	 */
	public static ISCUISecureCookieProvider getSecureCookieProvider(ServletContext servletContext){
		return getSecureCookieProvider(SCUIUtils.getApplicationId(servletContext));
	}
	
	/**
	 * This method returns secure cookie provider for the application ID passed
	 * @param applicationId
	 * @return ISCUISecureCookieProvider
	 */
	private static ISCUISecureCookieProvider getSecureCookieProvider(String applicationId){
		// Returns null both when the application has no entry and when its entry is null because
		// no provider is configured. Callers that must tell the two apart use containsKey on the
		// map.
		return (ISCUISecureCookieProvider) secureCookieProviderMap.get(applicationId);
	}
	
	/**
	 * This method returns thread safe singleton secure cookie provider instance created for this context
	 * @param uiContext
	 * @return
	 */
	private static synchronized ISCUISecureCookieProvider initializeSecureCookieProvider(SCUIContext uiContext){
		// This re-check is done under the class lock. A second thread that waited here gets the
		// provider the first thread installed instead of loading another one, which would throw
		// "already set".
		ISCUISecureCookieProvider appsecureCookieProvider = getSecureCookieProvider(uiContext);
		if(appsecureCookieProvider != null){
			return appsecureCookieProvider;
		}
		return loadSecureCookieProvider(uiContext);
	}
	
	
	

	/**
	 * This method is used to load secure cookie provider into the system
	 * @param uiContext
	 * @return ISCUISecureCookieProvider
	 */
	public static ISCUISecureCookieProvider loadSecureCookieProvider(SCUIContext uiContext){
		return loadSecureCookieProvider(uiContext.getServletContext());
	}
	
	/**
	 * This method is used to load secure cookie provider into the system
	 * @param servletContext
	 * @return ISCUISecureCookieProvider
	 */
	public static ISCUISecureCookieProvider loadSecureCookieProvider(ServletContext servletContext){
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureCookieHelper.class);
		String secureCookieProviderClassName = null;
		try{
			// The init parameter holds a fully qualified class name. The class needs a public
			// no-argument constructor and must implement ISCUISecureCookieProvider.
			secureCookieProviderClassName = servletContext.getInitParameter("scui-secure-cookie-provider");
			if(SCUIUtils.isVoid(secureCookieProviderClassName)){
				// Records a null entry, so validateCookie and isSecureConnection find the key and
				// stop reloading for this application.
				setSecureCookieProvider(servletContext, null);    
				return null;
			}
	
			Class secureCookieProviderClass = Class.forName(secureCookieProviderClassName);
			// A class that does not implement the interface fails here with ClassCastException.
			// That is reported as an SCUIException like the reflection errors.
			ISCUISecureCookieProvider secureCookieProvider = (ISCUISecureCookieProvider) secureCookieProviderClass.newInstance();
			setSecureCookieProvider(servletContext, secureCookieProvider);
			return secureCookieProvider;
		}catch(java.lang.ClassNotFoundException e){
			SCUIException uiException = new SCUIException("Class not Found Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Class not Found Exception for class {1}, while initializing SecureCookie provider", new Object[] {secureCookieProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Throwing Exception."));
			}
			throw uiException;
		} catch(java.lang.InstantiationException e){
			SCUIException uiException = new SCUIException("Instantiation Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Instantiation Exception for class {1}, while initializing SecureCookie provider", new Object[] {secureCookieProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Throwing Exception."));
			}
			throw uiException;
		}catch(java.lang.IllegalAccessException e){
			SCUIException uiException = new SCUIException("Illegal Access Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Illegal Access Exception for class {1}, while initializing SecureCookie provider", new Object[] {secureCookieProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Throwing Exception."));
			}
			throw uiException;
		} catch(java.lang.ClassCastException e){
			SCUIException uiException = new SCUIException("Class Cast Exception while initializing SecureCookie provider");
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Class Cast Exception for class {1}, while initializing SecureCookie provider", new Object[] {secureCookieProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUISecureCookieHelper: Throwing Exception."));
			}
			throw uiException;
		}
	}

	/**
	 * This method is used to set the secure cookie through the application's secure cookie provider
	 * @param uiContext
	 */
	public static void setSecureCookie(SCUIContext uiContext) {
		// A null here may mean "not loaded yet" or "none configured". With no provider configured,
		// each call goes through the locked load again and stores null again. This is allowed
		// because a null entry does not trigger the "already set" check.
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		if(secureCookieProvider == null){
			secureCookieProvider = initializeSecureCookieProvider(uiContext);
		}
		if(secureCookieProvider != null){
			secureCookieProvider.setSecureCookie(uiContext);
		}
	}
	
	/**
	 * This method is used to set the secure cookie provider manually to the current application
	 * @param uiContext
	 * @param secureCookieProvider
	 */
	public static void setSecureCookieProvider(SCUIContext uiContext,
			ISCUISecureCookieProvider secureCookieProvider) {
		setSecureCookieProvider(uiContext.getServletContext(), secureCookieProvider);
	}
	
	/**
	 * This method is used to set the secure cookie provider manually to the current application
	 * @param servletContext
	 * @param secureCookieProvider
	 */
	public static void setSecureCookieProvider(ServletContext servletContext,
			ISCUISecureCookieProvider secureCookieProvider) {
		setSecureCookieProvider(SCUIUtils.getApplicationId(servletContext), secureCookieProvider);
	}
	
	/**
	 * This is a thread safe method used to set secure cookie provider to specific application
	 * @param applicationId
	 * @param secureCookieProvider
	 */
	private static synchronized void setSecureCookieProvider(String applicationId, ISCUISecureCookieProvider secureCookieProvider){
		Logger logger = SCUILoggerHelper.getLogger(SCUISecureCookieHelper.class);
		// A non-null provider can be installed only once per application. A second load or manual
		// set throws. A null entry may be replaced.
		if(getSecureCookieProvider(applicationId) != null){
			if (logger.isErrorEnabled()) {
				logger.error("SCUISecureCookieHelper: SecureCookieProvider already set");
				logger.error("SCUISecureCookieHelper: Throwing Exception");			
			}
			throw new SCUIException("SecureCookieProvider already set");
		}
		// init runs before the provider is published in the map. If init throws, nothing is stored
		// and the next call tries the load again.
		if (!SCUIUtils.isVoid(secureCookieProvider))
			secureCookieProvider.init();
		secureCookieProviderMap.put(applicationId, secureCookieProvider);		
	}
	
	
	/**
	 * This method is used to validate the cookie retrieved from HTTP request
	 * @param uiContext
	 * @return boolean
	 */
	public static boolean validateCookie(SCUIContext uiContext){
		// Loads lazily only when the application has no entry at all. A stored null means no
		// provider, so the load is skipped.
		if (!secureCookieProviderMap.containsKey(SCUIUtils.getApplicationId(uiContext))) {
			initializeSecureCookieProvider(uiContext);
		}
	
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		if(secureCookieProvider == null){
			// With no provider configured, every cookie counts as valid.
			return true; //no provider, don't bother to validate
		}
		boolean validCookie = secureCookieProvider.validateCookie(uiContext);
		return validCookie;
	}
	
	
	/**
	 * This method is used to check whether the connection used is secure or not
	 * @param uiContext
	 * @return boolean
	 */
	public static boolean isSecureConnection(SCUIContext uiContext){
		if (!secureCookieProviderMap.containsKey(SCUIUtils.getApplicationId(uiContext))) {
			initializeSecureCookieProvider(uiContext);
		}
		
		ISCUISecureCookieProvider secureCookieProvider = getSecureCookieProvider(uiContext);
		if(secureCookieProvider == null){
			// With no provider configured, the connection is reported as not secure. This is the
			// opposite default to validateCookie.
			return false; 
		}
		boolean isSecureConn = secureCookieProvider.isSecureConnection(uiContext);
		return isSecureConn;
	}
}
