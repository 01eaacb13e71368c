/*
 * Holds the description of one script library read from an XML element: its name, file, optional
 * type, whether it may be loaded dynamically, the names of the libraries it depends on, the names
 * of those to load after it, and its include files. parseElement fills the fields from the element
 * and its children. It uses splitAndInstert to turn the semicolon-separated name lists into list
 * entries. The getters and setters then hand the same fields and list objects to callers.
 */
package com.obbenor.ui.web.framework.jslib;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;

public class SCUIJSLibraryMetaData {

	private String name;
	private String fileName;
	private String type;
	private ArrayList includes = new ArrayList();
	private ArrayList depends = new ArrayList();
	private ArrayList followups = new ArrayList();
	/**
	 * Stays true unless the element carries the attribute, so a missing attribute allows dynamic
	 * loading.
	 */
	private boolean allowDynamicLoad = true;

	/**
	 * A missing name or file attribute yields an empty string, as DOM getAttribute does, and a
	 * missing type leaves the previous value. The lists are appended to and never cleared, so
	 * parsing a second element adds to the entries from the first.
	 */
	public void parseElement(Element targetEl) {
		this.name = targetEl.getAttribute(STRING_NAME);
		this.fileName = targetEl.getAttribute("file");
		if(targetEl.hasAttribute(STRING_ALLOW_DYNAMIC_LOAD)) {
			allowDynamicLoad = SCXmlUtils.getBooleanAttribute(targetEl, STRING_ALLOW_DYNAMIC_LOAD);
		}
		if(targetEl.hasAttribute(STRING_TYPE)) {
			type = SCXmlUtils.getAttribute(targetEl, STRING_TYPE);
		}
		String depends = targetEl.getAttribute(STRING_DEPENDS);
		splitAndInstert(depends, this.depends);
		
		String libToBeLoadedAfter = targetEl.getAttribute(STRING_FOLLOWUPS);
		splitAndInstert(libToBeLoadedAfter, followups);

		// Each child element named include becomes one SCUIJSIncludeFile, in document order.
		ArrayList includes = SCXmlUtils.getChildren(targetEl, STRING_INCLUDE);
		ListIterator li = includes.listIterator();
		while(li.hasNext()) {
			Element include = (Element) li.next();
			SCUIJSIncludeFile includeJS = new SCUIJSIncludeFile(include);
			this.includes.add(includeJS);
		}
	}

	/**
	 * Returns at once for input that SCUIUtils.isVoid rejects and drops void tokens, so "a;;b"
	 * adds only "a" and "b". Tokens are not trimmed, and duplicates are kept.
	 */
	private void splitAndInstert(String str, ArrayList list) {
		if(SCUIUtils.isVoid(str))
			return;
		String[] toks = str.split(LIB_NAME_SEPARATOR);
		for(int i=0;i<toks.length;i++) {
			String tok = toks[i];
			if(!SCUIUtils.isVoid(tok))
				list.add(tok);
		}
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the live list, so a caller's changes show in this object.
	 */
	public ArrayList getIncludes() {
		return includes;
	}

	public void setIncludes(ArrayList includes) {
		this.includes = includes;
	}

	public ArrayList getDepends() {
		return depends;
	}

	public void setDepends(ArrayList depends) {
		this.depends = depends;
	}

	public ArrayList getFollowups() {
		return followups;
	}

	public void setFollowups(ArrayList followups) {
		this.followups = followups;
	}

	public boolean isAllowDynamicLoad() {
		return allowDynamicLoad;
	}

	public void setAllowDynamicLoad(boolean allowDynamicLoad) {
		this.allowDynamicLoad = allowDynamicLoad;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private static final String LIB_NAME_SEPARATOR = ";";
	private static final String STRING_INCLUDE = "include";
	private static final String STRING_FOLLOWUPS = "followups";
	private static final String STRING_DEPENDS = "depends";
	private static final String STRING_ALLOW_DYNAMIC_LOAD = "allowDynamicLoad";
	private static final String STRING_NAME = "name";
	private static final String STRING_TYPE = "type";
}
