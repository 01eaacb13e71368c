/*
 * Wraps a framework controller object and adds the XAPI-specific state around it: a list of mashup
 * reference definitions, a group, and a map of child-controller XML elements keyed by their
 * controllerId attribute. The id, permission, element and request-method getters all forward to
 * the wrapped object, so it must be set before they are called or they throw NullPointerException.
 * parseChildControllers fills the child map from the wrapped controller's configuration XML, and
 * the mashup controller reads that map to decide whether child controllers run.
 */
package com.obbenor.ui.web.platform.controller;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This class represents the {@link SCUIControllerObject} specific to a
 * {@link SCUIXAPIMashupController}.
 * 
 */
public class SCUIXAPIControllerObject {

	private SCUIControllerObject controllerObject = null;

	/**
	 * Handed out by reference, so callers that sort or change the returned list change this
	 * object's state; the mashup controller sorts it in place.
	 */
	private ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList = new ArrayList<SCUIXAPIControllerMashupRefObj>();

	private SCUIXAPIControllerGroupObj group = null;
	
    /**
     * Starts as an empty map rather than null, so a size() check on it works until a setter
     * replaces it.
     */
    private HashMap<String, Element> childControllerMap = new HashMap<String, Element>();

	public SCUIXAPIControllerObject(SCUIControllerObject controllerObject) {

		this.controllerObject = controllerObject;
	}

	public ArrayList<SCUIXAPIControllerMashupRefObj> getMashupRefList() {
		return mashupRefList;
	}

   
    public void setMashupRefList(
        ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList) {
    
        this.mashupRefList = mashupRefList;
    }

	public SCUIXAPIControllerGroupObj getGroup() {
		return group;
	}

	public void setGroup(SCUIXAPIControllerGroupObj group) {
		this.group = group;
	}

	public SCUIControllerObject getControllerObject() {
		return controllerObject;
	}

	public void setControllerObject(SCUIControllerObject controllerObject) {
		this.controllerObject = controllerObject;
	}

	public Element getControllerElement() {
		return controllerObject.getControllerElement();

	}

	public String getPermissionId() {
		return controllerObject.getPermissionId();
	}

	public String getControllerId() {
		return controllerObject.getControllerId();
	}

	public String getRequestMethodSupported() {
		return controllerObject.getRequestMethodSupported();
	}

    
    /**
     * @param childControllerMap the childControllerMap to set
     */
    public void setChildControllerMap(HashMap<String, Element> childControllerMap) {
      this.childControllerMap = childControllerMap;
    }

    
    /**
     * @return the childControllerMap
     */
    public HashMap<String, Element> getChildControllerMap() {
      return childControllerMap;
    }

    
    /**
     * Builds a fresh map and replaces the current one, so repeated calls do not pile up entries;
     * it reads the ChildControllers section of the controller's own configuration, not any request
     * input.
     */
    void parseChildControllers(){
      
        Element controllerConfigElem = controllerObject.getControllerElement();
        Element childControllers = SCXmlUtil.getChildElement(controllerConfigElem, "ChildControllers");
        List<Element> childControllerList = SCXmlUtil.getChildren(childControllers, "ChildController");
        HashMap<String, Element> childControllerMap = new HashMap<String, Element>();
        for (Element childControllerElem : childControllerList) {
          String controllerId = childControllerElem.getAttribute("controllerId");
          // With HashMap.put, a later ChildController with the same controllerId replaces an
          // earlier one, so only the last element per id survives.
          childControllerMap.put(controllerId, childControllerElem);
        }
        setChildControllerMap(childControllerMap);
      
    }
    

}
