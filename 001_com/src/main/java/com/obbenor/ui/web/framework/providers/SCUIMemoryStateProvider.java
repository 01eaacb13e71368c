/*
 * Stores UI states in an in-memory map guarded by the provider's monitor, under one composite key
 * of application, login id, screen and component, so they last only as long as this provider
 * instance. Saving a state under an existing key replaces it, and listing a screen scans every
 * entry for that screen's key prefix.
 */
package com.obbenor.ui.web.framework.providers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.state.ISCUIStateProvider;
import com.obbenor.ui.web.framework.state.SCUIState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Keeps the saved screen states in memory while the application runs, by application, user,
 * screen and component.
 */
public class SCUIMemoryStateProvider implements ISCUIStateProvider {

	private final Map<String, SCUIState> states = new LinkedHashMap<String, SCUIState>();

	public void init(ServletContext servletContext) {
	}

	private static String key(String applicationId, String loginId, String screenId, String componentId) {
		// Parts are joined in the order application, login, screen, component, unlike the
		// parameter order of getUIState; for example, (a, u1, s, grid) gives a|u1|s|grid, and a
		// null part becomes the text null.
		return applicationId + "|" + loginId + "|" + screenId + "|" + componentId;
	}

	public synchronized SCUIState getUIState(String loginId, String componentId, String screenId,
			String applicationId, SCUIContext uiContext) {
		return states.get(key(applicationId, loginId, screenId, componentId));
	}

	public synchronized ArrayList getListOfUIStatesForScreen(String loginId, String screenId,
			String applicationId, SCUIContext uiContext) {
		ArrayList list = new ArrayList();
		// An empty component id yields the prefix a|u1|s| for the example above, which matches
		// every component of that screen.
		String prefix = key(applicationId, loginId, screenId, "");
		for (Iterator<Map.Entry<String, SCUIState>> it = states.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, SCUIState> entry = it.next();
			if (entry.getKey().startsWith(prefix)) {
				list.add(entry.getValue());
			}
		}
		return list;
	}

	public synchronized boolean saveUIState(SCUIState uiState, SCUIContext uiContext) {
		states.put(key(uiState.getApplicationName(), uiState.getLoginid(), uiState.getScreenId(),
				uiState.getComponentId()), uiState);
		return true;
	}

	/**
	 * Holds the lock for the whole list, so readers see either none or all of it; the nested
	 * saveUIState call re-enters the same monitor.
	 */
	public synchronized boolean saveUIStatesList(ArrayList uiStates, SCUIContext uiContext) {
		for (Iterator it = uiStates.iterator(); it.hasNext();) {
			saveUIState((SCUIState) it.next(), uiContext);
		}
		return true;
	}
}
