/*
 * Collects the GUI data for one screen and its wizard page. It groups each controller's mashup
 * outputs through ControllerOutput, one level for the controller's own data and one for its
 * children. Every map starts null and is built by the first add call for it, so the matching
 * getter returns null until then. The wizard context is likewise created only on request.
 */
package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * This holds methods to access the GUIData passed.
 */
public class SCUIGUIDataContext 
{
	private String screenId = null;
	private String screenMode = null;
	/**
	 * Only the setter fills this; no add method builds it.
	 */
	private HashMap<String,Object> constructorData = null;
	private HashMap<String,Object> screenData = null;
	private HashMap<String,ControllerOutput> controllerData = null;
	private HashMap<String,Node> mashupStaticInputData = null;
	
	public String getScreenMode() {
		return screenMode;
	}
	
	public void setScreenMode(String screenMode) {
		this.screenMode = screenMode;
	}
	
	private SCUIGUIWizardDataContext wizardDataContext = null;
	
	/**
	 * 
	 * @return the screenId
	 */
	public String getScreenId() {
		return screenId;
	}
	/**
	 *  
	 * @param screenId the screenId to set
	 */
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	/**
	 *  
	 * @return the constructorData
	 */
	public HashMap<String, Object> getConstructorData() {
		return constructorData;
	}
	/**
	 *  
	 * @param constructorData
	 */
	public void setConstructorData(HashMap<String, Object> constructorData) {
		this.constructorData = constructorData;
	}
	
	/**
	 *  
	 * @param namespace the screen data key
	 * @param data the screen data
	 */
	public void addScreenData(String namespace,Object data) {
		// Lazy creation; a later add with the same namespace overwrites the earlier value.
		if(screenData==null)
			screenData = new HashMap<String, Object>();
		
		screenData.put(namespace, data);
	}
	
	public void addControllerData(String controllerId, String mashupRef, Object mashupOutput) {
		
		// The first call of either controller method builds the map and the controller's entry
		// together. For example, addControllerData("c1","m1",x) followed by
		// addControllerData("c1","m2",y) leaves one ControllerOutput under c1 holding m1 and m2.
		if(controllerData==null){
			controllerData = new HashMap<String, ControllerOutput>();
			ControllerOutput co = new ControllerOutput();
			co.addControllerData(mashupRef, mashupOutput);
			controllerData.put(controllerId,co);
		}else{
			ControllerOutput co = controllerData.get(controllerId);
			// When SCUIUtils.isVoid reports the entry void, a fresh ControllerOutput is stored
			// under the same id.
			if(SCUIUtils.isVoid(co)){
				co = new ControllerOutput();
				co.addControllerData(mashupRef, mashupOutput);
				controllerData.put(controllerId,co);
			}
			else{
				co.addControllerData(mashupRef, mashupOutput);
			}
		}
	}
	
	public void addMashupStaticInputData(String mashupRefId, Node node){
		if(mashupStaticInputData==null)
			mashupStaticInputData = new HashMap<String, Node>();
		
		mashupStaticInputData.put(mashupRefId, node);
	}
	
	/**
	 * Returns the raw map itself, or null before any addMashupStaticInputData call.
	 */
	public HashMap getMashupStaticInputData(){
		return mashupStaticInputData;
	}
	
	/**
	 *  
	 * @param parentControllerId
	 * @param childControllerId
	 * @param mashupRef
	 * @param mashupOutput
	 */
	public void addChildControllerData(String parentControllerId, String childControllerId, String mashupRef, Object mashupOutput) {
		// Same lazy pattern as addControllerData, but the data lands in the parent's child map
		// under childControllerId. The parent's own mashup map is left untouched.
		if(controllerData==null){
			controllerData = new HashMap<String, ControllerOutput>();
			ControllerOutput co = new ControllerOutput();
			co.addChildControllerData(childControllerId, mashupRef, mashupOutput);
			controllerData.put(parentControllerId,co);
		}else{
			ControllerOutput co = controllerData.get(parentControllerId);
			if(SCUIUtils.isVoid(co)){
				co = new ControllerOutput();
				co.addChildControllerData(childControllerId, mashupRef, mashupOutput);
				controllerData.put(parentControllerId,co);
			}
			else{
				co.addChildControllerData(childControllerId, mashupRef, mashupOutput);
			}
		}
	}
	
	/**
	 *  
	 * @return the controller data keyed by controller id
	 */
	public HashMap<String,ControllerOutput> getControllerData() {
		return controllerData;
	}
	/**
	 * 
	 * @return the screenData
	 */
	public HashMap<String, Object> getScreenData() {
		return screenData;
	}

	public SCUIGUIWizardDataContext getWizardDataContext() {
		return wizardDataContext;
	}
	
	/**
	 * With add false this behaves exactly like the no-argument getter.
	 */
	public SCUIGUIWizardDataContext getWizardDataContext(boolean add) {
		if(wizardDataContext==null && add)
			wizardDataContext = new SCUIGUIWizardDataContext();
		
		return wizardDataContext;
	}
}
