/*
 * Emits the HTML head fragment that loads the UI platform: stylesheet links, then script tags in a
 * fixed order, then an inline script that configures the client-side application and user
 * preferences. doStartTag drives the whole output and writes to the page's JspWriter.
 * getJSBTargetFiles expands a named library into one script tag per file. getUserPrefs builds the
 * preference calls from the request's SCUIContext, and each quoted value passes through
 * escapeScriptValue.
 */
package com.obbenor.ui.web.framework.taglib;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * Output platform dependent code for UI Integration Framework. The contents of this tag should generally be placed in
 * the html head section, so that the dependent files are loaded in the desired order.
 * 
 */
public class SCUIPlatformDependenciesTag extends TagSupport {

	private static final long serialVersionUID = 7827654420976555734L;
	/**
	 * Read once, when the class loads, from the "qaautomationmode" system property; a later change
	 * to the property has no effect until the class is loaded again.
	 */
	private static boolean automationMode = SCUIUtils.isTrue(System.getProperty("qaautomationmode"));
	
	public static final String SC_ETAG="scetag"; // query parameter carrying the session's creation time

	/**
	 * Emits the platform script fragment.
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		Logger logger =SCUILoggerHelper.getLogger( SCUIPlatformDependenciesTag.class);
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext
				.getResponse();

		SCUIContext uiContext = SCUIContextHelper.getUIContext(request,
				response);
		try {
			JspWriter out = pageContext.getOut();
			out.println("");

			String contextPath = request.getContextPath();
			String scriptPre = "<script type=\"text/javascript\" src=\""
					+ contextPath;
			String scriptPost = "\"></script>";

			String cacheableEXTCSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\""
					+ contextPath
					+ SCUIUtils.makeCacheableAndLocalizabel(
							"/ext/resources/css/ext-all.css", false,
							"ALWAYS", uiContext) + "\"></link>";
			String localizedAndCachedEXTCSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\""
					+ contextPath
					+ SCUIUtils.makeCacheableAndLocalizabel(
							"/ext/resources/css/ext-all.css", true,
							"ALWAYS", uiContext)	+ "\"></link>";

			out.println(cacheableEXTCSS);
			// The localized link is added only when the two calls return different paths, so a
			// resource without a localized variant is linked once; when both are written, the
			// localized one comes after the base one.
			if (!SCUIUtils.equals(cacheableEXTCSS, localizedAndCachedEXTCSS)) {
				out.println(localizedAndCachedEXTCSS);
			}

			String cacheableCSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\""
					+ contextPath
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/platform/css/platform.css", false,
									"ALWAYS", uiContext), request,
									false) + "\"></link>";
			String localizedAndCachedCSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\""
					+ contextPath
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/platform/css/platform.css", true,
									"ALWAYS", uiContext), request,
									false) + "\"></link>";

			out.println(cacheableCSS);
			if (!SCUIUtils.equals(cacheableCSS, localizedAndCachedCSS)) {
				out.println(localizedAndCachedCSS);
			}

			// Ext specific JS
			out.println(scriptPre
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/ext/adapter/ext/ext-base.js", false,
									"ALWAYS", uiContext), request, false)
					+ scriptPost);

			// Find the Ext locale specific file for the user's locale
			String localizedFile = SCUIUtils.addAdditionalParams(SCUIUtils.getLocalizedFile(
					"/ext/source/locale/ext-lang-", ".js", uiContext
							.getUserPreferences().getLocale().getJLocale(), uiContext), request, false);

			// The fallback lookup below writes nothing, so emitting the fixes script before it
			// does not change the order of tags on the page.
			out.println(scriptPre
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/extfixes/ext-base-fixes.js",
									false, "ALWAYS", uiContext), request, false)
					+ scriptPost);

			// No Ext locale found for the user's locale, fall back to the default system locale
			if (localizedFile == null) {
				localizedFile = SCUIUtils.addAdditionalParams(SCUIUtils.getLocalizedFile(
						"/ext/source/locale/ext-lang-", ".js", uiContext
								.getUserPreferences().getLocale()
						.getDefaultSystemLocale(), uiContext), request, false);
			}

			// Non-dev mode loads ext-all.js as one file, while dev mode expands the "extAll"
			// library into its separate files; both branches then load the "scuiplatextfixes"
			// library and the locale file.
			if (!SCUIUtils.isDevMode()) { // one minified file
				out.println(scriptPre
						+ SCUIUtils.addAdditionalParams(
								SCUIUtils.makeCacheableAndLocalizabel(
										"/ext/ext-all.js", false,
										"ALWAYS", uiContext), request, false)
						+ scriptPost);
				out.println(getJSBTargetFiles("scuiplatextfixes", uiContext,
						request));

				// In this branch a locale file whose path contains ext-lang-en.js is not emitted;
				// the dev branch below emits whatever file was found.
				if ((localizedFile != null)
						&& (!localizedFile.contains("ext-lang-en.js"))) {
					out.println(scriptPre
							+ SCUIUtils.addAdditionalParams(SCUIUtils.applyCaching(
									localizedFile,
									SCUIUtils.isDevMode() ? "never"
											: "always", uiContext), request) + scriptPost);
				}
			} else { // individual, dynamic files
				out.println(getJSBTargetFiles("extAll", uiContext, request));
				out.println(getJSBTargetFiles("scuiplatextfixes", uiContext,
						request));
				if (localizedFile != null) {
					out.println(scriptPre + SCUIUtils.addAdditionalParams(
											SCUIUtils.applyCaching(localizedFile,
											SCUIUtils.isDevMode() ? "never"
											: "always", uiContext),
											request, false)
							+ scriptPost);
				}
			}
			// The platform library and the optional literals library follow the Ext and locale
			// scripts, so the browser executes them after those scripts in document order.
			out.println(getJSBTargetFiles("scuiPlat", uiContext, request));
			if (!SCUIUtils.isExtBundleCompatabilityMode()) {
				out.println(getJSBTargetFiles("scuiPlatPlatExtLiterals",
						uiContext, request));
			}

			out.println(scriptPre
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/dataType/DataType.js", false, "always", uiContext),
									request, false) + scriptPost);

			// jsLib.js gets the locale code passed with the call
			out.println(scriptPre
					+ SCUIUtils.addAdditionalParams(
							SCUIUtils.makeCacheableAndLocalizabel(
									"/loadJSLib/jsLib.js?localeCode="
											+ uiContext.getUserPreferences()
													.getLocale().getLocaleCode(), false,
									"always", uiContext), request, false) + scriptPost);
			
			//add the resource.js at the end.			
			out.println(scriptPre + "/permission/resource.js" +"?"+ SC_ETAG + "="+request.getSession().getCreationTime() + scriptPost);

			// This inline block runs after every script tag written above it, because browsers
			// execute non-async scripts in document order.
			out.println("<script>");
			out.println("\t Ext.BLANK_IMAGE_URL = '" + contextPath
					+ "/platform/icons/s.gif';");
			out.println("\t sc.plat.info.Application.setApplicationContext('"
					+ (contextPath.startsWith("/") ? contextPath.substring(1) : contextPath) + "');");
			out.println("\t sc.plat.info.Application.setApplicationId('"
					+ SCUIUtils.getApplicationId(uiContext) + "');");
			out.println("\t sc.plat.info.Application.setDevMode("
					+ SCUIUtils.isDevMode() + ");");
			out.println("\t sc.plat.info.Application.setAutomationMode("
					+ String.valueOf(automationMode) + ");");
			// Cookies are only written into the page, as JSON, when SCUIUtils reports them as
			// disabled for this request.
			if(SCUIUtils.isCookieDisabled(request)){				
				out.println("\t sc.plat.info.Application.setCookies("+ SCUIUtils.getCookiesAsJson(uiContext) + ");");
			}			
			out.println("\t sc.plat.info.Application.setRequestLogEnabledInCtx("+ SCUIUtils.isRequestLogEnabledInCtx(uiContext) + ");");
			out.println("\t sc.plat.info.Application.setRequestLogEnabled("+ SCUIUtils.isRequestLogEnabled(uiContext) + ");");

			// A null check is made before printing; the text printed comes from a second call that
			// builds the same preferences again.
			StringBuffer buff = getUserPrefs(pageContext, out);
			if (buff != null) {
				out.print(getUserPrefs(pageContext, out));
			}
			out.println();
			out.println("</script>");
		} catch (IOException e) {
			if(logger.isErrorEnabled()){
				logger.error("SCUIPlatformDependenciesTag: Exception occured while writing to stream"); 
				logger.error("SCUIPlatformDependenciesTag: Throwing Exception"); 
			}
			throw new JspException("Exception occured while writing to stream ", e);
		}
		// 0 is the value of SKIP_BODY, so the tag's body is not evaluated.
		return 0;
	}

	/**
	 * Looks up the file list for targetName and writes one script tag per entry, each prefixed
	 * with the context path and given extra parameters, one tag per line; an empty list yields "",
	 * so the caller prints only a blank line.
	 */
	private String getJSBTargetFiles(String targetName, SCUIContext uiContext,
			HttpServletRequest request) {
		StringBuffer buff = new StringBuffer();
		ArrayList library = SCUIUtils.getJSFilesForLibray(targetName, uiContext);
		Iterator li = library.listIterator();
		while (li.hasNext()) {
			buff.append("<script type=\"text/javascript\" src=\"");
			String s = SCUIUtils.addAdditionalParams(
					uiContext.getRequest().getContextPath() + (String) li.next(),
					request);
			buff.append(s).append("\"></script>").append("\n");
		}
		return buff.toString();
	}

