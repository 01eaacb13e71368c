package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.listeners.SCUISessionUserChangeListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * Helper class that has logic to manage
 *    Loading and setting the Authorization Provider
 *    Determining user's permission
 *
 */

public class SCUIAuthorizationHelper {
	
	/**
	 * Notify the authorization provider when a session is destroyed.
	 * Made static so that we don't register 
	 * for every instantiation
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware(){
		@Override
		public void sessionDestroyed(HttpSessionEvent sessionEvent) {
			ISCUIAuthorizationProvider authProvider = getAuthorizationProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			// No provider is mapped until the first permission check or explicit set; sessions
			// that end before then have nothing to notify.
			if (!SCUIUtils.isVoid(authProvider)){
				authProvider.sessionDestroyed(sessionEvent);
			}
		}
	};
	
	/**
	 * Inform the Authorization provider that the user has changed.
	 */
	private static ISCUISessionUserChangeAware sessionUserChangeAware = new ISCUISessionUserChangeAware() {
        @Override
        public void handleSessionUserChange(String oldUser, String newUser, SCUIContext uiContext) {
            // The application id comes from the SCUIContext here, while permission lookups derive
            // it from the servlet context; both must yield the same key or the provider is not
            // found.
            ISCUIAuthorizationProvider authProvider = getAuthorizationProvider(SCUIUtils.getApplicationId(uiContext));
            if (!SCUIUtils.isVoid(authProvider)){
                authProvider.handleSessionUserChange(oldUser, newUser, uiContext);
            }
        }
    };
    
    
    static {
		// Both listeners are registered once, when this class is first loaded, so every later
		// session end or user change reaches whichever provider is mapped to that session's
		// application id.
		SCUISessionListener.addListener(sessionAware);
        SCUISessionUserChangeListener.addListener(sessionUserChangeAware);
    }

    /**
     * Store mapping between the application id and ISCUIAuthorizationProvider loaded for that application
     */
    private static Map authorizationProviderMap = new HashMap();

    /**
     * Get ISCUIAuthorizationProvider from SCUIContext
     */
    public static ISCUIAuthorizationProvider getAuthorizationProvider(SCUIContext uiContext) {
    	return getAuthorizationProvider(uiContext.getServletContext());
    }
    
    /**
     * Get ISCUIAuthorizationProvider from ServletContext
     */
    public static ISCUIAuthorizationProvider getAuthorizationProvider(ServletContext servletContext) {
        return getAuthorizationProvider(SCUIUtils.getApplicationId(servletContext));
    }

    /**
     * Get ISCUIAuthorizationProvider indexed with Application Id
     */
    private static ISCUIAuthorizationProvider getAuthorizationProvider(String applicationId) {
    	return (ISCUIAuthorizationProvider) authorizationProviderMap.get(applicationId);
    }

    /**
     * Method that will return the ISCUIResourcePermission object for the given resource Id.
     *
     * @param resourceId: resource Id for which permission is being obtained
     * @param uiContext: SCUIContext for the service call
     * @return ISCUIResourcePermission object for the given resource Id, or null if no provider is configured
     */
    public static ISCUIResourcePermission getPermission(SCUIContext uiContext, String resourceId) {
        org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIAuthorizationHelper.getPermission: Entering");
        }
        org.slf4j.Logger scuiLogger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
        long startTimeInMilliSecs = new Date().getTime();
        // Fast path without locking; only when no provider is mapped does the call fall through to
        // the synchronized initializer.
        ISCUIAuthorizationProvider provider = getAuthorizationProvider(uiContext);
        if (SCUIUtils.isVoid(provider)) {
            provider = initializeAuthorizationProvider(uiContext);
        }
        // No scui-authorization-provider init parameter is configured, so there is nothing to ask
        // and the caller receives null rather than a permission object.
        if (SCUIUtils.isVoid(provider)) {
            return null;
        }

