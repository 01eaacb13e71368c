package com.pelmevel.ide.uieditor.searchlist.model;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

import org.eclipse.swt.graphics.Image;

/**
 * Content assist entry for an API found in the runtime's API documentation: its name and the
 * module it belongs to.
 */
public class APIContentAssistHelper implements IYDEContentAssistObject {

	private String name = null;
	private String module = null;

	public APIContentAssistHelper(String name, String module) {
		this.name = name;
		this.module = module;
	}

	public String getName() {
		return name;
	}

	public String getModule() {
		return module;
	}

	public String getDisplayName() {
		return name;
	}

	/**
	 * The description is the module name, so two APIs with the same name show different
	 * descriptions.
	 */
	public String getDescription() {
		return module;
	}

	/**
	 * API entries have no icon.
	 */
	public Image getImage() {
		return null;
	}
}
