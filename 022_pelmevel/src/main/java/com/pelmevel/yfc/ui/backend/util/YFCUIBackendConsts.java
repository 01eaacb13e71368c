package com.pelmevel.yfc.ui.backend.util;

/**
 * Names of the request attributes the console's servlets and tags share.
 */
public interface YFCUIBackendConsts {
	/**
	 * These are attribute names: the writer and the reader must use the same constant.
	 */
	String YFC_EXCEPTIONXML = "YFC_EXCEPTIONXML";
	String CURRENT_VIEW = "CurrentView";
	String CURRENT_SEARCH_VIEW = "YFC_CURRENT_SEARCH_VIEW";
	String YFC_ENVIRONMENT = "YFC_ENVIRONMENT";
}
