package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import org.w3c.dom.Element;

/**
 * A request parameter that sets a value of an API input, named
 * &lt;identifier&gt;&lt;namespace&gt;:&lt;Element&gt;.&lt;Element&gt;...&lt;Attribute&gt;, e.g.
 * "ns:purchase:PurchaseOrderHeader.OrderNumber" (identifier "ns:", separator "."). Other
 * parameters are not valid ones.
 */
public class SCUIXAPINameValueInputParam {

	private String ns;
	private String[] path;
	private boolean validParam;

	public SCUIXAPINameValueInputParam(String name, String nsIdentifier, String pathSeparator, String pathSeparatorRegex) {
		if (SCUIUtils.isVoid(nsIdentifier)) {
			nsIdentifier = "ns:";
		}
		if (SCUIUtils.isVoid(pathSeparatorRegex)) {
			// A given separator is quoted so that characters such as "." or "|" match literally; a
			// given regex is used as it is.
			pathSeparatorRegex = SCUIUtils.isVoid(pathSeparator) ? "\\." : java.util.regex.Pattern.quote(pathSeparator);
		}
		if (name == null || !name.startsWith(nsIdentifier)) {
			return;
		}
		String rest = name.substring(nsIdentifier.length());
		int index = rest.indexOf(':');
		// Example: "ns:purchase:Header.OrderNumber" gives rest "purchase:Header.OrderNumber",
		// index 8, ns "purchase", path [Header, OrderNumber]. An empty namespace or nothing after
		// the colon is invalid.
		if (index <= 0 || index == rest.length() - 1) {
			return;
		}
		ns = rest.substring(0, index);
		path = rest.substring(index + 1).split(pathSeparatorRegex);
		// split drops trailing empty strings, so a path of separators only, such as ".", has no
		// segments and is invalid.
		validParam = path.length > 0;
	}

	public boolean isValidParam() {
		return validParam;
	}

	public String getNs() {
		return ns;
	}

	public String[] getPath() {
		return path;
	}

	/**
	 * Sets the last path segment as attribute of the element the other segments name under root.
	 */
	public void setValue(Element root, String value) {
		// Call only on a valid param: path stays null otherwise. Missing elements along the path
		// are created.
		if (path.length == 1) {
			getChild(root, path[0]);
			return;
		}
		getParent(root).setAttribute(path[path.length - 1], value);
	}

	/**
	 * Puts the element (named after the last segment) under the element the other segments name.
	 */
	public void setValue(Element root, Element value) {
		SCXmlUtil.importElement(getParent(root), value);
	}

	private Element getParent(Element root) {
		Element parent = root;
		for (int i = 0; i < path.length - 1; i++) {
			parent = getChild(parent, path[i]);
		}
		return parent;
	}

	/**
	 * Reuses the first child of that name, so repeated segments never make siblings.
	 */
	private static Element getChild(Element parent, String name) {
		Element child = SCXmlUtil.getChildElement(parent, name);
		if (child == null) {
			child = SCXmlUtil.createChild(parent, name);
		}
		return child;
	}
}
