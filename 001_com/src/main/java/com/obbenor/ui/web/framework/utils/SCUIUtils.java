package com.obbenor.ui.web.framework.utils;

import com.ibm.icu.util.ULocale;
import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.jslib.SCUIJSIncludeFile;
import com.obbenor.ui.web.framework.jslib.SCUIJSLibraryMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers of the UI framework: the application id, the run modes (dev mode, extension
 * bundle compatibility, mashup extensions), resource lookups under /extn and per locale, cache
 * parameters on file URLs, JavaScript library targets, cookies when the browser sends none, and
 * the request log.
 */
public class SCUIUtils {

	/**
	 * JVM-wide switches, shared by all applications in the class loader and read on each call.
	 * devMode changes what getJSFilesForLibray returns.
	 */
	private static boolean devMode = false;
	private static boolean extBundleCompatabilityMode = false;
	private static boolean applyMashupExtensions = false;

	/** The JSB file of the Ext library, registered in dev mode (its target extAll). */
	private static final String EXT_JSB_FILE = "/ext/ext.jsb";

	public static boolean isVoid(Object obj) {
		return SCUtil.isVoid(obj);
	}

	public static boolean equals(String first, String second) {
		return SCUtil.equals(first, second);
	}

	/**
	 * "true", "Y" and "yes" (any case) are true.
	 */
	public static boolean isTrue(String value) {
		// Null and any other text are false.
		return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
	}