	public int doEndTag() {
		// Processing of the rest of the page continues after the tag.
		return EVAL_PAGE;
	}

	/**
	 * Builds newline-separated sc.plat.Userprefs calls, for example "\n\t
	 * sc.plat.Userprefs.setUserName('bob');". The user name and id are added only when there is a
	 * security context. With no user preferences it stops after those, and the locale fields are
	 * added only when a locale is present.
	 */
	private StringBuffer getUserPrefs(PageContext pageContext, JspWriter out) {
		SCUIContext uiContext = SCUIContextHelper.getUIContext(
				(HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse());
		StringBuffer buff = new StringBuffer();

		SCUISecurityContext securityContext = uiContext.getSecurityContext();
		if (securityContext != null) {
			setProperty(buff, "setUserName", securityContext.getUsername());
			setProperty(buff, "setUserId", securityContext.getLoginId());
		}

		SCUIUserPreferences userPreferences = uiContext.getUserPreferences();
		if (userPreferences == null) {
			return buff;
		}
		if (userPreferences.getTheme() != null) {
			setProperty(buff, "setTheme", userPreferences.getTheme().getName());
		}

		HashMap map = userPreferences.getPropertyMap();
		if (map != null) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = map.get(key);
				// Entries whose value is null or not a String are skipped, so only string
				// properties reach the page.
				if (!(value instanceof String)) {// only string values are passed on
					continue;
				}
				setGenericProperty(buff, key, (String) value);
			}
		}

