/*
 * Holds four string bindings (list, code, description and API name), each starting as the empty
 * string. Unlike the screen-field classes it extends nothing, and its widget type and lookup
 * answers are fixed.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class QueryTypeField{

	private String listBinding = ""; 	
	private String codeBinding = ""; 	
	private String descriptionBinding = ""; 	
	private String APIname ="";

	/**
	 * Returns a constant; setting any binding has no effect on this value or on isLookupNeeded.
	 */
	public int getWidgetType() {
		return 0;
	}
	
	public boolean isLookupNeeded() {
		return false;
	}
	
	public String getCodeBinding() {
		return codeBinding;
	}
	public void setCodeBinding(String codeBinding) {
		this.codeBinding = codeBinding;
	}
	public String getDescriptionBinding() {
		return descriptionBinding;
	}
	public void setDescriptionBinding(String descriptionBinding) {
		this.descriptionBinding = descriptionBinding;
	}
	public String getListBinding() {
		return listBinding;
	}
	public void setListBinding(String listBinding) {
		this.listBinding = listBinding;
	}
	public String getAPIname() {
		return APIname;
	}
	public void setAPIname(String iname) {
		this.APIname = iname;
	}
}
