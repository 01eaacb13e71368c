/*
 * Writes one inline script block into a JSP page that pushes server-side state into three script
 * modules once a loader has loaded them: the CSRF mode and token, the login page, the SSO and
 * guest flags, the help URL, a template map, the current organization as JSON, and user and locale
 * preferences, followed by a ready call. Before any output, an ApplicationInfo element is stored
 * in the session, at most once per session. The template map is read from a web resource XML and
 * merged with extension XML files before its entries are resolved to registered templates and
 * converted to JSON. User preference values go through a per-character escape so they can sit
 * inside single-quoted script strings.
 */
package com.obbenor.ui.web.platform.taglib;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.mashup.SCUITemplateRefsHelper;
import com.obbenor.ui.web.framework.mashup.SCUITemplateRefsRegistry;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The tag has no body of its own; all output is written in doStartTag, which returns SKIP_BODY.
 */
public class SCUIDojoPlatformImplDependencies extends TagSupport {

	private static final long	serialVersionUID	= 7827654420976555734L;

	private static final Logger		logger = SCUILoggerHelper.getLogger(SCUIDojoPlatformImplDependencies.class);

	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		// Requires the session to hold a YFCElement under CurrentOrganization, or the cast fails.
		// The root element of its owner document is what gets serialized, not necessarily the
		// element itself.
		YFCElement element = (YFCElement) uiContext.getSession().getAttribute("CurrentOrganization");
		Element el = element.getOwnerDocument().getDocument().getDocumentElement();
		// Runs before anything is written, so a JspException thrown here leaves the page without a
		// partial script block.
		setApplicationInfo(uiContext);
		try {
			JspWriter out = pageContext.getOut();
			out.println("");
			out.println("\n<script>");
			String csrfValMode = (String) request.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");
			// A session with no mode is treated as NONE, which also leaves out the setCSRFToken
			// line below.
			if (csrfValMode == null) {
				csrfValMode = "NONE";
			}
			// The path is relative to the web application root and is also used as the suffix of
			// the extension paths, e.g. /extn/templatemap/template_to_screenwizard_map.xml.
			String templateMapXmlPath = "/templatemap/template_to_screenwizard_map.xml";
			String templateMap = "";
			try {
				templateMap = loadTemplateInfoMap(templateMapXmlPath, uiContext);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("SCUIDojoPlatformDependenciesTag: Exception occured while trying to load template refs");
				}
			}
		
