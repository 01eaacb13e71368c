package com.pelmevel.interop.services.security.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds an API's input or output to its security template: an element of the data is allowed
 * where the template has an element of that name at the same place, an attribute where the
 * template's element has it. A template element without attributes and child elements allows
 * everything under it. A template attribute valued "xml:/User/@Name" binds the data's attribute to
 * that attribute of the calling user's XML. The mode says what happens to what the template does
 * not allow: NONE checks nothing, STRICT and ERROR refuse the call, LOG writes it to the log,
 * any other mode removes it from the data.
 */
public class APIStructureValidator {

	private static final YFCLogCategory cat = YFCLogCategory.instance(APIStructureValidator.class);

	private static final String USER_BINDING = "xml:/User/@";

	public static final String ERROR_CODE = "YFC_API_STRUCTURE_NOT_ALLOWED";

	/** The caller whose values the template's user bindings read. */
	public interface UserInfo {
		String getUserId();

		YFCElement getUserXML();
	}

	/** What is checked (type and name of the resource), how (the mode) and a text for messages. */
	public static class SecurityInfo {
		private final String type;
		private final String resource;
		private final String mode;
		private final String desc;

		SecurityInfo(String type, String resource, String mode, String desc) {
			this.type = type;
			this.resource = resource;
			// No mode means STRICT. The mode is upper-cased, so "log" acts as LOG.
			this.mode = mode == null ? "STRICT" : mode.toUpperCase();
			this.desc = desc;
		}

		public String getMode() {
			return mode;
		}
	}

	public static SecurityInfo newSecurityInfo(String type, String resource, String mode, String desc) {
		return new SecurityInfo(type, resource, mode, desc);
	}

	/**
	 * Applies the template to the data in the mode of the security info; with checkRootName the data's
	 * root element must also carry the template root's name. No template allows nothing.
	 */
	public static void applyAPITemplateToElement(YFCElement data, YFCElement template, SecurityInfo security,
			UserInfo user, boolean checkRootName) {
		// NONE or no data ends here, before the template is looked at.
		if ("NONE".equals(security.mode) || data == null) {
			return;
		}
		if (template == null) {
			// No element is passed, so a removing mode changes nothing here. Only STRICT and ERROR
			// refuse, and LOG warns.
			violation(security, user, data.getTagName(), "no security template", null);
			return;
		}
		if (checkRootName && !data.getTagName().equals(template.getTagName())) {
			violation(security, user, data.getTagName(), "element not in the template", null);
			return;
		}
		applyToElement(data, template, security, user, data.getTagName());
	}

	private static void applyToElement(YFCElement data, YFCElement template, SecurityInfo security, UserInfo user,
			String path) {
		Map<String, String> allowed = template.getAttributes();
		// A template element with no attributes and no children allows everything below it.
		if (allowed.isEmpty() && template.getFirstChildElement() == null) {
			return;
		}
		for (String name : data.getAttributes().keySet()) {
			String tplValue = allowed.get(name);
			if (tplValue == null) {
				violation(security, user, path + "/@" + name, "attribute not in the template", data, name);
			}
			else if (tplValue.startsWith(USER_BINDING)) {
				// Example: the template value "xml:/User/@Name" reads the Name attribute of the
				// user's XML, and the data must hold exactly that value.
				String userValue = userAttribute(user, tplValue.substring(USER_BINDING.length()));
				// No user, no user XML, or no such attribute on it always counts as a violation.
				if (userValue == null || !userValue.equals(data.getAttribute(name))) {
					violation(security, user, path + "/@" + name, "value is not the user's", data, name);
				}
			}
		}
		// The children are copied first because a removing mode takes them out of data while the
		// loop runs.
		List<YFCElement> children = new ArrayList<YFCElement>();
		for (YFCElement child : data.getChildren()) {
			children.add(child);
		}
		for (YFCElement child : children) {
			String childPath = path + "/" + child.getTagName();
			// Children are matched by tag name at the same level of the template.
			YFCElement childTpl = template.getChildElement(child.getTagName());
			if (childTpl == null) {
				violation(security, user, childPath, "element not in the template", child);
			}
			else {
				applyToElement(child, childTpl, security, user, childPath);
			}
		}
	}

	private static String userAttribute(UserInfo user, String name) {
		YFCElement userXML = user == null ? null : user.getUserXML();
		return userXML == null ? null : userXML.getAttribute(name);
	}

	private static void violation(SecurityInfo security, UserInfo user, String path, String reason, YFCElement elem) {
		violation(security, user, path, reason, elem, null);
	}

	private static void violation(SecurityInfo security, UserInfo user, String path, String reason, YFCElement elem,
			String attrName) {
		String message = security.type + " " + security.resource + " (" + security.desc + "): " + path + ": " + reason
				+ ", user " + (user == null ? null : user.getUserId());
		// STRICT and ERROR throw at the first violation, so the rest of the data goes unchecked.
		if ("STRICT".equals(security.mode) || "ERROR".equals(security.mode)) {
			YFCException ex = new YFCException(ERROR_CODE);
			ex.setErrorDescription(message);
			ex.setAttribute("Resource", security.resource);
			ex.setAttribute("Path", path);
			throw ex;
		}
		if ("LOG".equals(security.mode)) {
			cat.warn(message);
		}
		else if (elem != null) {
			cat.debug("Removed " + message);
			// An attribute violation removes only the attribute. An element violation removes the
			// element, unless it has no parent.
			if (attrName != null) {
				elem.removeAttribute(attrName);
			}
			else if (elem.getParentNode() != null) {
				elem.getParentNode().removeChild(elem);
			}
		}
	}
}
