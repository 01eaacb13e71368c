package com.pelmevel.ycp.wf.ui.screens.monrules;

/**
 * A listener of the changes of a monitoring rule's parameters.
 */
public interface YCPMonRuleChangeListener {
	/**
	 * Gets the rule and the parameter of it that changed.
	 */
	void handleChange(YCPMonRuleChangeEvent event);
}