		ISCUILocale uiLocale = userPreferences.getLocale();
		if (uiLocale == null) {
			return buff;
		}
		setProperty(buff, "setLocaleCode", uiLocale.getLocaleCode());
		setProperty(buff, "setTimezone", uiLocale.getTimezone());
		setProperty(buff, "setCountry", uiLocale.getCountry());
		setProperty(buff, "setLanguage", uiLocale.getLanguage());
		setProperty(buff, "setVariant", uiLocale.getVariant());
		setProperty(buff, "setVolumeUOM", uiLocale.getVolumeUOM());
		setProperty(buff, "setWeightUOM", uiLocale.getWeightUOM());
		setProperty(buff, "setDimensionUOM", uiLocale.getDimensionUOM());
		setProperty(buff, "setCurrency", uiLocale.getCurrency());

		// pick the day of week from the locale and pass the value
		ULocale localeCode = uiContext.getUserPreferences().getLocale()
				.getJLocale();
		Calendar localeCal = Calendar.getInstance(localeCode);
		// ICU numbers weekdays from Sunday = 1, so subtracting one sends Sunday as "0" and Monday
		// as "1".
		String firstDayOfWeek = new Integer(localeCal.getFirstDayOfWeek() - 1)
				.toString();
		setProperty(buff, "setFirstDayOfWeek", firstDayOfWeek);
		return buff;
	}

	/**
	 * A null value adds nothing, so that setter call is left out of the output.
	 */
	private void setProperty(StringBuffer buff, String setterMethod,
			String value) {
		if (value == null) {
			return;
		}
		buff.append("\n\t sc.plat.Userprefs.").append(setterMethod).append(
				"('").append(escapeScriptValue(value)).append("');");
	}

	private void setGenericProperty(StringBuffer buff, String property,
			String value) {
		if (value == null) {
			return;
		}
		// Both key and value are escaped because each sits inside single quotes in the generated
		// script.
		buff.append("\n\t sc.plat.Userprefs.setProperty('").append(escapeScriptValue(property))
				.append("','").append(escapeScriptValue(value)).append("');");
	}

	// escapes a value for use inside a single-quoted JavaScript string in a script block
	private static String escapeScriptValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added by later replacements are
		// not doubled again. For example, O'Neil becomes O\'Neil, and "</script>" becomes
		// "<\/script>", so a value cannot end the surrounding script block.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r").replace("</", "<\\/");
	}
}
