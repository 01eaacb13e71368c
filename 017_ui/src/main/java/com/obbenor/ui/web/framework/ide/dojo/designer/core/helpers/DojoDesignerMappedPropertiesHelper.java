/*
 * Gives static access to one DojoDesignerMappedPropertiesRegistry, created lazily under the fixed
 * key "designer" and reused for every call after that. The two load overloads, one given a
 * ServletContext and one a path prefix, send their element lists to that registry. The three
 * getters return its editors, default value provider and validators maps, each a String-to-String
 * map. Loads and getters all reach the one instance returned by getMappedPropertiesRegistry, so a
 * getter returns whatever map the registry hands back at the moment of the call.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.registry.DojoDesignerMappedPropertiesRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class DojoDesignerMappedPropertiesHelper {
	private static final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerMappedPropertiesHelper.class);
	/**
	 * Holds at most one entry per key, put there by createMappedPropertiesRegistry. Nothing in
	 * this class removes or replaces it.
	 */
	private static HashMap<String,DojoDesignerMappedPropertiesRegistry> mappedPropertiesRegistryMap = new HashMap<String,DojoDesignerMappedPropertiesRegistry>();

	public static void loadMappedPropertiesFromElement(ServletContext servletContext, ArrayList<Element> mapFileListElementList) throws DojoDesignerException {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = getMappedPropertiesRegistry();
		mappedPropertiesRegistry.loadMappedPropertiesFromElement(servletContext, mapFileListElementList);
	}

	/**
	 * Returns the registry's editors map with no copy made in this class.
	 */
	public static HashMap<String, String> getMappedEditorsMap() {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = getMappedPropertiesRegistry();
		return mappedPropertiesRegistry.getEditorsMap();
	}

	/**
	 * Same pattern as the editors getter, returning the registry's default value provider map.
	 */
	public static HashMap<String, String> getMappedDefaultValueProvidersMap() {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = getMappedPropertiesRegistry();
		return mappedPropertiesRegistry.getDefaultValueProviderMap();
	}
	
	/**
	 * Same pattern again, returning the registry's validators map.
	 */
	public static HashMap<String, String> getMappedValidatorsMap() {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = getMappedPropertiesRegistry();
		return mappedPropertiesRegistry.getValidatorsMap();
	}

	// NOTE: Only the "designer" package id is used, so this map holds a single registry.
	@SuppressWarnings("unused")
	private static DojoDesignerMappedPropertiesRegistry getMappedPropertiesRegistry() {
		final String pckId = "designer";
		
		// Two lookups for the one fixed key. After the first call this branch is always taken,
		// because the stored entry is never removed.
		if (mappedPropertiesRegistryMap.containsKey(pckId))
			return mappedPropertiesRegistryMap.get(pckId);
		
		// Only reached while the map is empty. The new registry is stored, then returned.
		return createMappedPropertiesRegistry(pckId);
	}
	
	private static DojoDesignerMappedPropertiesRegistry createMappedPropertiesRegistry(String pckId) {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = new DojoDesignerMappedPropertiesRegistry();
		mappedPropertiesRegistryMap.put(pckId, mappedPropertiesRegistry);
		return mappedPropertiesRegistry;
	}

	/**
	 * Path-prefix counterpart of the ServletContext load. Both call the same registry method name
	 * with the same list.
	 */
	public static void loadMappedPropertiesFromElement(String pathPrefix, ArrayList<Element> mapFileListElementList) throws DojoDesignerException {
		DojoDesignerMappedPropertiesRegistry mappedPropertiesRegistry = getMappedPropertiesRegistry();
		mappedPropertiesRegistry.loadMappedPropertiesFromElement(pathPrefix, mapFileListElementList);
	}
}
