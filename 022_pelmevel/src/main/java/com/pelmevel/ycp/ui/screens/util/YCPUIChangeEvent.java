package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

/**
 * An element created, changed or deleted on a form, told to the form that opened it.
 */
public class YCPUIChangeEvent {
	private final YFCElement element;
	private final YFCPanel form;

	public YCPUIChangeEvent(YFCElement element, YFCPanel form) {
		this.element = element;
		this.form = form;
	}

	public YFCElement getElement() {
		return element;
	}

	public YFCPanel getForm() {
		return form;
	}
}
