/*
 * Extends the wizard entity contract with what PAGE and WIZARD entities add: a category, screen
 * settings and a leaf flag.
 */
package com.obbenor.ui.web.platform.wizard;

public interface ISCUIWizardPageHolder extends ISCUIWizardEntity {

	public static final String ATTR_CATEGORY = "category";

	public ISCUIWizardPageCategory getWizardPageCategory();

	public String getScreenId();

	public String getScreenMode();

	public String getScreenType();

	public boolean isLeaf();
}