        // The debug timing below is logged only when the provider is consulted; the early null
        // return skips it.
        ISCUIResourcePermission permission = provider.getPermission(uiContext,resourceId);
        long endTimeInMilliSecs = new Date().getTime();
        if (scuiLogger.isDebugEnabled()){
            scuiLogger.debug("SCUIAuthorizationHelper.getPermission End time:"+(endTimeInMilliSecs-startTimeInMilliSecs)+"milliseconds");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIAuthorizationHelper.getPermission: Exiting");
        }
        return permission;
    }

    /**
     * Determines if user has permission to a resource
     *
     * @param resourceId: application defined id that represents a resource
     * @param uiContext: SCUIContext for the service call
     * @return true or false; true if no provider is configured
     */
    public static boolean hasPermission(SCUIContext uiContext, String resourceId) {
        org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIAuthorizationHelper.hasPermission: Entering");
        }
        org.slf4j.Logger scuiLogger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
        long startTimeInMilliSecs = new Date().getTime();
        ISCUIAuthorizationProvider provider = getAuthorizationProvider(uiContext);
        if (SCUIUtils.isVoid(provider)) {
            provider = initializeAuthorizationProvider(uiContext);
        }
        // Defaults to true: with no provider configured every resource is treated as permitted,
        // matching the null return of getPermission.
        boolean hasPermission = true;
        if (SCUIUtils.isVoid(provider)) {
            long endTimeInMilliSecs = new Date().getTime();
            if (scuiLogger.isDebugEnabled()){
                scuiLogger.debug("SCUIAuthorizationHelper.hasPermission End time:"+(endTimeInMilliSecs-startTimeInMilliSecs)+"milliseconds");
            }
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIAuthorizationHelper.hasPermission: Exiting");
            }
            return hasPermission;
        }
        hasPermission = provider.hasPermission(uiContext, resourceId);
        long endTimeInMilliSecs = new Date().getTime();
        if (scuiLogger.isDebugEnabled()){
            scuiLogger.debug("SCUIAuthorizationHelper.hasPermission End time:"+(endTimeInMilliSecs-startTimeInMilliSecs)+"milliseconds");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIAuthorizationHelper.hasPermission: Exiting");
        }
        return hasPermission;
    }

    /**
     * Ensure that provider is set for this application. We need to ensure that we set only one provider not 2
     *
     * @param uiContext: SCUIContext for the service call
     * @return instance of ISCUIAuthorizationProvider
     */
    private static synchronized ISCUIAuthorizationProvider initializeAuthorizationProvider(SCUIContext uiContext) {
        // Checked again under the class lock because another thread may have loaded the provider
        // between the unsynchronized lookup and entering this method; without it the second loader
        // would hit the "already set" exception.
        ISCUIAuthorizationProvider provider = getAuthorizationProvider(uiContext);
        if (!SCUIUtils.isVoid(provider)) {
            return provider;
        }
        return loadAuthorizationProvider(uiContext);
    }

    /**
     * Code that is responsible for loading provider and setting it in the map
     * @param uiContext context from where provider class name will be fetched
     * @return instance of ISCUIAuthorizationProvider
     */
    public static ISCUIAuthorizationProvider loadAuthorizationProvider(SCUIContext uiContext) {
    	return loadAuthorizationProvider(uiContext.getServletContext());
    }
    
    /**
     * Code that is responsible for loading provider and setting it in the map
     * @param servletContext context from where provider class name will be fetched
     * @return instance of ISCUIAuthorizationProvider
     */
    public static ISCUIAuthorizationProvider loadAuthorizationProvider(ServletContext servletContext) {
    	org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
    	// The init parameter holds a fully qualified class name that must implement
    	// ISCUIAuthorizationProvider and have an accessible no-argument constructor.
    	String authProviderClassName = servletContext.getInitParameter("scui-authorization-provider");
    	// no implementor class is provided
    	if (SCUIUtils.isVoid(authProviderClassName)) {
    		return null;
    	}
    	try {
    		Class authProviderClass = Class.forName(authProviderClassName);
    		ISCUIAuthorizationProvider authProvider = (ISCUIAuthorizationProvider) authProviderClass.newInstance();
    		// Registration happens before returning, so a direct public caller that loads twice
    		// for the same application gets an SCUIException from the duplicate check.
    		setAuthorizationProvider(servletContext, authProvider);
    		return authProvider;
    	} catch (ClassNotFoundException ex) {
    		SCUIException uiException = new SCUIException(
    		"Class not Found Exception while initializing authorization provider");
    		if (logger.isErrorEnabled()) {
    			logger.error(G11N
    					.getString(
    							"resources/afc",
    							"SCUIAuthorizationHelper: Class not Found Exception for class {1}, while initializing authorization provider",
    							new String[] { authProviderClassName}));
    			logger
    			.error(G11N.getString("resources/afc", "SCUIAuthorizationHelper: Throwing Exception"));
    		}
    		throw uiException;
    	} catch (InstantiationException ex) {
    		SCUIException uiException = new SCUIException(
    		"Instantiation Exception while initializing authorization provider");
    		if (logger.isErrorEnabled()) {
    			logger.error(G11N
    					.getString(
    							"resources/afc",
    							"SCUIAuthorizationHelper: Instantiation Exception for class {1}, while initializing authorization provider",
    							new String[] { authProviderClassName}));
    			logger
    			.error(G11N.getString("resources/afc", "SCUIAuthorizationHelper: Throwing Exception"));
    		}
    		throw uiException;
    	} catch (IllegalAccessException ex) {
    		SCUIException uiException = new SCUIException(
    		"Illegal Access Exception while initializing authorization provider");
    		if (logger.isErrorEnabled()) {
    			logger.error(G11N
    					.getString(
    							"resources/afc",
    							"SCUIAuthorizationHelper: Illegal Access Exception for class {1}, while initializing authorization provider",
    							new String[] { authProviderClassName}));
    			logger
    			.error(G11N.getString("resources/afc", "SCUIAuthorizationHelper: Throwing Exception"));
    		}
    		throw uiException;
    	} catch (ClassCastException ex) {
    		SCUIException uiException = new SCUIException(
    		"Class Cast Exception while initializing authorization provider");
    		if (logger.isErrorEnabled()) {
    			logger.error(G11N
    					.getString(
    							"resources/afc",
    							"SCUIAuthorizationHelper: Class Cast Exception for class {1}, while initializing authorization provider",
    							new String[] { authProviderClassName}));
    			logger
    			.error(G11N.getString("resources/afc", "SCUIAuthorizationHelper: Throwing Exception"));
    		}
    		throw uiException;
    	}
	}

	/**
     * Method to set the authorization provider
     *
     * @param authProvider The authProvider that has to be loaded in the first place
     * @param uiContext context object for the service
     */
    public static void setAuthorizationProvider(SCUIContext uiContext , ISCUIAuthorizationProvider authProvider) {
    	setAuthorizationProvider(uiContext.getServletContext(), authProvider);
    }
    
    /**
     * Method to set the authorization provider
     *
     * @param authProvider The authProvider that has to be loaded in the first place
     * @param servletContext context from which the application id is obtained
     */
    public static void setAuthorizationProvider(ServletContext servletContext , ISCUIAuthorizationProvider authProvider) {
        setAuthorizationProvider(SCUIUtils.getApplicationId(servletContext), authProvider);
    }

    /**
     * Method to set the authorization provider
     *
     * @param applicationId Application Id
     * @param authProvider The authProvider that has to be loaded in the first place
     */
    private static synchronized void setAuthorizationProvider(String applicationId , ISCUIAuthorizationProvider authProvider) {
        org.slf4j.Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationHelper.class);
        // At most one provider per application id; a second registration is rejected instead of
        // replacing the first.
        if (getAuthorizationProvider(applicationId) != null) {
            if (logger.isErrorEnabled()) {
                logger
                .error(G11N
                        .getString("resources/afc",
                        "SCUIAuthorizationHelper: AuthorizationProvider already set"));
                logger.error(G11N.getString("resources/afc",
                "SCUIAuthorizationHelper: Throwing Exception"));
            }
            throw new SCUIException("AuthorizationProvider already set");
        }
        // init runs before the provider is published in the map, so no lookup ever returns an
        // uninitialised provider; if init throws, nothing is stored and a later call retries
        // loading.
        authProvider.init();
        authorizationProviderMap.put(applicationId, authProvider);
    }
}
