/*
 * Builds three lookup tables from XML map files: editors, default value providers and validators,
 * each mapping a key to a JavaScript implementation name. Either load method takes the single
 * MapsFileList element and opens each MapsFile path, from the servlet context or from a prefixed
 * file path or URL. It hands each parsed root to parseMappedPropertyXml, which checks the file's
 * shape with validateStructure and then calls updateRequiredMap to copy entries into the matching
 * map. The maps belong to the instance and build up across files and calls. Any structural error
 * throws DojoDesignerException, but entries from files already processed stay in the maps.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.registry;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DojoDesignerMappedPropertiesRegistry {

	final private Logger logger = SCUILoggerHelper.getLogger(DojoDesignerMappedPropertiesRegistry.class); 	
	
	/**
	 * Keyed by each EditorList child's key attribute, with its javascriptImplementation attribute
	 * as the value; like the two maps below, it is written only by updateRequiredMap.
	 */
	private HashMap<String, String> editorKeyToImplMap = new HashMap<String, String>();
	private HashMap<String, String> defaultValueProviderKeyToImplMap = new HashMap<String, String>();
	private HashMap<String, String> validatorKeyToImplMap = new HashMap<String, String>();
	
	
	public DojoDesignerMappedPropertiesRegistry() {
	}
	

	/**
	 * Requires exactly one MapsFileList element, so a null list, an empty list or two or more
	 * elements fail before any file is read. Each path is looked up as a web-application resource
	 * through the servlet context. Files are handled in document order, and the first failure
	 * stops the loop with earlier files already merged.
	 */
	public void loadMappedPropertiesFromElement(ServletContext servletContext, ArrayList<Element> mapFileListElementList) throws DojoDesignerException {

		//make sure only one mapFileListElement exists
		if (SCUIUtils.isVoid(mapFileListElementList) || mapFileListElementList.size() != 1) {
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format",  "Either <MapsFileList> element is missing or has more than one instance."); 
			logger.error("DojoDesignerMappedPropertiesRegistry: Error... Either the xml does not contain <MapsFileList> element or has two or more such elements.");
			logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
			throw ex;
		}
		
		Element mapFileListElement = mapFileListElementList.get(0);
		ArrayList<Element> fileList = SCXmlUtil.getElements(mapFileListElement, "MapsFile");
		
		//for each mapsFileElement, read the file path and load the file
		//also check if the corresponding file exists
		ArrayListIterator it = new ArrayListIterator(fileList.toArray());

		// The iterator walks an array snapshot of the MapsFile elements, so the element list
		// itself is not touched while looping.
		while (it.hasNext()) {
			Element requiredMapsFileElement = (Element) it.next();
			String requiredMapsFilePath = SCXmlUtil.getAttribute(requiredMapsFileElement, "path");
			
			//Now retrieve and load the required map file in a document and parse it
			InputStream inputStream = servletContext.getResourceAsStream(requiredMapsFilePath);
			// getResourceAsStream gives null when nothing exists at the path, so a missing file is
			// reported here, separately from a parse failure below.
			if (SCUIUtils.isVoid(inputStream)) {
				DojoDesignerException ex = new DojoDesignerException("xml file could not be found");
				ex.addMoreErrorInfo("xml file could not be found", requiredMapsFilePath); 
				logger.error("DojoDesignerMappedPropertiesRegistry: The following xml definition file could not be found - " + requiredMapsFilePath);
				logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
				throw ex;
			}
			Document requiredMapsFileXmlDoc = SCXmlUtil.createFromStream(inputStream);
			// A void document means the stream could not be parsed as XML.
			if (SCUIUtils.isVoid(requiredMapsFileXmlDoc)) {
				DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
				ex.addMoreErrorInfo("xml file is not a valid xml", requiredMapsFilePath); 
				logger.error("DojoDesignerMappedPropertiesRegistry: The following file is not a valid xml - " + requiredMapsFilePath);
				logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
				throw ex;
			}
			
			// Every file must contain all three list sections, even if one of them has no entries.
			parseMappedPropertyXml(requiredMapsFileXmlDoc.getDocumentElement());
			
		}
		
	}
	
	
	/**
	 * Returns the registry's own map rather than a copy, so changes made by a caller change the
	 * registry.
	 */
	public HashMap<String, String> getEditorsMap(){
		
		return editorKeyToImplMap;
		
	}

	public HashMap<String, String> getDefaultValueProviderMap(){
		
		return defaultValueProviderKeyToImplMap;
		
	}
	
	public HashMap<String, String> getValidatorsMap(){
		
		return validatorKeyToImplMap;
		
	}
	
	/**
	 * The root tag must be exactly MetadataToJSMaps. The whole file is validated before any map is
	 * updated, so a file that fails validation adds no entries at all.
	 */
	private void parseMappedPropertyXml(Element rootElement) throws DojoDesignerException {
		
		//If Element name is not MetadataToJSMaps, throw exception
		if (!rootElement.getTagName().equals("MetadataToJSMaps")) {
			DojoDesignerException ex = new DojoDesignerException("mapped property file is invalid");
			ex.addMoreErrorInfo("Mapped properties xml",  "Mapped properties xml does not have root element as - MetadataToJSMaps"); 
			logger.error("DojoDesignerMappedPropertiesRegistry: Mapped properties xml does not have root element as - MetadataToJSMaps");
			logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
			throw ex;
		}
		
		// A missing section comes back void and is rejected by validateStructure, not here.
		Element editorListElement = SCXmlUtil.getChildElement(rootElement, "EditorList");
		Element defaultValueProviderListElement = SCXmlUtil.getChildElement(rootElement, "DefaultValueProviderList");
		Element validatorListElement = SCXmlUtil.getChildElement(rootElement, "ValidatorList");

		ArrayList<Element> elementsList = new ArrayList<Element>();
		elementsList.add(editorListElement);
		elementsList.add(defaultValueProviderListElement);
		elementsList.add(validatorListElement);
		// Runs before the three updates so this file changes either all the maps or none of them.
		validateStructure(elementsList);
		
		//add editor list to map
		updateRequiredMap(editorKeyToImplMap, editorListElement);
		
		//add defaultValueProvider list to map
		updateRequiredMap(defaultValueProviderKeyToImplMap, defaultValueProviderListElement);

		//add validator list to map
		updateRequiredMap(validatorKeyToImplMap, validatorListElement);
		
	}
	
	
	/**
	 * Checks that each given list element is present and that every child has a non-void key and
	 * javascriptImplementation. Child tag names are never checked, so any child element counts as
	 * an entry. A list with no children passes.
	 */
	private void validateStructure(ArrayList<Element> elementListToValidate) throws DojoDesignerException {
		
		for (int i=0; i<elementListToValidate.size(); i++) {
			Element requiredElement = elementListToValidate.get(i);
			//If the required element is not present, throw exception
			if (SCUIUtils.isVoid(requiredElement)) {
				DojoDesignerException ex = new DojoDesignerException("mapped property file is invalid");
				ex.addMoreErrorInfo("mapped property file is invalid",  "Mapped properties xml missing mandatory elements."); 
				logger.error("DojoDesignerMappedPropertiesRegistry: Mapped properties xml missing mandatory elements.");
				logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
				throw ex;
			}
			
			//check if each entry has key and javascriptImplementation attribute
			Iterator<Element> iterator = SCXmlUtil.getChildren(requiredElement);
			// One child missing either attribute rejects the whole file.
			while ( iterator.hasNext() ) {
				Element requiredChild = iterator.next();
				String key = SCXmlUtil.getAttribute(requiredChild, "key");
				if (SCUIUtils.isVoid(key)) {
					DojoDesignerException ex = new DojoDesignerException("mapped property file is invalid");
					ex.addMoreErrorInfo("mapped property file is invalid",  "Mapped properties xml missing mandatory parameter - key in one of the child elements."); 
					logger.error("DojoDesignerMappedPropertiesRegistry: Mapped properties xml missing mandatory parameter - key in one of the child elements.");
					logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
					throw ex;
				}
				String jsImpl = SCXmlUtil.getAttribute(requiredChild, "javascriptImplementation");
				if (SCUIUtils.isVoid(jsImpl)) {
					DojoDesignerException ex = new DojoDesignerException("mapped property file is invalid");
					ex.addMoreErrorInfo("mapped property file is invalid",  "Mapped properties xml missing mandatory parameter - javascriptImplementation in one of the child elements."); 
					logger.error("DojoDesignerMappedPropertiesRegistry: Mapped properties xml missing mandatory parameter - javascriptImplementation in one of the child elements.");
					logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
					throw ex;
				}
			}
		}
	}
	
	/**
	 * put overwrites, so a duplicate key keeps the last value read. For example, two EditorList
	 * children with key "text", first mapped to A and then to B, leave "text" mapped to B. The
	 * same holds across files, so later files override earlier ones.
	 */
	private void updateRequiredMap(HashMap<String, String> mapToUpdate, Element elementToProcess) {
		
		Iterator<Element> iterator = SCXmlUtil.getChildren(elementToProcess);
		while ( iterator.hasNext() ) {
			Element requiredChild = iterator.next();
			String key = SCXmlUtil.getAttribute(requiredChild, "key");
			String jsImpl = SCXmlUtil.getAttribute(requiredChild, "javascriptImplementation");
			// Both values are already known to be non-void, because validateStructure checked the
			// same children first.
			mapToUpdate.put(key, jsImpl);
		}
	}
	
	/**
	 * Works like the servlet-context variant, except that each path is read from the file system
	 * or a URL after adding pathPrefix.
	 */
	public void loadMappedPropertiesFromElement(String pathPrefix, ArrayList<Element> mapFileListElementList) throws DojoDesignerException {

		//make sure only one mapFileListElement exists
		if (SCUIUtils.isVoid(mapFileListElementList) || mapFileListElementList.size() != 1) {
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format",  "Either <MapsFileList> element is missing or has more than one instance."); 
			logger.error("DojoDesignerMappedPropertiesRegistry: Error... Either the xml does not contain <MapsFileList> element or has two or more such elements.");
			logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
			throw ex;
		}
		
		Element mapFileListElement = mapFileListElementList.get(0);
		ArrayList<Element> fileList = SCXmlUtil.getElements(mapFileListElement, "MapsFile");
		
		//for each mapsFileElement, read the file path and load the file
		ArrayListIterator it = new ArrayListIterator(fileList.toArray());

		while (it.hasNext()) {
			Element requiredMapsFileElement = (Element) it.next();
			String requiredMapsFilePath = SCXmlUtil.getAttribute(requiredMapsFileElement, "path");
			
			// Plain concatenation with no separator added; prefix "/opt/app" and path
			// "/maps/a.xml" give "/opt/app/maps/a.xml", but prefix "/opt/app" and path
			// "maps/a.xml" give "/opt/appmaps/a.xml".
			requiredMapsFilePath = pathPrefix + requiredMapsFilePath;
			
			//Now retrieve and load the required map file in a document and parse it
			Document requiredMapsFileXmlDoc = null;
			// Any read or parse exception is printed and swallowed, so the document stays null.
			try {
				requiredMapsFileXmlDoc = SCXmlUtil.createFromFileOrUrl(requiredMapsFilePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A missing file and malformed XML both end up here and are both reported as not valid
			// XML, since the null document cannot tell them apart.
			if (SCUIUtils.isVoid(requiredMapsFileXmlDoc)) {
				DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
				ex.addMoreErrorInfo("xml file is not a valid xml", requiredMapsFilePath); 
				logger.error("DojoDesignerMappedPropertiesRegistry: The following file is not a valid xml - " + requiredMapsFilePath);
				logger.error("DojoDesignerMappedPropertiesRegistry: Throwing exception.");
				throw ex;
			}
			
			// Parsing and merging follow the same rules as in the servlet-context loader.
			parseMappedPropertyXml(requiredMapsFileXmlDoc.getDocumentElement());
			
		}
		
	}
	
	
}
