package com.obbenor.woodstock.util.frame.colony.util;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The index data of the APIs, /apiIndexerData.xml as the xsdgen tool writes it
 * (ApiIndexerData/Api Name/Index Name/Element Path Cardinality): which input elements of an API
 * carry the values of which search index, and how many colonies may hold its result.
 */
public class ApiIndexLookup {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ApiIndexLookup.class);
	private static Map<String, YFCElement> apis;

	private static synchronized YFCElement getApi(String apiName) {
		// Read once; a read error leaves the map as far as it was filled, and it is never retried.
		if (apis == null) {
			apis = new HashMap<String, YFCElement>();
			try {
				InputStream in = ApiIndexLookup.class.getResourceAsStream("/apiIndexerData.xml");
				if (in != null) {
					for (YFCElement api : YFCDocument.parse(in).getDocumentElement().getChildren("Api")) {
						// A repeated Name keeps the last Api element.
						apis.put(api.getAttribute("Name"), api);
					}
				}
			} catch (Exception e) {
				cat.error("Could not read /apiIndexerData.xml", e);
			}
		}
		// An unknown API gives null.
		return apis.get(apiName);
	}

	/** Index name to the paths of the API's input elements that carry it; null for an API without index data. */
	public static Map<String, List<String>> getIndexLookupData(String apiName) {
		YFCElement api = getApi(apiName);
		if (api == null) {
			return null;
		}
		// Linked, so index names keep their order in the file.
		Map<String, List<String>> ret = new LinkedHashMap<String, List<String>>();
		for (YFCElement index : api.getChildren("Index")) {
			List<String> paths = new ArrayList<String>();
			for (YFCElement elem : index.getChildren("Element")) {
				paths.add(elem.getAttribute("Path"));
			}
			ret.put(index.getAttribute("Name"), paths);
		}
		return ret;
	}

	/** The Cardinality of the API's index elements (ONE, ZERO_OR_ONE, ZERO_TO_MANY); ZERO_TO_MANY when none is given. */
	public static ShardUtil.Cardinality getCardinality(String apiName) {
		YFCElement api = getApi(apiName);
		if (api != null) {
			for (YFCElement index : api.getChildren("Index")) {
				for (YFCElement elem : index.getChildren("Element")) {
					// The first non-empty Cardinality across all indexes wins; later ones are
					// ignored.
					if (!YFCObject.isVoid(elem.getAttribute("Cardinality"))) {
						// valueOf throws IllegalArgumentException for a value outside the enum.
						return ShardUtil.Cardinality.valueOf(elem.getAttribute("Cardinality"));
					}
				}
			}
		}
		return ShardUtil.Cardinality.ZERO_TO_MANY;
	}
}
