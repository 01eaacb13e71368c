package com.pelmevel.ide.uieditor.details.model;

import com.pelmevel.ide.uieditor.searchlist.model.SearchListScreen;

/**
 * What the action class generator needs: the action's class and package names and the screen
 * the action belongs to.
 */
public class ActionGenerationModel {

	private String className;
	private String packageName;
	private SearchListScreen screenData;

	/**
	 * All three values are fixed at construction. screenData is kept as the same object the caller
	 * passed in.
	 */
	public ActionGenerationModel(String className, String packageName, SearchListScreen screenData) {
		this.className = className;
		this.packageName = packageName;
		this.screenData = screenData;
	}

	public String getClassName() {
		return className;
	}

	public String getPackageName() {
		return packageName;
	}

	public SearchListScreen getScreenData() {
		return screenData;
	}
}
