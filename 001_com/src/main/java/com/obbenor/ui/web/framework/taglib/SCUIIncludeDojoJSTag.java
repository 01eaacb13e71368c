/*
 * Writes the script block that configures and starts the Dojo loader for a page. It maps the
 * user's locale onto ProfileUtil's supported locales and filters its Dojo modules by the tag's
 * profileID. It then writes dojoConfig with one package per module, includes dojo.js and the
 * platform loader, and defines a four-stage chain of require wrappers. Each stage queues its calls
 * until the previous stage's ready flag is set. In dev mode the first stage is released at once;
 * otherwise a require of every module's JS file releases it after loading.
 */
package com.obbenor.ui.web.framework.taglib;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class SCUIIncludeDojoJSTag extends TagSupport {
	private static final long serialVersionUID = 4787791957197922736L;
	private static final Logger logger = SCUILoggerHelper.getLogger(SCUIIncludeDojoJSTag.class);
	/**
	 * Optional tag attribute; when it is void, every module passes the profile filter.
	 */
	private String profileID;

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String val) {
		this.profileID = val;
	}

	/**
	 * Writes everything in one pass and returns SKIP_BODY so the tag body is not evaluated;
	 * SCUIException must be unchecked here, since this method declares no checked exceptions.
	 */
	public int doStartTag() {
		ServletContext context = pageContext.getServletContext();
		JspWriter out = pageContext.getOut();
		String contextPath = context.getContextPath();

		SCUIContext uiContext = SCUIContextHelper.getUIContext(
				(HttpServletRequest) pageContext.getRequest(),
				(HttpServletResponse) pageContext.getResponse());
		String locale = uiContext.getUserPreferences().getLocale()
				.getLocaleCode().toString();
		// A code such as en_US becomes en-us, the form compared against the supported list and
		// written into dojoConfig.
		locale = locale.replace('_', '-');
		locale = locale.toLowerCase();

		// dojo modules based on profileID
		List<ProfileUtil.DojoModule> moduleListProfile = ProfileUtil.getInstance()
				.getDojoModuleList();
		List<ProfileUtil.DojoModule> moduleList = new ArrayList<ProfileUtil.DojoModule>();
		// Keeps a module when the tag has no profileID, the module has none, or both match
		// ignoring case, so profile-less modules load under every profile.
		for (ProfileUtil.DojoModule module : moduleListProfile) {
			if (SCUIUtils.isVoid(profileID)
					|| SCUIUtils.isVoid(module._profileID)
					|| profileID.equalsIgnoreCase(module._profileID))
				moduleList.add(module);
		}

		// Get all the supported locales.
		List<String> supportedLocaleList = ProfileUtil.getInstance()
				.getSupportedLocaleList();

		// For the preferred locale, check if it is supported and return the
		// final locale code to be used in this webapp
		locale = getCorrectLocaleFromSupportedLocaleList(locale,
				supportedLocaleList);

		// Fewer than four modules left after filtering is treated as the modules not being loaded,
		// and the method fails before writing anything.
		if ((moduleList == null) || (moduleList.size() < 4)) {
			throw new IllegalStateException("Dojo modules not loaded");
		}
		try {
			// Print out JS dojoConfig
			out.println("<script>");
			out.println("var contextPath = '" + contextPath + "';");
			out.println("var dojoConfig = {");
			out.println("\tasync : true,");
			out.println("\tlocale : '" + locale + "',");
			out.println("\tparseOnLoad : false,");
			out.println("\tpaths : {'sc/plat': '" + contextPath
					+ "/platform/scripts/sc/plat'},");
			out.println("\tpackages : [");
			for (ProfileUtil.DojoModule module : moduleList) {
				// Modules prefixed dojo get no package entry but are still loaded by
				// loadMinifiedJSFiles.
				if ("dojo".equals(module._prefix))
					continue; // don't add in packages
								// if prefix is "dojo"
				String modulePath = module._path;
				if ("extn".equals(module._prefix) &&
						SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode())
					modulePath += "loader";
				out.println("\t\t{");
				out.println("\t\t\tname : '" + module._prefix + "',");
				out.println("\t\t\tlocation : '" + contextPath + "/"
						+ modulePath + "'");
				out.println("\t\t},");
			}
			if (SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()) {
				out.println("\t\t{");
				out.println("\t\t\tname : 'scextensibility',");
				out.println("\t\t\tlocation : '" + contextPath + "/platform/scripts/extensibility'");
				out.println("\t\t},");
			}
			// scbase is always the last package, so it alone has no trailing comma after its
			// closing brace.
			out.println("\t\t{");
			out.println("\t\t\tname : 'scbase',");
			out.println("\t\t\tlocation : '" + contextPath
					+ "/platform/scripts/sc/base'");
			out.println("\t\t}");
			out.println("\t]");
			out.println("};");
			out.println("</script>");
			
			// Print out DOJO JS
			out.println("<script type=\"text/javascript\" src=\"" + contextPath
					+ "/dojo/dojo/dojo.js" + "\"></script>");
			out.println("<script type=\"text/javascript\" src=\"" + contextPath
					+ "/platform/scripts/sc/plat" + "/dojo/base/loader.js"
					+ "\"></script>");
			
			// making requires call wait until the Sterling Framework is ready
			out.println("<script>");
			// One queue and one flag per stage; calls to scPlatformDepsRequire,
			// scPlatformImplDepsRequire, appRequire and scExtensibilityRequire are held until the
			// preceding stage's flag is set, then go straight to require.
			out.println("var scPlatformDepsList = [], scPlatformImplDepsList = [], appRequireArgsList = [], scExtensibilityRequireArgsList = [];");
			out.println("var dojoReady = false, scPlatformDepsReady = false, scPlatformImplDepsReady = false, appReady = false;");
			// Each invoke function sets its flag and replays the next stage's queued arguments:
			// invokeDojoReady releases scPlatformDepsRequire calls, and so on down to
			// invokeAppReady releasing scExtensibilityRequire calls.
			out.println("function invokeDojoReady() {");
			out.println("\tdojoReady = true;");
			out.println("\tfor ( var i = 0; i < scPlatformDepsList.length; i++ ) {");
			out.println("\t\tvar args = scPlatformDepsList[i];");
			out.println("\t\trequire.apply(null, args);");
			out.println("\t}");
			out.println("};");
			out.println("function invokePlatformDepsReady() {");
			out.println("\tscPlatformDepsReady = true;");
			out.println("\tfor ( var i = 0; i < scPlatformImplDepsList.length; i++ ) {");
			out.println("\t\tvar args = scPlatformImplDepsList[i];");
			out.println("\t\trequire.apply(null, args);");
			out.println("\t}");
			out.println("};");
			out.println("function invokePlatformImplDepsReady() {");
			out.println("\tscPlatformImplDepsReady = true;");
			out.println("\tfor ( var i = 0; i < appRequireArgsList.length; i++ ) {");
			out.println("\t\tvar args = appRequireArgsList[i];");
			out.println("\t\trequire.apply(null, args);");
			out.println("\t}");
			out.println("};");
			out.println("function invokeAppReady() {");
			out.println("\tappReady = true;");
			out.println("\tfor ( var i = 0; i < scExtensibilityRequireArgsList.length; i++ ) {");
			out.println("\t\tvar args = scExtensibilityRequireArgsList[i];");
			out.println("\t\trequire.apply(null, args);");
			out.println("\t}");
			out.println("};");
			out.println("function scPlatformDepsRequire() {");
			out.println("\tif ( dojoReady ) {");
			out.println("\t\trequire.apply(null, arguments);");
			out.println("\t} else {");
			out.println("\t\tscPlatformDepsList.push(arguments);");
			out.println("\t}");
			out.println("};");
			out.println("function scPlatformImplDepsRequire() {");
			out.println("\tif ( scPlatformDepsReady ) {");
			out.println("\t\trequire.apply(null, arguments);");
			out.println("\t} else {");
			out.println("\t\tscPlatformImplDepsList.push(arguments);");
			out.println("\t}");
			out.println("};");
			out.println("function appRequire() {");
			out.println("\tif ( scPlatformImplDepsReady ) {");
			out.println("\t\trequire.apply(null, arguments);");
			out.println("\t} else {");
			out.println("\t\tappRequireArgsList.push(arguments);");
			out.println("\t}");
			out.println("};");
			out.println("function scExtensibilityRequire() {");
			out.println("\tif ( appReady ) {");
			out.println("\t\trequire.apply(null, arguments);");
			out.println("\t} else {");
			out.println("\t\tscExtensibilityRequireArgsList.push(arguments);");
			out.println("\t}");
			out.println("};");
			// In dev mode no minified files are required, so the chain starts immediately;
			// otherwise the callback written by loadMinifiedJSFiles calls invokeDojoReady.
			if( SCUIUtils.isDevMode() ) {
				out.println("invokeDojoReady();");
			}
			out.println("</script>");
			
			if( !SCUIUtils.isDevMode() ) {
				loadMinifiedJSFiles( contextPath, out, moduleList );
			}
			return SKIP_BODY;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIIncludeDojoJSTag: IOException has occurred.");
				logger.error("SCUIIncludeDojoJSTag: Throwing Exception");
			}
			throw new SCUIException(
					"Exception occured while writing to stream", e);
		}
	}

	/**
	 * An exact match wins; otherwise the candidate with the most dash-separated parts wins, the
	 * first one on ties, and en is the fallback.
	 */
	private String getCorrectLocaleFromSupportedLocaleList(
			String userLocale, List<String> supportedLocaleList) {
		String correctLocale = "";
		List<String> allRequiredLocales = new ArrayList<String>();

		for (int i = 0; i < supportedLocaleList.size(); i++) {
			String aSupportedLocale = supportedLocaleList.get(i);
			// Candidates from earlier entries are still weighed after the break, but none can
			// replace the exact match, since a candidate never has more parts than userLocale.
			if (userLocale.equals(aSupportedLocale)) {
				correctLocale = aSupportedLocale;
				break;
			} else {
				String aRequiredLocale = getLongestMatchingLocaleString(
						userLocale, aSupportedLocale);
				allRequiredLocales.add(aRequiredLocale);
			}
		}

		// Example: user en-us with supported fr, en, en-gb gives candidates "", en, en; the empty
		// one is replaced by en while correctLocale is still empty, and the later en has no more
		// parts.
		if (allRequiredLocales.size() > 0) {
			for (int i = 0; i < allRequiredLocales.size(); i++) {
				String aRequiredLocale = allRequiredLocales.get(i);

				if (correctLocale.equals("")) {
					correctLocale = aRequiredLocale;
				} else {
					String[] correctLocale_subParts = StringUtils.split(
							correctLocale, "-");
					String[] aRequiredLocale_subParts = StringUtils.split(
							aRequiredLocale, "-");

					if (aRequiredLocale_subParts.length > correctLocale_subParts.length)
						correctLocale = StringUtils.join(
								aRequiredLocale_subParts, "-");
				}

			}
		}

		if (correctLocale.equals(""))
			correctLocale = "en";

		return correctLocale;
	}

	/**
	 * Joins with dashes each part equal at the same position in both codes, up to the shorter
	 * length: en-us and en give en, en-us and fr give an empty string.
	 */
	private String getLongestMatchingLocaleString(String userLocale,
			String aSupportedLocale) {
		String[] userLocale_subParts = StringUtils.split(userLocale, "-");
		String[] supportedLocale_subParts = StringUtils.split(aSupportedLocale,
				"-");

		String[] smallerArray = supportedLocale_subParts;
		String[] largerArray = userLocale_subParts;
		if (supportedLocale_subParts.length > userLocale_subParts.length) {
			smallerArray = userLocale_subParts;
			largerArray = supportedLocale_subParts;
		}

		String localeString = "";
		for (int j = 0; j < smallerArray.length; j++) {
			if (smallerArray[j].equals(largerArray[j])) {
				if (localeString.equals("")) {
					localeString = smallerArray[j];
				} else {
					localeString += "-" + smallerArray[j];
				}
			}

		}
		return localeString;
	}

	/**
	 * Builds a single require of every module's _jsFile through the scbase/loader plugin. Each
	 * module except the last puts its file and fresh placeholders in place of the old ones, and
	 * the last closes them: a.js and b.js give
	 * require(["scbase/loader!a.js","scbase/loader!b.js"], function(d0,d1) {invokeDojoReady();});
	 */
	private void loadMinifiedJSFiles(String contextPath, JspWriter out, List<ProfileUtil.DojoModule> moduleList) throws IOException {
		out.println("<script>");
		String requireString = "require([\"scbase/loader!__file__], function(__var__) {invokeDojoReady();});";
		
		int size = moduleList.size();
		for ( int i = 0; i < size; i++ ) {
			ProfileUtil.DojoModule module = moduleList.get(i);
			String jsFile = module._jsFile;
			if ( i == ( size - 1 ) ) {
				requireString = requireString.replace("__file__", jsFile + "\"");
				requireString = requireString.replace("__var__", "d" + i + "");
			} else {
				requireString = requireString.replace("__file__", jsFile + "\",\"scbase/loader!__file__");
				requireString = requireString.replace("__var__", "d" + i + ",__var__");
			}
		}
		out.println(requireString);
		out.println("</script>");
		
	}
}
