package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * What the APP_CONTEXT_INFO_EP extensions are given (AppContextInfoUtil): the AppContextInfo
 * element of the request, which may be null, and the user it came from.
 */
public class AppContextInfoStruct {

	/**
	 * May be null when the request has no AppContextInfo element; extensions must check for it.
	 */
	private final YFCElement appContextInfoElem;
	private final String userId;

	public AppContextInfoStruct(YFCElement appContextInfoElem, String userId) {
		this.appContextInfoElem = appContextInfoElem;
		this.userId = userId;
	}

	public YFCElement getAppContextInfoElem() {
		return appContextInfoElem;
	}

	public String getUserId() {
		return userId;
	}
}
