/*
 * Loads screen extension metadata once into a map keyed by identifier id, then serves per-screen
 * extension lists from it. Metadata comes from the generated and custom metadata XML files, read
 * from the servlet context under /extn or, in extensibility workbench mode, from the extension
 * install directory. The two files are merged per identifier and per appScreen, with custom
 * entries winning, and each entry gets its init and behavior controller documents loaded. When
 * path-based extensions apply, identifier containers are filled lazily on request by inheriting
 * from their parent chain or from the default identifier. Loading must precede lookups, since
 * every lookup reads the shared map.
 */
package com.obbenor.ui.web.framework.extensibility;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIExtensionsPathProvider;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Single shared instance obtained through getInstance; all loaded state lives on it and is shared
 * by every caller.
 */
public class SCUIExtensionHelper {
	private Logger _logger = SCUILoggerHelper.getLogger(SCUIExtensionHelper.class);
	/**
	 * Guards loadAndMapExtensions so the metadata is read only once until reloadExtensionsMap
	 * clears it; it is set only after a load finishes without error.
	 */
	private boolean isInitialized = false;
	/**
	 * Rewritten on every workbench-mode call to getExtensionContainer from the current user's
	 * path-based setting, so it reflects the last request seen rather than any single user.
	 */
	private boolean isWorkbenchModeCurrentOrg = true; 
	
	/**
	 * Map key used for identifiers whose id is missing or empty; getIdentifierIdForQuery turns it
	 * back into an empty id for the path provider.
	 */
	public static final String DEFAULT_ORG = "_default_";
	
    private static final String EXTN_BASE_PATH = "extn";
    private static final String EXTN_CONTROLLER_PATH = "controller";
    	public static final String EXTN_METADATA_FILENAME = "ExtnMetaData.xml";
    	public static final String EXTN_METADATA_FILENAME_CUSTOM = "ExtnMetaData_custom.xml";
    /**
     * Type given to an extension whose type attribute is missing or empty; any type other than
     * override (compared ignoring case) reads its controllers without the default group folder.
     */
    public static final String EXTN_TYPE_DEFAULT = "diffrential";
    public static final String EXTN_TYPE_OVERRIDE = "override";
    
    public static final String DEFAULT_CONTROLLER_GROUP = "default";
    private static final String INIT_CONTROLLER_APPENDER = "InitController";
    private static final String BEHAVIOR_CONTROLLER_APPENDER = "BehaviorController";
    
    public static final String NODE_EXTENSIONS = "Extensions";
    public static final String NODE_IDENTIFIER = "Identifier";
    public static final String NODE_UIEXTNS = "UIExtns";
    public static final String NODE_UIEXTN = "UIExtn";
    public static final String NODE_EXTN_SCREEN = "ExtnScreen";
    public static final String ATTR_IDENTIFIER_ID = "id";
    public static final String ATTR_APP_SCREEN = "appScreen";
    public static final String ATTR_EXTN_SCREEN = "extnScreen";
    public static final String ATTR_EXTN_TYPE= "type";
    
    public static final String SCREEN_DISPLAY_IDENTIFIER_ID = "identifierId";
    
    public static final String ELEM_IDENTIFIER_LIST = "IdentifierList";
    public static final String ELEM_IDENTIFIER = "Identifier";
    public static final String ATTR_OVERRIDE_IDENTIFIER_ID = "overrideIdentifierId";
    public static final String ATTR_IDENTIFIER_EXTN_TYPE_CHANGE = "change";
    
    public static final String ATTR_EXTN_INIT_CONTROLLER = "initController";
    public static final String ATTR_EXTN_BEHAVIOR_CONTROLLER = "behaviorController";
	public static final String ATTR_EXTN_SEQUENCE = "sequence";
	
	public static final String BUNDLE_MODE_EXTN = "EXTN";
	public static final String BUNDLE_MODE_WORKBENCH = "WORKBENCH";
	
