package com.pelmevel.ycp.wf.ui.screens.monrules;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A parameter of a monitoring rule (a RuleParam of its definition): its name (the attribute of
 * the rule element that holds it), the link that edits it in the rule's text, its default and
 * its current value.
 */
public class YCPMonitorRuleParam {
	private final String name;
	private final String link;
	private final String defaultValue;
	private final boolean defaultValid;
	/**
	 * The only mutable field. It is null after the element constructor until setValue or a
	 * YCPRuleParamGetter fills it.
	 */
	private String value;

	public YCPMonitorRuleParam(YFCElement paramEle) {
		this.name = paramEle.getAttribute(YCPMonitorRule.MONITOR_RULE_PARAM_NAME);
		this.link = paramEle.getAttribute(YCPMonitorRule.MONITOR_RULE_PARAM_LINK);
		this.defaultValue = paramEle.getAttribute(YCPMonitorRule.MONITOR_RULE_PARAM_DEFAULT_VALUE);
		this.defaultValid = paramEle.getBooleanAttribute(YCPMonitorRule.MONITOR_RULE_PARAM_DEFAULT_VALID);
	}

	/**
	 * Copies the current value too. The copy can then be changed without touching the original.
	 */
	public YCPMonitorRuleParam(YCPMonitorRuleParam other) {
		this.name = other.name;
		this.link = other.link;
		this.defaultValue = other.defaultValue;
		this.defaultValid = other.defaultValid;
		this.value = other.value;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** True when the rule may be saved with the default value of this parameter. */
	public boolean isDefaultValid() {
		return defaultValid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
