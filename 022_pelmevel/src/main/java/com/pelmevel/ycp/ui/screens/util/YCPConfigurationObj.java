package com.pelmevel.ycp.ui.screens.util;

/**
 * What a configuration screen and the screens it opens share: the application whose
 * configuration it is and the permission (function id) under which the configuration is modified.
 */
public class YCPConfigurationObj {
	private String applicationCode;
	private String permissionID;

	public YCPConfigurationObj() {
	}

	/**
	 * The permission id stays null until setPermissionID is called; the no-argument constructor
	 * also leaves the application code null.
	 */
	public YCPConfigurationObj(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public void setPermissionID(String permissionID) {
		this.permissionID = permissionID;
	}

	public String getPermissionID() {
		return permissionID;
	}
}
