/*
 * Holds the four filters (mashup id, extensibility type, screen id, API name) that the handler
 * servlet's search command builds from request parameters and passes to
 * MashupExtnHelper.getMashupList; all can be changed later through setters.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.mashup;

public class MashupExtnSearchCriteria {

	private String mashupId;
	
	private String extensibilityType;
	
	private String screenId;
	
	private String apiName;

	/**
	 * Stores each argument as given, with no checks; any may be null, because the servlet passes
	 * getParameter results straight through and a missing parameter arrives as null.
	 */
	public MashupExtnSearchCriteria(String mashupId,
			String extensibilityType, String screenId, String apiName) {
		this.mashupId = mashupId;
		this.extensibilityType = extensibilityType;
		this.screenId = screenId;
		this.apiName = apiName;
	}
	
	public String getMashupId() {
		return mashupId;
	}
	
	public void setMashupId(String mashupId) {
		this.mashupId = mashupId;
	}
	
	public String getExtensibilityType() {
		return extensibilityType;
	}
	
	public void setExtensibilityType(String extensibilityType) {
		this.extensibilityType = extensibilityType;
	}
	
	public String getScreenId() {
		return screenId;
	}
	
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	
	public String getApiName() {
		return apiName;
	}
	
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	
}
