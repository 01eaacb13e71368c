package com.pelmevel.ide.core.model;

import org.eclipse.swt.graphics.Image;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistObject;

/**
 * An API or service the application server offers, as listed by its API lookup; also offered as
 * a content assist entry.
 */
public class APIModel implements IYDEContentAssistObject {

	private String apiName;

	private String module;

	public APIModel(String apiName, String module) {
		this.apiName = apiName;
		this.module = module;
	}

	public String getAPIName() {
		return apiName;
	}

	public String getModule() {
		return module;
	}

	/**
	 * The proposal list shows the API name and describes it by its module. No image is given.
	 */
	public String getDisplayName() {
		return apiName;
	}

	public String getDescription() {
		return module;
	}

	public Image getImage() {
		return null;
	}
}
