package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/**
 * The list in an API's output: the entity home of its rows and their tag.
 */
public class ApiIndexData {

	private final YFCEntityDBHome outputListDBHome;
	private final String outputListTag;

	public ApiIndexData(YFCEntityDBHome outputListDBHome, String outputListTag) {
		this.outputListDBHome = outputListDBHome;
		this.outputListTag = outputListTag;
	}

	public YFCEntityDBHome getOutputListDBHome() {
		return outputListDBHome;
	}

	public String getOutputListTag() {
		return outputListTag;
	}
}
