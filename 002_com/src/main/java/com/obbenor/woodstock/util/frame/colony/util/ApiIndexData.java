package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/** What an API's output lists: the entity home of its records and their element tag. */
public class ApiIndexData {

	private final YFCEntityDBHome outputListDBHome;
	private final String outputListTag;

	ApiIndexData(YFCEntityDBHome outputListDBHome, String outputListTag) {
		this.outputListDBHome = outputListDBHome;
		// The tag is the XML name of the entity home, as ApiIndexDataLookup sets it.
		this.outputListTag = outputListTag;
	}

	public YFCEntityDBHome getOutputListDBHome() {
		return outputListDBHome;
	}

	public String getOutputListTag() {
		return outputListTag;
	}
}
