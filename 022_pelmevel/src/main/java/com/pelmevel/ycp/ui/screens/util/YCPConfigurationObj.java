package com.pelmevel.ycp.ui.screens.util;

/**
 * What a configuration screen and the screens it opens share: the permission (function id)
 * under which the configuration is modified.
 */
public class YCPConfigurationObj {
	private String permissionID;

	public void setPermissionID(String permissionID) {
		this.permissionID = permissionID;
	}

	public String getPermissionID() {
		return permissionID;
	}
}
