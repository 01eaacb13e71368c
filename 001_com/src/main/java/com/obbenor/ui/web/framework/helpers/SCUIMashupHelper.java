/*
 * Keeps a mashup registry per application in a static map, builds the registries lazily, and runs
 * mashups through them with authorization and transaction handling. With path-based extensions
 * off, the map holds one registry per application id. With them on, it holds a map per application
 * from extension path identifier to registry, with the root under "APP_DEFAULT_REGISTRIES". A
 * child identifier's registry is built by replaying its parent's mergers and registered XMLs and
 * then adding its own files, or it shares the parent's instance when it has none. Transactional
 * mashups push their id on a per-context call stack so only the outermost call commits and ends
 * the transaction.
 */
package com.obbenor.ui.web.framework.helpers;

import com.ibm.sterling.G11N;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;

/**
 * Holds only static members, so the registries in mashupRegistryMap are shared by every caller of
 * this class, whatever its request or application.
 */
public class SCUIMashupHelper {
    
    /**
     * Values differ by mode: a SCUIMashupRegistry per application id when path-based extensions
     * are off, or a HashMap from path identifier to SCUIMashupRegistry when they are on. Every
     * cast below relies on an application keeping the same mode once its entry exists. The map is
     * a plain HashMap, so each creating or looking-up method that touches it is synchronized on
     * the class.
     */
    private static HashMap mashupRegistryMap = new HashMap();
    
