package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * The console's request helpers: the request's XML (its "xml:" parameters), bindings resolved
 * against the XMLs of the request, input merged and checked against templates, error XML for
 * the pages, the permission of the signed-in user on a servlet.
 */
public class Util {

	/**
	 * Util holds no state, so one shared instance serves every request.
	 */
	private static final Util instance = new Util();

	private Util() {
	}

	public static Util getInstance() {
		return instance;
	}

	/**
	 * The token as hex digits of its UTF-8 bytes, fit for a URL parameter.
	 */
	public static String encodeToken(String token) {
		StringBuilder sb = new StringBuilder();
		for (byte b : String.valueOf(token).getBytes(StandardCharsets.UTF_8)) {
			// Each byte becomes two lowercase hex digits. The & 0xF masks off the sign that >>
			// carries over from negative bytes: the byte 0xC3 is -61, -61 >> 4 is -4, and -4 & 0xF
			// is 0xC, so the pair is "c3". A null token is encoded as the text "null".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/**
	 * The XML that the request's parameters named by bindings make: "xml:/Order/@OrderNo=1" gives
	 * &lt;Order OrderNo="1"/&gt; under the root, "xml:NS:/Order/@OrderNo=1" gives
	 * &lt;NS&gt;&lt;Order OrderNo="1"/&gt;&lt;/NS&gt;. Parameters with no value are left out unless
	 * includeBlank is set.
	 */
	public static YFCElement getRequestDOM(HttpServletRequest request, boolean includeBlank) {
		YFCElement root = YFCDocument.createDocument("Request").getDocumentElement();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (!XMLBinding.isXMLBinding(name)) {
				continue;
			}
			String value = request.getParameter(name);
			if (YFCObject.isVoid(value) && !includeBlank) {
				continue;
			}
			XMLBinding binding = new XMLBinding(name);
			// A binding with no path steps has nowhere to put its value.
			if (binding.getPath().length == 0) {
				continue;
			}
			YFCElement base = root;
			// When the namespace is the same as the first path step, the binding names no
			// namespace and its element goes straight under Request.
			if (!binding.getNamespace().equals(binding.getPath()[0])) {
				base = root.getChildElement(binding.getNamespace(), true);
			}
			// Creating missing elements lets every parameter of the same element, such as
			// xml:/Order/@OrderNo and xml:/Order/@Status, fill one shared Order.
			YFCElement top = base.getChildElement(binding.getPath()[0], true);
			new XMLPeon(binding).setValue(top, value);
		}
		return root;
	}

	/**
	 * The runtime input with the configured input laid over it: the configured attributes that
	 * have a value replace the runtime ones, child elements are merged by name. Either may be null.
	 */
	public static YFCElement mergeInput(YFCElement runtimeInput, YFCElement configuredInput) {
		if (runtimeInput == null) {
			return configuredInput;
		}
		if (configuredInput == null) {
			return runtimeInput;
		}
		// The merge works on a re-parsed copy, so the caller's runtime element is left as it was.
		YFCElement merged = YFCDocument.getDocumentFor(runtimeInput.getString()).getDocumentElement();
		mergeInto(merged, configuredInput);
		return merged;
	}

	private static void mergeInto(YFCElement target, YFCElement source) {
		Map attributes = source.getAttributes();
		for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			String value = (String) attributes.get(name);
			// A configured value that is not void always wins. A void configured value only fills
			// in an attribute the runtime input lacks, so it never blanks a runtime value.
			if (!YFCObject.isVoid(value) || !target.hasAttribute(name)) {
				target.setAttribute(name, value);
			}
		}
		for (Iterator<YFCElement> children = source.getChildren(); children.hasNext();) {
			YFCElement child = children.next();
			// A child is matched to the target's first child with the same tag name. A child with
			// no match is imported whole.
			YFCElement targetChild = target.getChildElement(child.getTagName());
			if (targetChild == null) {
				target.importNode(child);
			} else {
				mergeInto(targetChild, child);
			}
		}
	}

	/**
	 * Throws YFC0009 for the first attribute or element of the input that the template does not
	 * have at the same place.
	 */
	public static void validateInputAgainstTemplate(YFCElement input, YFCElement template) {
		if (input == null) {
			return;
		}
		// A null template here means the parent template has no child of this tag.
		if (template == null || !input.getTagName().equals(template.getTagName())) {
			throw new YFCException("YFC0009", "Input element not allowed: " + input.getTagName());
		}
		for (Iterator i = input.getAttributes().keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (!template.hasAttribute(name)) {
				throw new YFCException("YFC0009", "Input attribute not allowed: " + input.getTagName() + "/@" + name);
			}
		}
		for (Iterator<YFCElement> children = input.getChildren(); children.hasNext();) {
			YFCElement child = children.next();
			validateInputAgainstTemplate(child, template.getChildElement(child.getTagName()));
		}
	}

