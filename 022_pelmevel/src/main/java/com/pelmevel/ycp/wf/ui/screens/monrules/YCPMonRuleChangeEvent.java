package com.pelmevel.ycp.wf.ui.screens.monrules;

/**
 * A change of a parameter of a monitoring rule.
 */
public class YCPMonRuleChangeEvent {
	private final YCPMonitorRule rule;
	private final YCPMonitorRuleParam param;

	/**
	 * Keeps the references as given, with no null check.
	 */
	public YCPMonRuleChangeEvent(YCPMonitorRule rule, YCPMonitorRuleParam param) {
		this.rule = rule;
		this.param = param;
	}

	public YCPMonitorRule getRule() {
		return rule;
	}

	public YCPMonitorRuleParam getParam() {
		return param;
	}
}