    /**
     * Read before loadBaseExtns in the four-argument createMashupRegistry. That method checks the
     * registered path lists itself, so running it again does not load the same workbench file
     * twice.
     */
    private static boolean isBaseMashupExtnLoaded=false;
    
    
    /**
     * Repeats the lookup under the class lock, so two threads that both missed in
     * getMashupRegistry end up sharing one registry. The registry it creates is empty, and no XML
     * is loaded here. In path mode the new registry becomes the root entry of a fresh
     * per-application map.
     */
    private static synchronized SCUIMashupRegistry createMashupRegistry(String applicationId,
            ServletContext servletContext) {
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
            if (mashupRegistryMap.containsKey(applicationId)) {
                HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
                return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap
                        .get("APP_DEFAULT_REGISTRIES");
            } else {
                mashupRegistryMap.put(applicationId, new HashMap());
                HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
                SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
                pathIdentifierMashupRegistryMap.put("APP_DEFAULT_REGISTRIES",
                        mashupRegistry);
                return mashupRegistry;
            }
        } else {
            if (mashupRegistryMap.containsKey(applicationId)) {
                return (SCUIMashupRegistry) mashupRegistryMap.get(applicationId);
            } else {
                SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
                mashupRegistryMap.put(applicationId, mashupRegistry);
                return mashupRegistry;
            }
        }
    }
    
    
    /**
     * Loads the three fixed web-app extension files into the given registry, each only if the
     * resource exists. The order is additional, then override, then incremental, which is the same
     * order used when replaying a parent's files into a child registry.
     */
    private static void loadBaseMashupExtns (SCUIMashupRegistry mashupRegistry, ServletContext servletContext){
    	String incrementalmashups = "/extn/mashupxmls/incrementalmashups.xml";
        String overridemashups = "/extn/mashupxmls/overridemashups.xml";
        String additionalmashups ="/extn/mashupxmls/additionalmashups.xml";
        
		// The outer any-file-exists test only short-circuits the common case of no extension
		// files; each load below still checks its own file.
		if (SCUIUtils.resourceExists(incrementalmashups,
				servletContext)
				|| SCUIUtils.resourceExists(
						overridemashups,
						servletContext)
				|| SCUIUtils.resourceExists(
						additionalmashups,
						servletContext)) {
			

			if (SCUIUtils.resourceExists(
					additionalmashups,
					servletContext)) {
				mashupRegistry.loadMashupXml(
						additionalmashups, servletContext);
			}

			if (SCUIUtils.resourceExists(
					overridemashups,
					servletContext)) {
				mashupRegistry
						.loadOverrideMashupXml(
								overridemashups,
								servletContext);
			}

			if (SCUIUtils.resourceExists(
					incrementalmashups,
					servletContext)) {
				mashupRegistry
						.loadIncrementalMashupExtnXml(
								incrementalmashups,
								servletContext);
			}
		}
    }

    /**
     * Resolves the registry for one extension path identifier and builds it on demand. The first
     * call for an application sets up the root registry, then builds and returns the registry for
     * extnPathIdentifier.
     */
    private static synchronized SCUIMashupRegistry createMashupRegistry(String applicationId,
            String extnPathIdentifier, HashMap<String,String>extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
        // With path-based extensions off, the identifier and hierarchy are ignored and the single
        // application registry is returned.
        if (!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
            return createMashupRegistry(applicationId, uiContext.getServletContext());
        }else{
            // First call for this application: create the per-application map with an empty root,
            // then recurse. The recursion now finds the map and takes the else branch. Java's
            // synchronized is reentrant, so the nested call does not block on the lock this thread
            // already holds.
            if (!mashupRegistryMap.containsKey(applicationId)) {
                mashupRegistryMap.put(applicationId, new HashMap());
                HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
                SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
                pathIdentifierMashupRegistryMap.put("APP_DEFAULT_REGISTRIES",
                        mashupRegistry);
                return createMashupRegistry(applicationId, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
            }else{
                HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
                
                // Workbench XMLs go into the root before any child is built, so children that
                // replay the root's registered lists inherit them.
                if (!isBaseMashupExtnLoaded){
                    loadBaseExtns(pathIdentifierMashupRegistryMap,uiContext);
                }
                
                // Builds the registry for this identifier, and for any of its parents not yet
                // built, then stores it in the map that the following get reads.
                if (!pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier)){
                    loadMashRegisteryForExtnPathIdentifier(pathIdentifierMashupRegistryMap, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
                }
                return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get(extnPathIdentifier);
            }
        }
    }
    
    /**
     * Variant of loadBaseExtns that also loads the three web-app files under /extn/mashupxmls into
     * the root before the workbench copies. It enters the block if any of those files exists or if
     * workbench mode is on.
     */
    private static void loadBaseExtnsOld(HashMap pathIdentifierMashupRegistryMap, SCUIContext uiContext){
        SCUIMashupRegistry registry = (SCUIMashupRegistry) pathIdentifierMashupRegistryMap
                .get("APP_DEFAULT_REGISTRIES");
        String incrementalmashups = "/extn/mashupxmls/incrementalmashups.xml";
        String overridemashups = "/extn/mashupxmls/overridemashups.xml";
        String additionalmashups ="/extn/mashupxmls/additionalmashups.xml";

        boolean workbenchmode = SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
        
        // Workbench paths are not checked for existence, so in workbench mode the block runs even
        // when no web-app file exists.
        if (SCUIUtils.resourceExists(incrementalmashups,
                uiContext.getServletContext())
                || SCUIUtils.resourceExists(
                        overridemashups,
                        uiContext.getServletContext())
                || SCUIUtils.resourceExists(
                        additionalmashups,
                        uiContext.getServletContext())
                        || workbenchmode ) {
            if (SCUIUtils.resourceExists(
                    additionalmashups,
                    uiContext.getServletContext())) {
                registry.loadMashupXml(
                        additionalmashups, uiContext.getServletContext());
            }
            
            if (SCUIUtils.resourceExists(
                    overridemashups,
                    uiContext.getServletContext())) {
                registry.loadOverrideMashupXml(
                        overridemashups, uiContext.getServletContext());
            }

            if (SCUIUtils.resourceExists(
                    incrementalmashups,
                    uiContext.getServletContext())) {
                registry.loadIncrementalMashupExtnXml(
                        incrementalmashups, uiContext.getServletContext());
            }
            
            if ( workbenchmode ){
                
                // Example: an install directory "/w" with "/" as the separator gives
                // "/w/mashupxmls/additionalmashups.xml". Each contains check skips a path already
                // registered, so repeated calls load each workbench file once per registry.
                String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
                 String xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"additionalmashups.xml";
                 if ( ! registry.getRegisteredAdditionalMashupXmls().contains(xmlPath)){
                     registry.loadMashupXml(xmlPath, uiContext);
                 }
                 
                 xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"incrementalmashups.xml";
                 if ( ! registry.getRegisteredIncrementalMashupExtnXmls().contains(xmlPath)){
                     registry.loadIncrementalMashupExtnXml(xmlPath, uiContext);
                 }
                 
                 xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"overridemashups.xml";
                 if ( ! registry.getRegisteredOverrideMashupXmls().contains(xmlPath)){
                     registry.loadOverrideMashupXml(xmlPath, uiContext);
                 }
                
            }
        }
        // Puts back the same object read at the start, so the root entry keeps pointing at the
        // registry just updated.
        pathIdentifierMashupRegistryMap.put("APP_DEFAULT_REGISTRIES", registry);
    }
    
	/**
	 * Outside workbench mode this returns at once and the root is left as it is. In workbench mode
	 * it loads the install directory's additional, incremental and override files into the root,
	 * skipping any path already in the matching registered list.
	 */
	private static void loadBaseExtns(HashMap pathIdentifierMashupRegistryMap,
			SCUIContext uiContext) {
		SCUIMashupRegistry registry = (SCUIMashupRegistry) pathIdentifierMashupRegistryMap
				.get("APP_DEFAULT_REGISTRIES");

		boolean workbenchmode = SCUIExtensibilityWorkbenchHelper
				.isExtensibilityWorkbenchMode();

		if (!workbenchmode) {
			return;
		}

		if (workbenchmode) {
			String installdir = SCUIExtensibilityWorkbenchHelper
					.getExtensionInstallDirectory(uiContext);
			String xmlPath = installdir + File.separator + "mashupxmls"
					+ File.separator + "additionalmashups.xml";
			if (!registry.getRegisteredAdditionalMashupXmls().contains(xmlPath)) {
				registry.loadMashupXml(xmlPath, uiContext);
			}

			xmlPath = installdir + File.separator + "mashupxmls"
					+ File.separator + "incrementalmashups.xml";
			if (!registry
					.getRegisteredIncrementalMashupExtnXmls().contains(xmlPath)) {
				registry.loadIncrementalMashupExtnXml(xmlPath, uiContext);
			}

			xmlPath = installdir + File.separator + "mashupxmls"
					+ File.separator + "overridemashups.xml";
			if (!registry.getRegisteredOverrideMashupXmls().contains(xmlPath)) {
				registry.loadOverrideMashupXml(xmlPath, uiContext);
			}

		}

		// Stores the same root object again; the entry's identity does not change.
		pathIdentifierMashupRegistryMap.put(
				"APP_DEFAULT_REGISTRIES",
				registry);
	}
	
    /**
     * Builds the registry for extnPathIdentifier and stores it in pathIdentifierMashupRegistryMap.
     * Its parent is resolved first, recursively, so a chain such as B -> A -> root builds A before
     * B. The recursion stops at the first ancestor already in the map. Callers here always put the
     * root in place beforehand, so that is the last possible stop.
     */
    private static void loadMashRegisteryForExtnPathIdentifier(HashMap pathIdentifierMashupRegistryMap, 
            String extnPathIdentifier,HashMap<String,String> extnPathIdentifierHierarchyMap,
            SCUIContext uiContext) {
        if (pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier)){
            return;
        }else{
            
            /*Loading the parent context  */
            if ( ! extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier)){
                // An identifier with no entry in the hierarchy defaults to the root as its parent.
                // This writes into the caller's hierarchy map, so the caller sees the added entry.
                extnPathIdentifierHierarchyMap.put(extnPathIdentifier, "APP_DEFAULT_REGISTRIES");
            }
            
            String parentPathIdent = extnPathIdentifierHierarchyMap.get(extnPathIdentifier);
            // A null or empty parent value is also treated as the root.
            if ( parentPathIdent == null || "".equalsIgnoreCase(parentPathIdent) ){
                parentPathIdent = "APP_DEFAULT_REGISTRIES";
            }
            
            if (!pathIdentifierMashupRegistryMap.containsKey(parentPathIdent)){
                loadMashRegisteryForExtnPathIdentifier(pathIdentifierMashupRegistryMap,
                        parentPathIdent,extnPathIdentifierHierarchyMap,uiContext);
            }
            
            
            
            // Example: identifier "store" gives "/extn/store/mashupxmls/incrementalmashups.xml"
            // and the matching override and additional paths.
            String incrementalmashups = "/extn/"+extnPathIdentifier+"/mashupxmls/incrementalmashups.xml";
            String overridemashups = "/extn/"+extnPathIdentifier+"/mashupxmls/overridemashups.xml";
            String additionalmashups ="/extn/"+extnPathIdentifier+"/mashupxmls/additionalmashups.xml";
            SCUIMashupRegistry parentMashupRegistry = (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get(parentPathIdent);
            
            
            
            boolean workbenchmode = SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();
            
            // A separate registry is built when the identifier has any file of its own, or always
            // in workbench mode. Otherwise the identifier reuses its parent's instance.
            if (SCUIUtils.resourceExists(incrementalmashups , uiContext.getServletContext() )
                    || SCUIUtils.resourceExists(overridemashups,  uiContext.getServletContext() )
                    || SCUIUtils.resourceExists(additionalmashups, uiContext.getServletContext())
                    || workbenchmode) {
                SCUIMashupRegistry mashupRegistry = new SCUIMashupRegistry();
                
                // Merger instances are copied first, before any XML is replayed. The loop puts the
                // parent's own objects, so parent and child share the same merger instances.
                HashMap parentMashupMergerClassInstances = parentMashupRegistry.getMashupMergerClassInstances();
                Iterator iter = parentMashupMergerClassInstances.keySet().iterator();
                while( iter.hasNext()){
                    String key = (String)iter.next();
                    mashupRegistry.getMashupMergerClassInstances().put(key, parentMashupMergerClassInstances.get(key));
                }
                
                // toArray takes a snapshot of the parent's base XML list. The replay uses the
                // SCUIContext overload of loadMashupXml, while the extension lists below use the
                // ServletContext overloads.
                ArrayListIterator it = new ArrayListIterator(parentMashupRegistry.getRegisteredMashupXmls().toArray());
                while(it.hasNext()){
                    String file = (String)it.next();
                    mashupRegistry.loadMashupXml(file, uiContext);
                }
                
                // Replays the parent's extension files in the order additional, override,
                // incremental. This gives the child everything the parent ended up with before the
                // child's own files are applied on top.
                for (iter = parentMashupRegistry.getRegisteredAdditionalMashupXmls().iterator();iter.hasNext();){
                    mashupRegistry.loadMashupXml((String)iter.next(), uiContext.getServletContext());
                }
                
                for (iter = parentMashupRegistry.getRegisteredOverrideMashupXmls().iterator();iter.hasNext();){
                    mashupRegistry.loadOverrideMashupXml((String)iter.next(), uiContext.getServletContext());
                }
                
                for (iter = parentMashupRegistry.getRegisteredIncrementalMashupExtnXmls().iterator();iter.hasNext();){
                    mashupRegistry.loadIncrementalMashupExtnXml((String)iter.next(), uiContext.getServletContext());
                }
                
                
                // The identifier's own files load after the inherited ones, in the same
                // additional, override, incremental order, so they are applied last.
                if (SCUIUtils.resourceExists(additionalmashups, uiContext.getServletContext())) {
                    mashupRegistry.loadMashupXml(additionalmashups, uiContext.getServletContext());
                }
                
                if (SCUIUtils.resourceExists(overridemashups, uiContext.getServletContext())) {
                    mashupRegistry.loadOverrideMashupXml(overridemashups, uiContext.getServletContext());
                }
                
                if (SCUIUtils.resourceExists(incrementalmashups, uiContext.getServletContext())) {
                    mashupRegistry.loadIncrementalMashupExtnXml(incrementalmashups, uiContext.getServletContext());
                }
                
                
                String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
                
                if ( workbenchmode ){
                	               	
                    // Example: install directory "/w", identifier "store" and separator "/" give
                    // "/w/store/mashupxmls/additionalmashups.xml". The contains checks skip any
                    // path already registered on this child.
                    String xmlPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"additionalmashups.xml";
                    if ( ! mashupRegistry.getRegisteredAdditionalMashupXmls().contains(xmlPath)){
                        mashupRegistry.loadMashupXml(xmlPath, uiContext);
                    }
                    
                    xmlPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"incrementalmashups.xml";
                    if ( ! mashupRegistry.getRegisteredIncrementalMashupExtnXmls().contains(xmlPath)){
                        mashupRegistry.loadIncrementalMashupExtnXml(xmlPath, uiContext);
                    }
                    
                    xmlPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"overridemashups.xml";
                    if ( ! mashupRegistry.getRegisteredOverrideMashupXmls().contains(xmlPath)){
                        mashupRegistry.loadOverrideMashupXml(xmlPath, uiContext);
                    }
                    
                }
                
                
                // Only a registry built here is stored under the identifier. The else branch maps
                // the identifier to the parent's very object, so later changes made through either
                // key affect both.
                pathIdentifierMashupRegistryMap.put(extnPathIdentifier,mashupRegistry );
            }else{
                pathIdentifierMashupRegistryMap.put(extnPathIdentifier, parentMashupRegistry);
            }
        }
    }
    

    /**
     * Acts only when the call stack is empty, meaning the outermost transactional mashup has
     * finished, and SCUIUtils.transactionEndOnMashup allows it. The context is ended, then
     * released, then removed from uiContext. The next outermost transactional call then finds no
     * context and creates and begins a new one.
     */
    public static void endTransaction(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
        ArrayList callStack = getMashupCallStack(uiContext);
        if ((callStack.size() > 0) || (!SCUIUtils.transactionEndOnMashup(uiContext))) {
            return;
        } else {
            Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper:Ending the transaction.");
            }
            transactionContext.end();
            SCUITransactionContextHelper.releaseTransactionContext(transactionContext, uiContext);
            uiContext.removeTransactionContext();
        }
    }

    /**
     * Nested calls defer the commit. Example: mashup A calls B. B's finally sees the stack [A] and
     * returns, then A's finally sees [] and commits once for both.
     */
    public static void commitTransaction(ISCUITransactionContext transactionContext, SCUIContext uiContext) {
        ArrayList callStack = getMashupCallStack(uiContext);

        if (callStack.size() > 0) {
            return;
        } else {
            Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper:Last mashup in callstack ended. Committing the transaction.");
            }
            transactionContext.commit();
        }

    }

    /**
     * In path mode only the registry for the current request's identifier is flushed. If that
     * identifier shares its parent's instance, the parent is flushed too.
     */
    public static void flushMashups(SCUIContext uiContext){
    	if (!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(SCUIUtils.getApplicationId(uiContext.getServletContext()))){
    		flushMashups(uiContext.getServletContext());
    	}else{
    		getMashupRegistry(uiContext).flushMashups(uiContext);
    	}
    }
    
    /**
     * Always flushes the application-level registry, which in path mode is the root.
     */
    public static void flushMashups(ServletContext servletContext) {
        getMashupRegistry(SCUIUtils.getApplicationId(servletContext), servletContext).flushMashups(servletContext);
    }

    /**
     * The stack lives as an attribute of uiContext and is created empty on first use. Ids are
     * stored as strings, and remove(Object) drops the first equal entry. Example: A invoking A
     * gives [A, A], and the inner call's removal leaves [A], so the outer call still counts as
     * open.
     */
    private static ArrayList getMashupCallStack(SCUIContext uiContext) {
        ArrayList list = (ArrayList) uiContext.getAttribute("SCUI_MASHUP_CALL_STACK");
        if (list != null) {
            return list;
        } else {
            list = new ArrayList();
            uiContext.setAttribute("SCUI_MASHUP_CALL_STACK", list);
            return list;
        }
    }

    /**
     * In path mode the identifier and its hierarchy are resolved from uiContext on each call, and
     * the registry for that identifier is returned. Otherwise the application registry is returned
     * after the dev-mode and workbench files it lacks have been loaded into it.
     */
    public static SCUIMashupRegistry getMashupRegistry(SCUIContext uiContext){
        SCUIMashupRegistry registry = null;
        if ( SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)){
            
            String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
            HashMap<String,String>extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier, uiContext);
            registry= getMashupRegistry(SCUIUtils.getApplicationId(uiContext
                    .getServletContext()), extnPathIdentifier,extnPathIdentifierHierarchyMap ,  uiContext);
        }else{
            registry = getMashupRegistry(uiContext.getServletContext());
            
            // In dev mode the three web-app extension files are loaded if their paths are not
            // already in the matching registered list. Each path therefore loads at most once per
            // registry instance.
            if  ( SCUIUtils.isDevMode()){
                String xmlPath="";
                xmlPath="/extn/mashupxmls/additionalmashups.xml";
                if ( ! registry.getRegisteredAdditionalMashupXmls().contains(xmlPath)){
                	registry.loadMashupXml(xmlPath, uiContext);
                }
                
                xmlPath="/extn/mashupxmls/incrementalmashups.xml";
                if ( ! registry.getRegisteredIncrementalMashupExtnXmls().contains(xmlPath)){
                	registry.loadIncrementalMashupExtnXml(xmlPath, uiContext);
                }
                
                xmlPath="/extn/mashupxmls/overridemashups.xml";
                if ( ! registry.getRegisteredOverrideMashupXmls().contains(xmlPath)){
                	registry.loadOverrideMashupXml(xmlPath, uiContext);
                }
                
            }
            
            // In workbench mode the install directory's three files are added to the application
            // registry in the order additional, incremental, override, each skipped if already
            // registered.
            if ( SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode() ){
                
                String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
                 String xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"additionalmashups.xml";
                 if ( ! registry.getRegisteredAdditionalMashupXmls().contains(xmlPath)){
                     registry.loadMashupXml(xmlPath, uiContext);
                 }
                 
                 xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"incrementalmashups.xml";
                 if ( ! registry.getRegisteredIncrementalMashupExtnXmls().contains(xmlPath)){
                     registry.loadIncrementalMashupExtnXml(xmlPath, uiContext);
                 }
                 
                 xmlPath = installdir+File.separator+"mashupxmls"+File.separator+"overridemashups.xml";
                 if ( ! registry.getRegisteredOverrideMashupXmls().contains(xmlPath)){
                     registry.loadOverrideMashupXml(xmlPath, uiContext);
                 }
                
            }
        }
        return registry;
    }

    /**
     * Never resolves a path identifier. In path mode it returns the root registry, so the static
     * load and merger methods below that use it act on the root.
     */
    public static SCUIMashupRegistry getMashupRegistry(ServletContext servletContext) {
        return getMashupRegistry(SCUIUtils.getApplicationId(servletContext), servletContext);
    }
    
    /**
     * Synchronized lookup. A miss falls through to the synchronized createMashupRegistry, which
     * checks again.
     */
    private static synchronized SCUIMashupRegistry getMashupRegistry(String applicationId, ServletContext servletContext) {
        // In path mode the root is returned even when identifier registries exist. A missing
        // application falls through to creation, which builds only the empty root.
        if (SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)) {
            if (mashupRegistryMap.containsKey(applicationId)) {
                HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
                return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap
                        .get("APP_DEFAULT_REGISTRIES");
            } else {
                return createMashupRegistry(applicationId, servletContext);
            }
        } else {
            if (mashupRegistryMap.containsKey(applicationId)) {
                return (SCUIMashupRegistry) mashupRegistryMap.get(applicationId);
            } else {
                return createMashupRegistry(applicationId, servletContext);
            }
        }
    }
    
    /**
     * An existing application map with a missing identifier takes the synchronized builder. A
     * missing application first creates the root and then the registry for the identifier.
     */
    private static synchronized SCUIMashupRegistry getMashupRegistry(String applicationId, String extnPathIdentifier,
            HashMap<String,String>extnPathIdentifierHierarchyMap, SCUIContext uiContext) {
        if (mashupRegistryMap.containsKey(applicationId)) {
            
            HashMap pathIdentifierMashupRegistryMap = (HashMap) mashupRegistryMap.get(applicationId);
            if ( !pathIdentifierMashupRegistryMap.containsKey(extnPathIdentifier)){
                return createMashupRegistry( applicationId , extnPathIdentifier , extnPathIdentifierHierarchyMap, uiContext );
            }
            
            return (SCUIMashupRegistry) pathIdentifierMashupRegistryMap.get(extnPathIdentifier);
            
        } else {
            return createMashupRegistry(applicationId, extnPathIdentifier, extnPathIdentifierHierarchyMap, uiContext);
        }
    }

    
    /**
     * Looks up the implementation for the metadata and runs it. A missing implementation throws
     * SCUIMashupException with key "mashup_meta_data_not_found" and the mashup id as an attribute.
     * Elapsed time comes from two Date readings in milliseconds and is logged only at debug level.
     * Exceptions thrown by execute propagate unchanged.
     */
    private static Object invokeMashup(SCUIMashupMetaData mashupMetaData, Object input,
            SCUIMashupRegistry mashupRegistry, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
        ISCUIMashup mashup = mashupRegistry.getMashupClassInstance(mashupMetaData);
        if (mashup == null) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupHelper:Mashup Implementaion class instance could not be found. Mashup could not be executed. "
                                + mashupMetaData.getMashupId());
                logger.error("SCUIMashupHelper:Throwing exception.");
            }
            SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
            ex.setAttribute("mashupid", mashupMetaData.getMashupId());
            throw ex;
        }
        long startTime = (new Date()).getTime();
        Object retVal = mashup.execute(input, mashupMetaData, uiContext);
        long endTime = ((new Date()).getTime() - startTime);

        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupHelper:invokeMashup took " + endTime + "millisecs");
        }
        return retVal;
    }

    /**
     * The application id comes from the servlet context, and the call is passed on to the
     * four-argument overload.
     */
    public static Object invokeMashup(String mashupId, Object input, SCUIContext uiContext) {
        String applicationId = SCUIUtils.getApplicationId(uiContext.getServletContext());
        return invokeMashup(mashupId, applicationId, input, uiContext);

    }

    public static Object invokeMashup(String mashupId, String applicationId, Object input, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
        // In dev mode, a canned response at "/apidata/<mashupId>.xml" short-circuits everything:
        // metadata lookup, authorization and transactions. Example: mashup id "getOrder" reads
        // "/apidata/getOrder.xml" and returns its document element. A missing resource or a null
        // parse result falls through to the normal path.
        if (SCUIUtils.isDevMode()) {
            InputStream stream = uiContext.getServletContext().getResourceAsStream(
                    "/apidata/" + mashupId + ".xml");
            if (null != stream) {
                Document tempDocument = SCXmlUtil.createFromStream(stream);
                if (null != tempDocument) {
                    return tempDocument.getDocumentElement();
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupHelper: Invoking Mashup with mashup id "
                    + mashupId);
        }
        // Resolved through uiContext, so in path mode the metadata comes from the registry for the
        // current identifier.
        SCUIMashupRegistry mashupRegistry = getMashupRegistry(uiContext);
        
        SCUIMashupMetaData mashupMetaData = mashupRegistry.getMashupMetaData(mashupId);
        if (mashupMetaData == null) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup metadata definiton for mashup id " + mashupId);
                logger.error("SCUIMashupHelper: Throwing exception.");
            }
            SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
            ex.setAttribute("mashupid", mashupId);
            throw ex;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Mashup Metadata "
                        + SCXmlUtils.getString(mashupMetaData.getMashupElement()));
            }
        }

        //Authorization
        if (!(isAuthorized(mashupMetaData, uiContext))) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup could not be authorized. Mashup ID - " + mashupId);
                logger.error("SCUIMashupHelper: Throwing exception.");
            }
            // The exception carries the mashup id as its resource id, not the metadata's resource
            // id that was checked.
            SCUIAuthorizationException ex = new SCUIAuthorizationException();
            ex.setResourceId(mashupId);
            throw ex;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Authorization Succeeded.");
                logger.debug("SCUIMashupHelper: Invoking mashup execution method.");
            }

        }
        // Non-transactional mashups never touch the call stack or the transaction context. An
        // enclosing transactional mashup's commit timing is therefore unaffected by them.
        if (!mashupMetaData.isTransactional()) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Not creating any transaction context. Mashup is set to be non transactional. ");
            }

            return invokeMashup(mashupMetaData, input, mashupRegistry, uiContext);
        }

        //Transaction Management
        Object retObj = null;
        boolean exceptionOccurred = false;
        // Passing false only looks for an existing context, and true creates one. begin is called
        // only on a newly created context, so a nested transactional call joins the outer call's
        // context without beginning it again.
        ISCUITransactionContext transactionContext = uiContext.getTransactionContext(false);
        if (transactionContext == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Creating a new transaction context.");
            }
            transactionContext = uiContext.getTransactionContext(true);
            transactionContext.begin();
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Using existing transaction context.");
            }
        }

        // Pushed only after a context exists. The matching removal sits in the finally block, so
        // the stack stays balanced even when the mashup throws.
        getMashupCallStack(uiContext).add(mashupId);

        try {
            retObj = invokeMashup(mashupMetaData, input, mashupRegistry, uiContext);
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Mashup call ended.");
            }
        } catch (RuntimeException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupHelper: Exception occurred during mashup call. Transaction could not be committed. Rolling back.");
                logger.debug("SCUIMashupHelper: Exception - " + ex);
            }
            // Only RuntimeException triggers rollback here. exceptionOccurred stops the finally
            // block from committing, but endTransaction still runs, so an outermost context is
            // ended and released after the rollback.
            transactionContext.rollback();
            exceptionOccurred = true;
            throw ex;
        }
        finally {
            // The id must be removed before commitTransaction and endTransaction, because both
            // treat an empty stack as meaning this is the outermost call.
            getMashupCallStack(uiContext).remove(mashupId);
            if (!exceptionOccurred) {
                commitTransaction(transactionContext, uiContext);
            }
            endTransaction(transactionContext, uiContext);
        }
        return retObj;
    }

    /**
     * Missing metadata for the id throws SCUIMashupException rather than returning false. The
     * check then follows the same rules as the metadata overload.
     */
    public static boolean isAuthorized(String mashupId, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
        SCUIUtils.getApplicationId(uiContext.getServletContext());
        SCUIMashupRegistry mashupRegistry = getMashupRegistry(uiContext);
        SCUIMashupMetaData mashupMetaData = mashupRegistry.getMashupMetaData(mashupId);
        if (mashupMetaData == null) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupHelper: Mashup invocation failed. Reason: Mashup metadata definiton for mashup id " + mashupId);
                logger.error("SCUIMashupHelper: Throwing exception.");
            }
            SCUIMashupException ex = new SCUIMashupException("mashup_meta_data_not_found");
            ex.setAttribute("mashupid", mashupId);
            throw ex;
        }

        return isAuthorized(mashupMetaData, uiContext);
    }

    /**
     * With a non-void resource id, only that id is checked and the alternates are ignored. With a
     * void id and no alternates, the answer is true. With a void id and alternates, the answer is
     * true once any alternate grants permission. Example: alternates [R1, R2], R1 denied and R2
     * granted gives true, and the loop stops at R2. The alternates list must be non-null, since
     * isEmpty is called on it before any check.
     */
    public static boolean isAuthorized(SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);
        String resourceId = mashupMetaData.getResourceId();
        ArrayList<String> altResourceIds = mashupMetaData.getAlernateResourceIds();
        boolean altResourceIdsEmpty = altResourceIds.isEmpty();
        if (SCUIUtils.isVoid(resourceId)) {
            if (altResourceIdsEmpty) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIMashupHelper: Mashup does not have resource id - Authorization succeeded.");
                }
                return true;
            } else {
                boolean altResHasPermission = false;
                for (String altResourceId : altResourceIds) {
                    altResHasPermission = SCUIAuthorizationHelper.hasPermission(uiContext, altResourceId);
                    if (altResHasPermission) {
                        break;
                    }
                }
                return altResHasPermission;
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupHelper: Calling authorization check for resource id " + resourceId);
        }

        return SCUIAuthorizationHelper.hasPermission(uiContext, mashupMetaData.getResourceId());
    }

    /**
     * Delegates to the ServletContext overload, so the file goes into the application or root
     * registry and not into the current identifier's registry.
     */
    public static void loadOverrideMashupXml(String extnPath, SCUIContext uiContext) {
        loadOverrideMashupXml(extnPath, uiContext.getServletContext());
    }

    /**
     * Child registries copy their parent's lists only when they are built. A file loaded into the
     * root after a child exists is therefore not seen by that child.
     */
    public static void loadOverrideMashupXml(String extnPath, ServletContext servletContext) {
        SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
        mashupRegistry.loadOverrideMashupXml(extnPath, servletContext);
    }

    public static void loadIncrementalMashupExtnXml(String extnPath, SCUIContext uiContext) {
        loadIncrementalMashupExtnXml(extnPath, uiContext.getServletContext());
    }

    /**
     * Loads into the registry returned by getMashupRegistry(ServletContext), so the same root-only
     * rule applies.
     */
    public static void loadIncrementalMashupExtnXml(String extnPath, ServletContext servletContext) {
        SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
        mashupRegistry.loadIncrementalMashupExtnXml(extnPath, servletContext);
    }
    
    public static void loadMashupXml(String xmlPath, SCUIContext uiContext) {
        loadMashupXml(xmlPath, uiContext.getServletContext());
    }

    /**
     * Loads into the registry returned by getMashupRegistry(ServletContext), so the same root-only
     * rule applies.
     */
    public static void loadMashupXml(String xmlPath, ServletContext servletContext) {
        SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
        mashupRegistry.loadMashupXml(xmlPath, servletContext);
    }

    /**
     * Loads mergerClassName through this class's class loader, creates it with its no-argument
     * constructor, and registers it on the application or root registry for mashupType. Child
     * registries already built keep their copied merger set. Each handled failure is logged and
     * rethrown as SCUIException with a specific key and the attributes mashuptype and className. A
     * class that does not implement ISCUIMashupMerger ends up in the ClassCastException branch.
     */
    public static void addMashupMerger(String mashupType, String mergerClassName, ServletContext servletContext) {

        Logger logger = SCUILoggerHelper.getLogger(SCUIMashupHelper.class);

        try {
            ISCUIMashupMerger mashupMerger = (ISCUIMashupMerger) SCUIMashupHelper.class
                    .getClassLoader().loadClass(mergerClassName).newInstance();
            SCUIMashupRegistry mashupRegistry = getMashupRegistry(servletContext);
            mashupRegistry.addMashupMerger(mashupType, mashupMerger);
        } catch (SecurityException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupHelper: Security exception for class {1}, while initializing mashup merger",
                        new Object[] {mergerClassName}));
                logger.error(G11N.getString("resources/afc", "SCUIMashupHelper: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("security_exception_while_instantiating_mashup_merger_class");
            scex.setAttribute("mashuptype", mashupType);
            scex.setAttribute("className", mergerClassName);
            throw scex;
        } catch (ClassNotFoundException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupHelper: Class not Found Exception for class {1}, while initializing mashup merger",
                        new Object[] {mergerClassName}));
                logger.error(G11N.getString("resources/afc", "SCUIMashupHelper: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("classnotfound_exception_while_instantiating_mashup_merger_class");
            scex.setAttribute("mashuptype", mashupType);
            scex.setAttribute("className", mergerClassName);
            throw scex;

        } catch (InstantiationException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupHelper: Instantiation Exception for class {1}, while initializing mashup merger",
                        new Object[] {mergerClassName}));
                logger.error(G11N.getString("resources/afc", "SCUIMashupHelper: Throwing Exception."));
            }
            SCUIException scex = new SCUIException(
                    "instantiation_exception_while_instantiating_mashup_merger_class");
            scex.setAttribute("mashuptype", mashupType);
            scex.setAttribute("className", mergerClassName);
            throw scex;
        } catch (IllegalAccessException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupHelper: Illegal Access Exception for class {1}, while initializing mashup merger",
                        new Object[] {mergerClassName}));
                logger.error(G11N.getString("resources/afc", "SCUIMashupHelper: Throwing Exception."));
            }
            SCUIException scex = new SCUIException(
                    "illegalaccess_exception_while_instantiating_mashup_merger_class");
            scex.setAttribute("mashuptype", mashupType);
            scex.setAttribute("className", mergerClassName);
            throw scex;
        } catch (ClassCastException ex) {
            if (logger.isErrorEnabled()) {
                logger.error(G11N.getString("resources/afc",
                        "SCUIMashupHelper: Class Cast Exception for class {1}, while initializing mashup merger",
                        new Object[] {mergerClassName}));
                logger.error(G11N.getString("resources/afc", "SCUIMashupHelper: Throwing Exception."));
            }
            SCUIException scex = new SCUIException("classcast_exception_while_instantiating_mashup_merger_class");
            scex.setAttribute("mashuptype", mashupType);
            scex.setAttribute("className", mergerClassName);
            throw scex;
        }

    }
    
}
