package com.pelmevel.ycp.wf.ui.screens.graphutils.links;

import com.nwoods.jgo.JGoPort;

/**
 * A link of a status monitor to the status it watches after an age in hours (type 1040); the age
 * is its key.
 */
public class YCPStatusAgeLink extends YCPWFLink {
	private final double age;

	public YCPStatusAgeLink(JGoPort from, JGoPort to, double age) {
		super(from, to);
		this.age = age;
	}

	public int getType() {
		return 1040;
	}

	public String getKey() {
		// Key and label are the same text. Because age is a double, an age of 24 gives "24.0".
		return String.valueOf(age);
	}

	protected String getLabelString() {
		return String.valueOf(age);
	}
}
