/*
 * Holds one controller definition: its id, XML element, permission id, supported request method,
 * implementation class name, screen id and init flag. Id, permission id and screen id start as
 * empty strings, request method and class name start as null, and the init flag starts false. Only
 * the two element accessors are synchronized, so they share the instance's lock and the other
 * accessors take no lock.
 */
package com.obbenor.ui.web.framework.controller;

import com.obbenor.baseutil.SCXmlUtil;

import org.w3c.dom.Element;

/**
 * 
 * Defined controller model class
 *
 */

public class SCUIControllerObject {
	private String controllerId = "";
	private Element controllerElement = null;
	private String permissionId = "";
	private String requestMethodSupported = null;
	private String className = null;
	private String screenId = "";
	private boolean isInitContoller = false;
	
	/**
	 * Returns whatever SCXmlUtil.getCopy produces for the stored element. It holds the same
	 * instance lock as setControllerElement, so a read never overlaps a write through the setter.
	 */
	public synchronized Element getControllerElement() {
		return SCXmlUtil.getCopy(controllerElement);
	}
	public synchronized void setControllerElement(Element controllerElement) {
		this.controllerElement = controllerElement;
	}
	public String getPermissionId() {
		return permissionId;
	}
	public void setPermissionId(String permissionId) {
		this.permissionId = permissionId;
	}
	public String getControllerId() {
		return controllerId;
	}
	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}
	
	/**
	 * Method to set method type(GET,POST...) supported by controller
	 * @param requestMethodSupported
	 */
	public void setRequestMethodSupported(String requestMethodSupported) {
		this.requestMethodSupported = requestMethodSupported;
	}
	
	/**
	 * Return the method type(GET,POST,...) supported by controller.
	 * @return
	 */
	public String getRequestMethodSupported() {
		return requestMethodSupported;
	}
	
	/**
	 * Method to set controller implementation class
	 * @param className
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	
	/**
	 * Return controller implementation class
	 * @return
	 */
	public String getClassName() {
		return className;
	}
	public String getScreenId() {
		return screenId;
	}
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	public boolean getIsInitContoller() {
		return isInitContoller;
	}
	public void setIsInitContoller(boolean isInitContoller) {
		this.isInitContoller = isInitContoller;
	}
	
	
}
