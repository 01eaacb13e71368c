package com.pelmevel.ycp.page;

import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * Paging settings: the page size a list gets when the call gives none (the yfs property
 * yfs.pagination.defaultpagesize, 10 by default).
 */
public class PageConfig {

	private PageConfig() {
	}

	public static int getDefaultPageSize() {
		// Read on every call, not kept here.
		return YFCConfigurator.getInstance().getIntProperty("yfs.pagination.defaultpagesize", 10);
	}
}
