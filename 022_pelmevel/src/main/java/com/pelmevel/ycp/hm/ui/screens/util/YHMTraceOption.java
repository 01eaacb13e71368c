package com.pelmevel.ycp.hm.ui.screens.util;

/**
 * A trace level offered in a list: its code and the name shown.
 */
public class YHMTraceOption {
	private final String levelCode;
	private final String name;

	public YHMTraceOption(String levelCode, String name) {
		this.levelCode = levelCode;
		this.name = name;
	}

	public String getLevelCode() {
		return levelCode;
	}

	/**
	 * A list shows toString, so the name; the code is read with getLevelCode.
	 */
	public String toString() {
		return name;
	}
}
