package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;

/*
 * This is a singleton class which provides methods related 
 * to extension bundles(Extension_bundle.js).
 */
public class SCUIExtensionBundleHelper {
	
    private Logger _logger = SCUILoggerHelper.getLogger(SCUIExtensionBundleHelper.class);
    
    /**
     * Cache from identifier id to its ordered bundle package list, parents first; filled lazily
     * and accessed only while holding this instance's lock.
     */
    private HashMap<String, ArrayList<String>> EXTN_MAP = null;
    
    //Extensions bundle name. 
    public static final String EXTN_BUNDLE_NAME = "Extension_bundle";
    //Extensions bundle file name. 
    public static final String EXTN_BUNDLE_FILE_NAME = EXTN_BUNDLE_NAME + ".js";
    //Extensions bundle base directory.
    public static final String EXTN_BUNDLE_BASE_DIR = "nls";
    
    private SCUIExtensionBundleHelper() {
        // Guards against a second construction by reflection once the holder class has built the
        // single instance.
        if(SCUIExtensionBundleHelperLoader.INSTANCE != null) {
            throw new IllegalStateException("SCUIExtensionBundleHelper is already instantiated");
        }
    }
    
    /**
     * Holder idiom: the instance is created on first getInstance call, with class initialization
     * making that thread-safe.
     */
    private static class SCUIExtensionBundleHelperLoader {
        private static final SCUIExtensionBundleHelper INSTANCE = new SCUIExtensionBundleHelper();
    }
    
    /**
     * This will return an instance of SCUIExtensionBundleHelper. 
     * @return SCUIExtensionBundleHelper
     */
    public static SCUIExtensionBundleHelper getInstance() {
        return SCUIExtensionBundleHelperLoader.INSTANCE;
    }
    
    /**
     * This will return extension bundle path for an identifier
     * 
     * @param identifierId Identifier Id
     * @return
     */
    private String getExtensionBundlePath(String identifierId) {
    	String path = File.separator + "extn";
        // The default identifier, matched without case, and null both map to plain "/extn" with no
        // subfolder.
        if (identifierId != null && !"_default_".equalsIgnoreCase(identifierId)) {
        	path = path + File.separator + identifierId;
        }
		
        return path;
    }
    
