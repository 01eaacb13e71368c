package com.pelmevel.ycp.wf.ui.screens.monrules;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Reads the value of a rule parameter from the rule element: the attribute named as the
 * parameter. A screen may read some parameters its own way.
 */
public class YCPRuleParamGetter {

	/**
	 * Replaces any earlier value with the rule element's attribute named as the parameter.
	 */
	public void setRuleParameter(YFCElement ruleEle, YCPMonitorRuleParam param) {
		param.setValue(ruleEle.getAttribute(param.getName()));
	}
}
