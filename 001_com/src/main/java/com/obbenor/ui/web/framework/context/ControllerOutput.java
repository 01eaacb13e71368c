/*
 * Holds the outputs recorded for one controller, keyed by mashup reference, with a nested
 * ControllerOutput for each child controller id, so a controller and its children form a two-level
 * tree. Both getters hand back the live maps, so callers that change them change this object.
 */
package com.obbenor.ui.web.framework.context;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

public class ControllerOutput{
	private static final long serialVersionUID = 1L;
	private HashMap<String,Object> mashupOutputMap = new HashMap<String,Object>();
    private HashMap<String,ControllerOutput> childControllers = new HashMap<String,ControllerOutput>();
    /**
	 * @return the mashupOutputMap
	 */
	public HashMap<String, Object> getMashupOutputMap() {
		return mashupOutputMap;
	}

	/**
	 * @return the childControllers
	 */
	public HashMap<String, ControllerOutput> getChildControllers() {
		return childControllers;
	}
	
	/**
	 * @param mashupRef
	 * @param mashupOutput
	 */
	public void addControllerData(String mashupRef, Object mashupOutput) {
		// A second call with the same mashupRef replaces the earlier output rather than keeping
		// both.
		mashupOutputMap.put(mashupRef, mashupOutput);
	}
	
	/**
	 * @param childControllerId
	 * @param mashupRef
	 * @param mashupOutput
	 */
	public void addChildControllerData(String childControllerId, String mashupRef, Object mashupOutput) {
		// The lookup makes repeated calls for one child id add to a single nested entry. A new one
		// is created only when SCUIUtils.isVoid reports the lookup result void.
		ControllerOutput childControllerOutput = childControllers.get(childControllerId);
		if(SCUIUtils.isVoid(childControllerOutput)){
			childControllerOutput = new ControllerOutput();
			childControllerOutput.addControllerData(mashupRef, mashupOutput);
			childControllers.put(childControllerId, childControllerOutput);
		}else{
			childControllerOutput.addControllerData(mashupRef, mashupOutput);
		}
	}
}