	/**
	 * Identifier id to extension container; null until the first load, and extended on demand by
	 * processExtensionsWithHierarchy.
	 */
	private HashMap<String, SCUIExtensionContainer> EXTN_MAP = null;
	
    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SCUIExtensionHelperLoader {
        private final static SCUIExtensionHelper INSTANCE = new SCUIExtensionHelper();
    }
    
    /**
     * While the holder is being initialized INSTANCE is still null, so the first construction
     * passes; any later reflective construction finds it set and throws.
     */
    private SCUIExtensionHelper() {
        if ( SCUIExtensionHelperLoader.INSTANCE != null) {
            throw new IllegalStateException("SCUIExtensionHelper is already instantiated");
        }
    }
 
    public static SCUIExtensionHelper getInstance(){
        return SCUIExtensionHelperLoader.INSTANCE;
    }
    
    /**
     * Only loads in normal mode; in workbench mode the call does nothing and loading waits for the
     * first getExtensionContainer call, which has a user context to locate the install directory.
     */
    public void loadExtensions(ServletConfig config) throws SCUIException, Exception {		
		loadExtensionsForNormalMode(config);
    }
    
    /**
     * Normal mode reads through config and workbench mode through uiContext; the other argument is
     * passed as null. Any failure from reading, mapping or script setup is wrapped in one
     * SCUIException and leaves isInitialized false.
     */
    private void loadAndMapExtensions(ServletConfig config, SCUIContext uiContext, boolean isWorkbenchMode) throws SCUIException {    	
		if(!isInitialized){
			if (EXTN_MAP == null) {
	    		EXTN_MAP = new HashMap<String, SCUIExtensionContainer>();
	    	}
			try {
				processAndMapExtns(config, uiContext, isWorkbenchMode);
				// Runs after all identifiers are mapped, so the default container is set up from
				// its complete extension map.
				updateDefaultExtns();
			} catch(Exception exception) {
				throw new SCUIException("Exception occurred while loading extensions", exception);
			}
	    	isInitialized = true;
		}
    }
    
    private void loadExtensionsForNormalMode(ServletConfig config) throws SCUIException,Exception {
    	
		if(!SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode())     {
    		loadAndMapExtensions(config, null, false);
    	}
    }
    
