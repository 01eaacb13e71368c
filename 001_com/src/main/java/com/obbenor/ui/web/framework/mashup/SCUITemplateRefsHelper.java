/*
 * Keeps one template-references registry per application, created lazily in a static map and
 * filled from XML files in the web application's resources. With path-based extensions off, the
 * map value for an application is the registry itself. With them on, the value is a map from path
 * identifier to registry: its "APP_DEFAULT_REGISTRIES" entry is the base registry, and other
 * entries are built on demand along a parent chain. getTemplateRefsRegistry(SCUIContext) picks the
 * mode. loadTemplateRefs loads XML into the base registry and, in the non-path mode, applies the
 * application-level extension files after it. Map access goes through static synchronized methods,
 * which share the class lock.
 */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

public class SCUITemplateRefsHelper {

	/**
	 * Keyed by application id, and no code here removes entries. Each value is either a
	 * SCUITemplateRefsRegistry or a HashMap from path identifier to registry, depending on whether
	 * path-based extensions are enabled for that application.
	 */
	private static HashMap templateRefsRegistryMap = new HashMap();

	/**
	 * Returns the existing base registry or creates an empty one. A registry created here holds no
	 * template refs until something loads into it.
	 */
	private synchronized static SCUITemplateRefsRegistry createTemplateRefsRegistry(String applicationId) {
	
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId))
		{
			if (templateRefsRegistryMap.containsKey(applicationId)) 
			{
				HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
				return (SCUITemplateRefsRegistry)pathIdentifierTRRegistryMap.get("APP_DEFAULT_REGISTRIES");
			}
			else 
			{
				templateRefsRegistryMap.put(applicationId, new HashMap());
				HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
				SCUITemplateRefsRegistry templatesRegistry = new SCUITemplateRefsRegistry();
				pathIdentifierTRRegistryMap.put("APP_DEFAULT_REGISTRIES", templatesRegistry);
				return templatesRegistry;
			}
		}
		else
		{
			if (templateRefsRegistryMap.containsKey(applicationId)) 
			{
				return (SCUITemplateRefsRegistry) templateRefsRegistryMap.get(applicationId);
			}
			else 
			{
				SCUITemplateRefsRegistry templatesRegistry = new SCUITemplateRefsRegistry();
				templateRefsRegistryMap.put(applicationId, templatesRegistry);
				return templatesRegistry;
			}
		}
	}

	/**
	 * In path-based mode, resolves the context's path identifier and its parent hierarchy and
	 * returns that identifier's registry. Otherwise it returns the base registry with the
	 * application-level extension files applied.
	 */
	public static SCUITemplateRefsRegistry getTemplateRefsRegistry(SCUIContext uiContext){
		
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext))
		{
			String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
			HashMap<String,String> extnPathIdentifierHierarchyMap = SCUIExtensionsPathHelper.getExtnPathIdentifierHierarchy(extnPathIdentifier,uiContext);
			return getTemplateRefsRegistry(SCUIUtils.getApplicationId(uiContext.getServletContext()),extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
		}
		else
		{
			return getTemplateRefsRegistry(uiContext.getServletContext(), true);
		}
	}
	
	/**
	 * Where the extension files exist, each call loads them again into the shared registry, and it
	 * does so outside the class lock; nothing here records that they were applied before.
	 */
	private static SCUITemplateRefsRegistry getTemplateRefsRegistry(ServletContext servletContext, boolean loadExtensions) {
		SCUITemplateRefsRegistry templateRefRegistry = getTemplateRefsRegistry(servletContext);
		String extnPath = null;
		
		// Apply the application level extension template refs
		if(loadExtensions && null != templateRefRegistry)
		{
			extnPath = "/extn/mashuptemplates/incrementaltemplaterefs.xml";
			if (SCUIUtils.resourceExists(extnPath, servletContext)) {
				templateRefRegistry.loadIncrementalTRExtnXml(extnPath, servletContext);
			}
			extnPath = "/extn/mashuptemplates/additionaltemplaterefs.xml";
			if (SCUIUtils.resourceExists(extnPath, servletContext)) {
				templateRefRegistry.loadTemplateRefs(extnPath, servletContext);
			}
		}
		return templateRefRegistry;
	}
	
	/**
	 * Builds the per-path registry the first time an identifier is asked for and returns the
	 * cached one afterwards.
	 */
	private synchronized static SCUITemplateRefsRegistry getTemplateRefsRegistry(String applicationId, 
															String extnPathIdentifier, 
															HashMap<String,String> extnPathIdentifierHierarchyMap, 
															SCUIContext uiContext ) {
		// Synchronized, so it does not read the map while other calls are writing to it.
		if (templateRefsRegistryMap.containsKey(applicationId)) 
			{
				HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
				if(!pathIdentifierTRRegistryMap.containsKey(extnPathIdentifier)) 
				{
					return createTemplateRefsRegistry(applicationId,extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
				}
				else
				{
					return (SCUITemplateRefsRegistry) pathIdentifierTRRegistryMap.get(extnPathIdentifier);
				}
			}
			else 
			{
				return createTemplateRefsRegistry(applicationId,extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
			}
	}
	
	/**
	 * Falls back to the single-registry creator when path-based extensions are off, which returns
	 * a base registry, not a per-path one.
	 */
	private synchronized static SCUITemplateRefsRegistry createTemplateRefsRegistry(String applicationId,String extnPathIdentifier, HashMap<String,String> extnPathIdentifierHierarchyMap,SCUIContext uiContext) 
	{
		if(!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId)){
			return createTemplateRefsRegistry(applicationId);
		}
		
		// On the very first call for an application, the base registry is created first and
		// then the registry for the requested path identifier is resolved from it.
		if(!templateRefsRegistryMap.containsKey(applicationId))
		{
			templateRefsRegistryMap.put(applicationId, new HashMap());
			HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
			SCUITemplateRefsRegistry templateRefsRegistry = new SCUITemplateRefsRegistry();
			pathIdentifierTRRegistryMap.put("APP_DEFAULT_REGISTRIES", templateRefsRegistry);
			loadTRRegisteryForExtnPathIdentifier(pathIdentifierTRRegistryMap,extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
			return (SCUITemplateRefsRegistry)pathIdentifierTRRegistryMap.get(extnPathIdentifier);
		}
		else
		{
			HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
			if(!pathIdentifierTRRegistryMap.containsKey(extnPathIdentifier))
			{
				loadTRRegisteryForExtnPathIdentifier(pathIdentifierTRRegistryMap,extnPathIdentifier,extnPathIdentifierHierarchyMap,uiContext);
			}
			return (SCUITemplateRefsRegistry)pathIdentifierTRRegistryMap.get(extnPathIdentifier);
		}
	}
	
	// Builds the registry for a path identifier on top of its parent's registry, loading parents first
	private static void loadTRRegisteryForExtnPathIdentifier(HashMap pathIdentifierTRRegistryMap,String extnPathIdentifier,HashMap<String,String> extnPathIdentifierHierarchyMap, SCUIContext uiContext)
	{
		// Ends the recursion at any identifier that already has a registry. Both callers put the
		// base entry in the map first, so a chain ends there.
		if(pathIdentifierTRRegistryMap.containsKey(extnPathIdentifier))
			return;
		// An identifier with no recorded parent is hung directly under the base registry, and this
		// writes into the caller's hierarchy map.
		if(!extnPathIdentifierHierarchyMap.containsKey(extnPathIdentifier))
		{
			extnPathIdentifierHierarchyMap.put(extnPathIdentifier, "APP_DEFAULT_REGISTRIES");
		}
		// Parents are built before children. For example, with hierarchy "b" -> "a" and "a"
		// unlisted, "a" is first placed under the base and loaded, then "b" is built from "a".
		if(!pathIdentifierTRRegistryMap.containsKey(extnPathIdentifierHierarchyMap.get(extnPathIdentifier)))
		{
			loadTRRegisteryForExtnPathIdentifier(pathIdentifierTRRegistryMap,extnPathIdentifierHierarchyMap.get(extnPathIdentifier),extnPathIdentifierHierarchyMap,uiContext);
		}
		String incrementalTemplateRefs = "/extn/" + extnPathIdentifier +  "/mashuptemplates/incrementaltemplaterefs.xml" ;
		String additionalTemplateRefs = "/extn/" + extnPathIdentifier +  "/mashuptemplates/additionaltemplaterefs.xml" ;
		SCUITemplateRefsRegistry parentTemplateRefsRegistry = (SCUITemplateRefsRegistry)pathIdentifierTRRegistryMap.get(extnPathIdentifierHierarchyMap.get(extnPathIdentifier));
		// A new registry is built only when this identifier has its own extension files. Otherwise
		// the parent's registry object is shared under this key.
		if(SCUIUtils.resourceExists(incrementalTemplateRefs, uiContext.getServletContext()) || SCUIUtils.resourceExists(additionalTemplateRefs, uiContext.getServletContext()))
		{
			SCUITemplateRefsRegistry templateRefsRegistry = new SCUITemplateRefsRegistry();
			// Reloads every XML location the parent recorded, so the child starts with the
			// parent's refs. Additional refs are added next, and incremental changes come last so
			// they act on the full set.
			Iterator it = parentTemplateRefsRegistry.getTemplatRefsXmlLocations().iterator();
			while(it.hasNext())
			{
				String file= (String)it.next();
				templateRefsRegistry.loadTemplateRefs(file, uiContext.getServletContext());
			}
			if(SCUIUtils.resourceExists(additionalTemplateRefs, uiContext.getServletContext()))
			{
				templateRefsRegistry.loadTemplateRefs(additionalTemplateRefs, uiContext.getServletContext());
			}
			
			if(SCUIUtils.resourceExists(incrementalTemplateRefs, uiContext.getServletContext()))
			{
				templateRefsRegistry.loadIncrementalTRExtnXml(incrementalTemplateRefs, uiContext.getServletContext());
			}
			pathIdentifierTRRegistryMap.put(extnPathIdentifier, templateRefsRegistry);
		}
		else
		{
			pathIdentifierTRRegistryMap.put(extnPathIdentifier, parentTemplateRefsRegistry);
		}
	}

	/**
	 * Returns the application's base registry, creating an empty one if none exists; in path-based
	 * mode this is the "APP_DEFAULT_REGISTRIES" entry.
	 */
	public static SCUITemplateRefsRegistry getTemplateRefsRegistry(ServletContext servletContext) {
		return getTemplateRefsRegistry(SCUIUtils.getApplicationId(servletContext));
	}

	/**
	 * Synchronized so that the check and the create run as one step against other writers of the
	 * map.
	 */
	private synchronized static SCUITemplateRefsRegistry getTemplateRefsRegistry(String applicationId) {
		
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(applicationId))
		{
			if(templateRefsRegistryMap.containsKey(applicationId)) 
			{
				HashMap pathIdentifierTRRegistryMap = (HashMap)templateRefsRegistryMap.get(applicationId);
				return (SCUITemplateRefsRegistry)pathIdentifierTRRegistryMap.get("APP_DEFAULT_REGISTRIES");
			} 
			else {
				return createTemplateRefsRegistry(applicationId);
			}
		}
		else
		{
			if (templateRefsRegistryMap.containsKey(applicationId)) 
			{
				return (SCUITemplateRefsRegistry) templateRefsRegistryMap.get(applicationId);
			} 
			else {
				return createTemplateRefsRegistry(applicationId);
			}
		}
	}

	public static void loadTemplateRefs(String xmlPath, SCUIContext uiContext) {
		loadTemplateRefs(xmlPath, uiContext.getServletContext());
	}

	/**
	 * Loads into the base registry; if the registry is null, nothing is loaded.
	 */
	public static void loadTemplateRefs(String xmlPath, ServletContext servletContext) {
		SCUITemplateRefsRegistry templateRefsRegistry = getTemplateRefsRegistry(servletContext);
		if (templateRefsRegistry != null) {
			templateRefsRegistry.loadTemplateRefs(xmlPath, servletContext);
			
			//skip re-load of extn/mashuptemplates/incrementaltemplaterefs.xml and /extn/mashuptemplates/additionaltemplaterefs.xml
			//if path based extn enabled
			if(!SCUIExtensionsPathHelper.isPathBasedExtnEnabled(SCUIUtils.getApplicationId(servletContext))){
				String extnPath = "/extn/mashuptemplates/incrementaltemplaterefs.xml";
				if (SCUIUtils.resourceExists(extnPath, servletContext)) {
					templateRefsRegistry.loadIncrementalTRExtnXml(extnPath, servletContext);
				}
				extnPath = "/extn/mashuptemplates/additionaltemplaterefs.xml";
				if (SCUIUtils.resourceExists(extnPath, servletContext)) {
					templateRefsRegistry.loadTemplateRefs(extnPath, servletContext);
				}
			}
		}
	}
}
