package com.pelmevel.ycp.sm.ui.screens.util;

import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * The calls of the resource (permission) screens to their API on the server.
 */
public class YCPApiResourceFlowManager {
	/**
	 * The resource API servlet, under the common servlet path of the screens.
	 */
	private static final String RESOURCE_API = YCPScreenUtils.YCP_SM_SERVLET_PATH + "YCPApiResourceAPI";

	/** Calls a method of the resource API on the application's server. */
	public static YFCDocument callApi(String apiName, YFCDocument inXML) {
		// apiName picks the method of the resource API; inXML goes as its input and the reply
		// document is returned.
		return YCPUISystem.getFrame().post(RESOURCE_API, apiName, inXML);
	}
}
