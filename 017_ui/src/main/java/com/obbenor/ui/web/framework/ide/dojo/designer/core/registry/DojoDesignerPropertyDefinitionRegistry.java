package com.obbenor.ui.web.framework.ide.dojo.designer.core.registry;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerPropertyDefinition;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Collects property definitions from XML files into three maps keyed by property identifier.
 * Simple and object definitions go in their own maps, and every valid definition also goes in the
 * overall map.
 */
public class DojoDesignerPropertyDefinitionRegistry {

	final private Logger logger = SCUILoggerHelper.getLogger(DojoDesignerPropertyDefinitionRegistry.class); 	
	
	private HashMap<String, DojoDesignerPropertyDefinition> simplePropertiesDefinitionMap = new HashMap<String, DojoDesignerPropertyDefinition>();
	private HashMap<String, DojoDesignerPropertyDefinition> objectPropertiesDefinitionMap = new HashMap<String, DojoDesignerPropertyDefinition>();
	/**
	 * Values in this map are the same objects as in the object and simple maps, so a change made
	 * through one map shows in the others.
	 */
	private HashMap<String, DojoDesignerPropertyDefinition> allPropertiesDefinitionMap = new HashMap<String, DojoDesignerPropertyDefinition>();
	
	
	public DojoDesignerPropertyDefinitionRegistry() {
	}
	

	/**
	 * Loads each PropertiesDefFile as a servlet resource. Call completePropertyDefinitions after
	 * all loads so that merges and imports see every definition.
	 */
	public void loadPropertiesFromElement(ServletContext servletContext, ArrayList<Element> propertiesDefFileListElementList) throws DojoDesignerException {

		//make sure only one PropertiesDefFileList element exists
		if (SCUIUtils.isVoid(propertiesDefFileListElementList) || propertiesDefFileListElementList.size() != 1) {
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format",  "Either <PropertiesDefFileList> element is missing or has more than one instance."); 
			logger.error("DojoDesignerPropertyDefinitionRegistry: Error... Either the xml does not contain <PropertiesDefFileList> element or has two or more such elements.");
			logger.error("DojoDesignerPropertyDefinitionRegistry: Throwing exception.");
			throw ex;
		}

		Element propertiesDefFileListElement = propertiesDefFileListElementList.get(0);
		ArrayList<Element> propertiesDefFileElementList = SCXmlUtil.getElements(propertiesDefFileListElement, "PropertiesDefFile");
		
		//for each propertiesDefFileElement, read the file path and load the file, also check if the corresponding file exists
		ArrayListIterator it = new ArrayListIterator(propertiesDefFileElementList.toArray());

		while (it.hasNext()) {
			Element propertiesDefFileElement = (Element) it.next();
			String propertiesDefFilePath = SCXmlUtil.getAttribute(propertiesDefFileElement, "path");
			
			//Now retrieve and load the required property definition xml file in a document and parse it
			InputStream inputStream = servletContext.getResourceAsStream(propertiesDefFilePath);
			if (SCUIUtils.isVoid(inputStream)) {
				DojoDesignerException ex = new DojoDesignerException("xml file could not be found");
				ex.addMoreErrorInfo("xml file could not be found", propertiesDefFilePath); 
				logger.error("DojoDesignerPropertyDefinitionRegistry: The following xml definition file could not be found - " + propertiesDefFilePath);
				logger.error("DojoDesignerPropertyDefinitionRegistry: Throwing exception.");
				throw ex;
			}
			Document propertiesDefFileXmlDoc = SCXmlUtil.createFromStream(inputStream);
			if (SCUIUtils.isVoid(propertiesDefFileXmlDoc)) {
				DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
				ex.addMoreErrorInfo("xml file is not a valid xml", propertiesDefFilePath); 
				logger.error("DojoDesignerPropertyDefinitionRegistry: The following file is not a valid xml - " + propertiesDefFilePath);
				logger.error("DojoDesignerPropertyDefinitionRegistry: Throwing exception.");
				throw ex;
			}
			
			// Definitions parsed from earlier files stay registered even if a later file fails.
			processSinglePropertyDefFile(propertiesDefFileXmlDoc);
			
		}
		
	}

	
	/**
	 * Merging must run before importing, so imported property definitions already include
	 * inherited superclass properties.
	 */
	public void completePropertyDefinitions() {
		
		//Step 1: Merge properties with superclass properties
		mergePropertiesWithSuperclasses();
		
		//Step 2: Import required elements to complete the property definition
		importElementsToCompleteDefinition();
	}

