/*
 * Caches wizard registries per application id in a static map and serves wizard lookups and
 * request handling from them. When path-based extensions are enabled for an application, its map
 * entry is itself a map from extension path identifier to registry, seeded with an
 * "APP_DEFAULT_REGISTRIES" registry; otherwise the entry is one registry. A registry for a path
 * identifier is built lazily: the parent's registered XML files are replayed into a fresh
 * registry, then the identifier's own additional, override and incremental XMLs and any workbench
 * install-directory files are layered on top. processRequest resolves wizard metadata, stores the
 * wizard element in the wizard data context and hands the request to the registry's flow
 * controller.
 */
package com.obbenor.ui.web.platform.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIGUIDataContext;
import com.obbenor.ui.web.framework.context.SCUIGUIWizardDataContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.wizard.ISCUIWizardFlowController;
import com.obbenor.ui.web.platform.wizard.SCUIWizardControllerResponse;
import com.obbenor.ui.web.platform.wizard.SCUIWizardMetaData;
import com.obbenor.ui.web.platform.wizard.SCUIWizardRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.w3c.dom.Element;

public class SCUIWizardHelper {
	private static final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIWizardHelper.class);
	/**
	 * Shared by all applications in the JVM. Only the createWizardRegistry overloads are
	 * synchronized; the other methods read this map without a lock.
	 */
	private static HashMap wizardRegistryMap = new HashMap();

	/**
	 * Application ids whose base /extn/wizardxmls files have been applied to the default registry
	 * by loadBaseExtns. An id is added only when loadBaseExtns gets past its early return.
	 */
	private static HashSet<String> baseWizardExtnLoadedApps = new HashSet<String>();
	/**
	 * Returns the application's default registry, creating the entry on first use. With path-based
	 * extensions the entry is an inner map and the registry sits under "APP_DEFAULT_REGISTRIES";
	 * otherwise the entry is the registry itself. The class lock covers the check and the put as
	 * one step.
	 */
	private static synchronized SCUIWizardRegistry createWizardRegistry(
			String applicationId) {

		if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
			SCUIWizardRegistry wizardRegistry;
			HashMap pathIdentifierWizardRegistryMap;
			
			//Creating the wizard Registry
			if (! wizardRegistryMap.containsKey(applicationId)) {
				// The inner map gets its default registry at once, so later lookups of
				// "APP_DEFAULT_REGISTRIES" in it find a value.
				wizardRegistryMap.put(applicationId, new HashMap<String, SCUIWizardRegistry>());			
				
				pathIdentifierWizardRegistryMap = (HashMap) wizardRegistryMap.get(applicationId);
				wizardRegistry = new SCUIWizardRegistry();
				pathIdentifierWizardRegistryMap.put("APP_DEFAULT_REGISTRIES", wizardRegistry);
				return wizardRegistry;	

			}
			
			pathIdentifierWizardRegistryMap = (HashMap) wizardRegistryMap.get(applicationId);
			wizardRegistry = (SCUIWizardRegistry) pathIdentifierWizardRegistryMap.get("APP_DEFAULT_REGISTRIES");
			return wizardRegistry;
		}
		
		// Without path-based extensions the map value is the registry itself, so the cast differs
		// from the branch above.
		if (wizardRegistryMap.containsKey(applicationId))
			return (SCUIWizardRegistry) wizardRegistryMap.get(applicationId);

		SCUIWizardRegistry wizardRegistry = new SCUIWizardRegistry();
		wizardRegistryMap.put(applicationId, wizardRegistry);
		return wizardRegistry;
	}

	public static void flushWizards(SCUIContext uiContext) {
		flushWizards(uiContext.getServletContext());
	}

	/**
	 * Flushes the registry that getWizardRegistry(String) returns, creating it if missing. With
	 * path-based extensions that is only the default registry; per-identifier registries in the
	 * inner map are not touched.
	 */
	public static void flushWizards(ServletContext servletContext) {
		getWizardRegistry(SCUIUtils.getApplicationId(servletContext))
				.flushWizards(servletContext);
	}

	/**
	 * Request-scoped lookup. With path-based extensions it resolves the request's path identifier
	 * and its parent hierarchy, then returns that identifier's registry. Otherwise it takes the
	 * application registry with the base /extn files loaded once. In workbench mode it then adds
	 * the install-directory files.
	 */
	public static SCUIWizardRegistry getWizardRegistry(SCUIContext uiContext) {
		
		if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)) {

			String extnPathIdentifier = SCUIExtensionsPathHelper
					.getExtnPathIdentifier(uiContext);
			
					
			HashMap<String,String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier, uiContext);
			
			return getWizardRegistry(SCUIUtils
					.getApplicationId(uiContext.getServletContext()),
					extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
			
		}
		
			// Passing true makes the base /extn XMLs load on the first call that finds none
			// loaded.
			SCUIWizardRegistry registry = getWizardRegistry(uiContext.getServletContext(),true);
			
			// Adding additional wizards and wizard overrides if server is
			// running in workbench mode
			boolean workbenchmode = SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
			String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
			String xmlPath="";
			// Each workbench file is checked against the registry's registered list before
			// loading, so repeated requests do not load the same path twice. Files load in this
			// order: additional, incremental, override.
			if(workbenchmode){
				// First load input additionalui wizard workbench XML
				xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "additionalwizards.xml";
				if(!registry.getRegisteredAdditionalWizardXmls().contains(xmlPath)){
					registry.loadWizardXml(xmlPath, uiContext);
				}
				// Then load input temp incrementalui wizard extn workbench XML
				xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "incrementalwizards.xml";
				if(!registry.getRegisteredIncrementalWizardExtnXmls().contains(xmlPath)){
					registry.loadIncrementalWizardExtnXml(xmlPath, uiContext);
				}
				// Then load input override wizard workbench XML
				xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "overridewizards.xml";	
				if(!registry.getRegisteredOverrideWizardXmls().contains(xmlPath)){
					registry.loadOverrideWizardXml(xmlPath, uiContext);
					
				}
			}
			return registry;
	}

	/**
	 * Returns a cached registry for the identifier without taking the lock. A miss goes to the
	 * synchronized overload, which checks the map again before building anything.
	 */
	private static SCUIWizardRegistry getWizardRegistry(String applicationId,
			String extnPathIdentifier, HashMap<String,String> extnPathIdentifierHierarchyMap,
			SCUIContext uiContext) {

		if (wizardRegistryMap.containsKey(applicationId)) {
			HashMap pathIdentifierWizardRegistryMap = (HashMap<String, SCUIWizardRegistry>) wizardRegistryMap
					.get(applicationId);

			if (!pathIdentifierWizardRegistryMap.containsKey(extnPathIdentifier)) {

				return createWizardRegistry(applicationId, extnPathIdentifier,extnPathIdentifierHierarchyMap, uiContext);
			}

			return (SCUIWizardRegistry) pathIdentifierWizardRegistryMap
					.get(extnPathIdentifier);

		} else {

			return createWizardRegistry(applicationId, extnPathIdentifier,extnPathIdentifierHierarchyMap, uiContext);
		}

	}

	/**
	 * Builds or returns the registry for one path identifier under the class lock. If path-based
	 * extensions are off it falls back to the single-registry create. On the first call for an
	 * application it only seeds the default registry and returns that, whatever extnPathIdentifier
	 * is. Example: a first request with identifier "X" gets the default registry; a later request
	 * finds no "X" key and builds it.
	 */
	private static synchronized SCUIWizardRegistry createWizardRegistry(
			String applicationId, String extnPathIdentifier,HashMap<String,String> extnPathIdentifierHierarchyMap
			, SCUIContext uiContext) {

		if (!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId))
			return createWizardRegistry(applicationId);

		/*
		 * If the application has no cached registries yet, create the
		 * APP_DEFAULT_REGISTRIES registry and return it
		 */
		HashMap pathIdentifierWizardRegistryMap;
		SCUIWizardRegistry parentWizardRegistry;
		if (!wizardRegistryMap.containsKey(applicationId)) {
			
			wizardRegistryMap.put(applicationId, new HashMap<String, SCUIWizardRegistry>());

			pathIdentifierWizardRegistryMap = (HashMap) wizardRegistryMap.get(applicationId);
			parentWizardRegistry = new SCUIWizardRegistry();
			
			pathIdentifierWizardRegistryMap.put("APP_DEFAULT_REGISTRIES", parentWizardRegistry);
			return parentWizardRegistry;	
		}
		
		pathIdentifierWizardRegistryMap = (HashMap) wizardRegistryMap.get(applicationId);	

		// The base extensions load once per application, tracked by application id.
		if (!baseWizardExtnLoadedApps.contains(applicationId)) {
			// Base files must reach the default registry before any child registry is built,
			// because children copy their parent's registered XML lists.
			loadBaseExtns(pathIdentifierWizardRegistryMap, uiContext);

		}

		if (!pathIdentifierWizardRegistryMap.containsKey(extnPathIdentifier))
			loadWizardRegisteryForExtnPathIdentifier(
					pathIdentifierWizardRegistryMap, extnPathIdentifier, extnPathIdentifierHierarchyMap,uiContext);

		return ((SCUIWizardRegistry) pathIdentifierWizardRegistryMap
				.get(extnPathIdentifier));

		

	}

	/**
	 * Loads the application's /extn/wizardxmls files into the default registry. The files load in
	 * the order additional, override, incremental. The workbench block below uses the order
	 * additional, incremental, override.
	 */
	private static void loadBaseExtns(HashMap pathIdentifierWizardRegistryMap,
			SCUIContext uiContext) {

		SCUIWizardRegistry registry = (SCUIWizardRegistry) pathIdentifierWizardRegistryMap
				.get("APP_DEFAULT_REGISTRIES");

		String incrementalwizards = "/extn/wizardxmls/incrementalwizards.xml";
		String overridewizards = "/extn/wizardxmls/overridewizards.xml";
		String additionalwizards = "/extn/wizardxmls/additionalwizards.xml";
		boolean workbenchmode = SCUIExtensibilityWorkbenchHelper
				.isExtensibilityWorkbenchMode();
		
		if ( !SCUIUtils.resourceExists(incrementalwizards,
				uiContext.getServletContext())
				&& !SCUIUtils.resourceExists(overridewizards,
						uiContext.getServletContext())
				&& !SCUIUtils.resourceExists(additionalwizards,
						uiContext.getServletContext()) && !workbenchmode) {

			// This return leaves the application unmarked, so the three resource checks run again
			// on the next registry miss.
			return;

		}

		if (SCUIUtils.resourceExists(additionalwizards,
				uiContext.getServletContext()))
			registry.loadWizardXml(additionalwizards, uiContext);

		if (SCUIUtils.resourceExists(overridewizards,
				uiContext.getServletContext())) {
			registry.loadOverrideWizardXml(overridewizards, uiContext);
		}

		if (SCUIUtils.resourceExists(incrementalwizards,
				uiContext.getServletContext())) {
			registry.loadIncrementalWizardExtnXml(incrementalwizards, uiContext);
		}
		
		String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		


		String xmlPath="";
		if(workbenchmode){

			// First load input additionalui wizard workbench XML
			xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "additionalwizards.xml";

			if(!registry.getRegisteredAdditionalWizardXmls().contains(xmlPath)){
				registry.loadWizardXml(xmlPath, uiContext);
			}
			// Then load input temp incrementalui wizard extn workbench XML
			xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "incrementalwizards.xml";

			if(!registry.getRegisteredIncrementalWizardExtnXmls().contains(xmlPath)){
				registry.loadIncrementalWizardExtnXml(xmlPath, uiContext);
			}
			// Then load input override wizard workbench XML
			xmlPath = installdir + File.separator + "wizardxmls"+ File.separator+ "overridewizards.xml";

			if(!registry.getRegisteredOverrideWizardXmls().contains(xmlPath)){
				registry.loadOverrideWizardXml(xmlPath, uiContext);
			}
		}

		// Puts back the same object it read at the start; the key already maps to it.
		pathIdentifierWizardRegistryMap
				.put(
						"APP_DEFAULT_REGISTRIES",
						registry);

		// Marks the application under the id read from the servlet context, not from a parameter.
		baseWizardExtnLoadedApps.add(SCUIUtils.getApplicationId(uiContext.getServletContext()));
		

	}

	/**
	 * Builds an identifier's registry recursively, with the parent built first. Example: with
	 * hierarchy {"B"->"A"} and no entry for "A", building "B" recurses to "A". "A" is then mapped
	 * to "APP_DEFAULT_REGISTRIES" and built from the default registry, and afterwards "B" is built
	 * from "A".
	 */
	private static void loadWizardRegisteryForExtnPathIdentifier(
			HashMap pathIdentifierWizardRegistryMap, String extnPathIdentifier, HashMap<String,String> extnPathIdentifierHierarchyMap, SCUIContext uiContext) {

		if(pathIdentifierWizardRegistryMap.containsKey(extnPathIdentifier))
			return;
		
		/*
		 * Identifiers without a configured parent fall back to the base registry
		 */
		if(!extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier))
			extnPathIdentifierHierarchyMap.put(extnPathIdentifier, "APP_DEFAULT_REGISTRIES");

		String parentPathIdent = extnPathIdentifierHierarchyMap.get(extnPathIdentifier);
		
		
		// A null or empty parent value also falls back to the default registry.
		if(parentPathIdent == null || "".equalsIgnoreCase(parentPathIdent))
			parentPathIdent = "APP_DEFAULT_REGISTRIES";
		
		/*
		 * Take the Parents Wizard Registry For this Identifier
		 */
		if(!pathIdentifierWizardRegistryMap.containsKey(parentPathIdent)){
			
			//If not present the load it
			loadWizardRegisteryForExtnPathIdentifier(pathIdentifierWizardRegistryMap, parentPathIdent, extnPathIdentifierHierarchyMap, uiContext);
		}
		 // By this point the recursion has placed the parent in the map.
		 SCUIWizardRegistry parentWizardRegistry = (SCUIWizardRegistry) pathIdentifierWizardRegistryMap.get(parentPathIdent);
		

		// Identifier-specific resources. For example, identifier "X" gives
		// /extn/X/wizardxmls/incrementalwizards.xml.
		String incrementalwizards = "/extn/"+extnPathIdentifier+"/wizardxmls/incrementalwizards.xml";		
		String overridewizards = "/extn/"+extnPathIdentifier+"/wizardxmls/overridewizards.xml";	
		String additionalwizards = "/extn/"+extnPathIdentifier+"/wizardxmls/additionalwizards.xml";			
		
		boolean workbenchmode = SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
		
		if ( !SCUIUtils.resourceExists(incrementalwizards,
				uiContext.getServletContext())
				&& !SCUIUtils.resourceExists(overridewizards,
						uiContext.getServletContext())
				&& !SCUIUtils.resourceExists(additionalwizards,
						uiContext.getServletContext()) && !workbenchmode) {
			// With no own files and workbench mode off, the identifier shares the parent's
			// registry object rather than a copy. Later loads into either one are seen by both.
			pathIdentifierWizardRegistryMap.put(extnPathIdentifier,parentWizardRegistry);
			return;			
		}
		// A fresh registry, so replaying files below leaves the parent unchanged.
		SCUIWizardRegistry wizardRegistry = new SCUIWizardRegistry();	

		/*
		 * Load Wizards From parent Wizard Registry
		 */
		for (ArrayListIterator it = new ArrayListIterator(parentWizardRegistry.getRegisteredWizardXmls()
				.toArray()); it.hasNext();) {
			  // Walks an array snapshot of the parent's registered wizard XMLs. The parent's files
			  // are replayed in the order base, additional, override, incremental.
			  String file = (String) it.next();
			  
			  wizardRegistry.loadWizardXml(file, uiContext.getServletContext());
			  
		}
		
		/*
		 * Load additional from parent Wizard Registry
		 */
		
		for(Iterator<String> iter = parentWizardRegistry.getRegisteredAdditionalWizardXmls().iterator();iter.hasNext();){
			
			 // Additional files are replayed through the servlet-context loadWizardXml, the same
			 // call used for base files.
			 wizardRegistry.loadWizardXml(iter.next(), uiContext.getServletContext());
		}
		/*
		 * Load overridewizards from parent Wizard Registry
		 */
		for(Iterator<String> iter = parentWizardRegistry.getRegisteredOverrideWizardXmls().iterator();iter.hasNext();){
			wizardRegistry.loadOverrideWizardXml(iter.next(), uiContext);
		}
		

		/*
		 * Load Incremental wizards from parent Wizard Registry
		 */
		for(Iterator<String> iter = parentWizardRegistry.getRegisteredIncrementalWizardExtnXmls().iterator();iter.hasNext();){
			wizardRegistry.loadIncrementalWizardExtnXml(iter.next(), uiContext); 
		}


        // The identifier's own files load after the parent's, so they layer on top of the
        // inherited definitions.
        if (SCUIUtils.resourceExists(additionalwizards,
                uiContext.getServletContext()))
            wizardRegistry.loadWizardXml(additionalwizards, uiContext);

        if (SCUIUtils.resourceExists(overridewizards,
                uiContext.getServletContext())) {
            wizardRegistry.loadOverrideWizardXml(overridewizards, uiContext);
        }

        if (SCUIUtils.resourceExists(incrementalwizards,
                uiContext.getServletContext())) {
            wizardRegistry.loadIncrementalWizardExtnXml(incrementalwizards, uiContext);
        }
		
		// Adding additional wizards and wizard overrides if server is
		// running in workbench mode
		String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		


		String xmlPath="";
		// Workbench paths here include the identifier as a subdirectory under the install
		// directory.
		if(workbenchmode){

			// First load input additionalui wizard workbench XML
			xmlPath = installdir + File.separator + extnPathIdentifier+ File.separator + "wizardxmls"+ File.separator+ "additionalwizards.xml";

			if(!wizardRegistry.getRegisteredAdditionalWizardXmls().contains(xmlPath)){
				wizardRegistry.loadWizardXml(xmlPath, uiContext);
			}
			// Then load input temp incrementalui wizard extn workbench XML
			xmlPath = installdir + File.separator + extnPathIdentifier+ File.separator + "wizardxmls"+ File.separator+ "incrementalwizards.xml";

			if(!wizardRegistry.getRegisteredIncrementalWizardExtnXmls().contains(xmlPath)){
				wizardRegistry.loadIncrementalWizardExtnXml(xmlPath, uiContext);
			}
			// Then load input override wizard workbench XML
			xmlPath = installdir + File.separator + extnPathIdentifier+ File.separator + "wizardxmls"+ File.separator+ "overridewizards.xml";

			if(!wizardRegistry.getRegisteredOverrideWizardXmls().contains(xmlPath)){
				wizardRegistry.loadOverrideWizardXml(xmlPath, uiContext);
			}
		}		
		
		
		// The registry is published only after all loads finish, so the containsKey checks above
		// never see a half-built registry.
		pathIdentifierWizardRegistryMap.put(extnPathIdentifier, wizardRegistry);
		
		
	}

	/**
	 * Public servlet-context lookup. It does not load /extn files and ignores path identifiers.
	 */
	public static SCUIWizardRegistry getWizardRegistry(
			ServletContext servletContext) {
		return getWizardRegistry(servletContext,false);
	}

	
	/**
	 * Loads the base /extn files once per registry, guarded by isExtensionsLoaded. The flag is set
	 * to whether any file existed, so an application with none checks the resources again on every
	 * call. An exception stops the remaining loads and skips the flag, so the next call retries.
	 * extnPath then names the file that was being handled when it failed.
	 */
	private static SCUIWizardRegistry getWizardRegistry(
			ServletContext servletContext,boolean loadextn) {
		SCUIWizardRegistry wizardRegistry = getWizardRegistry(SCUIUtils
				.getApplicationId(servletContext));

		String extnPath = null;
		boolean loaded = false;
		try {
			if (wizardRegistry != null && loadextn && !wizardRegistry.isExtensionsLoaded()) {
				extnPath = "/extn/wizardxmls/additionalwizards.xml";
				if (SCUIUtils.resourceExists(extnPath, servletContext)) {
					wizardRegistry.loadWizardXml(extnPath, servletContext);
					loaded = true;
				}
				extnPath = "/extn/wizardxmls/overridewizards.xml";
				if (SCUIUtils.resourceExists(extnPath, servletContext)) {
					wizardRegistry.loadOverrideWizardXml(extnPath,servletContext);
					loaded = true;
				}
				extnPath = "/extn/wizardxmls/incrementalwizards.xml";
				if (SCUIUtils.resourceExists(extnPath, servletContext)) {
					wizardRegistry.loadIncrementalWizardExtnXml(extnPath,servletContext);
					loaded = true;
				}
				// Reached only when every load above succeeded.
				wizardRegistry.setExtensionsLoaded(loaded);
			}
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(G11N.getString("resources/afc",
						"SCUIWizardRegistry: Found file is not a valid xml file. File path - {1}",
						new String[] {extnPath}));				
				logger.debug("SCUIWizardRegistry: Ignoring this extension");
			}
		}
		return wizardRegistry;
	}


	/**
	 * Returns the default registry by application id: from the inner map under
	 * "APP_DEFAULT_REGISTRIES" with path-based extensions, or directly otherwise. A miss goes to
	 * the synchronized create.
	 */
	private static SCUIWizardRegistry getWizardRegistry(String application){
		SCUIWizardRegistry wizardRegistry;
		
		
		if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(application)) {

			if (wizardRegistryMap.containsKey(application)) {

				HashMap pathIdentifierWizardRegistryMap = (HashMap) wizardRegistryMap
				.get(application);

				wizardRegistry = (SCUIWizardRegistry) pathIdentifierWizardRegistryMap
						.get("APP_DEFAULT_REGISTRIES");
				return wizardRegistry;

			} else {

				wizardRegistry = createWizardRegistry(application);
			}
			
			return wizardRegistry;
		}
		
		
		if (wizardRegistryMap.containsKey(application)) {
			return (SCUIWizardRegistry) wizardRegistryMap
					.get(application);
		} else {
			wizardRegistry = createWizardRegistry(application);
		}
		return wizardRegistry;
	}
	
	
	public static void loadWizardExtnXml(String extnPath, SCUIContext uiContext) {
			loadWizardExtnXml(extnPath, uiContext.getServletContext());
	}

	/**
	 * Goes through the servlet-context lookup, so the file always lands in the default or
	 * application registry, never in a path-identifier registry.
	 */
	public static void loadWizardExtnXml(String extnPath, ServletContext servletContext) {
			SCUIWizardRegistry wizardRegistry = getWizardRegistry(servletContext);
			wizardRegistry.loadWizardExtnXml(extnPath,servletContext);	
	}

	public static void loadWizardXml(String xmlPath, SCUIContext uiContext) {
		loadWizardXml(xmlPath, uiContext.getServletContext());
	}

	public static void loadWizardXml(String xmlPath, ServletContext servletContext) {
		SCUIWizardRegistry wizardRegistry = getWizardRegistry(servletContext);
		wizardRegistry.loadWizardXml(xmlPath, servletContext);
	}

	/**
	 * An unknown id is logged at error level and raised as an SCUIException carrying a "Wizard ID"
	 * attribute. A known id has its definition element stored in the wizard data context before
	 * dispatch.
	 */
	public static SCUIWizardControllerResponse processRequest(String wizardId,
			SCUIContext uiContext) throws Exception {
		SCUIWizardMetaData wizardMetaData = getWizardMetaData(wizardId,
				uiContext);

		if (wizardMetaData == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(G11N
						.getString(
								"resources/afc",
								"SCUIWizardHelper: Wizard definition not found for wizard id {1}",
								new String[] { wizardId }));
				logger.error(G11N.getString("resources/afc",
						"SCUIWizardHelper: Throwing exception"));
			}

			SCUIException ex = new SCUIException(
					"wizard definition not found for wizard id");
			ex.setAttribute("Wizard ID", wizardId);
			throw ex;
		}

		Element wizardElem = wizardMetaData.getWizardDefinition();
		SCUIGUIDataContext context = uiContext.getGUIDataContext(true);
		SCUIGUIWizardDataContext wizardDataContext = context
				.getWizardDataContext(true);
		wizardDataContext.setWizardElement(wizardElem);

		return processRequest(wizardMetaData, uiContext);
	}

	/**
	 * The flow controller comes from the request-scoped registry, so with path-based extensions it
	 * reflects the request's path identifier. This overload does not set the wizard element
	 * itself.
	 */
	public static SCUIWizardControllerResponse processRequest(
			SCUIWizardMetaData wizardMetaData, SCUIContext uiContext)
			throws Exception {
		ISCUIWizardFlowController flowController = getWizardRegistry(uiContext)
				.getFlowController(wizardMetaData, uiContext);
		if (logger.isDebugEnabled())
			logger
					.debug("SCUIWizardHelper: Forwarding the request to wizard controller for processing");

		return flowController.processRequest(wizardMetaData, uiContext);
	}

	public static SCUIWizardMetaData getWizardMetaData(String wizardId,
			SCUIContext uiContext) {
		// processRequest(String, SCUIContext) treats a null result here as an unknown wizard id.
		return getWizardRegistry(uiContext).getWizardMetaData(wizardId);
	}

	/**
	 * Returns true only when the request parameter equals "true", ignoring case. A missing
	 * parameter or any other value gives false.
	 */
	public static boolean shouldInvokeBehaviorControllerInWizard(
			SCUIContext uiContext) {
		boolean flag = false;

		String shouldInvokeBehaviorController = uiContext.getRequest()
				.getParameter("scInvokeBehaviorControllerInWizard");
		if ((shouldInvokeBehaviorController != null)
				&& ("true".equalsIgnoreCase(shouldInvokeBehaviorController)))
			flag = true;
		return flag;
	}
}
