/*
 * Holds a search-list screen model together with a fully qualified class name and an action
 * string, all set by the constructor and replaceable through setters.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class ActionClassForRelatedTaskGenerationModel {
	private SearchListScreen model;
	private String fullyQualifiedClassName;
	private String action;
	
	public String getFullyQualifiedClassName() {
		return fullyQualifiedClassName;
	}
	public void setFullyQualifiedClassName(String fullyQualifiedClassName) {
		this.fullyQualifiedClassName = fullyQualifiedClassName;
	}
	public SearchListScreen getModel() {
		return model;
	}
	public void setModel(SearchListScreen model) {
		this.model = model;
	}
	/**
	 * No argument is checked; nulls are stored as given.
	 */
	public ActionClassForRelatedTaskGenerationModel(SearchListScreen model,
			String fullyQualifiedClassName, String action) {
		super();
		this.model = model;
		this.fullyQualifiedClassName = fullyQualifiedClassName;
		this.action = action;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}

}
