/*
 * Carries one change of a rule template to a template change listener: the template whose
 * parameter changed and that parameter's element, both fixed when the event is made.
 */
package com.pelmevel.ycp.wf.ui.screens.TransactionTemplateType;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A change of a parameter of a transaction's rule template.
 */
public class YCPWFTemplateTypeEvent {
	private final YCPWFTemplateType template;
	private final YFCElement changedParam;

	public YCPWFTemplateTypeEvent(YCPWFTemplateType template, YFCElement changedParam) {
		this.template = template;
		this.changedParam = changedParam;
	}

	public YCPWFTemplateType getTemplate() {
		return template;
	}

	public YFCElement getChangedParam() {
		return changedParam;
	}
}
