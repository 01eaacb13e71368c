/*
 * Caches controller metadata parsed from XML files, per group and, when path-based extensions are
 * on, per extension identifier and group. loadControllerMetaData fills a group's base map from
 * /controller/<group>/ and must run before getControllerObject can find that group. Lookups then
 * overlay extension controllers and answer by controller id. Extension identifiers form a parent
 * chain whose registries copy the parent's map and lay the child's files on top, so a child entry
 * replaces a parent entry with the same id. Public methods synchronize on the class, and the flush
 * methods reload the recorded groups in dev mode only.
 */
package com.obbenor.ui.web.platform.controller;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIControllerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**********************************************************************************************
 * The Class represents the registry that stores the UI Meta Data for controllers
 * 
 ********************************************************************************************/

public class SCUIControllerRegistry {
	/**
	 * Keyed by extension path identifier, then group, then controller id. These static maps are
	 * shared by all callers and are guarded by the class lock.
	 */
	private static HashMap<String, HashMap<String, HashMap<String, SCUIControllerObject>>> orgBasedMap = new HashMap<String, HashMap<String, HashMap<String, SCUIControllerObject>>>();
	/**
	 * Base controllers keyed by group, then controller id; for a default identifier this same
	 * object is also stored in orgBasedMap, so changes here show through both.
	 */
	private static HashMap<String, HashMap<String, SCUIControllerObject>> controllerGroupRegistry = new HashMap<String, HashMap<String, SCUIControllerObject>>();
	
	private static final String FILE_PATH_ATTR = "filePath";
	/**
	 * Every group whose base map was created by a load; the full flush reloads from this set, and
	 * nothing ever removes an entry.
	 */
	private static HashSet<String> groups = new HashSet<String>();
	
	/**
	 * Load the controller pertaining to the group into the registry
	 * @param uiContext
	 * @param group
	 * @throws Exception
	 */
	public static synchronized void loadControllerMetaData(SCUIContext uiContext, String group) throws Exception {
		ServletContext servletContext = uiContext.getServletContext();		
		loadControllerMetaData(servletContext, group);
	}
	
	public static synchronized void loadControllerMetaData(ServletContext servletContext, String group) throws Exception {
		Logger logger = SCUILoggerHelper.getLogger(SCUIControllerRegistry.class);
		
		// A reload of a known group reuses its existing map, so files that still exist overwrite
		// their entries while entries from files that are gone stay; only a new group is added to
		// groups, before any file is read.
		HashMap<String, SCUIControllerObject> controllerRegistry = controllerGroupRegistry.get(group); 
		if(controllerRegistry == null) {
			controllerRegistry = new HashMap<String, SCUIControllerObject>();
			groups.add(group);
		}
		
		// For group order this lists /controller/order/, and only names ending in .xml are parsed.
		Set<String> controllerPaths = servletContext.getResourcePaths("/controller/" + group + "/");
		Iterator<String> i = controllerPaths.iterator();
		while(i.hasNext()) {
			String controllerPath = i.next();
			if(controllerPath.endsWith(".xml")) {
				InputStream is = null;
				Document doc = null;
				try {
					is = servletContext.getResourceAsStream(controllerPath);

					if(is == null) {
						SCUIException ex = new SCUIException("controller file not found.");
						ex.setAttribute(FILE_PATH_ATTR, controllerPath);
						if (logger.isErrorEnabled()) {
							logger.error("SCUIControllerRegistry: Could not find file - " + controllerPath );
							logger.error("SCUIControllerRegistry: Throwing exception.");
						}
						throw ex;
					}
					
					doc = SCXmlUtil.createFromStream(is);
				} catch (Exception e) {
					// Any failure to open or parse, including the missing-stream exception thrown
					// just above, stops the whole load and is rethrown as a new SCUIException with
					// the file path attached.
					SCUIException ex =new SCUIException(e.getMessage());
					ex.setAttribute(FILE_PATH_ATTR, controllerPath);
					if (logger.isErrorEnabled()) {
						logger.error("SCUIControllerRegistry: Error while accessing the file - " + controllerPath);
						logger.error("SCUIControllerRegistry: Throwing exception.");
					}
					throw ex;
				} finally {
					if(is != null)
						is.close();
				}
				
				if(doc != null) {
					Element controllerElem = doc.getDocumentElement();
					SCUIControllerObject controllerObj = SCUIControllerUtils.getControllerObject(controllerElem, controllerPath);
					// Entries are keyed by the id read from the file content, not the file name,
					// so two files with the same controller id leave whichever the container
					// listed last.
					controllerRegistry.put(controllerObj.getControllerId(), controllerObj);
				} else {
					SCUIException ex = new SCUIException("controller file is of wrong format");
					ex.setAttribute(FILE_PATH_ATTR, controllerPath);
					if (logger.isErrorEnabled()) {
						logger.error("SCUIControllerRegistry: Found file is not a valid xml file. File path - " + controllerPath);
						logger.error("SCUIControllerRegistry: Throwing exception.");
					}
					throw ex;
				}
			}
		}
		// The map is stored only after every file parsed, so a failure leaves a new group
		// unregistered though it is already in groups.
		controllerGroupRegistry.put(group, controllerRegistry);
	}
	
