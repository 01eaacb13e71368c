/*
 * A JSP tag that acts only when extensibility workbench mode is on. It writes a script block that
 * loads the client extensibility modules and hands them configuration, widget definitions, grid
 * module data and the install directory. It then writes stylesheet links for the extension copies
 * of the base CSS files that exist on disk, and flushes the wizard registry, in that order. The
 * helpers called inside addWorkbenchJS each write statements into one shared JavaScript callback,
 * which addRequiresJS opens and addWorkbenchJS closes, so their output only works in that
 * sequence. Stylesheet paths are resolved by getExtendedPath, which checks the file system under
 * the install directory and can walk an extension identifier hierarchy.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.taglib;

import com.ibm.sterling.afc.dojo.util.ProfileUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerXmlDefinitionLoaderHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.core.config.SCUIWorkbenchConfigHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.platform.helpers.SCUIWizardHelper;
import com.obbenor.ui.web.platform.wizard.SCUIWizardRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.w3c.dom.Document;

/**
 * When the extensibility workbench mode is active, writes the workbench
 * bootstrap script and the stylesheet links of the installed extensions, and
 * flushes the registered wizards.
 */
public class SCUIDojoExtensibilityWorkbenchTag extends TagSupport {

	/**
	 * Used by the private helpers; doStartTag declares its own local logger of the same class
	 * instead.
	 */
	private Logger logger = SCUILoggerHelper
			.getLogger(SCUIDojoExtensibilityWorkbenchTag.class);

	/**
	 * Always writes one blank line, even outside workbench mode. It returns SKIP_BODY, so any tag
	 * body is never evaluated, and it wraps writer failures in JspException.
	 */
	@Override
	public int doStartTag() throws JspException {

		Logger logger = SCUILoggerHelper
				.getLogger(SCUIDojoExtensibilityWorkbenchTag.class);

		try {
			JspWriter out = pageContext.getOut();

			out.println("");

			// The script comes before the stylesheet links and the wizard flush, so page output
			// keeps that order.
			if (SCUIWorkbenchUtils.isExtensibilityWorkbenchMode()) {
				addWorkbenchJS(out);
				addCSS(out);
				flushWizards();
			}

		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Exception occured while writing to stream");
				logger.error("Throwing Exception"); 
			}
			throw new JspException("Exception occured while writing to stream ",
					e);
		}