	public static String getExceptionAsString(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * The context parameter console-application-id, else the default application id.
	 */
	public static String getApplicationId(ServletContext servletContext) {
		// A missing or empty parameter falls back, so every context has an id.
		String applicationId = servletContext.getInitParameter(SCUIConstants.APPLICATION_ID);
		if (isVoid(applicationId)) {
			return SCUIConstants.DEFAULT_APPLICATION_ID;
		}
		return applicationId;
	}

	public static String getApplicationId(HttpSession session) {
		return getApplicationId(session.getServletContext());
	}

	public static String getApplicationId(SCUIContext uiContext) {
		return getApplicationId(uiContext.getServletContext());
	}

	public static boolean isDevMode() {
		return devMode;
	}

	public static void setDevMode(boolean mode) {
		devMode = mode;
	}

	public static boolean isExtBundleCompatabilityMode() {
		return extBundleCompatabilityMode;
	}

	public static void setExtBundleCompatabilityMode(boolean mode) {
		extBundleCompatabilityMode = mode;
	}

	public static boolean isApplyMashupExtensions() {
		return applyMashupExtensions;
	}

	public static void setApplyMashupExtensions(boolean apply) {
		applyMashupExtensions = apply;
	}

	public static boolean resourceExists(String path, ServletContext servletContext) {
		try {
			// A path that is not a valid resource path counts as absent.
			return servletContext.getResource(path) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static boolean isSecureConnection(HttpServletRequest request, HttpServletResponse response) {
		return request.isSecure();
	}

	public static ULocale getJLocale(String localeCode) {
		return new ULocale(localeCode);
	}

	/**
	 * The file under /extn that replaces a file of the application (/extn/&lt;identifier&gt;/path
	 * when extensions are path based, else /extn/path), or the path itself when none does.
	 */
	public static String getExtendedPath(SCUIContext uiContext, String path) {
		if (isVoid(path)) {
			return path;
		}
		// Lookups always use a leading slash. With identifier x, "js/a.js" tries /extn/x/js/a.js,
		// then /extn/js/a.js, and otherwise returns "js/a.js" as given.
		String relativePath = path.startsWith("/") ? path : "/" + path;
		ServletContext servletContext = uiContext.getServletContext();
		String identifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		if (!isVoid(identifier)) {
			String extendedPath = "/extn/" + identifier + relativePath;
			if (resourceExists(extendedPath, servletContext)) {
				return extendedPath;
			}
		}
		String extendedPath = "/extn" + relativePath;
		if (resourceExists(extendedPath, servletContext)) {
			return extendedPath;
		}
		return path;
	}

	/**
	 * The first of prefix + locale + suffix, prefix + language + suffix that the application holds
	 * (ext-lang-fr_CA.js, ext-lang-fr.js), else null.
	 */
	public static String getLocalizedFile(String prefix, String suffix, ULocale locale, SCUIContext uiContext) {
		if (locale == null) {
			return null;
		}
		ServletContext servletContext = uiContext.getServletContext();
		// ULocale's text form joins language, country and variant with underscores (fr_CA). For a
		// language-only locale, both lookups name the same file.
		String file = prefix + locale.toString() + suffix;
		if (resourceExists(file, servletContext)) {
			return file;
		}
		file = prefix + locale.getLanguage() + suffix;
		if (resourceExists(file, servletContext)) {
			return file;
		}
		return null;
	}

	/**
	 * Adds the cache parameter of a mode to a file URL: "always" the hash of the file's contents
	 * (the URL changes when the file does), "session" the session id, "never" the time now;
	 * "normal" adds nothing.
	 */
	public static String applyCaching(String path, String cacheMode, SCUIContext uiContext) {
		if (path == null) {
			return null;
		}
		// A null or unknown mode, including normal, leaves the path as it is.
		String value = null;
		if (SCUIConstants.FILE_CACHE_ALWAYS.equalsIgnoreCase(cacheMode)) {
			// Null when the file is absent or unreadable, so no parameter is added.
			value = getFileHash(path, uiContext.getServletContext());
		} else if (SCUIConstants.FILE_CACHE_SESSION.equalsIgnoreCase(cacheMode)) {
			value = uiContext.getSession().getId();
		} else if (SCUIConstants.FILE_CACHE_NEVER.equalsIgnoreCase(cacheMode)) {
			value = String.valueOf(System.currentTimeMillis());
		}
		if (value == null) {
			return path;
		}
		// Appended with & when the path already has a query: /a.js?v=1 becomes
		// /a.js?v=1&SC_ETAG=value.
		return path + (path.indexOf('?') < 0 ? "?" : "&") + ProfileUtil.SC_ETAG + "=" + value;
	}

	private static String getFileHash(String path, ServletContext servletContext) {
		int query = path.indexOf('?');
		// The query is cut off, because the servlet context finds resources by path alone.
		InputStream is = servletContext.getResourceAsStream(query < 0 ? path : path.substring(0, query));
		if (is == null) {
			return null;
		}
		try {
			// ISO-8859-1 maps each byte to one character, so any file content converts without
			// loss before hashing.
			return ProfileUtil.getHash(new String(is.readAllBytes(), "ISO-8859-1"));
		} catch (IOException e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public static String makeCacheableAndLocalizabel(String path, boolean localize, String cacheMode,
			SCUIContext uiContext) {
		return makeCacheableAndLocalizabel(path, localize, cacheMode, uiContext, null);
	}

	/**
	 * The file with its cache parameter; when localize is set, the file of the locale
	 * (platform_fr.css for platform.css) if the application holds one. The locale is the user's
	 * when none is given.
	 */
	public static String makeCacheableAndLocalizabel(String path, boolean localize, String cacheMode,
			SCUIContext uiContext, ULocale locale) {
		String file = path;
		if (localize) {
			if (locale == null && uiContext.getUserPreferences() != null
					&& uiContext.getUserPreferences().getLocale() != null) {
				locale = uiContext.getUserPreferences().getLocale().getJLocale();
			}
			int query = path.indexOf('?');
			String plainPath = query < 0 ? path : path.substring(0, query);
			// The dot must come after the last slash, so a dot in a folder name (/v1.2/readme) is
			// not taken as an extension.
			int dot = plainPath.lastIndexOf('.');
			if (dot > plainPath.lastIndexOf('/')) {
				// For /css/platform.css?x=1 and fr_CA, this tries /css/platform_fr_CA.css, then
				// /css/platform_fr.css, and keeps ?x=1 on the one found. A null locale finds
				// nothing.
				String localized = getLocalizedFile(plainPath.substring(0, dot) + "_", plainPath.substring(dot),
						locale, uiContext);
				if (localized != null) {
					file = localized + (query < 0 ? "" : path.substring(query));
				}
			}
		}
		// Caching applies to the chosen file, so an "always" hash is of the localized file.
		return applyCaching(file, cacheMode, uiContext);
	}

	public static String addAdditionalParams(String url, HttpServletRequest request) {
		return addAdditionalParams(url, request, true);
	}

	/**
	 * Adds the request's client type (scclienttype) to a URL and, when the browser sends no
	 * cookies and addSessionId is set, the session id that a cookie would carry.
	 */
	public static String addAdditionalParams(String url, HttpServletRequest request, boolean addSessionId) {
		if (url == null) {
			return null;
		}
		StringBuilder buff = new StringBuilder(url);
		String clientType = request.getParameter("scclienttype");
		if (!isVoid(clientType)) {
			// The separator is chosen from the builder, so a second parameter gets & after a first
			// one added ?.
			buff.append(buff.indexOf("?") < 0 ? '?' : '&').append("scclienttype=").append(clientType);
		}
		if (addSessionId && isCookieDisabled(request)) {
			// No session is made here; without one, nothing is added.
			HttpSession session = request.getSession(false);
			if (session != null) {
				buff.append(buff.indexOf("?") < 0 ? '?' : '&').append(ProfileUtil.SC_ETAG).append('=')
						.append(session.getId());
			}
		}
		return buff.toString();
	}

	/**
	 * True when the application runs without cookies (context parameter cookie.disabled) or the
	 * request says the browser sends none (parameter or attribute isCookieDisabled).
	 */
	public static boolean isCookieDisabled(HttpServletRequest request) {
		// Order matters: the context parameter wins, then a request attribute (even "false" hides
		// the parameter), then the parameter.
		if (isTrue(request.getServletContext().getInitParameter(SCUIConstants.COOKIE_DISABLED_CONTEXT_PARAM))) {
			return true;
		}
		Object attr = request.getAttribute(SCUIConstants.COOKIE_DISABLED_ATTR_NAME);
		if (attr != null) {
			return isTrue(attr.toString());
		}
		return isTrue(request.getParameter(SCUIConstants.COOKIE_DISABLED_ATTR_NAME));
	}

	/**
	 * Without cookies the browser sends the values of the application's cookies (the context
	 * parameters cookie.name.*) as request parameters: they are kept in the request attribute
	 * COOKIES_MAP. The context is returned as given.
	 */
	public static SCUIContext handleNoCookieSupport(SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		if (!isCookieDisabled(request)) {
			return uiContext;
		}
		// Marks the request so that later isCookieDisabled calls answer from the attribute.
		request.setAttribute(SCUIConstants.COOKIE_DISABLED_ATTR_NAME, "true");
		Map<String, String> cookies = new HashMap<String, String>();
		ServletContext servletContext = request.getServletContext();
		Enumeration names = servletContext.getInitParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.startsWith(SCUIConstants.COOKIE_NAMES_CONTEXT_PARAM_START_WITH)) {
				String cookieName = servletContext.getInitParameter(name);
				// A parameter that is present but empty still counts; absent ones are skipped.
				String value = request.getParameter(cookieName);
				if (!isVoid(cookieName) && value != null) {
					cookies.put(cookieName, value);
				}
			}
		}
		// Replaces any map from an earlier call on the same request.
		request.setAttribute(SCUIConstants.COOKIE_MAP_ATTR_NAME, cookies);
		return uiContext;
	}

	/**
	 * The request's cookies and those passed as parameters, as a JSON object name: value.
	 */
	public static String getCookiesAsJson(SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		JSONObject json = new JSONObject();
		try {
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					json.put(cookie.getName(), cookie.getValue());
				}
			}
			// Added after the real cookies, so a parameter value wins over a cookie of the same
			// name.
			Map cookieMap = (Map) request.getAttribute(SCUIConstants.COOKIE_MAP_ATTR_NAME);
			if (cookieMap != null) {
				for (Iterator it = cookieMap.keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					json.put(name, cookieMap.get(name));
				}
			}
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
		return json.toString();
	}

	/**
	 * True when the context parameter scui-request-log-enabled is set.
	 */
	public static boolean isRequestLogEnabledInCtx(SCUIContext uiContext) {
		return isTrue(uiContext.getServletContext().getInitParameter(SCUIConstants.REQUEST_LOG_REQUIRED_PARAM_NAME));
	}

	/**
	 * True when the application logs requests and the request logger writes INFO.
	 */
	public static boolean isRequestLogEnabled(SCUIContext uiContext) {
		return isRequestLogEnabledInCtx(uiContext)
				&& LoggerFactory.getLogger(SCUIConstants.REQUEST_LOGGER_NAME).isInfoEnabled();
	}

	/**
	 * Writes a message of the request to the request logger, with the user and the URI, and adds
	 * it to the request attribute RequestLogMessage.
	 */
	public static void setRequestLogMessage(SCUIContext uiContext, String message) {
		// Nothing is logged or stored unless both the context parameter and the logger's INFO
		// level allow it.
		if (!isRequestLogEnabled(uiContext)) {
			return;
		}
		HttpServletRequest request = uiContext.getRequest();
		SCUISecurityContext securityContext = uiContext.getSecurityContext();
		// The user is empty when there is no security context.
		String user = securityContext == null ? "" : securityContext.getLoginId();
		LoggerFactory.getLogger(SCUIConstants.REQUEST_LOGGER_NAME).info(
				"[" + user + "] " + request.getRequestURI() + " : " + message);
		Object previous = request.getAttribute(SCUIConstants.REQUEST_LOG_MSG_PARAM_NAME);
		// Messages accumulate one per line for the rest of the request.
		request.setAttribute(SCUIConstants.REQUEST_LOG_MSG_PARAM_NAME,
				previous == null ? message : previous + "\n" + message);
	}

	/**
	 * False when the context parameter scui-end-transaction-before-response leaves the end of
	 * the transaction to the end of the request; else the outermost mashup ends it.
	 */
	public static boolean transactionEndOnMashup(SCUIContext uiContext) {
		// An unset parameter gives true.
		return !isTrue(uiContext.getServletContext().getInitParameter(
				SCUIConstants.TRANSACTION_CONTEXT_END_BEFORE_RESPONSE));
	}

	/**
	 * Registers the Ext library's target (extAll) from /ext/ext.jsb when the application holds it.
	 */
	public static void registerExtJSBTarget(ServletContext servletContext) {
		// A missing file is only logged at debug level, and nothing is registered.
		if (resourceExists(EXT_JSB_FILE, servletContext)) {
			SCUIJSLibraryHelper.loadJSLibraryXml(EXT_JSB_FILE, servletContext);
		}
		else {
			Logger logger = SCUILoggerHelper.getLogger(SCUIUtils.class);
			if (logger.isDebugEnabled()) {
				logger.debug("SCUIUtils: no " + EXT_JSB_FILE + " to register");
			}
		}
	}

	/**
	 * The files of a JavaScript library target, those of the targets it depends on first: each
	 * included file in dev mode, else the target's built file when it names one.
	 */
	public static ArrayList getJSFilesForLibray(String targetName, SCUIContext uiContext) {
		ArrayList files = new ArrayList();
		// A fresh visited list per call, so dependency files come before the target's own.
		addJSFiles(targetName, uiContext.getServletContext(), files, new ArrayList());
		return files;
	}

	private static void addJSFiles(String targetName, ServletContext servletContext, ArrayList files,
			ArrayList visited) {
		// Guards against cycles and against adding a shared dependency twice.
		if (visited.contains(targetName)) {
			return;
		}
		visited.add(targetName);
		SCUIJSLibraryMetaData library = SCUIJSLibraryHelper.getJSLibrary(targetName, servletContext);
		// An unknown target adds nothing but stays visited.
		if (library == null) {
			return;
		}
		for (Iterator it = library.getDepends().iterator(); it.hasNext();) {
			addJSFiles((String) it.next(), servletContext, files, visited);
		}
		// Outside dev mode, a built file replaces the includes; a target without one still lists
		// its includes.
		if (!isDevMode() && !isVoid(library.getFileName())) {
			addFile(files, library.getFileName());
			return;
		}
		for (Iterator it = library.getIncludes().iterator(); it.hasNext();) {
			addFile(files, ((SCUIJSIncludeFile) it.next()).getName());
		}
	}

	private static void addFile(ArrayList files, String file) {
		// A leading slash is added so that a.js and /a.js count as one file; the order of first
		// appearance is kept.
		String path = file.startsWith("/") ? file : "/" + file;
		if (!files.contains(path)) {
			files.add(path);
		}
	}

	/**
	 * The JavaScript library targets that load on demand, for the client's library manager:
	 * {name: {files: [...], depends: [...], followups: [...], type: ...}}.
	 */
	public static StringBuffer getJSLibraryDefinitions(SCUIContext uiContext) {
		ServletContext servletContext = uiContext.getServletContext();
		JSONObject defs = new JSONObject();
		try {
			for (Iterator it = SCUIJSLibraryHelper.getJSLibraries(servletContext).iterator(); it.hasNext();) {
				SCUIJSLibraryMetaData library = (SCUIJSLibraryMetaData) it.next();
				// Targets not allowed to load dynamically are left out of the definitions.
				if (!library.isAllowDynamicLoad()) {
					continue;
				}
				JSONObject def = new JSONObject();
				ArrayList files = new ArrayList();
				// visited starts with the direct dependencies, so files lists only this target's
				// own files; the dependencies are named in depends instead.
				addJSFiles(library.getName(), servletContext, files, new ArrayList(library.getDepends()));
				def.put("files", new JSONArray(files));
				def.put("depends", new JSONArray(library.getDepends()));
				def.put("followups", new JSONArray(library.getFollowups()));
				// type is written only when set.
				if (library.getType() != null) {
					def.put("type", library.getType());
				}
				defs.put(library.getName(), def);
			}
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
		return new StringBuffer(defs.toString());
	}

	/**
	 * Whether error answers may show stack traces: only to users holding the resource named by
	 * the context parameter scui-stacktrace-resourceid (nobody when it is not set).
	 */
	public static boolean hasStackTracePermission(SCUIContext uiContext) {
		String resourceId = uiContext.getServletContext().getInitParameter(SCUIConstants.STACKTRACE_RESOURCEID_CONTEXTPARAM_NAME);
		// When the parameter is not set, no one sees stack traces.
		if (isVoid(resourceId)) {
			return false;
		}
		return SCUIAuthorizationHelper.hasPermission(uiContext, resourceId);
	}

	/**
	 * The request's framework exception (stored under SCUI_EXCEPTION_ATTR) as the JSON error
	 * answer {"response":{"success":false,"em":message}}, with the stack trace for permitted users;
	 * null when the request holds no SCUIException.
	 */
	public static String getExceptionAsJson(SCUIContext uiContext) {
		Object val = uiContext.getAttribute(SCUIConstants.EXCEPTION_ATTR_NAME);
		// Only a SCUIException counts; any other object under the attribute gives null.
		if (!(val instanceof com.obbenor.ui.web.framework.SCUIException)) {
			return null;
		}
		Throwable ex = (Throwable) val;
		try {
			JSONObject response = new JSONObject();
			response.put("success", false);
			response.put("em", ex.getMessage());
			// Key "stack", which removeExcessInformationFromErrorJSON also strips for users
			// without the permission.
			if (hasStackTracePermission(uiContext)) {
				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				response.put("stack", writer.toString());
			}
			JSONObject json = new JSONObject();
			json.put("response", response);
			return json.toString();
		} catch (JSONException e) {
			throw new SCUIJSONException(e);
		}
	}

	/**
	 * The uri with the parameter name=value (URL-encoded) appended.
	 */
	public static String addParam(String uri, String paramName, String paramValue) {
		try {
			// Only the value is encoded; the name and uri go in as given. addParam("/a?x=1", "q",
			// "a b") gives /a?x=1&q=a+b, and a null value gives q=.
			return uri + (uri.indexOf('?') < 0 ? "?" : "&") + paramName + "="
					+ java.net.URLEncoder.encode(paramValue == null ? "" : paramValue, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * When a session's generated script (named by key) last changed: the time of its first request
	 * in the session, so a browser may cache it for the session.
	 */
	public static long getLastModifiedTime(String key, HttpSession session) {
		String attrName = "SCUI_LAST_MODIFIED_" + key;
		Long time = (Long) session.getAttribute(attrName);
		if (time == null) {
			// Cut to whole seconds, since HTTP dates carry no milliseconds: 1234567 becomes
			// 1234000.
			time = Long.valueOf(System.currentTimeMillis() / 1000 * 1000);
			session.setAttribute(attrName, time);
		}
		return time.longValue();
	}

	/**
	 * Whether the request came from a script (X-Requested-With: XMLHttpRequest).
	 */
	public static boolean isAjaxRequest(SCUIContext uiContext) {
		return "XMLHttpRequest".equalsIgnoreCase(uiContext.getRequest().getHeader("X-Requested-With"));
	}

	/** application id to (context parameter prefix to (parameter name to URI pattern)) */
	private static final Map uriPatternsMaps = new java.util.concurrent.ConcurrentHashMap();

	/**
	 * Reads the context parameters whose names start with prefix (prefix, prefix1, prefix2, ...)
	 * as URI patterns of the application.
	 */
	public static void initURIPatternsMap(String prefix, ServletContext servletContext) {
		// Built fresh and swapped in whole for the prefix, with values trimmed and void ones
		// skipped. The prefix test also takes any longer name that starts with it.
		Map patterns = new HashMap();
		for (Enumeration e = servletContext.getInitParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (name.startsWith(prefix) && !isVoid(servletContext.getInitParameter(name))) {
				patterns.put(name, servletContext.getInitParameter(name).trim());
			}
		}
		String applicationId = getApplicationId(servletContext);
		Map appMap = (Map) uriPatternsMaps.get(applicationId);
		if (appMap == null) {
			appMap = new java.util.concurrent.ConcurrentHashMap();
			uriPatternsMaps.put(applicationId, appMap);
		}
		appMap.put(prefix, patterns);
	}

	public static Map getURIPatternsMap(String prefix, SCUIContext uiContext) {
		Map appMap = (Map) uriPatternsMaps.get(getApplicationId(uiContext.getServletContext()));
		// Built lazily: the first lookup of a prefix for an application reads its patterns.
		if (appMap == null || !appMap.containsKey(prefix)) {
			initURIPatternsMap(prefix, uiContext.getServletContext());
			appMap = (Map) uriPatternsMaps.get(getApplicationId(uiContext.getServletContext()));
		}
		return (Map) appMap.get(prefix);
	}

	/**
	 * Whether the request's path after the context path starts with one of the URI patterns of the
	 * context parameters named prefix*.
	 */
	public static Boolean isURIPatternInContextParam(String prefix, SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		// The path after the context path: /ctx/app/x with context /ctx gives /app/x.
		String path = request.getRequestURI().substring(request.getContextPath().length());
		for (Iterator it = getURIPatternsMap(prefix, uiContext).values().iterator(); it.hasNext();) {
			// A plain prefix test, not a wildcard match: pattern /app also matches /application.
			if (path.startsWith((String) it.next())) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
}
