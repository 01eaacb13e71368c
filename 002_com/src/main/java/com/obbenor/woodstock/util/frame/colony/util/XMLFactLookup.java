package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The facts of the calls of one kind (APIs, entities, beans, servlets), read from a class-path
 * XML file: &lt;Facts&gt;&lt;Lookup Name="getOrderList"&gt;&lt;Fact Name="OrganizationCode"
 * Attribute="EnterpriseCode"/&gt;... A kind without its file has no facts.
 */
public class XMLFactLookup {

	private final String resource;
	private Map<String, List<ApiFact>> facts;

	public XMLFactLookup(String resource) {
		this.resource = resource;
	}

	public synchronized void load() {
		if (facts != null) {
			return;
		}
		facts = new HashMap<String, List<ApiFact>>();
		InputStream in = XMLFactLookup.class.getResourceAsStream(resource);
		if (in == null) {
			return;
		}
		try {
			for (YFCElement lookup : YFCDocument.parse(in).getDocumentElement().getElementsByTagName("Lookup")) {
				List<ApiFact> list = new ArrayList<ApiFact>();
				for (YFCElement fact : lookup.getElementsByTagName("Fact")) {
					list.add(new ApiFact(fact.getAttribute("Name"), fact.getAttribute("Attribute")));
				}
				facts.put(lookup.getAttribute("Name"), list);
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public List<ApiFact> getApiFactList(String name) {
		load();
		List<ApiFact> list = facts.get(name);
		return list == null ? Collections.<ApiFact>emptyList() : list;
	}
}