    private void loadExtensionsForWorkbenchMode(SCUIContext uiContext) throws SCUIException {
		if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
		         loadAndMapExtensions(null, uiContext, true);						
		}
	}
    
    /**
     * Clearing the flag and the map before loading discards every container, including ones built
     * lazily through the hierarchy, so later lookups rebuild them from the new metadata.
     */
    public void reloadExtensionsMap(ServletConfig config, SCUIContext uiContext) throws SCUIException {
    	isInitialized = false;
    	EXTN_MAP = null;
    	if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
        	loadAndMapExtensions(null, uiContext, true);						
		} else {
			loadAndMapExtensions(config, null, false);
		}
    }
    
    public boolean isWorkbenchModeCurrentOrg(){
		return isWorkbenchModeCurrentOrg;
	}
	    
    /**
     * Only the default identifier's container gets setupScript here; other containers are left as
     * built.
     */
    private void updateDefaultExtns() throws Exception {
		SCUIExtensionContainer defaultExtensionContainer = EXTN_MAP.get(DEFAULT_ORG);
		if (defaultExtensionContainer != null) {
			defaultExtensionContainer.setupScript();
		}
	}
    
    /**
     * Each Identifier child of the root becomes one container. Example: ids "" and "org1" map to
     * keys _default_ and org1; a further Identifier with id _default_ or with no id would then
     * collide and raise the duplicate error, which aborts the whole load.
     */
    private void processAndMapExtns(ServletConfig config, SCUIContext uiContext, boolean isWorkbenchMode) throws Exception {
    	Document extnMetadataDocument = getExtnMatadata(config, uiContext, isWorkbenchMode);
    	if(extnMetadataDocument != null) {
    		// A null document, when neither metadata file is present, leaves the map empty, so
    		// lookups then find no container.
    		ArrayList<Element> identifiers = SCXmlUtil.getChildren(extnMetadataDocument.getDocumentElement(), NODE_IDENTIFIER);
    		if(identifiers != null && !identifiers.isEmpty()) {
    			for (Element anIdentifier : identifiers) {
    				String identifierId = SCXmlUtil.getAttribute(anIdentifier, SCUIExtensionHelper.ATTR_IDENTIFIER_ID);
    				if(identifierId == null || "".equals(identifierId)){
    					identifierId = DEFAULT_ORG;
    				}
    				if(EXTN_MAP.containsKey(identifierId)) {
    					throw new SCUIException(new StringBuilder().append("Extensions already mapped for identifier ").append(identifierId).append(". ")
    							.append(EXTN_METADATA_FILENAME).append(" contains multiple entries for same identifier.")
    							.append(" Please check the extensions setup.").toString());
    				} else {
						SCUIExtensionContainer extensionContainer = getUIExtensionContainer(anIdentifier, identifierId, config, uiContext, isWorkbenchMode);
						if(extensionContainer != null) {
							EXTN_MAP.put(identifierId, extensionContainer);
						}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Builds the per-screen extension map from every child element of UIExtns, whatever its name.
     * Each child must carry both appScreen and extnScreen, and controller names are derived from
     * extnScreen: extnScreen "OrderExtn" gives OrderExtnInitController and
     * OrderExtnBehaviorController. Two children with the same appScreen keep only the later one,
     * since each put stores a fresh one-element list.
     */
    private SCUIExtensionContainer getUIExtensionContainer(Element identifierElement, String identifierId, ServletConfig config, SCUIContext uiContext, boolean isWorkbenchMode) throws Exception {
    	SCUIExtensionContainer extensionContainer = null;
    	if(identifierElement != null) {
    		Element uiExtnsElement = SCXmlUtil.getChildElement(identifierElement, NODE_UIEXTNS);
    		if (uiExtnsElement == null) {
    			throw new SCUIException("Structure of " + EXTN_METADATA_FILENAME + " is not correct for identifier " + identifierId);
    		}
    		HashMap<String, ArrayList<SCUIExtension>> extensionMap = new HashMap<String, ArrayList<SCUIExtension>>();
    		Iterator<Element> childIterator = SCXmlUtil.getChildren(uiExtnsElement);
    		while(childIterator.hasNext()) {
    			Element aChild = childIterator.next();
    			String appScreen = SCXmlUtil.getAttribute(aChild, ATTR_APP_SCREEN);
    			String extnScreen = SCXmlUtil.getAttribute(aChild, ATTR_EXTN_SCREEN);
    			String type = SCXmlUtil.getAttribute(aChild, ATTR_EXTN_TYPE);
    			Element identifierScreenIdentifierList = SCXmlUtil.getChildElement(aChild, ELEM_IDENTIFIER_LIST);
    			
    			if(appScreen == null || "".equals(appScreen) || extnScreen == null || "".equals(extnScreen)) {
    				throw new SCUIException("Both appScreen and extnScreen attributes are mandatory for an screen extension");
    			}
    			
    			if(type == null || "".equals(type)) {
    				type = EXTN_TYPE_DEFAULT;
    			}
    			
    			String extnInitController = extnScreen + INIT_CONTROLLER_APPENDER;
    			// A missing controller yields a null document in normal mode but an exception in
    			// workbench mode, where the file is opened directly.
    			Document initControllerDocument = getExtensionControllerDocument(extnInitController, identifierId, config, uiContext, isWorkbenchMode, type);
    			String extnBehaviorContoller = extnScreen + BEHAVIOR_CONTROLLER_APPENDER;
    			Document behaviorControllerDocument = getExtensionControllerDocument(extnBehaviorContoller, identifierId, config, uiContext, isWorkbenchMode, type);
    				    			
    			SCUIExtension extension = new SCUIExtension(appScreen, extnScreen, type, identifierScreenIdentifierList, extnInitController, extnBehaviorContoller, initControllerDocument, behaviorControllerDocument, identifierId);
    			ArrayList<SCUIExtension> extensionList = new ArrayList<SCUIExtension>();
    			extensionList.add(extension);
    			extensionMap.put(appScreen, extensionList);

    			// Record the derived controller names on the metadata element
    			SCXmlUtil.setAttribute(aChild, ATTR_EXTN_INIT_CONTROLLER, extnInitController);
    			SCXmlUtil.setAttribute(aChild, ATTR_EXTN_BEHAVIOR_CONTROLLER, extnBehaviorContoller);
    		}
    		extensionContainer = new SCUIExtensionContainer(extensionMap);
    	}
    	return extensionContainer;
    }


	/**
	 * Resolves both metadata paths for the mode: servlet-context resources such as
	 * /extn/ExtnMetaData.xml in normal mode, files in the install directory in workbench mode.
	 * Either file may be absent; the merge decides what survives.
	 */
	private Document getExtnMatadata(ServletConfig config, SCUIContext uiContext, boolean isWorkbenchMode) throws SCUIException, ServletException {
		String filepath = EXTN_METADATA_FILENAME;
		String filepath_custom = EXTN_METADATA_FILENAME_CUSTOM;
		File extnMetadataFile = null;
		File extnMetadataFile_custom = null;
		if (isWorkbenchMode) {
			filepath = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)
					+ File.separator + filepath;
			filepath_custom = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)
							+ File.separator + filepath_custom;
			extnMetadataFile = new File(filepath);
			extnMetadataFile_custom = new File(filepath_custom);
		} else {
			filepath = '/' + EXTN_BASE_PATH + '/' + filepath;
			filepath_custom = '/' + EXTN_BASE_PATH + '/' + filepath_custom;
		}
		Document extnMetadataDocument = getExtnMetadataDocumentForFile(config, isWorkbenchMode, filepath, extnMetadataFile);
		Document extnMetadataDocument_custom = getExtnMetadataDocumentForFile(config, isWorkbenchMode, filepath_custom, extnMetadataFile_custom);
		Document extnMetadataDocument_final = getFinalExtnMetadataDocuments(extnMetadataDocument, extnMetadataDocument_custom);
		return extnMetadataDocument_final;
	}
	
	/**
	 * Returns null when the file or resource does not exist or its stream is null; an open or
	 * parse failure becomes a ServletException. The stream is closed on every path, and a close
	 * failure is only printed.
	 */
	private Document getExtnMetadataDocumentForFile(ServletConfig config, boolean isWorkbenchMode, String requiredFilePath, File requiredFile) throws SCUIException, ServletException{
		Document requiredDoc = null;
		if ( extnMedataFileExists(requiredFilePath, requiredFile, config, isWorkbenchMode)) {
			InputStream inputStream = null;
			try {
				if(isWorkbenchMode) {
					// requiredFile is set only in workbench mode, which is the only mode that
					// takes this branch.
					inputStream = new FileInputStream(requiredFile);
				} 
				else {
					inputStream = config.getServletContext().getResourceAsStream(requiredFilePath);
				}
				if(inputStream !=null) {
					requiredDoc = SCXmlUtil.createFromStream(inputStream);
				}
			} catch (Exception e) {
				throw new ServletException(e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return requiredDoc;
	}
	
	/**
	 * If only one document exists, or only one has Identifier children, that document is used as
	 * is. When both have identifiers, a new Extensions root is built: generated identifiers are
	 * copied in order, or merged with the custom one that has the same id, and custom identifiers
	 * matching no generated id are appended. Example: generated A, B and custom B, C give A,
	 * merged B, then C.
	 */
	private Document getFinalExtnMetadataDocuments(Document generatedMetadataDoc, Document customMetadataDoc){
			Document metadataDoc_final = null;		
			if(generatedMetadataDoc != null && customMetadataDoc != null){
				ArrayList<Element> identifiers = SCXmlUtil.getChildren(generatedMetadataDoc.getDocumentElement(), NODE_IDENTIFIER);
				ArrayList<Element> identifiers_custom = SCXmlUtil.getChildren(customMetadataDoc.getDocumentElement(), NODE_IDENTIFIER);
				// A custom identifier enters pending when it fails to match the current generated
				// one and leaves it once a generated identifier matches it; the added list keeps
				// it from re-entering after that match.
				ArrayList<Element> pendingIdentifiers_custom = new ArrayList<Element>();
				ArrayList<Element> addedIdentifiers_custom = new ArrayList<Element>();
				// When both documents exist but neither has Identifier children, every branch is
				// skipped and the result is null, so nothing gets mapped.
				if(identifiers != null && !identifiers.isEmpty() && (identifiers_custom != null && !identifiers_custom.isEmpty())){
					metadataDoc_final = SCXmlUtil.createFromString("<"+NODE_EXTENSIONS+"/>"); 
					Element metadataElement_final = metadataDoc_final.getDocumentElement();
					for (Element identifier_generated : identifiers) {
						String identifierId_generated = SCXmlUtil.getAttribute(identifier_generated, ATTR_IDENTIFIER_ID);
						if(identifierId_generated == null){
							identifierId_generated = "";
						}
						boolean matchFound = false;
						for (Element identifier_custom : identifiers_custom) {
							String identifierId_custom = SCXmlUtil.getAttribute(identifier_custom, ATTR_IDENTIFIER_ID);
							if(identifierId_custom == null){
								identifierId_custom = "";
							}
							// A missing id is compared as an empty string, so default identifiers
							// on both sides match each other.
							if(identifierId_generated.equals(identifierId_custom)){
								Element identifier_final = getFinalIdentifierElement(identifierId_generated, identifier_generated, identifier_custom);
								SCXmlUtil.importElement(metadataElement_final,identifier_final);
								matchFound = true;
								addedIdentifiers_custom.add(identifier_custom);
								pendingIdentifiers_custom.remove(identifier_custom);
							} else if(!pendingIdentifiers_custom.contains(identifier_custom) && !addedIdentifiers_custom.contains(identifier_custom)){
								pendingIdentifiers_custom.add(identifier_custom);
							}
						}
						if(!matchFound){
							SCXmlUtil.importElement(metadataElement_final,identifier_generated);
						}
					}			
					if(pendingIdentifiers_custom.size()>0){
						for (Element pendingIdentifier_custom : pendingIdentifiers_custom) {
							SCXmlUtil.importElement(metadataElement_final, pendingIdentifier_custom);
						}
					}		
				} else if (identifiers != null && !identifiers.isEmpty()){
					metadataDoc_final = generatedMetadataDoc;
				} else if (identifiers_custom != null && !identifiers_custom.isEmpty()){
					metadataDoc_final = customMetadataDoc;
				}
			} else if (generatedMetadataDoc != null) {
				metadataDoc_final = generatedMetadataDoc;
			} else if(customMetadataDoc != null) { 
				metadataDoc_final = customMetadataDoc;
			} 
			return metadataDoc_final;
	}
	
	/**
	 * Builds a fresh Identifier element carrying the given id; an empty id here is mapped back to
	 * _default_ by processAndMapExtns. When both sides have UIExtn elements, a custom UIExtn with
	 * the same appScreen takes the generated one's place and unmatched custom ones follow.
	 * Otherwise the side that has UIExtn elements is returned whole. If neither has any, the fresh
	 * element has no UIExtns child, and getUIExtensionContainer rejects it.
	 */
	private Element getFinalIdentifierElement(String identifierId, Element identifierElem, Element identifierElem_custom){
		String identifierDocString = new StringBuilder().append("<"+NODE_IDENTIFIER+" id=\"").append(identifierId)
		.append("\"></").append(NODE_IDENTIFIER).append(">").toString();
		Element identifierElem_final = SCXmlUtil.createFromString(identifierDocString).getDocumentElement();
		// The merge only looks at children named UIExtn, so other children of UIExtns are dropped
		// when both sides are merged.
		String pathTo_UIExtn_element = NODE_UIEXTNS+"/"+NODE_UIEXTN;
		ArrayList<Element> uiExtns = SCXmlUtil.getElements(identifierElem, pathTo_UIExtn_element);
		ArrayList<Element> uiExtns_custom = SCXmlUtil.getElements(identifierElem_custom, pathTo_UIExtn_element);
		ArrayList<Element> pendingExtns_custom = new ArrayList<Element>();
		ArrayList<Element> addedExtns_custom = new ArrayList<Element>();
		if(uiExtns != null && !uiExtns.isEmpty() && (uiExtns_custom != null && !uiExtns_custom.isEmpty())){
			Element uiExtnsElement = SCXmlUtil.createChild(identifierElem_final,NODE_UIEXTNS);
			for (Element uiExtn : uiExtns) {
				String appScreen = SCXmlUtil.getAttribute(uiExtn, ATTR_APP_SCREEN);
				boolean matchFound = false;
				for (Element uiExtn_custom : uiExtns_custom) {
					String appScreen_custom = SCXmlUtil.getAttribute(uiExtn_custom, ATTR_APP_SCREEN);
					// Matching is by appScreen alone; a custom entry replaces the generated one
					// whatever its type or extnScreen.
					if(appScreen.equals(appScreen_custom)){
						SCXmlUtil.importElement(uiExtnsElement, uiExtn_custom);
						matchFound = true;
						addedExtns_custom.add(uiExtn_custom);
						pendingExtns_custom.remove(uiExtn_custom);
					} else if(!pendingExtns_custom.contains(uiExtn_custom) && !addedExtns_custom.contains(uiExtn_custom)){
						pendingExtns_custom.add(uiExtn_custom);
					}
				}
				if(!matchFound){
					SCXmlUtil.importElement(uiExtnsElement,uiExtn);
				}
			}	
			if(pendingExtns_custom.size()>0){
				for (Element pendingExtn_custom : pendingExtns_custom) {
					SCXmlUtil.importElement(uiExtnsElement, pendingExtn_custom);
				}
			}			
		} else if (uiExtns != null && !uiExtns.isEmpty()){
			identifierElem_final = identifierElem;
		} else if (uiExtns_custom != null && !uiExtns_custom.isEmpty()){
			identifierElem_final = identifierElem_custom;
		}
		return identifierElem_final;
	}

	/**
	 * Workbench mode checks the File on disk and normal mode asks the servlet context for the
	 * resource path; the argument not needed for the mode may be null.
	 */
	private boolean extnMedataFileExists(String filepath, File file, ServletConfig config, boolean isWorkbenchMode) {
		boolean flag = false;
		if(isWorkbenchMode) {
			flag = file.exists();
		} else {
			flag = SCUIUtils.resourceExists(filepath, config.getServletContext());
		}
		return flag;
	}
    
	/**
	 * The hierarchy branch runs only when path-based extensions are enabled and, in workbench
	 * mode, also enabled for the current user; otherwise the default identifier's container is
	 * returned. Map work in that branch is synchronized on the singleton, so only one request at a
	 * time builds or reads containers there. In workbench mode this call also performs the lazy
	 * first load.
	 */
	public SCUIExtensionContainer getExtensionContainer(SCUIContext uiContext) throws SCUIException {
		boolean useHeirarchy = true;
		if(SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()){
			loadExtensionsForWorkbenchMode(uiContext);
			if(SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)){
				this.isWorkbenchModeCurrentOrg = true;
			} else {
				this.isWorkbenchModeCurrentOrg = false;
			}
			useHeirarchy = isWorkbenchModeCurrentOrg();
		}
		SCUIExtensionContainer extensionContainer = null;
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && useHeirarchy){
			String identifierId = getIdentifierId(uiContext);
			synchronized (this) {
			// With an empty or unloaded map nothing is built, and the method returns null even for
			// a path-based identifier.
			if(EXTN_MAP != null && !EXTN_MAP.isEmpty()){
					if(!EXTN_MAP.containsKey(identifierId)){
						processExtensionsWithHierarchy(identifierId, uiContext);
					} else {
						extensionContainer = EXTN_MAP.get(identifierId);
						// A mapped container still needs the hierarchy walk when it is not yet
						// processed; after any walk the container is read again from the map.
						if(extensionContainer == null || !extensionContainer.isProcessed()){
							processExtensionsWithHierarchy(identifierId, uiContext);
						}
					}						
				extensionContainer = EXTN_MAP.get(identifierId);
			}
			}
		}else {
			extensionContainer = EXTN_MAP.get(SCUIExtensionHelper.DEFAULT_ORG);
		}
		return extensionContainer;
	}
    
	/**
	 * Fills the container for identifierId from its ancestors, creating an empty one first if
	 * needed. The path provider returns a map keyed by the query id whose value is the parent. A
	 * real parent is processed first, recursively, so inheritance flows down from the top of the
	 * chain. A missing or empty parent, or APP_DEFAULT_REGISTRIES in any case, merges the default
	 * identifier's map instead, or null when no default container exists.
	 */
	private void processExtensionsWithHierarchy(
			String identifierId, SCUIContext uiContext) throws SCUIException {
        ISCUIExtensionsPathProvider pathProvider = SCUIExtensionsPathHelper.getExtensionsPathProvider(uiContext);
		// A null or empty id, or no path provider, leaves the map untouched.
		if(identifierId != null && !"".equals(identifierId) && pathProvider != null){
			
			SCUIExtensionContainer extensionContainer = EXTN_MAP.get(identifierId);
			if(extensionContainer == null) {
				extensionContainer = new SCUIExtensionContainer(new HashMap<String, ArrayList<SCUIExtension>>());
				EXTN_MAP.put(identifierId, extensionContainer);
			}
						
			String identifierIdForQuery = getIdentifierIdForQuery(identifierId);
			HashMap<String, String> hierarchy =	pathProvider.getExtnPathIdentifierHierarchy(identifierIdForQuery, uiContext);
			// The default identifier is queried under an empty id, so its parent is also looked up
			// under that empty key.
			String parentIdentifierId = hierarchy.get(identifierIdForQuery);
			
			// Inherit from the parent identifier, processing it first if needed; otherwise fall back to the defaults
			if(parentIdentifierId != null && !"".equals(parentIdentifierId) && !"APP_DEFAULT_REGISTRIES".equalsIgnoreCase(parentIdentifierId))
				{
					SCUIExtensionContainer parentContainer = EXTN_MAP.get(parentIdentifierId);
					if(parentContainer == null || !parentContainer.isProcessed()) {
						processExtensionsWithHierarchy(parentIdentifierId, uiContext);
					}
					parentContainer = EXTN_MAP.get(parentIdentifierId);
					extensionContainer.updateExtensionMap(parentContainer.getExtensionMap());
				}
			 else {
				 SCUIExtensionContainer defaultExtensionContainer = EXTN_MAP.get(SCUIExtensionHelper.DEFAULT_ORG);

				if(defaultExtensionContainer != null)
				{
					extensionContainer.updateExtensionMap(defaultExtensionContainer.getExtensionMap());
				}else
				{
					extensionContainer.updateExtensionMap(null);
				}}
		}
	}

	/**
	 * Example: _default_ gives "" and org1 gives org1; the empty id is the form the path provider
	 * is queried with.
	 */
	public String getIdentifierIdForQuery(String identifierId) {
		String identifierIdForQuery = "";
		if(!DEFAULT_ORG.equals(identifierId)){
			identifierIdForQuery = identifierId;
		}
		return identifierIdForQuery;
	}
    
    /**
     * True only when the resolved container has a non-empty list for the screen; a null container
     * and a null or empty list both give false.
     */
    public boolean doesScreenHaveExtension(String screenId, SCUIContext uiContext) throws SCUIException,Exception {
    	boolean flag = false;
    	ArrayList<SCUIExtension> extensions = getExtensionDataForScreen(screenId, uiContext);
    	if(extensions != null && !extensions.isEmpty()) {
    		flag = true;
    	}
    	return flag;
    }
    
    /**
     * Goes through getExtensionContainer, so in workbench mode the first call also loads the
     * metadata, and any call can trigger a hierarchy build.
     */
    public ArrayList<SCUIExtension> getExtensionDataForScreen(String screenId, SCUIContext uiContext) {
    	ArrayList<SCUIExtension> extensions = null;
    	SCUIExtensionContainer extensionContainer = getExtensionContainer(uiContext);
    	if(extensionContainer != null) {
    		extensions = extensionContainer.getExtensionsForScreen(screenId);
    	}
    	return extensions;
    }
    
	/**
	 * A null or empty path identifier falls back to _default_, the same key processAndMapExtns
	 * uses for identifiers without an id.
	 */
	public String getIdentifierId(SCUIContext uiContext) throws SCUIException {
		String identifierId = "";
		identifierId = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		if(identifierId == null || "".equals(identifierId)){
			identifierId = DEFAULT_ORG;
		}
		return identifierId;
	}
	
    /**
     * Builds the controller path from identifier, type and name, then parses it. Example in normal
     * mode: identifier org1, type override and name OrderExtnInitController give
     * /extn/org1/controller/default/OrderExtnInitController.xml, and the default identifier drops
     * the org1 segment. In normal mode a missing resource returns null; in workbench mode opening
     * a missing file fails, and the error is wrapped in SCUIException.
     */
    public Document getExtensionControllerDocument(String extnControllerId,
			String identifierId, ServletConfig config, SCUIContext uiContext,
			boolean isWorkbenchMode, String type) throws Exception {
    	
    	if(extnControllerId == null || "".equals(extnControllerId)) {
    		throw new SCUIException("extnControllerId is mandatory and cannot be null");
    	}
    	String groupAppender = "";
    	if(EXTN_TYPE_OVERRIDE.equalsIgnoreCase(type)) {
    		if(isWorkbenchMode) {
    			// Workbench paths are filesystem paths and use the platform separator;
    			// servlet-context paths always use '/'.
    			groupAppender = DEFAULT_CONTROLLER_GROUP + File.separator;
    		} else {
    			groupAppender = DEFAULT_CONTROLLER_GROUP + '/'; 
    		}
    	}
    	String filepath = "";
		File file = null;
		if (isWorkbenchMode) {
			if(DEFAULT_ORG.equals(identifierId)){
				filepath = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)
						+ File.separator + EXTN_CONTROLLER_PATH + File.separator + groupAppender + extnControllerId + ".xml";
			}else {
				filepath = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext)
						+ File.separator + identifierId + File.separator + EXTN_CONTROLLER_PATH + File.separator + groupAppender + extnControllerId + ".xml";
			}
			file = new File(filepath);
		} else {
			if(DEFAULT_ORG.equals(identifierId)){
				filepath = '/' + EXTN_BASE_PATH + '/' + EXTN_CONTROLLER_PATH + '/' + groupAppender + extnControllerId + ".xml";
			}else {
				filepath = '/' + EXTN_BASE_PATH + '/' + identifierId+'/'+EXTN_CONTROLLER_PATH + '/'
						+ groupAppender	+ extnControllerId + ".xml";
			}
		}
		InputStream is = null;
		Document doc = null;
		try {
			if (isWorkbenchMode) {
				is = new FileInputStream(file);
			} else {
				is = config.getServletContext().getResourceAsStream(filepath);
			}
			if (is != null) {
				doc = SCXmlUtil.createFromStream(is);
			}
		} catch (Exception exception) {
			throw new SCUIException("SCUIExtensionHelper: Error occurred while trying to read extn controller "
							+ extnControllerId, exception);
		} finally {
			// An IOException from this close propagates out of the method, unlike the metadata
			// reader, which only prints it.
			if(is != null) {
				is.close();
			}
		}
		return doc;
	}
}
