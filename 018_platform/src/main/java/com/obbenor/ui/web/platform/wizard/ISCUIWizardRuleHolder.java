package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A rule entity of a wizard: evaluates its java: or greex: rule to one of its declared outputs.
 */
public interface ISCUIWizardRuleHolder extends ISCUIWizardEntity {
	/**
	 * The map holds one model element per namespace; the result is taken as one of getOutputs().
	 */
	public String evaluateRule(HashMap namespaceModelMap, SCUIContext uiContext);

	public boolean isOutputExitType(String output);

	public ArrayList getOutputs();
}
