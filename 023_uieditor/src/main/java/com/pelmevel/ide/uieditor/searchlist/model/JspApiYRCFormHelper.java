package com.pelmevel.ide.uieditor.searchlist.model;

import java.util.ArrayList;

/**
 * Pairs an API name with the list of UI elements that use it.
 */
public class JspApiYRCFormHelper {
	
	private String apiName=null;
	
	private ArrayList listOfUIElememts = new ArrayList();
	
	
	public JspApiYRCFormHelper(){
		
	}
	/**
	 * Keeps the list passed in rather than a copy, so changes made by the caller show here.
	 */
	public JspApiYRCFormHelper(String apiName,ArrayList listOfUIElememts)
	{
		this.apiName = apiName;
		this.listOfUIElememts = listOfUIElememts;
	}
	
	
	/**
	 * @return the apiName
	 */
	public String getApiName() {
		return apiName;
	}
	/**
	 * @param apiName the apiName to set
	 */
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	/**
	 * @return the listOfUIElememts
	 */
	public ArrayList getListOfUIElememts() {
		return listOfUIElememts;
	}
	/**
	 * @param listOfUIElememts the listOfUIElememts to set
	 */
	public void setListOfUIElememts(ArrayList listOfUIElememts) {
		this.listOfUIElememts = listOfUIElememts;
	}

}
