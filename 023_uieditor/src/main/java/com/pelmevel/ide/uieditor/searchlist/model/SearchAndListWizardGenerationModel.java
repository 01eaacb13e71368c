/*
 * Bundles a package name, a SearchListScreen and two class names into one object handled as a
 * unit; the constructor sets all four at once and each setter later replaces one without touching
 * the others.
 */
package com.pelmevel.ide.uieditor.searchlist.model;

public class SearchAndListWizardGenerationModel {
	
	private String wizardClassName = null;
	
	private String wizardPageClassName = null;
	
	private String packageName = null;
	
	private SearchListScreen screenData = null;
	
	/**
	 * Takes the package before the screen data and the two class names after it; none is checked,
	 * so null arguments are stored as given.
	 */
	public SearchAndListWizardGenerationModel (
			String packageName,
			SearchListScreen screenData,
			String wizardClassName,
			String wizardPageClassName) {
		this.packageName = packageName;
		this.screenData = screenData;
		this.wizardClassName = wizardClassName;
		this.wizardPageClassName = wizardPageClassName;
		
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public SearchListScreen getScreenData() {
		return screenData;
	}

	public void setScreenData(SearchListScreen screenData) {
		this.screenData = screenData;
	}

	public String getWizardClassName() {
		return wizardClassName;
	}

	public void setWizardClassName(String wizardClassName) {
		this.wizardClassName = wizardClassName;
	}

	public String getWizardPageClassName() {
		return wizardPageClassName;
	}

	public void setWizardPageClassName(String wizardPageClassName) {
		this.wizardPageClassName = wizardPageClassName;
	}	
}
