package com.pelmevel.yfc.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the behaviors of a form and joins each one to the form's components and actions.
 */
public class YFCBehaviorBinder {
	private YFCPanel form;
	private List behaviors = new ArrayList();

	public YFCBehaviorBinder(YFCPanel form) {
		this.form = form;
	}

	public void addBehavior(YFCBehavior behavior) {
		// The form is set before binding, because binding reads the form's fields, components and
		// actions.
		behavior.setForm(form);
		behaviors.add(behavior);
		behavior.bindEventHandlers();
	}

	public List getBehaviors() {
		return behaviors;
	}
}
