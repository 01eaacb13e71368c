package com.obbenor.ui.web.framework.state;

import java.io.Serializable;

/**
 * The UI state of a component of a screen for a user of an application: the keys it is saved
 * under.
 */
public class SCUIState implements Serializable {

	private static final long serialVersionUID = -4398127512391452470L;

	/**
	 * All keys are null until set. The class defines no equals or hashCode, so two states with the
	 * same keys are distinct in collections.
	 */
	private String applicationName;
	private String loginid;
	private String screenId;
	private String componentId;

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getScreenId() {
		return screenId;
	}

	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}
}