	/**
	 * The error XML of an API error for the pages, without the stack traces it may carry.
	 */
	public YFCElement getSecureException(HttpServletRequest request, APIManager.XMLExceptionWrapper ex) {
		YFCElement xml = ex.getXML();
		if (xml == null) {
			xml = new YFCException(ex).getXML().getDocumentElement();
		}
		return secure(xml);
	}

	public YFCElement getSecureException(HttpServletRequest request, YFCException ex) {
		return secure(ex.getXML().getDocumentElement());
	}

	private YFCElement secure(YFCElement xml) {
		// The stacks are stripped from a re-parsed copy, so the exception's own XML keeps them.
		YFCElement copy = YFCDocument.getDocumentFor(xml.getString()).getDocumentElement();
		removeStacks(copy);
		return copy;
	}

	private void removeStacks(YFCElement el) {
		// Stack elements are collected first and removed afterwards, so the children are never
		// changed while they are being iterated.
		List<YFCElement> stacks = new ArrayList<YFCElement>();
		for (Iterator<YFCElement> children = el.getChildren(); children.hasNext();) {
			YFCElement child = children.next();
			if ("Stack".equals(child.getTagName())) {
				stacks.add(child);
			} else {
				removeStacks(child);
			}
		}
		for (YFCElement stack : stacks) {
			el.removeChild(stack);
		}
	}

	/** The XML the request (else its session, such as CurrentUser) holds under the namespace, or null. */
	public YFCElement findXML(HttpServletRequest request, String namespace) {
		if (namespace == null) {
			return null;
		}
		Object o = request.getAttribute(namespace);
		// A request attribute wins over a session attribute of the same name. getSession(false)
		// never creates a session just to look.
		if (o == null) {
			HttpSession session = request.getSession(false);
			o = session == null ? null : session.getAttribute(namespace);
		}
		return o instanceof YFCElement ? (YFCElement) o : null;
	}

	public YFCElement findXML(PageContext pageContext, String namespace) {
		return findXML((HttpServletRequest) pageContext.getRequest(), namespace);
	}

	/**
	 * The namespace a binding names before its path ("NS" of "xml:NS:/Order/@OrderNo"), or null
	 * when it names none.
	 */
	public String getNamespaceValue(String binding) {
		if (!XMLBinding.isXMLBinding(binding)) {
			return null;
		}
		// The first four characters, the "xml:" prefix, are dropped. A colon counts only if it
		// comes before the first slash: "NS:/Order" has its colon at 2 and its slash at 3, giving
		// "NS", while "/Order/@A:B" gives null.
		String rest = binding.substring(4);
		int colon = rest.indexOf(':');
		int slash = rest.indexOf('/');
		return (colon != -1 && slash > colon) ? rest.substring(0, colon) : null;
	}

	/**
	 * The value a binding points to in the XMLs of the request; null when the value is not a
	 * binding or its XML or element is not there.
	 */
	public String resolveValue(HttpServletRequest request, String value) {
		if (!XMLBinding.isXMLBinding(value)) {
			return null;
		}
		return resolveValue(request, new XMLBinding(value));
	}

	public String resolveValue(HttpServletRequest request, XMLBinding binding) {
		YFCElement xml = findXML(request, binding.getNamespace());
		return xml == null ? null : new XMLPeon(binding).getValue(xml);
	}

	public String resolveValue(PageContext pageContext, String value) {
		return resolveValue((HttpServletRequest) pageContext.getRequest(), value);
	}

	public boolean isVoidReturn(String value) {
		return value == null;
	}

	public String getParameter(PageContext pageContext, String name) {
		return name == null ? null : pageContext.getRequest().getParameter(name);
	}

	public boolean hasErrorOccurred(HttpServletRequest request) {
		return request.getAttribute("YFC_EXCEPTIONXML") != null;
	}

	private YFCLocale getLocale(HttpServletRequest request) {
		return UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getLocale(request.getSession(false));
	}

	/** A string stored in the database, in the user's locale. */
	public String getDBString(HttpServletRequest request, String value) {
		if (YFCObject.isVoid(value)) {
			return value;
		}
		return YFCI18NUtils.getString(value, getLocale(request));
	}

	/** The bundle text of the key in the user's locale (the key when no bundle has it). */
	public String getString(HttpServletRequest request, String key) {
		return YFCI18NUtils.getString(key, getLocale(request));
	}

