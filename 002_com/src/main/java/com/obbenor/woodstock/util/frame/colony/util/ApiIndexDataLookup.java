package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The output lists of the APIs, from /apiMetadata.xml as the xsdgen tool writes it
 * (ApiMetadata/Api Name/Output EntityName): the entity of the records an API's output lists.
 */
public class ApiIndexDataLookup {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ApiIndexDataLookup.class);
	private static final ApiIndexDataLookup instance = new ApiIndexDataLookup();

	private Map<String, String> outputEntities;

	public static ApiIndexDataLookup getInstance() {
		return instance;
	}

	/** Null for an API whose output names no entity with a home. */
	public synchronized ApiIndexData getIndexData(String apiName) {
		// Read once, on the first call; synchronized so that two threads do not both read it.
		if (outputEntities == null) {
			outputEntities = new HashMap<String, String>();
			try {
				InputStream in = ApiIndexDataLookup.class.getResourceAsStream("/apiMetadata.xml");
				// A missing file leaves the map empty, and every API then gets null.
				if (in != null) {
					for (YFCElement api : YFCDocument.parse(in).getDocumentElement().getChildren("Api")) {
						YFCElement out = api.getChildElement("Output");
						// APIs whose Output has no EntityName are left out.
						if (out != null && !YFCObject.isVoid(out.getAttribute("EntityName"))) {
							outputEntities.put(api.getAttribute("Name"), out.getAttribute("EntityName"));
						}
					}
				}
			} catch (Exception e) {
				// The error is logged and the read is never retried; the map keeps what was read
				// before it.
				cat.error("Could not read /apiMetadata.xml", e);
			}
		}
		String entity = outputEntities.get(apiName);
		// An entity name that has no DB home also gives null.
		YFCEntityDBHome home = entity == null ? null : YFCEntityDBHome.lookupDBHome(entity);
		return home == null ? null : new ApiIndexData(home, home.getXMLName());
	}
}
