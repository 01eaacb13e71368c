package com.obbenor.woodstock.install.utils;

/**
 * One line of the dbresources.txt uninstall record: a database resource of a given type and name
 * with the default version it had and the version the install added.
 */
public class UninstallInfo {

	private String resourceType = null;
	private String resourceName = null;
	private String currentDefaultVersion = null;
	private String newVersionBeingAdded = null;

	/**
	 * Every field stays null; SortUninstallInfoDescending places null values last.
	 */
	public UninstallInfo() {
	}

	/**
	 * The arguments follow the fields: type, name, default version, version added.
	 */
	public UninstallInfo(String resourceType, String resourceName, String currentDefaultVersion, String newVersionBeingAdded) {
		this.resourceType = resourceType;
		this.resourceName = resourceName;
		this.currentDefaultVersion = currentDefaultVersion;
		this.newVersionBeingAdded = newVersionBeingAdded;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getCurrentDefaultVersion() {
		return currentDefaultVersion;
	}

	public void setCurrentDefaultVersion(String currentDefaultVersion) {
		this.currentDefaultVersion = currentDefaultVersion;
	}

	public String getNewVersionBeingAdded() {
		return newVersionBeingAdded;
	}

	public void setNewVersionBeingAdded(String newVersionBeingAdded) {
		this.newVersionBeingAdded = newVersionBeingAdded;
	}
}
