package com.obbenor.ui.web.framework.jslib;

import org.w3c.dom.Element;

/**
 * A file of a JavaScript library target: the name attribute of an include element, a path in
 * the web application.
 */
public class SCUIJSIncludeFile {

	private final String name;

	public SCUIJSIncludeFile(Element includeEl) {
		// DOM getAttribute returns "" rather than null when the name attribute is absent.
		this.name = includeEl.getAttribute("name");
	}

	public String getName() {
		return name;
	}
}
