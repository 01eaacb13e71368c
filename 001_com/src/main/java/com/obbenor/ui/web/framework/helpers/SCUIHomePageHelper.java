/*
 * Creates, caches and hands out a home page provider for each web application in the server, keyed
 * by the application id taken from the servlet context. The provider class is named by the
 * "scui-loginhomepage-provider" init parameter and built by reflection with its no-argument
 * constructor. getHomePageProvider loads it on the first request for an application and reads the
 * map after that. An application without that parameter gets a stored null, which counts as
 * loaded, so the load is not repeated. Reflection failures are logged and rethrown as
 * SCUIException.
 */
package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIHomePageProvider;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class SCUIHomePageHelper {

		/** HashMap of instances of ISCUIHomePageProvider within an application */
		@SuppressWarnings("rawtypes")
		private static HashMap homePageProviderMap = new HashMap();
			

		/**
		 * Loads the Home Page Provider instance
		 */
		public static ISCUIHomePageProvider loadHomePageProvider(ServletContext servletContext) {
			Logger logger = SCUILoggerHelper.getLogger(SCUIHomePageHelper.class);
			String homePageProviderClassName = null;
			try{
				// The setting comes from the servlet context's init parameters, so each deployed
				// application can name its own provider class.
				homePageProviderClassName = servletContext.getInitParameter("scui-loginhomepage-provider");
	
				//If a home page provider is NOT specified, don't throw an 
				//exception. Set the provider to null and return.
				if(SCUIUtils.isVoid(homePageProviderClassName)){
					// The null is stored rather than skipped so that the key exists.
					// getHomePageProvider tests containsKey, so this keeps it from running the
					// load again on every call.
					setHomepageProvider(servletContext, null);
					return null;
				}
				Class homePageProviderClass = Class.forName(homePageProviderClassName);
				// Class.forName plus newInstance needs a public no-argument constructor. A class
				// that does not implement ISCUIHomePageProvider fails at this cast with
				// ClassCastException, which is handled below.
				ISCUIHomePageProvider appHomePageProvider = (ISCUIHomePageProvider)homePageProviderClass.newInstance();
				setHomepageProvider(servletContext,appHomePageProvider);
				return appHomePageProvider;
				
			}catch (ClassNotFoundException e){
				if (logger.isErrorEnabled()){
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Class not Found Exception for class {1}, while initializing home page provider", new Object[] {homePageProviderClassName}));
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Throwing Exception"));
				}
				// Each reflection failure is logged with the configured class name and replaced by
				// an SCUIException. The method declares no throws clause, so SCUIException is
				// unchecked and callers are not forced to catch it.
				throw new SCUIException("Class not Found Exception while initializing home page provider");
			}catch (InstantiationException e){
				if (logger.isErrorEnabled()){
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Instantiation Exception for class {1}, while initializing home page provider", new Object[] {homePageProviderClassName}));
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Throwing Exception"));
				}
				throw new SCUIException("Instantiation Exception while initializing home page provider");
			}catch (IllegalAccessException e){
				if (logger.isErrorEnabled()){
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Illegal Access Exception for class {1}, while initializing home page provider", new Object[] {homePageProviderClassName}));
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Throwing Exception"));
				}
				throw new SCUIException("Illegal Access Exception while initializing home page provider");
			}catch (ClassCastException e){
				if (logger.isErrorEnabled()){
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Class Cast Exception for class {1}, while initializing home page provider", new Object[] {homePageProviderClassName}));
					logger.error(G11N.getString("resources/afc", "SCUIHomePageHelper: Throwing Exception"));
				}
				throw new SCUIException("Class Cast Exception while initializing home page provider");
			}
		}
		
		/**
		 * Sets the Home Page Provider instance using Servlet Context
		 */
		private static void setHomepageProvider(ServletContext servletContext,ISCUIHomePageProvider appHomePageProvider) {
			// The key is the application id, so several applications in one server keep separate
			// providers in the one static map.
			setHomepageProvider(SCUIUtils.getApplicationId(servletContext), appHomePageProvider);
		}
		
		/**
		 * Sets the Home Page Provider instance using Application Id
		 * @param applicationId 
		 */
		private static void setHomepageProvider(String applicationId,ISCUIHomePageProvider appHomePageProvider) {
			//To support Multiple Applications in One server
			homePageProviderMap.put(applicationId,appHomePageProvider);
		}
		

		/**
		 * Fetches the Home Page Provider instance
		 */
		public static ISCUIHomePageProvider getHomePageProvider(SCUIContext uiContext){
			String applicationId = SCUIUtils.getApplicationId(uiContext);
			// Example: with no provider parameter, the first call finds no key, loads and stores
			// null, and returns null. The second call finds the key and returns null without
			// loading again.
			if(!homePageProviderMap.containsKey(applicationId)){
				loadHomePageProvider(uiContext.getServletContext());
			}
			return (ISCUIHomePageProvider)homePageProviderMap.get(applicationId);
		}
}
