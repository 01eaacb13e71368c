/*
 * Forwards event-definition loading and lookup to one static DojoDesignerEventDefinitionRegistry,
 * created on first use and stored under the key "designer". Both loadEventsFromElement overloads
 * (one taking a ServletContext, one a path prefix) and getMetadataNameToEventDefXmlMap fetch that
 * same instance through getEventDefinitionRegistry. The map is therefore read from the registry
 * the loads were sent to.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.registry.DojoDesignerEventDefinitionRegistry;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Element;

public class DojoDesignerEventDefinitionHelper {
    private final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerEventDefinitionHelper.class);
	
	/**
	 * Package id to registry. It is written only by createEventDefinitionRegistry, so it holds at
	 * most the single "designer" entry.
	 */
	private static HashMap<String,DojoDesignerEventDefinitionRegistry> eventDefinitionRegistryMap = new HashMap<String,DojoDesignerEventDefinitionRegistry>();
	
	public static void loadEventsFromElement(ServletContext servletContext, ArrayList<Element> eventsDefFileListElementList) throws DojoDesignerException {
		DojoDesignerEventDefinitionRegistry eventDefinitionRegistry = getEventDefinitionRegistry();
		eventDefinitionRegistry.loadEventDefinitions(servletContext, eventsDefFileListElementList);
	}

	/**
	 * Returns the registry's String-to-Element map unchanged, with no copy made here.
	 */
	public static HashMap<String, Element> getMetadataNameToEventDefXmlMap() {
		DojoDesignerEventDefinitionRegistry eventDefinitionRegistry = getEventDefinitionRegistry();
		return eventDefinitionRegistry.getMetadataNameToEventDefXmlMap();
	}

	// NOTE: Only the "designer" package id is used, so this map holds a single registry.
	@SuppressWarnings("unused")
	private static DojoDesignerEventDefinitionRegistry getEventDefinitionRegistry() {
		final String pckId = "designer";
		
		// The key never changes, so once the first call has stored a registry, this branch is
		// taken on every call.
		if (eventDefinitionRegistryMap.containsKey(pckId))
			return eventDefinitionRegistryMap.get(pckId);
		
		// First call only: a new registry is built and put into the map before it is returned, so
		// later lookups find it.
		return createEventDefinitionRegistry(pckId);
	}
	
	private static DojoDesignerEventDefinitionRegistry createEventDefinitionRegistry(String pckId) {
		DojoDesignerEventDefinitionRegistry eventDefinitionRegistry = new DojoDesignerEventDefinitionRegistry();
		eventDefinitionRegistryMap.put(pckId, eventDefinitionRegistry);
		return eventDefinitionRegistry;
	}

	/**
	 * Takes a path prefix in place of the ServletContext. Both overloads pass their element list
	 * to the same shared registry.
	 */
	public static void loadEventsFromElement(String pathPrefix, ArrayList<Element> eventsDefFileListElementList) throws DojoDesignerException {
		DojoDesignerEventDefinitionRegistry eventDefinitionRegistry = getEventDefinitionRegistry();
		eventDefinitionRegistry.loadEventDefinitions(pathPrefix, eventsDefFileListElementList);
	}
}
