package com.pelmevel.yfc.ui;

import java.awt.BorderLayout;

/**
 * Wraps a form so it can be placed inside another form; the wrapped form keeps its own frame.
 */
public class YFCPanelContainer extends YFCPanel {
	private YFCPanel form;

	/**
	 * Adding the form moves it out of any earlier parent, since a component has one parent.
	 */
	public YFCPanelContainer(YFCPanel form) {
		this.form = form;
		add(form, BorderLayout.CENTER);
	}

	public YFCPanel getForm() {
		return form;
	}
}