	public boolean isNumber(YFCLocale locale, String value) {
		try {
			// Any RuntimeException from parsing counts as "not a number".
			YFCI18NUtils.getDeFormattedLong(locale, value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * A servlet is a resource of type SERVLET whose RESOURCE_ID is the servlet's class name. One
	 * not listed, or not permission controlled, may be used by anybody signed in; else only by a
	 * super user or a user in a group holding an active permission on it.
	 */
	public boolean hasPermissionForServletResource(HttpServletRequest req, String servletName, YFSContext ctx) {
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendString("RESOURCE_TYPE", "=", "SERVLET");
		qb.appendAND();
		qb.appendString("RESOURCE_ID", "=", servletName);
		YFS_Resource resource = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, qb);
		// The resource is checked before the user, so a servlet that is not listed, or not
		// permission controlled, needs no session or CurrentUser.
		if (resource == null || !"Y".equals(resource.getIs_Permission_Controlled())) {
			return true;
		}
		HttpSession session = req.getSession(false);
		String userId = session == null ? null : UIApplication.getInstance(
				YFCContextParams.getInstance(req).getConsoleApplicationId()).getUserId(session);
		YFS_User user = userId == null ? null : YFS_UserDBHome.getInstance().selectWithLoginID(ctx, userId);
		// There is no user when there is no session, no CurrentUser, or no user row for the login
		// id.
		if (user == null) {
			return false;
		}
		if ("Y".equals(user.getSuper_User())) {
			return true;
		}
		PLTQueryBuilder gq = new PLTQueryBuilder();
		gq.appendString("USER_KEY", "=", user.getUser_Key());
		List<String> groups = new ArrayList<String>();
		for (YFS_User_Group_List g : YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, gq, -1)) {
			groups.add(g.getUsergroup_Key());
		}
		// With no groups there can be no permission, and the IN list below is never built empty.
		if (groups.isEmpty()) {
			return false;
		}
		PLTQueryBuilder pq = new PLTQueryBuilder();
		pq.appendString("RESOURCE_KEY", "=", resource.getResource_Key());
		pq.appendAND();
		pq.appendStringForIN("USERGROUP_KEY", groups);
		pq.appendAND();
		pq.appendString("ACTIVATE_FLAG", "=", "Y");
		// One active permission held by any one of the user's groups is enough.
		return YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(ctx, pq) != null;
	}

	/**
	 * The resource IDs the user signed in to the request's session holds: every resource for a
	 * super user, else those of the active permissions of the user's groups; kept in the session
	 * (YFC_PERMISSIONS) once read.
	 */
	public Set getPermissions(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		// The set is read once per session. Permissions granted or revoked later are not seen
		// while YFC_PERMISSIONS stays in the session.
		Set permissions = session == null ? null : (Set) session.getAttribute("YFC_PERMISSIONS");
		if (permissions != null) {
			return permissions;
		}
		permissions = new HashSet();
		APIManager apiManager = APIManager.getInstance();
		YFSEnvironment env = (YFSEnvironment) apiManager.login(request);
		YFSContext ctx = YFSContextManager.getInstance().getContextFor(env);
		// The context is closed and the login ended even when a query throws.
		try {
			YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, env.getUserId());
			if (user != null && "Y".equals(user.getSuper_User())) {
				for (YFS_Resource r : YFS_ResourceDBHome.getInstance().listWithWhere(ctx, "WHERE 1=1", -1)) {
					permissions.add(r.getResource_Id());
				}
			} else if (user != null) {
				PLTQueryBuilder gq = new PLTQueryBuilder();
				gq.appendString("USER_KEY", "=", user.getUser_Key());
				List<String> groups = new ArrayList<String>();
				for (YFS_User_Group_List g : YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, gq, -1)) {
					groups.add(g.getUsergroup_Key());
				}
				if (!groups.isEmpty()) {
					PLTQueryBuilder pq = new PLTQueryBuilder();
					pq.appendStringForIN("USERGROUP_KEY", groups);
					pq.appendAND();
					pq.appendString("ACTIVATE_FLAG", "=", "Y");
					for (com.pelmevel.shared.dbi.YFS_Resource_Permission p : YFS_Resource_PermissionDBHome.getInstance().listWithWhere(ctx, pq, -1)) {
						// A permission whose resource row is gone adds nothing.
						YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithPK(ctx, p.getResource_Key());
						if (r != null) {
							permissions.add(r.getResource_Id());
						}
					}
				}
			}
		} finally {
			ctx.close();
			apiManager.logout(env, request);
		}
		// Without a session nothing is cached, so every call reads the database again.
		if (session != null) {
			session.setAttribute("YFC_PERMISSIONS", permissions);
		}
		return permissions;
	}
}