		return SKIP_BODY;
	}
	
	/**
	 * Looks up the UI context for the current request and response, then asks that context's
	 * wizard registry to flush.
	 */
	private void flushWizards() {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		SCUIWizardRegistry registry=SCUIWizardHelper.getWizardRegistry(uiContext);
		registry.flushWizards(uiContext);
	}

	/**
	 * Every helper between the opening "<script>" and the closing "});" writes code inside the
	 * callback opened by addRequiresJS, so new statements must go between them. Checked and
	 * unchecked exceptions alike leave as JspException, possibly after part of the script is
	 * already written.
	 */
	private void addWorkbenchJS(JspWriter out) throws JspException {
		try {
			HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
			HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			out.println("<script>");
			addRequiresJS(out);
			addRegisterBundleJS(out);
			addWorkbenchModeSelectionJS(out, uiContext);
			addLoadConfigDataJS(out, uiContext);
			addWidgetDefJS(out);
			addGridDataJS(out);
			addInstallationDirectory(out, uiContext);
			// Closes both the callback body and the require call that addRequiresJS left open.
			out.println("});");
			out.println("</script>");
			out.println("");
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Exception occured while writing to stream");
				logger.error("Throwing Exception");
			}
			throw new JspException("Exception occured while writing to stream ",e);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("Exception occured while writing to stream");
				logger.error("Throwing Exception");
			}

			throw new JspException("Exception occured while writing to stream ",e);
		}
	}

	/**
	 * The module list and the callback parameters are matched by position: the third module,
	 * ApplicationInfo, binds to scApplicationInfo, and so on. Reordering one list without the
	 * other would mis-bind every later name.
	 */
	private void addRequiresJS(JspWriter out) throws IOException {
		out.println("scExtensibilityRequire([\"scbase/loader!dojo/_base/lang\", \"scbase/loader!sc/plat/dojo/utils/BundleUtils\", \"scbase/loader!sc/plat/dojo/info/ApplicationInfo\", " +
				"\"scbase/loader!scextensibility/base/ExtensibilityHelper\", \"scbase/loader!scextensibility/base/ExtensibilityManager\", \"scbase/loader!scextensibility/components/properties/utils/WidgetDefUtils\"],");
		// Ends with an open brace; the function body stays open for the statements the other
		// helpers write.
		out.println("function(dLang, scBundleUtils, scApplicationInfo, sceExtensibilityHelper, sceExtensibilityManager, sceWidgetDefUtils){");
	}
	

	/**
	 * Registers the four extensibility bundles as global bundles in the "scextensibility"
	 * namespace, each with a null third argument and the "WORKBENCH" tag.
	 */
	private void addRegisterBundleJS(JspWriter out) throws IOException {
		out.println("scBundleUtils.registerGlobalBundles(\"scextensibility\",\"plat_extensibility_bundle\", null, \"WORKBENCH\" );");
		out.println("scBundleUtils.registerGlobalBundles(\"scextensibility\",\"plat_extensibility_event_bundle\", null, \"WORKBENCH\" );");
		out.println("scBundleUtils.registerGlobalBundles(\"scextensibility\",\"plat_extensibility_component_bundle\", null, \"WORKBENCH\" );");
		out.println("scBundleUtils.registerGlobalBundles(\"scextensibility\",\"plat_extensibility_property_bundle\", null, \"WORKBENCH\" );");
	}

	/**
	 * Emits the enable call only when path-based extensions are on and the current org is in
	 * workbench mode; any other combination emits the disable call.
	 */
	private void addWorkbenchModeSelectionJS(JspWriter out, SCUIContext uiContext) throws IOException {
		if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && SCUIExtensionHelper.getInstance().isWorkbenchModeCurrentOrg()) {
			out.println("scApplicationInfo.enableCurrentOrgExtn()");
		} else {
			out.println("scApplicationInfo.disableCurrentOrgExtn()");
		}
	}

	/**
	 * If the config helper throws, it becomes a JspException before anything is written. A null
	 * config still produces the call, with an empty argument list.
	 */
	private void addLoadConfigDataJS(JspWriter out, SCUIContext uiContext) throws IOException, JspException {
		String configData = null;
		try {
			// Get extensibility configuration
			configData = SCUIWorkbenchConfigHelper.getInstance().getWorkbenchConfig(uiContext);
		} catch (Exception exception) {
			throw new JspException(exception);
		}

		out.println("sceExtensibilityHelper.loadExtensibilityData(");
		if(configData != null){
			out.println(configData);
		}
		out.println(");");
	}
	
	/**
	 * Emits four setter calls, each taking a JSON literal argument. Both widget calls pass the
	 * same category JSON.
	 */
	private void addWidgetDefJS(JspWriter out) throws IOException {
		
		//  widget Def
		out.println("sceWidgetDefUtils.setWidgetDef(");
		out.append(DojoDesignerXmlDefinitionLoaderHelper.getWidgetDefinitionJsonByCategory());
		out.println(");");
		
		//  functional widgets details
		out.println("sceWidgetDefUtils.setFunctionalWidgetDef(");
		out.append(DojoDesignerXmlDefinitionLoaderHelper.getWidgetDefinitionJsonByCategory());
		out.println(");");
		
		//  Metadata name to dojo implementation class
		HashMap<String, String> metadataNameToDojoImplClassMap = DojoDesignerXmlDefinitionLoaderHelper.getMetadataNameToDojoImplClassMap();
		// Keys are kept as they are here.
		String metadataNameToDojoImplClass_str = createJsonStringFromMap(metadataNameToDojoImplClassMap, false);
		out.println("sceWidgetDefUtils.setMetadataNameToDojoImplClass(");
		out.append(metadataNameToDojoImplClass_str);
		out.println(");");
		
		//  Metadata name to dojo implementation class reverse mapping
		HashMap<String, String> metadataNameToDojoImplClassMap_reverse = DojoDesignerXmlDefinitionLoaderHelper.getMetadataNameToDojoImplClassMap_reverse();
		// Dots in keys become underscores, so a key "a.b.c" is written as "a_b_c".
		String metadataNameToDojoImplClass_reverse_str = createJsonStringFromMap(metadataNameToDojoImplClassMap_reverse, true);
		out.println("sceWidgetDefUtils.setMetadataNameToDojoImplClass_reverse(");
		out.append(metadataNameToDojoImplClass_reverse_str);
		out.println(");");
		
	}
	
	/**
	 * When the grid XML cannot be parsed into a document, the JSON is an empty string and the call
	 * is written with no argument.
	 */
	private void addGridDataJS(JspWriter out) throws IOException, Exception {
		
		//  Grid module dependencies
		String gridModuleData = getModuleDataAsJson();
		out.println("sceWidgetDefUtils.setGridModuleData(");
		out.append(gridModuleData);
		out.println(");");
		
	}
	
	private void addInstallationDirectory(JspWriter out, SCUIContext uiContext) throws IOException, Exception {
		
		//  Extension install directory, with forward slashes
		String saveDir = SCUIWorkbenchUtils.getExtensionInstallDirectory(uiContext);
		// Backslashes would act as escapes inside the JavaScript string literal, so "C:\ext\web"
		// is written as "C:/ext/web".
		saveDir = saveDir.replace("\\", "/");
		out.println("scApplicationInfo.setInstallationDirectory(");
		// Wrapped in double quotes with no further escaping.
		out.append("\"" + saveDir + "\"");
		out.println(");");
		
	}
	
	/**
	 * Reads the grid module dependency XML from the classpath and converts it to JSON, returning
	 * "" when no document is produced.
	 */
	private String getModuleDataAsJson() throws Exception {
		String data = "";
		InputStream stream = getClass().getResourceAsStream ( "/cuf/utilxmls/GridModulesDependencies.xml" );
		Document moduleDocument =null;
		moduleDocument = SCXmlUtil.createFromStream(stream);
		
		if(moduleDocument != null){
			data =  SCUIJSONUtils.getJSONFromXML(moduleDocument, null);
		}
		
		return data;
	}
	
	/**
	 * Builds a JSON object by string concatenation in HashMap iteration order. Each entry is
	 * written as "key": "value" followed by a comma, then the last comma is cut and "}" appended.
	 * For example, {a=x, b=y} gives {"a": "x","b": "y"}, and an empty map gives {}.
	 */
	private String createJsonStringFromMap(HashMap<String, String> inputMap, boolean sanitizeKey){
		StringBuffer jsonString = new StringBuffer("");				
		Iterator it = inputMap.entrySet().iterator();		
		jsonString.append("{");
		while (it.hasNext()) {
	        Map.Entry<String,String> entry = (Map.Entry<String,String>) it.next();
	        String key = entry.getKey();
	        if(sanitizeKey){
	        	key = key.replace(".", "_");
	        }
	        String value = entry.getValue();
	        jsonString.append("\"" +  key + "\": ");	    
	        jsonString.append("\""+value+"\",");
	    }		
		// Drop the trailing comma, if any entry was written
		int lastComma = jsonString.lastIndexOf(",");
		String finalString = lastComma >= 0 ? jsonString.substring(0, lastComma) : jsonString.toString();
		finalString = finalString + "}";
		return finalString;
	}
	
	/**
	 * Takes the base stylesheet list from ProfileUtil, maps each entry to its extension copy, and
	 * writes a link only for those found.
	 */
	private void addCSS(JspWriter out) {
		ProfileUtil profileUtil = ProfileUtil.getInstance();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		loadFiles(getExtendedFileList(request, uiContext, profileUtil.getOriginalBaseFiles(null)), request, out);
	}

	/**
	 * Entries with no extension copy are dropped. For example, a context path "/ctx" and a
	 * resolved "/B/myapp/x.css" become "/ctx/extnloader/B/myapp/x.css".
	 */
	private List<String> getExtendedFileList(HttpServletRequest request, SCUIContext uiContext, List<String> files) {
		List<String> extendedFileList = new ArrayList<String>();
		String contextPath = request.getContextPath();
		for(String file : files) {
			String extendedFile = getExtendedPath(uiContext, file);
			if (extendedFile != null) {
				extendedFileList.add(contextPath + "/extnloader" + extendedFile);
			}
		}
		return extendedFileList;
	}

	/**
	 * A write failure becomes the unchecked SCUIException and stops the remaining links.
	 */
	private void loadFiles(List<String> files, HttpServletRequest request, JspWriter out) {
		for (String file: files) {
			try {
				out.println(getString(file));
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error("SCUIIncludeDojoCSSTag: Exception occured while writing to stream");
					logger.error("SCUIIncludeDojoCSSTag: Throwing Exception");
				}
				throw new SCUIException("Exception occured while writing to stream", e);
			}
		}
	}

	/**
	 * Link template; "@" marks where the href goes.
	 */
	private static final String CSS_STRING = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + "@" + "\"></link>";
	
	private static String getString(String css) {
		return CSS_STRING.replace("@", css);
	}

	/**
	 * Returns the path under the install directory where the extension file exists, or null. It
	 * also returns null when the install directory is null or empty, or the path does not start
	 * with "/" plus the ApplicationCode init parameter. With identifier "B", hierarchy B→A and
	 * path "/myapp/x.css", it checks dir/B/myapp/x.css, then dir/A/myapp/x.css, and returns
	 * "/A/myapp/x.css" if only the second exists.
	 */
	private String getExtendedPath(SCUIContext uiContext, String path){
		boolean pathFound = false;
		String extnPath = null;
		String webPagesDir = SCUIWorkbenchUtils.getExtensionInstallDirectory(uiContext);
		
		if((webPagesDir == null) || (webPagesDir.length() == 0))
		{
			return null;
		}
		
		String appCode = uiContext.getServletContext().getInitParameter(
				"ApplicationCode");
		String installCssPath = null;
		if (!path.startsWith("/"+appCode)) {
			return null;
		}
		
		// Walk up the extension path identifier hierarchy until the file is found
		if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)) {
			String extnPathIdentifier = SCUIExtensionsPathHelper
					.getExtnPathIdentifier(uiContext);

			HashMap<String, String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper
					.getExtnPathIdentifierHierarchy(extnPathIdentifier,
							uiContext);
			// Stops on the first existing file, or when the current identifier has no parent entry
			// in the hierarchy map.
			while (true) {
				extnPath = webPagesDir + "/" + extnPathIdentifier + path;

				pathFound = fileExist(extnPath);

				if (pathFound)
					break;
				if (extnPathIdentifierHierarchyMap
						.containsKey(extnPathIdentifier))
					extnPathIdentifier = extnPathIdentifierHierarchyMap
							.get(extnPathIdentifier);
				else
					break;
			}
			// No identifier folder holds the file, so it falls back to the plain install path and
			// returns the unprefixed path or null.
			if (!pathFound) {
				extnPath = webPagesDir + path;
				pathFound = fileExist(extnPath);
				if (pathFound)
					installCssPath = path;
				else
					installCssPath = null;
				return installCssPath;
			}
			// Holds the identifier at which the loop found the file.
			installCssPath = "/" + extnPathIdentifier + path;
			return installCssPath;
		} else {
			extnPath = webPagesDir + path;
			pathFound = fileExist(extnPath);
			if (pathFound)
				installCssPath = path;
			else
				installCssPath = null;
			return installCssPath;
		}
	}
	
	/**
	 * Any exception while building or checking the File is swallowed, and the file counts as
	 * missing.
	 */
	private boolean fileExist(String path){
		boolean exists = false;
		try{
			
			File file = new File(path);
			exists = file.exists();
		}
		catch (Exception e) {
			// a failed check counts as a missing file
		}
		
		return exists;
	}
}
