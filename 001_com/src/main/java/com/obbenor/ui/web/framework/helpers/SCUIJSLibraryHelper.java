/*
 * Reads JavaScript library targets from JSB files into a static registry keyed first by
 * application id and then by target name, so several applications sharing this class keep separate
 * tables. loadJSLibraryXml fills the registry, and getJSLibrary and getJSLibraries read it; all
 * three lock the same map, so a load never runs alongside a read. A lookup for an application that
 * has loaded nothing gives null or an empty list.
 */
package com.obbenor.ui.web.framework.helpers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.jslib.SCUIJSLibraryMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The JavaScript library targets of each application, read from JSB files (/builder/UIFwk.jsb):
 * &lt;project&gt;&lt;target name= file= depends="a;b"&gt;&lt;include name="path/file.js"/&gt;...
 */
public class SCUIJSLibraryHelper {

	/**
	 * Guarded by its own monitor. The inner maps are LinkedHashMaps, so targets keep the order in
	 * which their names were first read.
	 */
	private static final Map<String, Map<String, SCUIJSLibraryMetaData>> libraryMap = new HashMap<String, Map<String, SCUIJSLibraryMetaData>>();

	/**
	 * Reads the targets of a JSB file of the application; a target read again replaces the old one.
	 */
	public static void loadJSLibraryXml(String path, ServletContext servletContext) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIJSLibraryHelper.class);
		InputStream is = servletContext.getResourceAsStream(path);
		if (is == null) {
			logger.error("SCUIJSLibraryHelper: JS library file not found: " + path);
			SCUIException ex = new SCUIException("js_library_file_not_found");
			ex.setAttribute("filePath", path);
			throw ex;
		}
		Document doc;
		try {
			doc = SCXmlUtils.createFromStream(is);
		} finally {
			// The stream is closed whether or not parsing succeeds. A close failure is ignored,
			// since the document is already built or the parse error is already propagating.
			try {
				is.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
		ArrayList<Element> targets = SCXmlUtils.getChildren(doc.getDocumentElement(), "target");
		synchronized (libraryMap) {
			String applicationId = SCUIUtils.getApplicationId(servletContext);
			Map<String, SCUIJSLibraryMetaData> libraries = libraryMap.get(applicationId);
			if (libraries == null) {
				libraries = new LinkedHashMap<String, SCUIJSLibraryMetaData>();
				libraryMap.put(applicationId, libraries);
			}
			// A target whose name is already present replaces the old metadata but keeps its first
			// position in the LinkedHashMap; for example, reading a, b and then a again gives the
			// order a, b with the new a.
			for (Element target : targets) {
				SCUIJSLibraryMetaData library = new SCUIJSLibraryMetaData();
				library.parseElement(target);
				libraries.put(library.getName(), library);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIJSLibraryHelper: " + targets.size() + " targets read from " + path);
		}
	}

	public static SCUIJSLibraryMetaData getJSLibrary(String name, ServletContext servletContext) {
		synchronized (libraryMap) {
			Map<String, SCUIJSLibraryMetaData> libraries = libraryMap.get(SCUIUtils.getApplicationId(servletContext));
			return libraries == null ? null : libraries.get(name);
		}
	}

	public static Collection<SCUIJSLibraryMetaData> getJSLibraries(ServletContext servletContext) {
		synchronized (libraryMap) {
			Map<String, SCUIJSLibraryMetaData> libraries = libraryMap.get(SCUIUtils.getApplicationId(servletContext));
			// This is a copy, so callers can iterate after the lock is released without racing a
			// later load.
			return libraries == null ? new ArrayList<SCUIJSLibraryMetaData>()
					: new ArrayList<SCUIJSLibraryMetaData>(libraries.values());
		}
	}
}
