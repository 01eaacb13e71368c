package com.obbenor.ui.web.framework.state;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

import javax.servlet.ServletContext;

/**
 * Keeps the users' saved screen states, named by the context parameter scui-uistate-provider.
 */
public interface ISCUIStateProvider {

	public void init(ServletContext servletContext);

	/**
	 * The key parts match those SCUIState carries: login id, application, screen and component.
	 */
	public SCUIState getUIState(String loginId, String componentId, String screenId, String applicationId,
			SCUIContext uiContext);

	/**
	 * The states a user saved for the components of a screen.
	 */
	public ArrayList getListOfUIStatesForScreen(String loginId, String screenId, String applicationId,
			SCUIContext uiContext);

	public boolean saveUIState(SCUIState uiState, SCUIContext uiContext);

	public boolean saveUIStatesList(ArrayList uiStates, SCUIContext uiContext);
}
