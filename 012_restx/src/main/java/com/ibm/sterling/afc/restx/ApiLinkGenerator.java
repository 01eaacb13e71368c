/*
 * Adds "id" and "linked_<noun>" attributes to API output elements, driven by the "apiLinks"
 * resource template. The template's Entities section maps each entity to REST nouns. Its Structure
 * section is parsed, per API, into an ElementData tree that mirrors the output XML, and elements
 * with a PK attribute become LinkedData nodes. apply finds the tree for the API name and walks it
 * alongside the output element, matching children by tag name. On each LinkedData element it sets
 * the key value and one absolute URL per noun. When "links.enabled" is on, one generator is loaded
 * lazily and shared; otherwise a generator with an empty map is returned, so apply changes
 * nothing.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Generates REST resource links on API output documents.
 */
public class ApiLinkGenerator {
	private static final YFCLogCategory cat = YFCLogCategory.instance(ApiLinkGenerator.class);

	/**
	 * A missing template only logs a warning and still yields a generator with an empty map.
	 * Because getInstance caches that result, loading is not retried.
	 */
	private static ApiLinkGenerator load() {
		YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, "apiLinks", null, null);
		if (doc == null) {
			cat.warn("Unable to load apiLinks.xml");
		}
		return new ApiLinkGenerator(doc);
	}
	
	private static ApiLinkGenerator DISABLED_CONFIG = new ApiLinkGenerator(null);
	

	private static ApiLinkGenerator instance = null;
	private static final Object LOCK = new Object();
	
	/**
	 * The null check and the load both run under LOCK, so concurrent first callers build only one
	 * instance.
	 */
	public static ApiLinkGenerator getInstance(RestConfig cfg) {
		if (cfg.getConfigParam("links.enabled", false)) {
			synchronized(LOCK) {
				if (instance == null) {
					instance = load();
				}
			}
			return instance;
		}
		return DISABLED_CONFIG;
	}
	
	/**
	 * Each child of Entities names an entity, and its own children's tag names, passed through
	 * NameMapper.toRest, become that entity's nouns in document order.
	 */
	private static final Map<String, String[]> getEntitiesToNouns(YFCDocument cfgDoc) {
		Map<String, String[]> entityToNouns = new HashMap<>();
		for (YFCElement entityElem: cfgDoc.getDocumentElement().getChildElement("Entities", true).getChildren()) {
			String entityName = entityElem.getTagName();
			List<String> nouns = new ArrayList<>();
			for (YFCElement nounElem: entityElem.getChildren()) {
				nouns.add(NameMapper.toRest(nounElem.getTagName()));
			}
			entityToNouns.put(entityName,nouns.toArray(new String[nouns.size()]));
		}
		return entityToNouns;
	}
	
	private static abstract class NodeData {
		
		public abstract String getTagName();
		
		public abstract void applyLinks(YFCElement src, RESTLinkResolver linkResolver);

		public abstract Iterable<NodeData> getChildren();
	}

	private static class ElementData extends NodeData {
		private final String tagName;
		
		
		public ElementData(String tagName) {
			super();
			this.tagName = tagName;
		}
		@Override
		public String getTagName() {
			return tagName;
		}


		/**
		 * Starts as the shared immutable empty list and becomes an ArrayList on the first
		 * addChild, so leaf nodes allocate no list; adding to the shared list directly would
		 * throw.
		 */
		private List<NodeData> children = Collections.EMPTY_LIST;
		
		void addChild(NodeData child) {
			if (children == Collections.EMPTY_LIST) {
				children = new ArrayList<>();
			}
			children.add(child);
		}
		
		
		@Override
		public Iterable<NodeData> getChildren() {
			return this.children;
		}

		
		@Override
		public void applyLinks(YFCElement src, RESTLinkResolver linkResolver) {
			//Overwriteable 
		}
		
	}
	
	private static final String[] EMPTY = new String[0];

	private final Map<String,ElementData> apiMap;
	
	private static class LinkedData  extends ElementData {
		private final String pkAttr;
		private final String[] linkedResources;
		
		public LinkedData(String tagName, String pkAttr, String[] linkedResources) {
			super(tagName);
			this.pkAttr = pkAttr;
			// A null or empty noun list becomes EMPTY, so applyLinks loops without a null check
			// and still sets "id" for an entity that has no nouns.
			if (linkedResources == null || linkedResources.length == 0) {
				this.linkedResources = EMPTY;
			} else {
				this.linkedResources = linkedResources;
			}
		}
		

		@Override
		public void applyLinks(YFCElement src, RESTLinkResolver linkResolver) {
			// Nothing is set unless the key attribute has a value. For example, key "K1" and noun
			// "orders" set id="K1" and linked_orders to the resolved "/orders/K1".
			String pkVal = src.getAttribute(pkAttr);
			if (!YFCCommon.isVoid(pkVal)) {
				src.setAttribute("id", pkVal);
				for (String res: linkedResources) {
					src.setAttribute("linked_"+res, linkResolver.resolve("/"+res+"/"+pkVal));
				}
			}
		}
		
		
		
	}
	
	//Create a tree data structure that locates API link data quickly
	private static ElementData parse(Canon canonStrings, YFCElement apiElem, Map<String, String[]> entityToNouns, boolean isRoot) {
		// The root's tag is stored as null because the API map key already identifies it. count
		// adds one for this node's own PK and one for each kept child, so a subtree with no PK
		// anywhere returns null and is pruned.
		String tagName = (isRoot ? null : canonStrings.get(apiElem.getTagName()));
		int count = 0;
		ElementData data;
		if (apiElem.hasAttribute("PK")) {
			String pkAttr = canonStrings.get(apiElem.getAttribute("PK"));
			String[] linkedResources = entityToNouns.get(apiElem.getAttribute("Entity"));
			count++;
			data = new LinkedData(tagName, pkAttr, linkedResources) ;
		} else {
			data = new ElementData(tagName);
		}
		
		for (YFCElement childElem: apiElem.getChildren()) {
			ElementData child = parse(canonStrings, childElem, entityToNouns, false);
			if (child != null) {
				count++;
				data.addChild(child);
			}
		}
		
		return count==0? null: data;
	}
	
	/**
	 * Hands back one String instance per distinct value seen during a single construction, so
	 * repeated tag and key names share storage.
	 */
	private static class Canon {

		private Map<String,String> canonSet = new HashMap<>(); 

		public String get(String s) {
			if (canonSet.containsKey(s)) {
				return canonSet.get(s);
			}
			canonSet.put(s, s);
			return s;
		}
		
	}
	
	
	/**
	 * Each Structure child is keyed by its tag name, which apply later looks up as the API name.
	 * An API whose tree holds no PK is left out.
	 */
	private ApiLinkGenerator(YFCDocument cfgDoc) {
		Map<String,ElementData> apiMap = new HashMap<>();
		if (cfgDoc != null) {
			Canon canonStrings = new Canon();
			Map<String, String[]> entityToNouns = getEntitiesToNouns(cfgDoc);
			for (YFCElement apiElem: cfgDoc.getDocumentElement().getChildElement("Structure", true).getChildren()) {
				ElementData e = parse(canonStrings, apiElem, entityToNouns, true);
				if (e != null) {
					apiMap.put(apiElem.getTagName(), e);
				}
			}
		}
		this.apiMap = apiMap;
	}
	
	private String getBaseServletURL(HttpServletRequest req) {
		StringBuilder buff =  new StringBuilder();
		buff.append(req.getScheme()).append("://").append(req.getServerName());
		if (! (("http".equals(req.getScheme()) && req.getServerPort() == 80) ||
				("https".equals(req.getScheme()) && req.getServerPort() == 443))) {
					buff.append(":").append(req.getServerPort());
		}
		buff.append(req.getContextPath()).append(req.getServletPath());
		return buff.toString();
	}
	
	/**
	 * The base URL is computed once per call. The config extension's link wins, and a null from it
	 * falls back to the base URL plus the relative path.
	 */
	public void apply(RestConfig cfg, HttpServletRequest req, String apiName, YFCElement root) {
		
		ElementData e = apiMap.get(apiName);
		if (e != null) {
			String BASE_URL = getBaseServletURL(req);
			RESTLinkResolver resolver = new RESTLinkResolver() {
				
				@Override
				public String resolve(String relPath) {
					String link = cfg.getExtension().resolveLinkToResource(req, relPath);
					if (link == null) {
						link = BASE_URL + relPath;
					}
					return link;
				}
			};
			apply(resolver, e, root);
		}
	}
	private void apply(RESTLinkResolver resolver, NodeData e, YFCElement elem) {
		if (elem == null) {
			return;
		}
		e.applyLinks(elem, resolver);
		// Every child element matching a node's tag is visited, so each record in a repeated list
		// gets its own links; elements that have no node in the tree are skipped.
		for (NodeData childNode: e.getChildren()) {
			for (YFCElement childElem: elem.getChildren(childNode.getTagName())) {
				apply(resolver, childNode, childElem);
			}
		}
		
	}
	
	public static interface RESTLinkResolver {
		String resolve(String relPath);
	}
	

}
