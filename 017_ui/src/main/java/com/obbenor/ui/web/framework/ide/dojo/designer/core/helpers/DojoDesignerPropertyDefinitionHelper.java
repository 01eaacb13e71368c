/*
 * Routes property-definition work to one DojoDesignerPropertyDefinitionRegistry, held statically
 * under the key "designer" and built on first use. Loads come in with either a ServletContext or a
 * path prefix. completePropertyDefinitions asks the registry to finish its definitions, and
 * getCompletePropertiesDefinitionMap returns the registry's String-keyed
 * DojoDesignerPropertyDefinition map. This class does not check that completion follows loading,
 * or that the map is read only after completion; any such order is left to callers.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.registry.DojoDesignerPropertyDefinitionRegistry;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerPropertyDefinition;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class DojoDesignerPropertyDefinitionHelper {
	private static final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerPropertyDefinitionHelper.class);
	/**
	 * Package id to registry. It is filled only by createPropertyDefinitionRegistry and never
	 * cleared here.
	 */
	private static HashMap<String,DojoDesignerPropertyDefinitionRegistry> propertyDefinitionRegistryMap = new HashMap<String,DojoDesignerPropertyDefinitionRegistry>();

	public static void loadPropertiesFromElement(ServletContext servletContext, ArrayList<Element> propertiesDefFileListElementList) throws DojoDesignerException {
		DojoDesignerPropertyDefinitionRegistry propertyDefinitionRegistry = getPropertyDefinitionRegistry();
		propertyDefinitionRegistry.loadPropertiesFromElement(servletContext, propertiesDefFileListElementList);
	}

	/**
	 * Forwards with no arguments and keeps no flag of its own, so each call reaches the registry
	 * again.
	 */
	public static void completePropertyDefinitions() {
		DojoDesignerPropertyDefinitionRegistry propertyDefinitionRegistry = getPropertyDefinitionRegistry();
		propertyDefinitionRegistry.completePropertyDefinitions();
	}

	/**
	 * Returns the registry's map as given, with no copy made in this class.
	 */
	public static HashMap<String, DojoDesignerPropertyDefinition> getCompletePropertiesDefinitionMap() {
		DojoDesignerPropertyDefinitionRegistry propertyDefinitionRegistry = getPropertyDefinitionRegistry();
		return propertyDefinitionRegistry.getCompletePropertiesDefinitionMap(); 
	}

	// NOTE: Only the "designer" package id is used, so this map holds a single registry.
	@SuppressWarnings("unused")
	private static DojoDesignerPropertyDefinitionRegistry getPropertyDefinitionRegistry() {
		final String pckId = "designer";
		
		if (propertyDefinitionRegistryMap.containsKey(pckId))
			return propertyDefinitionRegistryMap.get(pckId);
		
		// First call only: the new registry is stored in the map before it is returned, so every
		// later call returns that same instance.
		return createPropertyDefinitionRegistry(pckId);
	}
	
	
	private static DojoDesignerPropertyDefinitionRegistry createPropertyDefinitionRegistry(String pckId) {
		DojoDesignerPropertyDefinitionRegistry propertyDefinitionRegistry = new DojoDesignerPropertyDefinitionRegistry();
		propertyDefinitionRegistryMap.put(pckId, propertyDefinitionRegistry);
		return propertyDefinitionRegistry;
	}

	/**
	 * Path-prefix counterpart of the ServletContext load. Both hand their element list to the same
	 * shared registry.
	 */
	public static void loadPropertiesFromElement(String pathPrefix, ArrayList<Element> mapFileListElementList) throws DojoDesignerException {
		DojoDesignerPropertyDefinitionRegistry propertyDefinitionRegistry = getPropertyDefinitionRegistry();
		propertyDefinitionRegistry.loadPropertiesFromElement(pathPrefix, mapFileListElementList);
	}
}
