package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The facts of each API (entity, bean, servlet method) as a fact lookup file of the xsdgen tool
 * lists them: &lt;ApiFacts&gt;&lt;Api Name&gt;&lt;Fact Name Path/&gt; (entities: &lt;EntityFacts&gt;&lt;Entity
 * Name&gt;...). A lookup whose file is missing knows no facts.
 */
public class XMLFactLookup {

	private static final YFCLogCategory cat = YFCLogCategory.instance(XMLFactLookup.class);

	private final String resource;
	private final Map<String, List<ApiFact>> facts = new HashMap<String, List<ApiFact>>();
	private boolean loaded = false;

	XMLFactLookup(String resource) {
		this.resource = resource;
	}

	public synchronized void load() {
		if (loaded) {
			return;
		}
		// Set before reading, so a failed or missing file is never read again and the lookup stays
		// empty or partly filled.
		loaded = true;
		try {
			InputStream in = XMLFactLookup.class.getResourceAsStream(resource);
			if (in == null) {
				return;
			}
			// Every child of the root is an entry, whatever its tag, keyed by its Name.
			for (YFCElement api : YFCDocument.parse(in).getDocumentElement().getChildren()) {
				List<ApiFact> list = new ArrayList<ApiFact>();
				for (YFCElement fact : api.getChildren("Fact")) {
					list.add(new ApiFact(fact.getAttribute("Name"), fact.getAttribute("Path")));
				}
				// A repeated Name replaces the earlier list.
				facts.put(api.getAttribute("Name"), list);
			}
		} catch (Exception e) {
			cat.error("Could not read " + resource, e);
		}
	}

	public List<ApiFact> getApiFactList(String apiName) {
		load();
		List<ApiFact> list = facts.get(apiName);
		// An unknown name gives an empty list, never null.
		return list == null ? Collections.<ApiFact> emptyList() : list;
	}
}
