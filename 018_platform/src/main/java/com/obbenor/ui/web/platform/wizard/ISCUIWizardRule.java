package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * A wizard rule implementation (java:&lt;class&gt;): returns one of the rule's declared outputs.
 */
public interface ISCUIWizardRule {
	/**
	 * May return null: SCUIGreexWizardRule does when neither Then nor Else gives an output.
	 */
	public String execute(SCUIWizardRuleContext ruleContext, SCUIContext uiContext);
}
