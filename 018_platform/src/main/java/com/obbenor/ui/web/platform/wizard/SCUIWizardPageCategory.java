/*
 * Copies the id, description and style attributes of a category element into fields once, when it
 * is constructed, and returns them through the ISCUIWizardPageCategory getters; nothing changes
 * them afterwards.
 */
package com.obbenor.ui.web.platform.wizard;

import org.w3c.dom.Element;

/**
 * A category element of a wizard definition: id, description, style.
 */
public class SCUIWizardPageCategory implements ISCUIWizardPageCategory {

	private String id;
	private String description;
	private String style;

	public SCUIWizardPageCategory(Element category) {
		id = category.getAttribute("id");
		description = category.getAttribute("description");
		style = category.getAttribute("style");
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getStyle() {
		return style;
	}
}