			// The callback receives the modules in the order they are listed here. Every line
			// printed from here up to the closing of the callback is part of that callback body.
			out.println("\t scPlatformImplDepsRequire([\"scbase/loader!sc/plat/dojo/info/ApplicationInfo\", \"scbase/loader!sc/plat/dojo/Userprefs\", \"scbase/loader!sc/plat/dojo/info/TemplateMapInfo\"],");
			out.println("\t function(scApplicationInfo, scUserprefs,scTemplateMapInfo){");
			out.println("\t scApplicationInfo.setCSRFValidationMode('"+csrfValMode+"');");
			if(!SCUIUtils.isVoid(templateMap)) {
				out.println("\t scTemplateMapInfo.initTemplateMap("+templateMap+");");
			}
			if(!"NONE".equals(csrfValMode)){
				out.println("\t scApplicationInfo.setCSRFToken('"+request.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN")+"');");
			}
			
			
			String loginPage = SCUIPlatformUtils.getLoginPage(uiContext);
			if (!SCUIUtils.isVoid(loginPage)) {
				out.println("\t scApplicationInfo.setLoginPage('" + loginPage + "');");
			}
			String ssoEnabled = YFSUILoginManager.getInstance().isSingleSignOnEnabled();
			if ("Y".equals(ssoEnabled)) {
				out.println("\t scApplicationInfo.setSSOEnabled(true);");
			}
			// Setting guest user property
			if(uiContext.getSecurityContext().isGuestUser())
			{
				out.println("\t scUserprefs.setGuestUser(true);");
			}
			String activeHelpURL = YFCConsoleUtil.getKCOnlineHelpPath(request);
			activeHelpURL = SCUIPlatformUtils.addCSRFToken(activeHelpURL, "GET", uiContext);
			if (!SCUIUtils.isVoid(activeHelpURL)) {
				activeHelpURL = SCUIPlatformUtils.addCSRFToken(activeHelpURL, "GET", uiContext);
				out.println("\t scApplicationInfo.setActiveHelpURL('"+activeHelpURL+"');");
			}
			// write adds no line break, so the println that follows ends the setUserOrganization
			// statement's line.
			out.write(getJSONString(el, uiContext));
			out.println();
			// Returns a buffer of scUserprefs setter calls, each starting on its own line; it can
			// be empty but the println still runs.
			StringBuffer buff = getUserPrefs(pageContext, out);
			if (buff != null) {
				out.println(buff);
			}
			// The ready call comes last so that all setters above have run inside the callback
			// first.
			out.println("\t invokePlatformImplDepsReady();");
			out.println("\t });");
			out.println();
			out.println("</script>");
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIDojoPlatformDependenciesTag: Exception occured while writing to stream");
				logger.error("SCUIDojoPlatformDependenciesTag: Throwing Exception");
			}
			throw new JspException("Exception occured while writing to stream ", e);
		}
		return (SKIP_BODY);
	}
	/**
	 * Returns null when the resource is missing or cannot be parsed; otherwise returns a JSON
	 * object string keyed by entry id. Extensions are merged into the base document before the
	 * entries are read, so extension entries are included. An entry whose templaterefid has no
	 * registered template is left out, e.g. id="A" with a known ref T1 gives {"A": <JSON of T1>}.
	 */
	private String loadTemplateInfoMap(String xmlPath, SCUIContext uiContext) throws Exception {
		InputStream inputStream = uiContext.getServletContext().getResourceAsStream(xmlPath);
		if (inputStream == null) {
			return null;
		}
		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			return null;
		}

		Element ele = doc.getDocumentElement();
		handleExtensionsForTemplateMap(uiContext,ele,xmlPath);
		ArrayList entryList = SCXmlUtils.getChildren(ele, "entry");
		ListIterator it = entryList.listIterator();
		SCUITemplateRefsRegistry templateRefsRegistry = SCUITemplateRefsHelper.getTemplateRefsRegistry(uiContext.getServletContext());
		JSONObject templateMap = new JSONObject();
		while (it.hasNext()) {
			Element entry = (Element)it.next();
			String id = entry.getAttribute("id");
			String templateRefId = entry.getAttribute("templaterefid");
			Element template = templateRefsRegistry.getTemplate(templateRefId);
			if (template != null) {
				templateMap.put(id, SCUIJSONUtils.getJSONObjectFromXML(template, uiContext));
			}
		}
		return templateMap.toString();
	}

	private void handleExtensionsForTemplateMap(SCUIContext uiContext, Element ele, String xmlPath) {
		// Two modes: with path-based extensions, a chain of identifier folders is merged;
		// otherwise a single copy under /extn is merged if it exists.
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)){
			String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
			HashMap<String, String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier,uiContext);
			handlePathBasedExtnTemplateMap(uiContext, ele, xmlPath, extnPathIdentifierHierarchyMap, extnPathIdentifier);
		}
		else {
			String extnPath = "/extn"+xmlPath;
			InputStream inputStream = uiContext.getServletContext().getResourceAsStream(extnPath);
			if (inputStream != null) {
				Document extnDoc = SCXmlUtils.createFromStream(inputStream);
				if (extnDoc != null) {
					mergeElement(extnDoc.getDocumentElement(), ele, false);
				}
			}
		}

	}
	/**
	 * Walks up the hierarchy map from child to parent until the parent is void or
	 * APP_DEFAULT_REGISTRIES, recursing before merging so the topmost ancestor's file is merged
	 * first. Example: identifier B with B->A and A->APP_DEFAULT_REGISTRIES merges /extn/A/... and
	 * then /extn/B/....
	 */
	private void handlePathBasedExtnTemplateMap(SCUIContext uiContext,
			Element ele, String xmlPath,HashMap<String, String> extnPathIdentifierHierarchyMap, String extnPathIdentifier) {		
		// Parent extension paths are merged first
		if(!SCUIUtils.isVoid(extnPathIdentifierHierarchyMap.get(extnPathIdentifier)) && !extnPathIdentifierHierarchyMap.get(extnPathIdentifier).equals("APP_DEFAULT_REGISTRIES")){			
			handlePathBasedExtnTemplateMap(uiContext,ele,xmlPath,extnPathIdentifierHierarchyMap,extnPathIdentifierHierarchyMap.get(extnPathIdentifier));
		}
		String extnPath = "/extn/"+extnPathIdentifier+xmlPath;
		InputStream inputStream = uiContext.getServletContext().getResourceAsStream(extnPath);
		// A missing file at any level is skipped, and the chain goes on to the next level.
		if (inputStream != null) {
			Document extnDoc = SCXmlUtils.createFromStream(inputStream);
			if (extnDoc != null) {
				mergeElement(extnDoc.getDocumentElement(), ele, false);
			}
		}		

	}
	/**
	 * Recursively merges the extension element into the base element: attributes are merged first,
	 * then each child is matched and merged, or imported when no match is found.
	 */
	private static void mergeElement(Element fromElement, Element toElement,	boolean checkHasAttributeInTarget) {
		if(fromElement == null) {
			return;
		}
		SCXmlUtils.mergeAttributes(fromElement, toElement, checkHasAttributeInTarget);

		Iterator<Element> i = SCXmlUtils.getChildren(fromElement);
		while(i.hasNext()) {
			Element schild = i.next();
			String id = schild.getAttribute("id");
			Element dchild = null;
			// A child named map, in any case, matches the first child of the same tag in the
			// target; other children match by their id attribute. A child with no id and not named
			// map never matches and is always imported as a new element.
			if("map".equalsIgnoreCase(schild.getTagName())) {
				dchild = SCXmlUtils.getChildElement(toElement, schild.getTagName());
			} else if (!SCUIUtils.isVoid(id)) {
				dchild = SCXmlUtils.getChildElementBy(toElement, "id", id);
			}
			if (dchild != null) {
				mergeElement(schild, dchild, checkHasAttributeInTarget);
			} else {
				SCXmlUtils.importElement(toElement, schild);
			}
		}
	}

	private synchronized String getJSONString(Element el, SCUIContext uiContext) {
		// Produces a single statement such as scUserprefs.setUserOrganization({...}); with the
		// organization document converted to JSON.
		StringBuffer javaScriptBuffer = new StringBuffer("scUserprefs.setUserOrganization(");
		JSONObject obj = SCUIJSONUtils.getJSONObjectFromXML(el, uiContext);
		String jsonInStringForm = obj.toString();
		javaScriptBuffer.append(jsonInStringForm);
		javaScriptBuffer.append(");");
		return javaScriptBuffer.toString();
	}

	/**
	 * Each section depends on the one before: without a security context the user name and id are
	 * skipped, without preferences the method returns only what it has, and without a locale it
	 * returns after the theme and the generic properties.
	 */
	private StringBuffer getUserPrefs(PageContext pageContext, JspWriter out) {
		SCUIContext uiContext = SCUIContextHelper.getUIContext((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext
				.getResponse());
		String propVal = null;
		StringBuffer buff = new StringBuffer();
		SCUISecurityContext securityContext = uiContext.getSecurityContext();
		if (securityContext != null) {
			propVal = securityContext.getUsername();
			setProperty(buff, "setUserName", propVal);
			propVal = securityContext.getLoginId();
			setProperty(buff, "setUserId", propVal);
		}
		SCUIUserPreferences userPreferences = uiContext.getUserPreferences();
		if (userPreferences == null) {
			return buff;
		}

		if (userPreferences.getTheme() != null) {
			propVal = userPreferences.getTheme().getName();
			setProperty(buff, "setTheme", propVal);
		}
		// Only String values are written; entries holding any other type are skipped.
		HashMap map = userPreferences.getPropertyMap();
		if (map != null) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = map.get(key);
				if (value instanceof String) {
					setGenericProperty(buff, key , (String)value);
				}
			}
		}

		ISCUILocale uiLocale = userPreferences.getLocale();
		if (uiLocale == null) {
			return buff;
		}
		propVal = uiLocale.getLocaleCode();
		setProperty(buff, "setLocaleCode", propVal);
		propVal = uiLocale.getTimezone();
		setProperty(buff, "setTimezone", propVal);
		propVal = uiLocale.getCountry();
		setProperty(buff, "setCountry", propVal);
		propVal = uiLocale.getLanguage();
		setProperty(buff, "setLanguage", propVal);
		propVal = uiLocale.getVariant();
		setProperty(buff, "setVariant", propVal);
		propVal = uiLocale.getVolumeUOM();
		setProperty(buff, "setVolumeUOM", propVal);
		propVal = uiLocale.getWeightUOM();
		setProperty(buff, "setWeightUOM", propVal);
		propVal = uiLocale.getDimensionUOM();
		setProperty(buff, "setDimensionUOM", propVal);
		propVal = uiLocale.getCurrency();
		setProperty(buff, "setCurrency", propVal);
		return buff;
	}

	/**
	 * A null value writes nothing, so the matching script setter is not called at all.
	 */
	private void setProperty(StringBuffer buff, String setterMethod, String value) {
		if (value == null) {
			return;
		}
		String newValue = escapeForScriptString(value);
		buff.append("\n\t scUserprefs.").append(setterMethod).append("('").append(newValue).append("');");
	}

	private static String escapeForScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private void setGenericProperty(StringBuffer buff, String property, String value) {
		if (value == null) {
			return;
		}
		String newValue = escapeForScriptString(value);
		// A null property name is appended by StringBuffer as the text null.
		String newProperty = property == null ? null : escapeForScriptString(property);
		buff.append("\n\t scUserprefs.setProperty('").append(newProperty).append("','").append(newValue).append("');");
	}
	
	/**
	 * Runs once per session: when ApplicationInfo is already in the session, nothing is rebuilt,
	 * so later changes to the init parameters are not picked up by that session.
	 */
	private void setApplicationInfo(SCUIContext uiContext) throws JspException {
		if(uiContext.getSession().getAttribute("ApplicationInfo") != null) {
			return;
		}

		Document applicationInfoDoc = SCXmlUtil.createDocument("ApplicationInfo");
		if(applicationInfoDoc == null) {
			if(logger.isErrorEnabled()) {
				logger.error("SCUIDojoPlatformImplDependenciesTag: Exception occured while creating ApplicationInfo document");
			}
			throw new JspException("Exception occured while creating ApplicationInfo document");
		}

		Element appElem = applicationInfoDoc.getDocumentElement();
		
		// Both values come from the servlet context init parameters of the web application.
		String appCode = pageContext.getServletContext().getInitParameter("ApplicationCode");
		String appVersion = pageContext.getServletContext().getInitParameter("ApplicationVersion");
		
		appElem.setAttribute("ApplicationCode", appCode);
		appElem.setAttribute("ApplicationVersion", appVersion);
		uiContext.getSession().setAttribute("ApplicationInfo", appElem);
	}

}
