/*
 * Caches one guest user provider per application id, built by reflection from the servlet context
 * init parameter "scui-guest-user-provider". Lookups by UI context or servlet context load it on
 * the first miss, while the lookup by application id reads the cache only. A session listener
 * registered during class initialization hands each destroyed session to its application's cached
 * provider when one is present. The map is touched only inside synchronized static methods that
 * share the class lock.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUIGuestUserProvider;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionEvent;

public class SCUIGuestUserHelper {

	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIGuestUserHelper.class);
		
	/**
	 * Goes through the cache-only lookup, so destroying a session never causes a provider to be
	 * loaded.
	 */
	private static ISCUISessionAware sessionAware =	new ISCUISessionAware() {
		public void sessionDestroyed(HttpSessionEvent sessionEvent) 
		{
			ISCUIGuestUserProvider guestUserProvider = getGuestUserProvider(SCUIUtils.getApplicationId(sessionEvent.getSession()));
			if(guestUserProvider!=null)
			{
				guestUserProvider.sessionDestroyed(sessionEvent);
			}
		}
	};		
	
	/**
	 * Follows the listener field, so the reference registered here is already initialized.
	 */
	static
	{
		SCUISessionListener.addListener( sessionAware );
	}
	/**
	 * Shared, guarded by the class lock; a null value means the application was checked and has no guest
	 * user provider configured.
	 */
	private static HashMap guestUserProviderMap = new HashMap();
	/**
	 * Can be called directly to force a reload. It writes the result through the synchronized
	 * setter and returns it, or returns null when the parameter is void.
	 */
	public static ISCUIGuestUserProvider loadGuestUserProvider(ServletContext servletContext)
	{
		String guestUserProviderClassName = null;
		try
		{
			guestUserProviderClassName = servletContext.getInitParameter("scui-guest-user-provider");
			// Storing a null entry marks this application as resolved, so the getters do not read
			// the parameter again.
			if(SCUIUtils.isVoid(guestUserProviderClassName))
			{
				setGuestUserProvider(servletContext,null);
				return null;
			}
			
			// Requires an accessible no-argument constructor and the provider interface. On any
			// failure below, the exception is logged and rethrown as SCUIException and the map is
			// left untouched, so a later getter call retries.
			Class guestUserProviderClass = Class.forName(guestUserProviderClassName);		
			ISCUIGuestUserProvider appGuestUserProvider = (ISCUIGuestUserProvider)guestUserProviderClass.newInstance();
			setGuestUserProvider(servletContext, appGuestUserProvider);
			return appGuestUserProvider;
		}
		catch (ClassNotFoundException e)
		{
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Class not Found Exception for class {1}, while initializing request validators"));
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Class not Found Exception while initializing guest user provider");
		}
		catch (InstantiationException e)
		{
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Instantiation Exception for class {1}, while initializing guest user provider"));
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Instantiation Exception while initializing guest user provider");	
		}
		catch (IllegalAccessException e)
		{			
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Illegal Access Exception for class {1}, while initializing guest user provider"));
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Illegal Access Exception while initializing guest user provider");	
		}
		catch (ClassCastException e)
		{			
			if( logger.isEnabledFor(YFCLogLevel.ERROR) )
	        {
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Class Cast Exception for class {1}, while initializing guest user provider"));
				logger.error(G11N.getString("resources/afc", "SCUIGuestUserHelper: Throwing Exception"));	           
	        }		
			throw new SCUIException("Class Cast Exception while initializing guest user provider");	
		}
	}
	
	private static void setGuestUserProvider(ServletContext servletContext, ISCUIGuestUserProvider appGuestUserProvider)
	{
		setGuestUserProvider(SCUIUtils.getApplicationId(servletContext), appGuestUserProvider);
	}

    private static synchronized void setGuestUserProvider(String applicationId, ISCUIGuestUserProvider appGuestUserProvider)
    {
    	guestUserProviderMap.put(applicationId, appGuestUserProvider);
    }
    	
    /**
     * On a cache miss this delegates to the ServletContext overload, reentering the class lock it
     * already holds, and then reads the result from the map.
     */
    public static synchronized ISCUIGuestUserProvider getGuestUserProvider(SCUIContext uiContext){
    	String applicationId  = SCUIUtils.getApplicationId(uiContext);
    	if(!guestUserProviderMap.containsKey(applicationId))
    	{
    		getGuestUserProvider(uiContext.getServletContext());
    	}
    	return (ISCUIGuestUserProvider)guestUserProviderMap.get(applicationId);
    }
    
    public static synchronized ISCUIGuestUserProvider getGuestUserProvider(ServletContext servletContext)
	{
		if(!guestUserProviderMap.containsKey(SCUIUtils.getApplicationId(servletContext)))
		{
			loadGuestUserProvider(servletContext);
		}
		return (ISCUIGuestUserProvider)guestUserProviderMap.get(SCUIUtils.getApplicationId(servletContext));
	}
    
    /**
     * Returns null for an application whose provider has not been loaded yet, as well as for one
     * with none configured.
     */
    public static synchronized ISCUIGuestUserProvider getGuestUserProvider(String applicationId)
    {
    	return (ISCUIGuestUserProvider)guestUserProviderMap.get(applicationId);
    }
}
