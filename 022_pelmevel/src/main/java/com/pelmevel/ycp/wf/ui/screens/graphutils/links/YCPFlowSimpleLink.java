package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A plain link of a service definition (type 1090); leaving a condition it carries the condition
 * value, shown as True or False.
 */
public class YCPFlowSimpleLink extends YCPWFLink {
	public static final String LABEL_TRUE = "True";
	public static final String LABEL_FALSE = "False";

	public YCPFlowSimpleLink(JGoPort from, JGoPort to, YFCElement link) {
		super(from, to, link);
	}

	public int getType() {
		return 1090;
	}

	public String getKey() {
		return getUserObject() == null ? null : getUserObject().getAttribute("LinkId");
	}

	protected String getLabelString() {
		String value = getUserObject() == null ? null : getUserObject().getAttribute("ConditionValue");
		// Only the exact lower-case values match. "TRUE", any other value, or a missing attribute
		// shows no label.
		if ("true".equals(value))
			return LABEL_TRUE;
		if ("false".equals(value))
			return LABEL_FALSE;
		return "";
	}
}
