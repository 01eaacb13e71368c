/*
 * Bundles the inputs for hot key generation: a search-list screen model, a fully qualified class
 * name and an action string. The one constructor sets all three, and setters can replace each;
 * nothing is derived or checked here.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class HotKeyGenerationModel {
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
	public HotKeyGenerationModel(SearchListScreen searchlistscreen,
			String fullyQualifiedClassName,String action) {
		this.model=searchlistscreen;
		this.fullyQualifiedClassName=fullyQualifiedClassName;
		this.action =action;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