    /**
     * @param identifierId Identifier Id
     * @return the file system path of the extensions bundle for an identifier
     */
    public String getExtensionBundleFilePath(String identifierId) {
    	String path = getExtensionBundlePath(identifierId);
    	// Example on Unix: identifier "abc" gives "/extn/abc/nls/Extension_bundle.js".
    	String filePath = path + File.separator + EXTN_BUNDLE_BASE_DIR +
    			File.separator + EXTN_BUNDLE_FILE_NAME;
    	
    	return filePath;
    }
    
    
    /**
     * This will return list of extension bundle path list based on the path based extensions enablement
     * and will also return for generic and path based both if path based extension is enabled.
     * returns extension bundle paths
     * @param uiContext
     * @throws SCUIException
     * @return ArrayList<String> List of extension bundle paths. 
     */
    public synchronized ArrayList<String> getBundlePathList(SCUIContext uiContext) throws SCUIException {
    	// Must run first so the map exists and holds the default entry before the recursive lookup
    	// reads it.
    	checkAndUpdateDefault(uiContext);
    	ArrayList<String>bundlePathList = null;
    	String identifierId = "_default_";
    	//get identifierId from path based extension helper
    	if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()) {
            if(SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)) {
            	identifierId = SCUIExtensionHelper.getInstance().getIdentifierId(uiContext);
            }
        } else {
            if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)) {
            	identifierId = SCUIExtensionHelper.getInstance().getIdentifierId(uiContext);
            }
        }

    	bundlePathList = getUpdateBundlePathListForIdentifier(identifierId, uiContext);
    	
    	if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()) {
    		// In workbench mode the cache is dropped after every call so files edited in the
    		// workspace are seen on the next request.
    		EXTN_MAP = null;
    	}
    	
        return bundlePathList;
    }
    
    /**
     * Adds the default identifier's list of bundle paths to the map if not already added
     * 
     * @param uiContext
     */
    private void checkAndUpdateDefault(SCUIContext uiContext) {
		if(EXTN_MAP == null) {
			EXTN_MAP = new HashMap<String, ArrayList<String>>();
		}
		
		if(!EXTN_MAP.containsKey("_default_")) {
			ArrayList<String>defaultBundlePathList = getBundlePathsForIdentifier("_default_", uiContext);
        	EXTN_MAP.put("_default_", defaultBundlePathList);
		}
    }
    
    private ArrayList<String>getUpdateBundlePathListForIdentifier(String identifierId, SCUIContext uiContext) {
    	ArrayList<String>bundlePathList = null;
    	
    	// if map already has value return it
    	if(EXTN_MAP.containsKey(identifierId)) {
    		bundlePathList = EXTN_MAP.get(identifierId);
    	}
    	// otherwise get the extensionsPathProvider from uiContext, 
    	//get the parent identifier for identifierId and populate EXTN_MAP with identifierId and its bundlePathList
    	else {
			String identifierIdForQuery = SCUIExtensionHelper.getInstance().getIdentifierIdForQuery(identifierId);
    		ISCUIExtensionsPathProvider pathProvider = SCUIExtensionsPathHelper.getExtensionsPathProvider(uiContext);

			
			HashMap<String, String> hierarchy = pathProvider
					.getExtnPathIdentifierHierarchy(identifierIdForQuery, uiContext);
			
			String parentIdentifierId = hierarchy.get(identifierIdForQuery);
			
			//fall back to the default identifier when there is no parent or the parent is the application default registries
			if(parentIdentifierId == null || "".equals(parentIdentifierId) || "APP_DEFAULT_REGISTRIES".equalsIgnoreCase(parentIdentifierId)) {
				parentIdentifierId = "_default_";
			}
			
			//if parent not present in map, then get the path list for parent and put into map
			if(!EXTN_MAP.containsKey(parentIdentifierId)) {
				// Recursion walks up the hierarchy until it reaches an identifier already cached;
				// a cycle in the hierarchy would not end.
				ArrayList<String> parentBundlePathList = getUpdateBundlePathListForIdentifier(parentIdentifierId, uiContext);
				EXTN_MAP.put(parentIdentifierId, parentBundlePathList);
			}
			
			//get parent bundle path list from updated map
			ArrayList<String> updatedParentBundlePathList = EXTN_MAP.get(parentIdentifierId);
    		
			bundlePathList = getUpdatedBundlePathsWithParent(updatedParentBundlePathList, identifierId, uiContext);
    		// The list is stored under the identifier as passed, not the query form used for the
    		// hierarchy lookup.
    		EXTN_MAP.put(identifierId, bundlePathList);
    	}
    	
    	return bundlePathList;
    }
    
    private ArrayList<String>getUpdatedBundlePathsWithParent(ArrayList<String>parentBundlePathList, String identifierId, SCUIContext uiContext) {
    	ArrayList<String>finalPathList = new ArrayList<String>();
    	
        // populate list with parent list
        if(parentBundlePathList != null && parentBundlePathList.size() > 0) {
        	for(String parentBundlePath : parentBundlePathList) {
        		finalPathList.add(parentBundlePath);
        	}
        }
        
        // create list by adding current identifier path to parent path list
        ArrayList<String>bundlePathList = getBundlePathsForIdentifier(identifierId, uiContext);
        for(String bundlePath : bundlePathList) {
    		finalPathList.add(bundlePath);
    	}
        
		return finalPathList;
    }
    
    /**
     * Returns the extensions bundle paths for an identifier, empty if its bundle file does not exist.
     * 
     * @param identifierId
     * @param uiContext
     * @return ArrayList<String> Extensions bundle paths.
     */
    private ArrayList<String> getBundlePathsForIdentifier(String identifierId, SCUIContext uiContext) { 
    	ArrayList<String>bundlePathList = new ArrayList<String>();
    	
    	//check if bundle file exists
		String bundleFilePath = getExtensionBundleFilePath(identifierId);
		boolean resourceExists = bundleFileExists(bundleFilePath, uiContext);
		
		//if file exists add it to bundle list
		if(resourceExists) {
			String bundlePath = getExtensionBundlePath(identifierId);
			// Turns the path into a dotted package name by dropping the leading separator, e.g.
			// "/extn/abc" becomes "extn.abc".
			bundlePath = bundlePath.replace(File.separator, ".").substring(1);
			//add identifier extension bundle
			bundlePathList.add(bundlePath);
		}
    	
		return bundlePathList;
    }
    
    /**
     * This will check if bundle file exists or not.
     * 
     * @param bundleFilePath Bundle file path ex. /extn/react/nls/Extension_bundle.js
     * @param uiContext SCUIContext
     * @return boolean true/false
     */
    private boolean bundleFileExists(String bundleFilePath, SCUIContext uiContext) {
        // Starts true, so outside workbench mode a null path counts as existing.
        boolean flag = true;
        //extensibility workbench check
        if (SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()) {
            String extnDir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
            // Strips the "extn" folder because the workspace install directory stands in for it;
            // the file path keeps its leading separator for the join.
            String truncatedBindleFilePath = bundleFilePath.replace("extn" + File.separator, "");
            String filepath = extnDir + truncatedBindleFilePath;
            File bundleFile = new File(filepath);
            flag = bundleFile.exists();
        } else {
        	if(bundleFilePath != null) {
        		// Servlet resource paths use "/", so separators from the file system form are
        		// converted first.
        		String filePath = bundleFilePath.replace(File.separator, "/");
        		flag = SCUIUtils.resourceExists(filePath, uiContext.getServletContext());
        	}
        }
        return flag;
    }
}
