package com.obbenor.woodstock.util.frame.colony.util;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search indexes of an API's data, from the indexer data that xsdgen writes
 * (/apiIndexerData.xml: Api, its Index elements and their Element paths, entities and
 * cardinality).
 */
public class ApiIndexLookup {

	private static Map<String, YFCElement> apis;

	static synchronized YFCElement getApi(String apiName) {
		if (apis == null) {
			apis = new HashMap<String, YFCElement>();
			InputStream in = ApiIndexLookup.class.getResourceAsStream("/apiIndexerData.xml");
			if (in != null) {
				try {
					for (YFCElement api : YFCDocument.parse(in).getDocumentElement().getElementsByTagName("Api")) {
						apis.put(api.getAttribute("Name"), api);
					}
				} catch (Exception e) {
					throw new YFCException(e);
				}
			}
		}
		return apis.get(apiName);
	}

	/**
	 * ONE when an element of the API's indexes is marked Cardinality="ONE".
	 */
	public static ShardUtil.Cardinality getCardinality(String apiName) {
		YFCElement api = getApi(apiName);
		if (api != null) {
			for (YFCElement elem : api.getElementsByTagName("Element")) {
				if ("ONE".equalsIgnoreCase(elem.getAttribute("Cardinality"))) {
					return ShardUtil.Cardinality.ONE;
				}
			}
		}
		return ShardUtil.Cardinality.ZERO_TO_MANY;
	}

	/**
	 * Index name to the element paths that feed it.
	 */
	public static Map<String, List<String>> getIndexLookupData(String apiName) {
		Map<String, List<String>> ret = new HashMap<String, List<String>>();
		YFCElement api = getApi(apiName);
		if (api != null) {
			for (YFCElement index : api.getElementsByTagName("Index")) {
				List<String> paths = new ArrayList<String>();
				for (YFCElement elem : index.getElementsByTagName("Element")) {
					paths.add(elem.getAttribute("Path"));
				}
				ret.put(index.getAttribute("Name"), paths);
			}
		}
		return ret;
	}
}
