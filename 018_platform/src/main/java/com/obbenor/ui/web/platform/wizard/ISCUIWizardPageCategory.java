package com.obbenor.ui.web.platform.wizard;

/**
 * A category of wizard pages (shown as a step group by the wizard tag).
 */
public interface ISCUIWizardPageCategory {
	/**
	 * Identifies the category; description and style are what its step group shows.
	 */
	public String getId();

	public String getDescription();

	public String getStyle();
}
