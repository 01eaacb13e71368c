package com.pelmevel.tools.mdm;

/**
 * One tag allowed under web-app (or jsp-config, or wuf): whether it may appear several times,
 * whether several entries are merged into one element holding all their children, and the id
 * prefix given to its entries when ids are written.
 */
class WebAppItem {
	final String tagName;
	final boolean allowMultiple;
	/**
	 * False unless set after construction.
	 */
	boolean mergeChildren = false;
	/**
	 * Null means no id prefix is set for this tag's entries.
	 */
	String defaultID = null;

	WebAppItem(String tagName, boolean allowMultiple) {
		this.tagName = tagName;
		this.allowMultiple = allowMultiple;
	}
}
