package com.pelmevel.tools.mdm;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web components of one package: its elements by tag name (web-app, wuf and suppressed ones),
 * the names of the packages it depends on and, once resolved, those packages.
 */
class WebComponents {
	String packageName;
	/**
	 * False unless set after construction.
	 */
	boolean isExtn = false;
	final List<String> dependencies = new ArrayList<>();
	/**
	 * Empty until the names in dependencies are resolved to packages.
	 */
	final List<WebComponents> depComponents = new ArrayList<>();
	/**
	 * Each of these maps goes from tag name to the elements with that tag.
	 */
	final Map<String, List<YFCElement>> components = new HashMap<>();
	final Map<String, List<YFCElement>> wufComponents = new HashMap<>();
	final Map<String, List<YFCElement>> suppressedComponents = new HashMap<>();
}
