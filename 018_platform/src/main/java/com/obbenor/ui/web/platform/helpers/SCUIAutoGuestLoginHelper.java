/*
 * Keeps at most one auto guest login provider per application id, created by reflection from the
 * servlet context init parameter "scui-auto-guest-login-provider" and cached in a class-wide map.
 * Lookups by UI context or by servlet context load the provider on a cache miss, while the lookup
 * by application id only reads the cache. A session listener registered during class
 * initialization passes each destroyed session to the cached provider of that session's
 * application, when one exists. Every map read and write happens inside synchronized static
 * methods, so they share the class lock.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIAutoGuestLoginProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUIAutoGuestLoginHelper {

	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIAutoGuestLoginHelper.class);
	
	/**
	 * Uses the cache-only lookup, so a session whose application has not loaded a provider, or has
	 * none configured, is ignored and never triggers a load.
	 */
	private static ISCUISessionAware sessionAware =	new ISCUISessionAware() {
		public void sessionDestroyed(HttpSessionEvent sessionEvent) 
		{
			ISCUIAutoGuestLoginProvider autoGuestLoginProvider = getAutoGuestLoginProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(autoGuestLoginProvider!=null)
			{
				autoGuestLoginProvider.sessionDestroyed(sessionEvent);
			}
		}
	};		
	
	/**
	 * Runs during class initialization after the field initializer above, so the listener it
	 * registers is already non-null.
	 */
	static
	{
		SCUISessionListener.addListener( sessionAware );
	}
	
	/**
	 * Keyed by application id; a null value records that the application was checked and has no
	 * provider, which lets containsKey tell that apart from "not loaded yet".
	 */
	private static HashMap autoGuestLoginProviderMap = new HashMap();
	/**
	 * Not synchronized itself, but its only writes go through the synchronized setter; calling it
	 * directly reloads and replaces the cached provider.
	 */
	public static ISCUIAutoGuestLoginProvider loadAutoGuestLoginProvider(ServletContext servletContext)
	{
		String guestUserProviderClassName = null;
		try
		{
			guestUserProviderClassName = servletContext.getInitParameter("scui-auto-guest-login-provider");
			// A void parameter still stores a null entry, so the getters treat this application as
			// resolved and stop rereading the parameter.
			if(SCUIUtils.isVoid(guestUserProviderClassName))
			{
				setAutoGuestLoginProvider(servletContext,null);
				return null;
			}
			
			// The class needs an accessible no-argument constructor and must implement the
			// provider interface. Each failure below is logged and rethrown as SCUIException, and
			// no map entry is written, so the next getter call tries the load again.
			Class guestUserProviderClass = Class.forName(guestUserProviderClassName);		
			ISCUIAutoGuestLoginProvider appGuestUserProvider = (ISCUIAutoGuestLoginProvider)guestUserProviderClass.newInstance();
			setAutoGuestLoginProvider(servletContext, appGuestUserProvider);
			return appGuestUserProvider;
		}
		catch (ClassNotFoundException e)
		{
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Class not Found Exception for class {1}, while initializing auto guest login provider", new Object[]{guestUserProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Class not Found Exception while initializing auto guest login provider");
		}
		catch (InstantiationException e)
		{
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Instantiation Exception for class {1}, while initializing auto guest login provider", new Object[]{guestUserProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Instantiation Exception while initializing auto guest login provider");	
		}
		catch (IllegalAccessException e)
		{			
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Illegal Access Exception for class {1}, while initializing auto guest login provider", new Object[]{guestUserProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Illegal Access Exception while initializing auto guest login provider");	
		}
		catch (ClassCastException e)
		{			
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Class Cast Exception for class {1}, while initializing auto guest login provider", new Object[]{guestUserProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIAutoGuestLoginHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException(G11N.getString("resources/afc", "Class Cast Exception while initializing auto guest login provider"));	
		}
	}
	
	private static void setAutoGuestLoginProvider(ServletContext servletContext, ISCUIAutoGuestLoginProvider appAutoGuestLoginProvider)
	{
		setAutoGuestLoginProvider(SCUIUtils.getApplicationId(servletContext), appAutoGuestLoginProvider);
	}

    private static synchronized void setAutoGuestLoginProvider(String applicationId, ISCUIAutoGuestLoginProvider appAutoGuestLoginProvider)
    {
    	autoGuestLoginProviderMap.put(applicationId, appAutoGuestLoginProvider);
    }
    	
    /**
     * On a cache miss this delegates to the ServletContext overload, which reenters the class lock
     * already held; the result is then read from the map.
     */
    public static synchronized ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(SCUIContext uiContext){
    	String applicationId  = SCUIUtils.getApplicationId(uiContext);
    	if(!autoGuestLoginProviderMap.containsKey(applicationId))
    	{
    		getAutoGuestLoginProvider(uiContext.getServletContext());
    	}
    	return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(applicationId);
    }
    
    public static synchronized ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(ServletContext servletContext)
	{
		if(!autoGuestLoginProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext)))
		{
			loadAutoGuestLoginProvider(servletContext);
		}
		return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(SCUIUtils.getApplicationId(servletContext));
	}
    
    /**
     * Never loads; it returns null both when the application has no provider and when none has
     * been loaded yet.
     */
    public static synchronized ISCUIAutoGuestLoginProvider getAutoGuestLoginProvider(String applicationId)
    {
    	return (ISCUIAutoGuestLoginProvider)autoGuestLoginProviderMap.get(applicationId);
    }
    
}
