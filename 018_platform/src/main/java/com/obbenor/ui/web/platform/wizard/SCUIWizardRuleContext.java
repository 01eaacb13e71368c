package com.obbenor.ui.web.platform.wizard;

import java.util.HashMap;

/**
 * What a wizard rule sees: its rule holder and the models of its namespaces (namespace to
 * element).
 */
public class SCUIWizardRuleContext {

	private SCUIWizardRuleHolder ruleHolder;
	/**
	 * Namespace to model element; SCUIGreexWizardRule reads its AdvancedCondition element here
	 * under "greex".
	 */
	private HashMap namespaceModelMap;

	public SCUIWizardRuleContext(SCUIWizardRuleHolder ruleHolder, HashMap namespaceModelMap) {
		this.ruleHolder = ruleHolder;
		this.namespaceModelMap = namespaceModelMap;
	}

	public SCUIWizardRuleHolder getRuleHolder() {
		return ruleHolder;
	}

	public HashMap getNamespaceModelMap() {
		return namespaceModelMap;
	}
}