	public HashMap<String, DojoDesignerPropertyDefinition> getCompletePropertiesDefinitionMap() {
		return allPropertiesDefinitionMap;
	}
	
	
	/**
	 * Invalid definitions are silently skipped. A repeated identifier replaces the earlier one,
	 * but if its kind changed, the old entry stays in the other kind's map.
	 */
	private void processSinglePropertyDefFile(Document propertiesDefFileXmlDoc) throws DojoDesignerException {
		
		ArrayList<Element> propertyElementList = SCXmlUtil.getElements(propertiesDefFileXmlDoc.getDocumentElement(), "Property");
		
		//For each property element, get property definition and add it to table/list of property definitions
		ArrayListIterator it = new ArrayListIterator(propertyElementList.toArray());
		while (it.hasNext()) {
			Element propertyElement = (Element) it.next();
			// Only Property elements found through SCXmlUtil.getElements on the document root are
			// read.
			DojoDesignerPropertyDefinition propertyDefinition = new DojoDesignerPropertyDefinition(propertyElement);
			
			if (propertyDefinition.isXmlDefinitionValid()) {
				//Add valid property definitions to overall property definition map
				allPropertiesDefinitionMap.put(propertyDefinition.getPropertyIdentifier(), propertyDefinition);
				
				//If it is of type object, add to objectType property definition map
				if ( propertyDefinition.isObjectPropertyDef()){
					objectPropertiesDefinitionMap.put(propertyDefinition.getPropertyIdentifier(), propertyDefinition);
				} else {
					simplePropertiesDefinitionMap.put(propertyDefinition.getPropertyIdentifier(), propertyDefinition);
				}
			}
		}
	}

