package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.state.ISCUIStateProvider;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * Keeps one UI state provider per application id, loaded on first use from the
 * "scui-uistate-provider" init parameter. When the parameter is absent, nothing is stored and
 * every request returns null.
 */
public class SCUIStateHelper {
	/* the map used to keep track of application ids and associated UI state providers
	 */
	private static HashMap providers = new HashMap();

	public static ISCUIStateProvider getUIStateProvider(SCUIContext uiContext){
		return getUIStateProvider(uiContext.getServletContext());
	}
	
	/**
	 * This method is used to get the UI state provider associated with current application
	 * @param servletContext
	 * @return
	 */
	public static ISCUIStateProvider getUIStateProvider(ServletContext servletContext){
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		// Only an absent key triggers a load. When the init parameter is missing, nothing is put,
		// so the parameter is read again on every call.
		if(!providers.containsKey(applicationId)){
			loadUIStateProvider(servletContext);
		}
		return (ISCUIStateProvider) providers.get(applicationId);
	}
	
	/**
	 * This method is used to get the UI state associated with current screen (componentId) and current user
	 * @param componentId
	 * @param screenId
	 * @param uiContext
	 * @return
	 */
	public static SCUIState getUIState(String componentId, String screenId, SCUIContext uiContext){
		ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null){
			// Returns null instead of throwing when the application has no state provider.
			return null;
		}
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		// State is looked up by the login id of the current security context together with the
		// application id.
		return provider.getUIState(uiContext.getSecurityContext().getLoginId(), componentId, screenId, applicationId, uiContext);
	}
	
	/**
	 * This method is used to get the list of UI states with in a component and current user
	 * @param screenId
	 * @param uiContext
	 * @return
	 */
	public static ArrayList getListOfUIStatesForScreen(String screenId, SCUIContext uiContext){
		ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null){
			return null;
		}
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		return provider.getListOfUIStatesForScreen(uiContext.getSecurityContext().getLoginId(), screenId, applicationId, uiContext);
	}
	
	/**
	 * This method is used to save the UI state for current user
	 * @param uiContext
	 * @param uiState
	 * @return
	 */
	public static boolean saveUIState(SCUIContext uiContext, SCUIState uiState){
		ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null){
			return false;
		}
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		// The caller's state object is changed in place. Any application name or login id already
		// on it is replaced by the current ones.
		uiState.setApplicationName(applicationId);
		uiState.setLoginid(uiContext.getSecurityContext().getLoginId());
		return provider.saveUIState(uiState, uiContext);
	}
	
	/**
	 * This method is used to save state for a list of components for current user
	 * @param uiContext
	 * @param uiStateList
	 * @return
	 */
	public static boolean saveUIStatesList(SCUIContext uiContext, ArrayList uiStateList){
		ISCUIStateProvider provider = getUIStateProvider(uiContext);
		if(provider == null){
			return false;
		}
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		String userId = uiContext.getSecurityContext().getLoginId();
		SCUIState state = null;
		// Every element must be an SCUIState, otherwise the cast throws. The login id and
		// application id are taken once and written to each element. An empty list is passed to
		// the provider unchanged.
		for(int i = 0; i < uiStateList.size() ; i++){
			state = (SCUIState) uiStateList.get(i);
			state.setApplicationName(applicationId);
			state.setLoginid(userId);
		}
		return provider.saveUIStatesList(uiStateList, uiContext);
	}
	
	
	/**
	 * This method is used to set the UI state provider instance manually
	 * @param context
	 * @param provider
	 */
	public static void setUIStateProvider(ServletContext context, ISCUIStateProvider provider) {
		// Replaces any provider already registered for the application. There is no "already set"
		// check and no init call here.
		providers.put(SCUIUtils.getApplicationId(context), provider);
	}

	/**
	 * This method is used to load UI state provider from the class name given as servlet context init parameter
	 * @param servletContext
	 * @return
	 */
	public static ISCUIStateProvider loadUIStateProvider(ServletContext servletContext) {
		
		Logger logger = SCUILoggerHelper.getLogger(SCUIStateHelper.class);
		String stateProviderClassName = servletContext.getInitParameter("scui-uistate-provider");
		ISCUIStateProvider stateProvider = null;
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		// Only a missing parameter gives null. An empty string goes on to Class.forName and fails
		// as ClassNotFoundException.
		if(stateProviderClassName == null){
			return null;
		}
		try {
			Class authProviderClass = Class.forName(stateProviderClassName);
			stateProvider  = (ISCUIStateProvider) authProviderClass.newInstance();
			// The provider is initialised with the servlet context before it is registered. If
			// init fails, the application stays without an entry.
			stateProvider.init(servletContext);
			setUIStateProvider(servletContext, stateProvider);
			return stateProvider;
			
		} catch (java.lang.ClassNotFoundException e) {
			if(logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Class not Found Exception for class {1}, while initializing UI state provider", new Object[]{stateProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Throwing Exception"));
			}
			throw new SCUIException("Class not Found Exception while initializing UI state provider");
		} catch (java.lang.InstantiationException e){
			if(logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Instantiation Exception for class {1}, while initializing UI state provider", new Object[]{stateProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Throwing Exception."));
			}
			throw new SCUIException("Instantiation Exception while initializing UI state provider");
		} catch (java.lang.IllegalAccessException e) {
			if (logger.isErrorEnabled()) {
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Illegal Access Exception for class {1}, while initializing UI state provider", new Object[] {stateProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Throwing Exception."));
			}
			throw new SCUIException("Illegal Access Exception while initializing UI state provider");
		}catch (java.lang.ClassCastException e){
			if(logger.isErrorEnabled()){
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Class Cast Exception for class {1}, while initializing UI state provider", new Object[] {stateProviderClassName}));
				logger.error(G11N.getString("resources/afc", "SCUIStateHelper: Throwing Exception."));
			}
			throw new SCUIException("Class Cast Exception while initializing UI state provider");
		} finally{
			if(!providers.containsKey(applicationId)){
			}
		}
	}

}
