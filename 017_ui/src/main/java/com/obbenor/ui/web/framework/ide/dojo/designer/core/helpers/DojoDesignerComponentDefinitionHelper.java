/*
 * Routes component-definition loading, completion and lookup through one static
 * DojoDesignerComponentDefinitionRegistry, kept under the fixed key "designer" and created lazily.
 * Each public static method first gets that registry through getComponentDefinitionRegistry, which
 * builds and stores it on the first call, and then forwards its arguments to it. Every later call
 * therefore reaches the same instance. Definition loads and extension loads call the same registry
 * method and differ only in the isExtension flag, false or true. Each kind has one overload taking
 * a ServletContext and one taking a path prefix.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.registry.DojoDesignerComponentDefinitionRegistry;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerComponentDefinition;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class DojoDesignerComponentDefinitionHelper {
	private static final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerComponentDefinitionHelper.class);
	/**
	 * Maps a package id to its registry. Only createComponentDefinitionRegistry writes to it, and
	 * nothing in this class replaces or removes an entry, so the first registry stored for a key
	 * stays for good.
	 */
	private static HashMap<String,DojoDesignerComponentDefinitionRegistry> componentDefinitionRegistryMap = new HashMap<String,DojoDesignerComponentDefinitionRegistry>();

	/**
	 * Passes false as isExtension. loadExtensionsFromElement makes this same registry call with
	 * true, so both kinds of load end up in one registry.
	 */
	public static void loadComponentsFromElement(ServletContext servletContext, ArrayList<Element> componentDefFilesElemList) throws DojoDesignerException {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		componentDefinitionRegistry.loadComponentsFromElement(servletContext, componentDefFilesElemList, /*isExtension*/false);
	}

	public static void loadExtensionsFromElement(ServletContext servletContext, ArrayList<Element> componentExtensionFilesElemList) throws DojoDesignerException {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		componentDefinitionRegistry.loadComponentsFromElement(servletContext, componentExtensionFilesElemList, /*isExtension*/true);
	}
	
	/**
	 * Takes no arguments and simply forwards to the shared registry. This class does not record
	 * whether it already ran, so each call reaches the registry again.
	 */
	public static void completeComponentDefinitions() {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		componentDefinitionRegistry.completeComponentDefinitions();
	}
	
	/**
	 * Returns the map exactly as the registry hands it back. This class adds no copy of its own.
	 */
	public static HashMap<String, DojoDesignerComponentDefinition> getComponentToDefinitionMap() {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		return componentDefinitionRegistry.getComponentToDefinitionMap();
	}
	
	// NOTE: Only the "designer" package id is used, so this map holds a single registry.
	@SuppressWarnings("unused")
	private static DojoDesignerComponentDefinitionRegistry getComponentDefinitionRegistry() {
		// The key is a constant, so after the first call the containsKey check below always
		// succeeds.
		final String pckId = "designer";
		
		if (componentDefinitionRegistryMap.containsKey(pckId))
			return componentDefinitionRegistryMap.get(pckId);
		
		// Reached only on the first call, when the map has no entry yet. The new registry is
		// stored before it is returned, so later calls find it.
		return createComponentDefinitionRegistry(pckId);
	}
	
	private static DojoDesignerComponentDefinitionRegistry createComponentDefinitionRegistry(String pckId) {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = new DojoDesignerComponentDefinitionRegistry();
		componentDefinitionRegistryMap.put(pckId, componentDefinitionRegistry);
		return componentDefinitionRegistry;
	}
	
	/**
	 * Same as the ServletContext overload, except the registry receives a path prefix string in
	 * place of the ServletContext.
	 */
	public static void loadComponentsFromElement(String pathPrefix, ArrayList<Element> componentDefFilesElemList) throws DojoDesignerException {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		componentDefinitionRegistry.loadComponentsFromElement(pathPrefix, componentDefFilesElemList, /*isExtension*/false);
	}
	
	/**
	 * Path-prefix counterpart of the extension load, still flagged true, and feeding the same
	 * registry as every other method here.
	 */
	public static void loadExtensionsFromElement(String pathPrefix, ArrayList<Element> componentExtensionFilesElemList) throws DojoDesignerException {
		DojoDesignerComponentDefinitionRegistry componentDefinitionRegistry = getComponentDefinitionRegistry();
		componentDefinitionRegistry.loadComponentsFromElement(pathPrefix, componentExtensionFilesElemList, /*isExtension*/true);
	}
}