	/**
	 * Putting to an existing key while iterating its entry set changes only values, never the
	 * structure, so no ConcurrentModificationException is thrown. The same holds for the recursive
	 * puts, which only reuse existing keys.
	 */
	private void mergePropertiesWithSuperclasses() {
		
		//iterate through object property list
		Iterator<Map.Entry<String, DojoDesignerPropertyDefinition>> it = objectPropertiesDefinitionMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DojoDesignerPropertyDefinition> entry = it.next();
			String propertyIdentifier = entry.getKey();
			DojoDesignerPropertyDefinition propertyDefinition = entry.getValue();
			
			//with each object type element of the propertyDefinitionMap, call method - getPropertyDefinitionMergedWithSuperclass
			propertyDefinition = this.getPropertyDefinitionMergedWithSuperclass(propertyDefinition);
			
			//update the property definition map with the merged definition
			objectPropertiesDefinitionMap.put(propertyIdentifier, propertyDefinition);
			allPropertiesDefinitionMap.put(propertyIdentifier, propertyDefinition);
		}
		
	}
	
	/**
	 * Merges a definition with its superclass chain, depth first, so each ancestor is merged
	 * before its child. The merged flag stops repeat work. A superclass not among the object
	 * definitions is skipped without error. The code has no guard against a cycle in the
	 * superclass chain.
	 */
	private DojoDesignerPropertyDefinition getPropertyDefinitionMergedWithSuperclass(DojoDesignerPropertyDefinition propertyDef) {
		
		//If the property has already been merged with its superclass, do nothing, else
		if (!propertyDef.isPropertyMergedWithSuperclass()) {
			String propertySuperclassName = propertyDef.getPropertySuperclassName();
			if (!SCUIUtils.isVoid(propertySuperclassName)) {
				// Superclasses are looked up among object definitions only, so a simple property
				// named as a superclass is ignored.
				DojoDesignerPropertyDefinition propertySuperclassDef = objectPropertiesDefinitionMap.get(propertySuperclassName);
				if (!SCUtil.isVoid(propertySuperclassDef)) {
					
					//If the property has already been merged with its superclass, no need to repeat
					if (!propertyDef.isPropertyMergedWithSuperclass()) {
						
						//get merged definition of superclass
						propertySuperclassDef = getPropertyDefinitionMergedWithSuperclass(propertySuperclassDef);
						
						//get merged definition of "this" property
						propertyDef.mergeWithSuperclass(propertySuperclassDef);
						
						//update both the object and overall property map for superclass property def
						objectPropertiesDefinitionMap.put(propertySuperclassName, propertySuperclassDef);
						allPropertiesDefinitionMap.put(propertySuperclassName, propertySuperclassDef);
					}
				}
			}
			
			//update both the object and overall property map for "this" property def
			String propertyIdentifier = propertyDef.getPropertyIdentifier();
			objectPropertiesDefinitionMap.put(propertyIdentifier, propertyDef);
			allPropertiesDefinitionMap.put(propertyIdentifier, propertyDef);
		}
		
		return propertyDef;
	}
	
	
	/**
	 * Gives each incomplete object definition the full overall map, so it can resolve references
	 * to any property, simple or object.
	 */
	private void importElementsToCompleteDefinition() {
		
		//iterate through object property list
		Iterator<Map.Entry<String, DojoDesignerPropertyDefinition>> it = objectPropertiesDefinitionMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DojoDesignerPropertyDefinition> entry = it.next();
			String propertyIdentifier = entry.getKey();
			DojoDesignerPropertyDefinition propertyDefinition = entry.getValue();
			
			//if property definition is already complete, we do not need to repeat process
			if (!propertyDefinition.isPropertyDefinitionComplete()) {
				
				//call addPropertiesDefToObjectProperties in each of them and update the object's property definition
				propertyDefinition.addPropertiesDefToObjectProperties(this.allPropertiesDefinitionMap);
				objectPropertiesDefinitionMap.put(propertyIdentifier, propertyDefinition);
				allPropertiesDefinitionMap.put(propertyIdentifier, propertyDefinition);
			}
		}
	
	}
	
	/**
	 * The file or URL version of the servlet loader. Each path is pathPrefix plus the path
	 * attribute, joined with no separator, and a read failure is reported as invalid XML.
	 */
	public void loadPropertiesFromElement(String pathPrefix,
			ArrayList<Element> propertiesDefFileListElementList)
			throws DojoDesignerException {
		
		//make sure only one PropertiesDefFileList element exists
		if (SCUIUtils.isVoid(propertiesDefFileListElementList) || propertiesDefFileListElementList.size() != 1) {
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format",  "Either <PropertiesDefFileList> element is missing or has more than one instance."); 
			logger.error("DojoDesignerPropertyDefinitionRegistry: Error... Either the xml does not contain <PropertiesDefFileList> element or has two or more such elements.");
			logger.error("DojoDesignerPropertyDefinitionRegistry: Throwing exception.");
			throw ex;
		}

		Element propertiesDefFileListElement = propertiesDefFileListElementList.get(0);
		ArrayList<Element> propertiesDefFileElementList = SCXmlUtil.getElements(propertiesDefFileListElement, "PropertiesDefFile");
		
		//for each propertiesDefFileElement, read the file path and load the file
		ArrayListIterator it = new ArrayListIterator(propertiesDefFileElementList.toArray());

		while (it.hasNext()) {
			Element propertiesDefFileElement = (Element) it.next();
			String propertiesDefFilePath = SCXmlUtil.getAttribute(propertiesDefFileElement, "path");
			
			propertiesDefFilePath = pathPrefix + propertiesDefFilePath;
			
			//Now retrieve and load the required property definition xml file in a document and parse it
			Document propertiesDefFileXmlDoc = null;
			// Exceptions are printed and swallowed, leaving the document null, so the null check
			// below turns every failure into one error.
			try {
				propertiesDefFileXmlDoc = SCXmlUtil.createFromFileOrUrl(propertiesDefFilePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (SCUIUtils.isVoid(propertiesDefFileXmlDoc)) {
				DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
				ex.addMoreErrorInfo("xml file is not a valid xml", propertiesDefFilePath); 
				logger.error("DojoDesignerPropertyDefinitionRegistry: The following file is not a valid xml - " + propertiesDefFilePath);
				logger.error("DojoDesignerPropertyDefinitionRegistry: Throwing exception.");
				throw ex;
			}
			
			processSinglePropertyDefFile(propertiesDefFileXmlDoc);
			
		}
		
	}
	
}