	/**
	 * Flushes all the controller Metadata from the registry irrespective of the groups.
	 * Applicable only in Dev Mode
	 * @param uiContext
	 * @throws Exception
	 */
	public static synchronized void flushControllerMetaData(SCUIContext uiContext) throws Exception{
		//Load the metadata only in dev mode
		if (!SCUIUtils.isDevMode())
		{
			return;
		}
		
		// Both maps are emptied, so extension registries in orgBasedMap are rebuilt lazily by the
		// next getControllerObject after the base groups reload.
		controllerGroupRegistry.clear();
		orgBasedMap.clear();
		
		Iterator<String> i;
		
		if(!groups.isEmpty()) {
			i = groups.iterator();
			// Each reload adds its group to groups again, but the group is already present, so the
			// set does not change structurally and this iteration can continue.
			while(i.hasNext()) {
				String group = i.next();
				loadControllerMetaData(uiContext, group);
			}
		}
	}
	
	/**
	 * Flushes all the controller Metadata from the registry, that pertains to the group passed to it as input.
	 * Applicable only in Dev Mode
	 * @param uiContext
	 * @param group
	 * @throws Exception
	 */
	public static synchronized void flushControllerMetaData(SCUIContext uiContext, String group) throws Exception{
		//Load the metadata only in dev mode
		if (!SCUIUtils.isDevMode())
		{
			return;
		}
		
		// The map is cleared in place rather than replaced, so holders of it, including
		// orgBasedMap under a default identifier, see the reloaded entries; copies made for other
		// extension identifiers keep their old contents.
		HashMap<String, SCUIControllerObject> controllerRegistry = controllerGroupRegistry.get(group);
		if(controllerRegistry != null) {
			controllerRegistry.clear();
			controllerGroupRegistry.put(group, controllerRegistry);
		}
		loadControllerMetaData(uiContext, group);
	}
	
