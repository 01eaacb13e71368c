package com.pelmevel.tools.mdm;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Collects the web components declared by modules or given files, resolves their package
 * dependencies, and writes a web.xml plus optional struts properties and struts config files.
 * webappItems keeps the output order of web-app children; the maps look up the allowed tags by
 * name.
 */
public class WebXMLMerger {
	final List<WebAppItem> webappItems = new ArrayList<>();
	final Map<String, WebAppItem> webappItemMap = new HashMap<>();
	final Map<String, WebAppItem> wufItemMap = new HashMap<>();
	final List<WebAppItem> jspConfigItems = new ArrayList<>();
	final Map<String, WebAppItem> jspConfigItemMap = new HashMap<>();
	final Map<String, WebComponents> componentsMap = new HashMap<>();
	
	// false when servlet spec 2.3 is requested
	boolean specTwoDotFour = true;
	
	boolean restService = false;
	
	String appServer = null;
	
	private static final String PLT_REST_APPLICATION_CLASS = "com.ibm.sterling.afc.rest.resource.PLTRESTApplication";
	private static final String PLT_REST_URL_PATTERN = "/resources/*";
	private static final String WLS_JAXRS_SERVLET_NAME = "JAX-RS Servlet";

	public static void main(String[] args)
	throws Exception {		
        ArgumentParser oParser = new ArgumentParser(args);
        Map<String, String> oOpts = oParser.getOptions();
        
        validateOptions(oOpts);
        
		String reqPackage = oOpts.get("WEBPACKAGE");
		// BC or ALLID given with no value counts as true.
		boolean useIds = oOpts.containsKey("BC") && (Utils.isTrue(oOpts.get("BC")) || oOpts.get("BC") == null);
		boolean useIdsForAll = oOpts.containsKey("ALLID") && (Utils.isTrue(oOpts.get("ALLID")) || oOpts.get("ALLID") == null);
		boolean restService = Boolean.parseBoolean(oOpts.get("RESTSERVICE"));
		String appServer = oOpts.get("APPSERVER");
		
		WebXMLMerger merger = new WebXMLMerger();
		
		// Only the value "2.3" switches to the 2.3 DTD output. Any other value keeps 2.4.
		if ("2.3".equals(oOpts.get("SERVLETSPEC"))) {
			merger.specTwoDotFour = false;
		}
		
		merger.restService = restService;
		
		merger.appServer = appServer;
		
		// Without an input web.xml the components come from the loaded modules,
		// otherwise the given web.xml is read as the requested package
		if (oOpts.get("IN") == null) {
			merger.loadModules();
			if ("__NONE__".equals(reqPackage)) {
				createNone(merger);
			}
		} else {
			handleBCWebXMLLoading(merger, oOpts.get("IN"), reqPackage);
		}
		
		
		// Extensions are added before validateDependencies, so their dependency on the base is
		// checked too.
		handleBCExtension(merger, oOpts, reqPackage);
		
		merger.validateDependencies();
		
		// Now that we have all the components, get the ones that we want
		WebComponents com1 = merger.getWebComponents(reqPackage);
		
		// Generate web.xml
		YFCDocument doc = merger.generate(com1, useIds, useIdsForAll);
		
		String xmlFile = oOpts.get("OUT");
		String xml = doc.getString();
		
		PrintWriter xmlOut = new PrintWriter(new FileWriter(xmlFile));
		xmlOut.print(xml);		 
		xmlOut.close();
		
		// Generate struts properties
		String strutsProprtiesFile = oOpts.get("STRUTS_PROPERTIES_OUT");
		
		if(!YFCCommon.isVoid(strutsProprtiesFile)){
			StringBuffer properties = merger.generateStrutsProperties(com1);
			if(properties != null){
				PrintWriter propertiesOut = new PrintWriter(new FileWriter(strutsProprtiesFile));
				propertiesOut.print(properties);		 
				propertiesOut.close();
			}
		}
		
		// Generate struts config
		String strutsConfigFile = oOpts.get("STRUTS_CONFIG_OUT");
		
		if(!YFCCommon.isVoid(strutsConfigFile)){
			YFCDocument configXML = merger.generateStrutsConfig(com1);
			if(configXML != null){
				String config = configXML.toString();
				PrintWriter configOut = new PrintWriter(new FileWriter(strutsConfigFile));
				configOut.print(config);		 
				configOut.close();
			} 
		} 
	}
	
