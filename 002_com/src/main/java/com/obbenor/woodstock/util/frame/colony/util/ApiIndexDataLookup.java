package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * The output list of an API from its indexer data: the first indexed element one level below
 * the root (Path Root/Child) gives the tag and, with its EntityName, the entity home.
 */
public class ApiIndexDataLookup {

	private static final ApiIndexDataLookup instance = new ApiIndexDataLookup();

	public static ApiIndexDataLookup getInstance() {
		return instance;
	}

	public ApiIndexData getIndexData(String apiName) {
		YFCElement api = ApiIndexLookup.getApi(apiName);
		if (api == null) {
			return null;
		}
		for (YFCElement elem : api.getElementsByTagName("Element")) {
			String[] path = elem.getAttribute("Path").split("/");
			if (path.length == 2) {
				String entity = elem.getAttribute("EntityName");
				YFCEntityDBHome home = YFCCommon.isVoid(entity) ? null : YFCEntityDBHome.lookupDBHome(entity);
				return new ApiIndexData(home, path[1]);
			}
		}
		return null;
	}
}