	/**
	 * Method to retrieve the controller object from the registry, given the controller ID, and the group this controller is supposed to be found in
	 * @param uiContext
	 * @param controllerId
	 * @param group
	 * @return the controller object, or null if it is not found
	 */
	public static synchronized SCUIControllerObject getControllerObject(SCUIContext uiContext, String controllerId, String group){
		// Only the last path segment names the group, so app/order becomes order; a group without
		// a slash is used as is.
		if(group.lastIndexOf("/") > -1){
			group = group.substring(group.lastIndexOf("/") + 1);
		}
		
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)) {
			String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);

			HashMap<String, String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier, uiContext);
			
			handleOrgBasedExtensions(uiContext, group, extnPathIdentifier, extnPathIdentifierHierarchyMap);
			
			// A null, empty or APP_DEFAULT_REGISTRIES identifier resolves here to the base group
			// maps, which the helper stored under that identifier.
			HashMap<String, HashMap<String, SCUIControllerObject>> groupRegistry =  orgBasedMap.get(extnPathIdentifier);
			if (groupRegistry != null) {
				HashMap<String, SCUIControllerObject> registry = groupRegistry.get(group);
				if (registry != null) {
					return registry.get(controllerId);
				}
			}
		} else {
			HashMap<String, SCUIControllerObject> controllerRegistry = controllerGroupRegistry.get(group);
			// Without path-based extensions every lookup rereads /extn/controller/<group>/ into
			// the base map, so extension files override base controllers with the same id and are
			// picked up without a flush.
			if(controllerRegistry!=null){
				//Load the extensions.
				handleNonOrgBasedExtensions(controllerRegistry, uiContext, group);
				return controllerRegistry.get(controllerId);
			}
		}
		
		// Reached when no registry exists for the group, for example one never passed to
		// loadControllerMetaData.
		return null;
	}

	private static void handleNonOrgBasedExtensions(HashMap<String, SCUIControllerObject> controllerRegistry, SCUIContext uiContext, String group) {
		
		if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
			String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
			String extnControllersPath = installdir +"/controller"+File.separator+group+ File.separator;
			loadControllersFromAbstractPath(extnControllersPath,controllerRegistry);
			
		}else{
			Set<String> extnControllersPath = uiContext.getServletContext().getResourcePaths("/extn/controller/" + group + "/");
			loadControllersFromServletContext(uiContext.getServletContext(),extnControllersPath,controllerRegistry);
		}
		
	}

	/**
	 * Unlike the base load, missing streams and parse failures here are logged or skipped instead
	 * of thrown, so one bad extension file does not stop the others.
	 */
	private static void loadControllersFromServletContext(ServletContext servletContext, Set<String> controllerPaths, HashMap<String, SCUIControllerObject> controllerRegistry) {
		
		// getResourcePaths returns null when nothing lies under the path, so a group without
		// extensions ends here.
		if(controllerPaths==null){
			return;
		}
		
		Logger logger = SCUILoggerHelper.getLogger(SCUIControllerRegistry.class);
		
		Iterator<String> i = controllerPaths.iterator();
		while(i.hasNext()) {
			String controllerPath = i.next();
			if(controllerPath.endsWith(".xml")) {
				InputStream is = null;
				Document doc = null;
				try {
					is = servletContext.getResourceAsStream(controllerPath);
					if(is != null){
						doc = SCXmlUtil.createFromStream(is);
					}
					
				} catch (Exception e) {
					if (logger.isErrorEnabled()) {
						logger.error("SCUIControllerRegistry: Error while accessing the file - " + controllerPath);
					}
				} finally {
					if(is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				if(doc != null) {
					Element controllerElem = doc.getDocumentElement();
					SCUIControllerObject controllerObj = SCUIControllerUtils.getControllerObject(controllerElem, controllerPath);
					controllerRegistry.put(controllerObj.getControllerId(), controllerObj);
				}
			}
		}
	
	}

	/**
	 * Reads every entry in the directory whatever its extension; a subdirectory fails to open with
	 * FileNotFoundException and is logged and skipped.
	 */
	private static void loadControllersFromAbstractPath(String extnControllersPath, HashMap<String, SCUIControllerObject> controllerRegistry) {
	
		Logger logger = SCUILoggerHelper.getLogger(SCUIControllerRegistry.class);
		
		File extnsDir = new File(extnControllersPath);
		if(extnsDir.exists() && extnsDir.isDirectory()){
			File[] fileList = extnsDir.listFiles();
			for(int i=0;i< fileList.length;i++){
				File file = fileList[i];
				FileInputStream fstream = null;
				Document doc = null;
				// Only FileNotFoundException is caught; anything else thrown while parsing leaves
				// this method.
				try {
					fstream = new FileInputStream(file);
					doc = SCXmlUtil.createFromStream(fstream);
					
				} catch (FileNotFoundException e) {
					if (logger.isErrorEnabled()) {
						logger.error("SCUIControllerRegistry: Error while accessing the file - " + file.getAbsolutePath());
					}
				} finally {
					if(fstream != null) {
						try {
							fstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				if(doc != null) {
					Element controllerElem = doc.getDocumentElement();
					SCUIControllerObject controllerObj = SCUIControllerUtils.getControllerObject(controllerElem, file.getAbsolutePath());
					controllerRegistry.put(controllerObj.getControllerId(), controllerObj);
				}
			}
		}
	}
	
	/**
	 * Builds a registry for an extension identifier. Parents are built first through recursion,
	 * then the child copies its parent's group map and overlays its own extension controllers.
	 * Results are cached per identifier and group.
	 */
	private static void handleOrgBasedExtensions(SCUIContext uiContext,
			String group, String extnPathIdentifier,
			HashMap<String, String> extnPathIdentifierHierarchyMap) {
		
		// Null, empty and APP_DEFAULT_REGISTRIES identifiers all take the else branch, which ends
		// every parent chain at the base registry.
		if((extnPathIdentifier != null && !"".equals(extnPathIdentifier)) && (!"APP_DEFAULT_REGISTRIES".equalsIgnoreCase(extnPathIdentifier)) ) {
			// Once an identifier is cached for this group it is never rebuilt here.
			if(orgBasedMap.containsKey(extnPathIdentifier) && orgBasedMap.get(extnPathIdentifier).containsKey(group)) {
				return;
			} else {
				// An identifier missing from the hierarchy map gets APP_DEFAULT_REGISTRIES as its
				// parent, written into the passed map.
				if(!extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier)) {
					extnPathIdentifierHierarchyMap.put(extnPathIdentifier, "APP_DEFAULT_REGISTRIES");
				}
				
				//get the parent identifier
				String parentPath = extnPathIdentifierHierarchyMap.get(extnPathIdentifier);
				// Example: B with parent A, neither cached for order. B recurses to A, and A
				// recurses to the default, which overlays /extn/controller/order/ on the base map.
				// A then copies that and adds /extn/A/controller/order/, and B copies A's result
				// and adds /extn/B/controller/order/.
				if(!orgBasedMap.containsKey(parentPath) || !orgBasedMap.get(parentPath).containsKey(group)) {
					handleOrgBasedExtensions(uiContext, group, parentPath, extnPathIdentifierHierarchyMap);
				}
			
				//Initialize the registry objects
				HashMap<String, HashMap<String, SCUIControllerObject>> parentGrpRegistry = orgBasedMap.get(parentPath);
				HashMap<String, SCUIControllerObject> parentRegistry = parentGrpRegistry != null ? parentGrpRegistry.get(group) : null;
				// An existing group map for this identifier is reused, so groups cached for it
				// earlier survive.
				HashMap<String, HashMap<String, SCUIControllerObject>> groupRegistry = orgBasedMap.containsKey(extnPathIdentifier) ? orgBasedMap.get(extnPathIdentifier) : new HashMap<String, HashMap<String, SCUIControllerObject>>();
				// A fresh map is filled from the parent's entries, so the child's overlay leaves
				// the parent's cached map unchanged.
				HashMap<String, SCUIControllerObject> registry = new HashMap<String, SCUIControllerObject>();
				if(parentRegistry != null) {
					registry.putAll(parentRegistry);
				}
				if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
					String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
					String extnControllersPath = installdir +File.separator+extnPathIdentifier+File.separator+"/controller"+File.separator+group+ File.separator;
					loadControllersFromAbstractPath(extnControllersPath, registry);
				}else{
					Set<String> extnControllersPath = uiContext.getServletContext().getResourcePaths("/extn/" + extnPathIdentifier + "/controller"+"/"+group+"/");
					loadControllersFromServletContext(uiContext.getServletContext(),extnControllersPath, registry);
				}
								
				groupRegistry.put(group, registry);
				orgBasedMap.put(extnPathIdentifier, groupRegistry);
				return;
			}
		}
		else {
			// The default case writes shared extension controllers straight into the base group
			// map rather than a copy, rereading the files each time it is reached.
			HashMap<String, SCUIControllerObject> registry = controllerGroupRegistry.get(group);
			if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
				String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
				String extnControllersPath = installdir +File.separator+"controller"+File.separator+group+ File.separator;
				loadControllersFromAbstractPath(extnControllersPath,registry);
			}else{
				Set<String> extnControllersPath = uiContext.getServletContext().getResourcePaths("/extn/controller/"+group+"/");
				loadControllersFromServletContext(uiContext.getServletContext(),extnControllersPath, registry);
			}
			
			controllerGroupRegistry.put(group, registry);
			// The whole base map by group is stored under this identifier, so this orgBasedMap
			// entry and controllerGroupRegistry are one object.
			orgBasedMap.put(extnPathIdentifier, controllerGroupRegistry);
		}
	}
	
	/**
	 * Returns the stored base map for the group itself, or null if the group was never loaded;
	 * extension controllers appear in it only after lookups have overlaid them.
	 */
	public static synchronized HashMap<String, SCUIControllerObject> getControllerGroupRegistry(SCUIContext uiContext, String group) {
		return controllerGroupRegistry.get(group);
	}

}