	/**
	 * The given web.xml is wrapped in a WebComponents element under the requested package. An
	 * empty Platform package is also registered so that a dependency on Platform can resolve.
	 */
	private static void handleBCWebXMLLoading(WebXMLMerger merger, String inFile, String pkgName) {
		YFCDocument tmpDoc = YFCDocument.createDocument("WebComponents");
		tmpDoc.getDocumentElement().setAttribute("Package", pkgName);
		
		YFCDocument inDoc = YFCDocument.getDocumentForXMLFile(inFile);
		tmpDoc.getDocumentElement().importNode(inDoc.getDocumentElement());
		
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc.getDocumentElement());
		
		YFCDocument tmpDoc2 = YFCDocument.createDocument("WebXMLComponents");
		tmpDoc2.getDocumentElement().setAttribute("Package", "Platform");
		
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc2.getDocumentElement());
	}
	
	/**
	 * Registers an empty component with no Package attribute. It becomes "__NONE__", which depends
	 * on Platform.
	 */
	private static void createNone(WebXMLMerger merger) {
		YFCDocument tmpDoc = YFCDocument.createDocument("WebXMLComponents");
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc.getDocumentElement());
	}
	
	/**
	 * A file that cannot be read or parsed is ignored, and no extension is added then. Without a
	 * Package attribute the file becomes "<package>.extn", which getWebComponents prefers over the
	 * package itself.
	 */
	private static void handleBCExtension(WebXMLMerger merger, Map<String, String> oOpts, String reqPackage) {
		// Custom servlets.
		if(oOpts.get("EXTN") != null) {
			YFCElement eCustomServlets = null;
			try {
				String sExtnFileName = oOpts.get("EXTN");
				if (!YFCCommon.isVoid(sExtnFileName)) {
					YFCDocument doc = YFCDocument.parse(new FileReader(sExtnFileName));
					eCustomServlets = doc.getDocumentElement();
				}
			} catch (Exception x) {}
			if ((eCustomServlets != null) && (eCustomServlets.getFirstChildElement() != null)) {
				if (eCustomServlets.getAttribute("Package") == null) {
					eCustomServlets.setAttribute("Package", reqPackage + ".extn");
				}
				merger.parseSingleComponent(YFCDocument.createDocument(), eCustomServlets);
			}
		}
	}
	
	/**
	 * Only OUT is required. A missing WEBPACKAGE becomes "__NONE__".
	 */
	private static void validateOptions(Map<String, String> oOpts)
	throws Exception {
		boolean invalid = false;
 
		if (oOpts.get("OUT") == null) {
			invalid = true;
			System.err.println("Missing option: -OUT");
		}
 
		if (oOpts.get("WEBPACKAGE") == null) {
			oOpts.put("WEBPACKAGE", "__NONE__");
		}
 
		if (invalid) {
			System.err.println("Usage java com.pelmevel.tools.mdm.WebXMLMerger "+
				"-WEBPACKAGE <packageName> -OUT <fileName> -BC <forwebsphere> -EXTN <fileName>");
			System.err.println("Make sure classpath is setup correctly.");
			System.exit(-1);
		}
	}

	public WebXMLMerger() {
		initialize();
	}
	
	private final void initialize() {
		String webappTags = "icon?, display-name?, description?, distributable?,"+
			"context-param*, filter*, filter-mapping*, listener*, servlet*,"+
			"servlet-mapping*, session-config?, mime-mapping*, welcome-file-list?,"+
			"error-page*, taglib*, resource-env-ref*, resource-ref*, security-constraint*,"+
			"login-config?, security-role*, env-entry*, ejb-ref*,  ejb-local-ref*";
 
		ArrayList<WebAppItem> allowedWebAppItems = getAllowedWebAppItems(webappTags);
 
		for (WebAppItem item : allowedWebAppItems) {
			webappItems.add(item);
			webappItemMap.put(item.tagName, item);
		}
		
		
		// Set Defaults
		webappItemMap.get("welcome-file-list").mergeChildren = true;
		webappItemMap.get("listener").defaultID = "listener";
		webappItemMap.get("servlet").defaultID = "Servlet";
		webappItemMap.get("servlet-mapping").defaultID = "ServletMapping";
 
		String wufTags = "struts-property*, struts-config*";
		ArrayList<WebAppItem> allowedWUFItems = getAllowedWebAppItems(wufTags);
 
		for (WebAppItem item : allowedWUFItems) {
			wufItemMap.put(item.tagName, item);
		}		
		
		if (specTwoDotFour) {
			String jspConfigTags = "taglib*,"+
			"jsp-property-group*";
 
			ArrayList<WebAppItem> allowedJspConfigItems =
				getAllowedWebAppItems(jspConfigTags);
 
			for (WebAppItem item : allowedJspConfigItems) {
				jspConfigItems.add(item);
				jspConfigItemMap.put(item.tagName, item);
			}		
		}	
	}
 
	/**
	 * Parses a content list such as "icon?, servlet*". '?' marks a single-valued tag and '*' a
	 * repeatable one. Tags may use only lowercase letters and '-', and anything else throws.
	 */
	private ArrayList<WebAppItem> getAllowedWebAppItems(String allowedTags) {
		ArrayList<WebAppItem> retList = new ArrayList<>();
 
		StringTokenizer tkr = new StringTokenizer(allowedTags, ", ");
		while (tkr.hasMoreTokens()) {
			String token = tkr.nextToken();
			boolean supportsMultiple;
 
			if (token.endsWith("?")) {
				supportsMultiple = false;
			} else if (token.endsWith("*")) {
				supportsMultiple = true;
			} else {
				throw new IllegalArgumentException(token);
			}
 
			String tagName = token.substring(0, token.length() - 1);
			if ( !tagName.matches("^[a-z\\-]+$") ) {
				throw new IllegalArgumentException(tagName);
			}
			WebAppItem item = new WebAppItem(tagName, supportsMultiple);
 
			retList.add(item);
		}
		return retList;
	}
	
	/**
	 * Components from all modules are collected. Several entries with the same Package are merged
	 * into one.
	 */
	public void loadModules() {
		YFCDocument doc = YFCDocument.createDocument();
		ModuleManager oMgr = ModuleManager.getInstance();
		
		Iterator<?> i = oMgr.moduleIterator();
		while (i.hasNext()) {
			Module oMd = (Module) i.next();
			for (YFCElement wcElem : oMd.getAllWebComponents()) {
				WebComponents comp = readWebComponent(doc, wcElem);
 
				WebComponents exist = componentsMap.get(comp.packageName);
				if (exist == null) {
					componentsMap.put(comp.packageName, comp);
				} else {
					// merge them
					mergeComponents(comp, exist);
				}
			}
		}
	}
	
	// eModule is either a module or a WebComponents
	void parseAllComponents(YFCDocument newDoc, YFCElement eModule) {
		if ("WebComponents".equals(eModule.getTagName())) {
			parseSingleComponent(newDoc, eModule);
		} else {
			for (YFCElement elem : eModule.getChildren("WebComponents")) {
				parseSingleComponent(newDoc, elem);
			}
		}
	}
	
	void parseSingleComponent(YFCDocument newDoc, YFCElement eWebComponents) {
		WebComponents comp = readWebComponent(newDoc, eWebComponents);
 
		WebComponents exist = componentsMap.get(comp.packageName);
		if (exist == null) {
			componentsMap.put(comp.packageName, comp);
		} else {
			// merge them
			mergeComponents(comp, exist);
		}			
	}
	
	// From is merged into To
	void mergeComponents(WebComponents fromComp, WebComponents toComp) {
		if (!YFCCommon.equals(fromComp.packageName, toComp.packageName)) {
			throw new IllegalArgumentException("Package names must be identical");
		}
 
		// merge sets of dependencies
		for (String dep : fromComp.dependencies) {
			if (!toComp.dependencies.contains(dep)) {
				toComp.dependencies.add(dep);
			}
		}
 
		// merge all types of elements
		for (Map.Entry<String, List<YFCElement>> entry : fromComp.components.entrySet()) {
			List<YFCElement> toList = toComp.components.get(entry.getKey());
			if (toList == null) {
				toComp.components.put(entry.getKey(), entry.getValue());
			} else {
				toList.addAll(entry.getValue());
			}
		}
		
		// merge all types of wuf elements
		for (Map.Entry<String, List<YFCElement>> entry : fromComp.wufComponents.entrySet()) {
			List<YFCElement> toList = toComp.wufComponents.get(entry.getKey());
			if (toList == null) {
				toComp.wufComponents.put(entry.getKey(), entry.getValue());
			} else {
				toList.addAll(entry.getValue());
			}
		}
		
		// merge all suppressed elements (too)
		for (Map.Entry<String, List<YFCElement>> entry : fromComp.suppressedComponents.entrySet()) {
			List<YFCElement> toList = toComp.suppressedComponents.get(entry.getKey());
			if (toList == null) {
				toComp.suppressedComponents.put(entry.getKey(), entry.getValue());
			} else {
				toList.addAll(entry.getValue());
			}
		}	
	}
	
	WebComponents readWebComponent(YFCDocument newDoc, YFCElement eWebComponents) {
		Collection<String> bcElems = Arrays.asList(new String[] {"ContextParams", "Filters", "FilterMappings", "Listeners", "Servlets", "ServletMappings", "Miscellaneous", "TagLibs"});
		WebComponents ret = new WebComponents();
		ret.packageName = eWebComponents.getAttribute("Package", "__NONE__");
		// An ".extn" package always depends on the package named without that suffix.
		ret.isExtn = ret.packageName.endsWith(".extn");
		if (ret.isExtn) {
			// this implicitly depends on the base
			String base = ret.packageName.substring(0, ret.packageName.length() - ".extn".length());
			ret.dependencies.add(base);
		}
		String deps = eWebComponents.getAttribute("Depends", "");
		// A component without a Package attribute becomes "__NONE__" and, with no Depends of its
		// own, depends on Platform.
		if (YFCCommon.isVoid(deps) && "__NONE__".equals(ret.packageName)) {
			deps = "Platform";
		}
		// Depends is split on commas and spaces, and duplicate names are kept once.
		StringTokenizer depTkr = new StringTokenizer(deps, ", ");
		while (depTkr.hasMoreTokens()) {
			String dep = depTkr.nextToken();
			if (!ret.dependencies.contains(dep)) {
				ret.dependencies.add(dep);
			}
		}
		
		for (YFCElement child : eWebComponents.getChildren()) {
			if ("web-app".equals(child.getTagName())) {
				readComponentDetail(newDoc, child, ret.components, webappItemMap);
			}
			
			else if ("Suppress".equals(child.getTagName())) {
				// A suppress element may have any contents
				// so, we can ONLY combine all the allowed maps for this to work!
				HashMap mergedMap = new HashMap();
				mergedMap.putAll(webappItemMap);
				mergedMap.putAll(wufItemMap);
				readComponentDetail(newDoc, child, ret.suppressedComponents, mergedMap);
			}			
			
			else if (bcElems.contains(child.getTagName())) {
				readComponentDetail(newDoc, child, ret.components, webappItemMap);
			}
			else if ("wuf".equals(child.getTagName())){
				readComponentDetail(newDoc, child, ret.wufComponents, wufItemMap);
			}
			
			else {
				warn("Ignoring element: "+eWebComponents.getTagName()+"/"+child.getTagName());
			}
		}
		
		return ret;
	}
 
	private void readComponentDetail(YFCDocument newDoc, YFCElement elem, Map<String, List<YFCElement>> retMap, Map allowedTagsMap) {
		String tagName = elem.getTagName();
		
		for (YFCElement child : elem.getChildren()) {
			// Children of jsp-config are checked against the jsp-config tags instead. The loop
			// returns once jsp-config has been read.
			if (specTwoDotFour && "jsp-config".equals(child.getTagName())) {
				readComponentDetail(newDoc, child, retMap, jspConfigItemMap);
				return;
			}
			
			if (!allowedTagsMap.containsKey(child.getTagName())) {
				// With abort set, error throws, so any unknown tag stops the run.
				error("Unsupported element: "+tagName+"/"+child.getTagName(), true);
			}
			
			List<YFCElement> list = retMap.get(child.getTagName());
			if (list == null) {
				list = new ArrayList<>();
				retMap.put(child.getTagName(), list);
			}
			// Elements are deep-copied into newDoc, so later changes such as setting ids or
			// removing yfc_seqno do not touch the source documents.
			list.add(newDoc.importNode(child, true));
		}
	}
	
	void validateDependencies() {
		// Are all dependencies found?
		boolean isOk = true;
		for (Map.Entry<String, WebComponents> entry : componentsMap.entrySet()) {
			String name = entry.getKey();
			for (String dep : entry.getValue().dependencies) {
				WebComponents child = componentsMap.get(dep);
				if (child == null) {
					error("Could not resolve dependency in "+name+": "+dep, false);
					isOk = false;
				} else {
					// depComponents is only filled here. hasLoop therefore sees only dependencies
					// that resolved.
					entry.getValue().depComponents.add(child);
				}
			}
		}
		
		// Are there any loops?
		for (WebComponents comp : componentsMap.values()) {
			// Each package is checked with a fresh path. error aborts on the first loop found, so
			// only dependency errors accumulate into isOk.
			isOk &= !hasLoop(comp, new Stack<WebComponents>());
		}
		
		if (!isOk) {
			throw new RuntimeException("Errors found in dependency check");
		}
	}
	
	/**
	 * Depth-first walk over depComponents. The stack holds the current path, and meeting a package
	 * already on it means a cycle.
	 */
	private boolean hasLoop(WebComponents comp, Stack<WebComponents> stack) {
		boolean hasLoop = false;
 
		if (stack.contains(comp)) {
			// a loop!
			StringBuffer buff = new StringBuffer();
			for (WebComponents pathitem : stack) {
				buff.append(pathitem.packageName);
				buff.append("->");
			}
			// Prints the path, closing with the package the search started from.
			buff.append(stack.get(0).packageName);
			error("Found loop: "+buff, true);
			hasLoop = true;
		} else {
			stack.push(comp);			
			for (WebComponents child : comp.depComponents) {
				hasLoop |= hasLoop(child, stack);
			}
			stack.pop();
		}		
		return hasLoop;
	}
	
	WebComponents getWebComponents(String name) {
		return getWebComponents(name, new HashSet(), true);
	}
 
	private WebComponents getWebComponents(String name, Collection<String> visitedSet, boolean checkExtn) {
		// always check the ".extn" versions first
		WebComponents parent = null;
		// An extension package, when present, stands in for its base. The base still comes in
		// through the extension's implicit dependency.
		if (checkExtn) {
			parent = componentsMap.get(name+".extn");
		}
		if (parent == null) {
			parent = componentsMap.get(name);
		}
		if (parent == null) {
			throw new RuntimeException("Invalid web component package name: "+name);
		}
		// The first version of a package reached wins. In a diamond such as A->B, A->C, B->D,
		// C->D, the elements of D are copied only once, under B.
		if (visitedSet.contains(parent.packageName)) {
			// we need only the first version!
			return null;
		} else {
			visitedSet.add(parent.packageName);
			WebComponents ret = new WebComponents();
			ret.packageName = parent.packageName;
			for (String childName : parent.dependencies) {
				// An extension's dependencies are resolved without preferring ".extn". Otherwise
				// "X.extn", which depends on "X", would look up "X.extn" again, find it already
				// visited, and get nothing from its base.
				WebComponents child = getWebComponents(childName, visitedSet, !parent.isExtn);
				if (child != null) {
					copyComponents(child, ret);
				}
			}
			// Process Suppressions
			filterSuppressed(ret, parent.suppressedComponents);
			
			// Now, copy all elements from the parent into the new one
			copyComponents(parent, ret);
			
			return ret;
		}
	}
	
	private void filterSuppressed(WebComponents ret, Map<String, List<YFCElement>> suppressedComponents) {
		for (Map.Entry<String, List<YFCElement>> suppress : suppressedComponents.entrySet()){
			List<YFCElement> compList = ret.components.get(suppress.getKey());
			List<YFCElement> wufCompList = ret.wufComponents.get(suppress.getKey());
			
			// Neither web-app nor wuf components have entries under this tag, so the whole
			// suppression is only reported.
			if(compList == null && wufCompList == null){
				unmatchedSuppress(suppress.getKey());
			} else {
				for(YFCElement suppressElem : suppress.getValue()){
					boolean matched = false;
					if(compList != null){
						matched = filterSuppressed(compList, suppressElem);
					}
					if(!matched && wufCompList != null){
						matched = filterSuppressed(wufCompList, suppressElem);
					}
					if(!matched){
						unmatchedSuppress(suppressElem);
					}
				}
			}
		}		
	}
	
	/**
	 * Removes every matching entry, not only the first, and reports whether any matched.
	 */
	private boolean filterSuppressed(List<YFCElement> compList, YFCElement suppressElem) {
		boolean matched = false;
		
		Iterator<YFCElement> i = compList.iterator();
		while(i.hasNext()){
			YFCElement comp = i.next();
			if(filter(comp, suppressElem)){
				matched = true;
				i.remove();
			}
		}	

		return matched;
	}
	
	/**
	 * A component matches when its tag name is the same, every attribute on the suppress element
	 * has an equal value, every suppress child matches some child of the same tag, and, only if
	 * the suppress text is non-empty, the text is equal. A suppress element with no attributes,
	 * children or text matches every element of its tag.
	 */
	private boolean filter(YFCElement comp, YFCElement suppressElem) {
		if(comp == null && suppressElem != null){
			return false;
		}
		if(comp != null && suppressElem == null){
			//comp exists but suppress doesn't, so comp is not to be removed
			return false;
		}
		if(comp != null && suppressElem != null){
			if(!YFCCommon.equals(comp.getTagName(), suppressElem.getTagName())){
				return false;
			} else {
				for(Map.Entry<String, String> attr : suppressElem.getAttributes().entrySet()){
					if(!YFCCommon.equals(attr.getValue(), comp.getAttribute(attr.getKey()))){
						return false;
					}
				}
				
				for(YFCElement child : suppressElem.getChildren()){
					boolean hasMatch = false;
					for(YFCElement compchild : comp.getChildren(child.getTagName())){
						if(filter(compchild, child)){
							hasMatch = true;
							break;
						}
					}
					if(!hasMatch){
						return false;
					}
				}
				
				String text = suppressElem.getNodeValue(); 
				if(!YFCCommon.isVoid(text)){
					return YFCCommon.equals(text, comp.getNodeValue());
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Same merge as mergeComponents for web-app and wuf elements, without dependencies or
	 * suppressions. Where the target has no list for a tag, the source list object is stored, not
	 * a copy.
	 */
	private void copyComponents(WebComponents fromComp, WebComponents toComp) {
		for (Map.Entry<String, List<YFCElement>> entry : fromComp.components.entrySet()) {
			List<YFCElement> toList = toComp.components.get(entry.getKey());
			if (toList == null) {
				toComp.components.put(entry.getKey(), entry.getValue());
			} else {
				toList.addAll(entry.getValue());
			}
		}
		
		// copy all types of wuf elements
		for (Map.Entry<String, List<YFCElement>> entry : fromComp.wufComponents.entrySet()) {
			List<YFCElement> toList = toComp.wufComponents.get(entry.getKey());
			if (toList == null) {
				toComp.wufComponents.put(entry.getKey(), entry.getValue());
			} else {
				toList.addAll(entry.getValue());
			}
		}
	}

	// Create the necessary Document for Servlet Spec 2.3, web.xml  
	private Document createDocument() {
		DOMImplementation domimpl = DOMImplementationImpl.getDOMImplementation();
		DocumentType doctype = domimpl.createDocumentType(
			"web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
			"http://java.sun.com/dtd/web-app_2_3.dtd");
		Document aDoc = domimpl.createDocument(null, "web-app", doctype);
		return aDoc;
	}
	
	// Create the necessary Document for Servlet Spec 2.4 Onwards, web.xml		
	private YFCDocument createDocumentForTwoDotFour() {
		YFCDocument aDoc = YFCDocument.createDocument("web-app");
		YFCElement root = aDoc.getDocumentElement();
		root.setAttribute("version", "2.4");
		root.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
		root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		root.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd");
		return aDoc;
	}
	
    private Document createStrutsConfigDoc() {
		DOMImplementation domimpl = DOMImplementationImpl.getDOMImplementation();
		DocumentType doctype = domimpl.createDocumentType(
			"struts", "-//Apache Software Foundation//DTD Struts Configuration 2.3//EN",
			"http://struts.apache.org/dtds/struts-2.3.dtd");
		Document aDoc = domimpl.createDocument(null, "struts", doctype);
		return aDoc;
	}
	
	YFCDocument generate(WebComponents comp, boolean useIds, boolean useIdsForAll) {
		YFCDocument doc = null;
		if (specTwoDotFour) {
			doc = createDocumentForTwoDotFour();
		} else {
			doc = YFCDocument.getDocumentFor(createDocument());
		}
		
		YFCElement root = doc.getDocumentElement();
		
 
		// Build based on the order of the objects in the array
		// and the cardinality
		processWebComponents(comp, webappItems, root, useIds, useIdsForAll);
		
		// jsp-config, servlet fixes and REST entries apply to spec 2.4 only
		if (!specTwoDotFour) {
			return doc;
		}
		
		// removing the taglib elements added above
		YFCNodeList taglibElList = root.getElementsByTagName("taglib");
		ArrayList<YFCElement> tempList = new ArrayList<>();
		
		Iterator i = taglibElList.iterator();
		while(i.hasNext()) {
			tempList.add((YFCElement)i.next());
		}
		
		i = tempList.iterator();
		while(i.hasNext()) {
			YFCElement child = (YFCElement)i.next();
			root.removeChild(child);
		}
		
		// Again for the jspConfigItems elements
		YFCElement jspConfigEl = root.getChildElement("jsp-config", true);
		processWebComponents(comp, jspConfigItems, jspConfigEl, useIds, useIdsForAll);
		
		// Fix the servlet element
		this.fixServletElement(doc);
		
		//add platform rest service
		processRestService(doc);
		
		return doc;
	}
	
	private void sort(List<YFCElement> srcList) {
		Collections.sort(srcList, new Comparator<YFCElement>() {
			@Override
			public int compare(YFCElement e1, YFCElement e2) {
				// Elements without yfc_seqno sort as 500. For example seqno 100 comes before
				// unnumbered entries and 900 after them. The attribute is removed after sorting,
				// so it never reaches the output.
				int v1 = e1.getIntAttribute("yfc_seqno", 500);
				int v2 = e2.getIntAttribute("yfc_seqno", 500);
				if (v1 == v2) {
					return 0;
				}
				if (v1 < v2) {
					return -1;
				}
				return 1;
			}
		});
		
		// remove the attribute
		for (YFCElement child : srcList) {
			child.removeAttribute("yfc_seqno");
		}
	}
	private void processWebComponents(WebComponents comp, List<WebAppItem> knownTags, YFCElement root, boolean useIds, boolean useIdsForAll) {
		for (WebAppItem item : knownTags) {
			String tagName = item.tagName;
			List<YFCElement> elemList = comp.components.get(tagName);
			if ( elemList != null && elemList.size() > 0) {
				sort(elemList);
				
				// Fix IDs as needed
				if ((useIds && item.defaultID != null) || useIdsForAll) {
					// IDs count from 1 per tag in sorted order, e.g. Servlet_1 and Servlet_2, or
					// "filter_1" when useIdsForAll is set for a tag without a default ID.
					String tag = (item.defaultID == null ? tagName : item.defaultID);
					int count = 1;
					for (YFCElement child : elemList) {
						child.setAttribute("id", tag+"_"+(count));
						count++;
					}
				}				
				
				// Cardinality comes from the tag list in initialize: '*' tags copy every entry,
				// and mergeChildren tags combine their children into one element.
				if (item.allowMultiple) {
					// add all of them
					for (YFCElement child : elemList) {
						root.importNode(child);
					}
				} else if (item.mergeChildren) {
					// create a single element holding the children of all of them
					YFCElement target = root.createChild(item.tagName);
					for (YFCElement child : elemList) {
						for (YFCElement subChild : child.getChildren()) {
							target.importNode(subChild);
						}
					}
				} else {
					// add only the last
					root.importNode(elemList.get(elemList.size() - 1));
				}
			}
		}
	}
	
	/**
	 * Moves display-name to the front, then description in front of that. Each servlet therefore
	 * starts with description, then display-name, when both are present.
	 */
	private void fixServletElement(YFCDocument doc) {
		YFCNodeList list = doc.getElementsByTagName("servlet");
		Iterator li = list.iterator();
		while (li.hasNext()) {
			YFCElement child = (YFCElement) li.next();
			YFCElement nameEl = child.getChildElement("display-name");
			if (nameEl != null) {
				YFCElement firstEl = child.getFirstChildElement();
				if (nameEl != firstEl) {
					child.insertBefore(nameEl, firstEl);
				}
			}
			YFCElement descEl = child.getChildElement("description");
			if (descEl != null) {
				YFCElement firstEl = child.getFirstChildElement();
				if (firstEl != descEl) {
					child.insertBefore(descEl, firstEl);
				}
			}
		}
	}
	
	/**
	 * Writes one "name=value" line per struts-property. property-name must be non-empty and
	 * property-value present, or the run fails.
	 */
	private StringBuffer generateStrutsProperties(WebComponents comp){
		List<YFCElement> elemList = comp.wufComponents.get("struts-property");
		if ( elemList != null && elemList.size() > 0) {
			boolean devModePropertyFound = false;
			StringBuffer buff = new StringBuffer();
			for (YFCElement child : elemList) {
				YFCElement propertyNameEl = child.getChildElement("property-name");			
				if (propertyNameEl == null || YFCCommon.isVoid(propertyNameEl.getNodeValue())) {
					throw new RuntimeException("Invalid struts property element: "+child.toString());				
				} else {
					String propertyName = propertyNameEl.getNodeValue();
					YFCElement propertyValueEl = child.getChildElement("property-value");
					if(propertyValueEl == null){
						throw new RuntimeException("Invalid struts property element: "+child.toString());
					}
					String propertyValue = propertyValueEl.getNodeValue();
					
					if ("struts.devMode".equals(propertyName)) {
						devModePropertyFound = true;
					}
					
					buff.append(propertyName + "=" + propertyValue + "\n");
				}
			}
			
			if (!devModePropertyFound) {
				buff.append("struts.devMode" + "=true\n");
			}
			
			return buff;
		}		
		
		return null;
	}
	
	/**
	 * Writes one include per struts-config entry. Each needs a non-empty file attribute.
	 */
	private YFCDocument generateStrutsConfig(WebComponents comp){
		List<YFCElement> elemList = comp.wufComponents.get("struts-config");
		if ( elemList != null && elemList.size() > 0) {
			YFCDocument configDoc = YFCDocument.getDocumentFor(createStrutsConfigDoc());
	 
			for (YFCElement child : elemList) {
				String configFile = child.getAttribute("file");
				if (YFCCommon.isVoid(configFile)) {
					throw new RuntimeException("Invalid struts config element: "+child.toString());
				} else {

					YFCElement includeEl = configDoc.getDocumentElement().createChild("include");
					includeEl.setAttribute("file", configFile);
				}
			}	
			
			return configDoc;
		}		
		
		return null;
	}
	
	/**
	 * Uses IDs for tags with a default ID only.
	 */
	YFCDocument generate(WebComponents com1) {
		return generate(com1, true, false);
	}
	
	private static final void unmatchedSuppress(YFCElement elem) {				   	
		System.out.println("Unmatched 'Suppress' configuration:");
		System.out.println(elem.getString(false));
	}
	
	private void unmatchedSuppress(String key) {				   	
		System.out.println("Unmatched 'Suppress' configuration: " + key);
	}
	
	private static final void warn(String s) {
		System.out.println(s);
	}
	private static final void error(String s, boolean abort) {
		System.out.println(s);
		if (abort) {
			throw new RuntimeException(s);
		}
	}
	
	// Adds the platform REST servlet and its mapping for the configured application server
	private void processRestService (YFCDocument doc) {
		if (!restService) {
			return;
		}
		
		// For jboss no REST servlet or mapping is added.
		if ("jboss".equalsIgnoreCase(appServer)) {
			return;
		}
		
		RestDescriptor descriptor = null;
		if ("weblogic".equalsIgnoreCase(appServer)) {
			descriptor = new WLSRestDescriptor();
		}
		
		if ("websphere".equalsIgnoreCase(appServer)) {
			descriptor = new WASRestDescriptor();
		}
		
		if (descriptor == null) {
			return;
		}
		// Each descriptor appends its element to the root through createChild. insertBefore then
		// moves it in front of the last existing servlet, keeping it inside the servlet group. The
		// servlet-mapping is handled the same way below.
		YFCNodeList<YFCElement> list = doc.getElementsByTagName("servlet");
		int size = list.getLength();
		YFCElement last = list.item(size -1);
		YFCElement servlet = descriptor.getServletElement(doc);
		doc.getDocumentElement().insertBefore(servlet, last);
		list = doc.getElementsByTagName("servlet-mapping");
		size = list.getLength();
		last = list.item(size -1);
		YFCElement servletMapping = descriptor.getServletMappingElement(doc);
		doc.getDocumentElement().insertBefore(servletMapping, last);
	}
	
	private interface RestDescriptor {
		YFCElement getServletElement(YFCDocument webxml);
		YFCElement getServletMappingElement(YFCDocument webxml);
	}
	
	class WASRestDescriptor implements RestDescriptor {
		@Override
		public YFCElement getServletElement(YFCDocument webxml) {
			YFCElement servlet = webxml.getDocumentElement().createChild("servlet");
			YFCElement servletNameElem = servlet.createChild("servlet-name");
			servletNameElem.setNodeValue(PLT_REST_APPLICATION_CLASS);
			YFCElement loadElem = servlet.createChild("load-on-startup");
			loadElem.setNodeValue("300");
			return servlet;
		}
		
		@Override
		public YFCElement getServletMappingElement(YFCDocument webxml) {
			YFCElement servletMapping = webxml.getDocumentElement().createChild("servlet-mapping");
			YFCElement servletName = servletMapping.createChild("servlet-name");
			servletName.setNodeValue(PLT_REST_APPLICATION_CLASS);
			YFCElement urlPattern = servletMapping.createChild("url-pattern");
			urlPattern.setNodeValue(PLT_REST_URL_PATTERN);
			return servletMapping;
		}
	}
	
	class WLSRestDescriptor implements RestDescriptor {
		@Override
		public YFCElement getServletElement(YFCDocument webxml) {
			YFCElement servlet = webxml.getDocumentElement().createChild("servlet");
			YFCElement servletName = servlet.createChild("servlet-name");
			servletName.setNodeValue(WLS_JAXRS_SERVLET_NAME);
			YFCElement servletClass = servlet.createChild("servlet-class");
			servletClass.setNodeValue("com.sun.jersey.spi.container.servlet.ServletContainer");
			YFCElement loadElem = servlet.createChild("load-on-startup");
			loadElem.setNodeValue("300");
			YFCElement initParam = servlet.createChild("init-param");
			YFCElement paramName = initParam.createChild("param-name");
			paramName.setNodeValue("javax.ws.rs.Application");
			YFCElement paramValue = initParam.createChild("param-value");
			paramValue.setNodeValue(PLT_REST_APPLICATION_CLASS);
			return servlet;
		}
		
		@Override
		public YFCElement getServletMappingElement(YFCDocument webxml) {
			YFCElement servletMapping = webxml.getDocumentElement().createChild("servlet-mapping");
			YFCElement servletName = servletMapping.createChild("servlet-name");
			servletName.setNodeValue(WLS_JAXRS_SERVLET_NAME);
			YFCElement urlPattern = servletMapping.createChild("url-pattern");
			urlPattern.setNodeValue(PLT_REST_URL_PATTERN);
			return servletMapping;
		}
	}
}
