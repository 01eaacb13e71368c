package com.obbenor.ui.web.framework.ide.dojo.designer.core.registry;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers.DojoDesignerPropertyDefinitionHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerComponentDefinition;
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
 * Holds component and extension definitions keyed by metadata name, plus a two-way map between
 * metadata names and dojo implementation class names. Load every file first, then call
 * completeComponentDefinitions once.
 */
public class DojoDesignerComponentDefinitionRegistry {


	/**
	 * One logger per registry instance; every error path logs twice before throwing.
	 */
	private final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerComponentDefinitionRegistry.class);
	
	
	//Maps whose key is metadata name - component name as specified in business layer, prefixed with ns
	private HashMap<String, DojoDesignerComponentDefinition> componentToDefinitionMap = new HashMap<String, DojoDesignerComponentDefinition>();
	/**
	 * Filled only when loading with isComponentExtension=true; nothing in this class reads it
	 * back.
	 */
	private HashMap<String, DojoDesignerComponentDefinition> componentToExtensionMap = new HashMap<String, DojoDesignerComponentDefinition>();
	
	//Metadata name to dojo implementation class name, and the reverse mapping
	private HashMap<String, String> metadataToDojoClassMap = new HashMap<String, String>();
	/**
	 * Keyed by dojo class name, so two components sharing one class leave only the last one loaded
	 * here, while the forward map keeps both.
	 */
	private HashMap<String, String> metadataToDojoClassMap_reverse = new HashMap<String, String>();
	
	//Constructor	
	public DojoDesignerComponentDefinitionRegistry(){  }

	
	//Loads component definition files listed under the <ComponentDefFiles> element
	//isComponentExtension=true loads definitions of component extensions
	@SuppressWarnings("unchecked")
	public void loadComponentsFromElement(ServletContext servletContext, ArrayList<Element> inputFilesElemList, boolean isComponentExtension) throws DojoDesignerException {
		
		String requiredElementName = "ComponentDefFile";
		String requiredParentElemName = "ComponentDefFiles";
		// The flag switches both the element names looked up and the target map, so extension
		// files never land in componentToDefinitionMap.
		HashMap<String, DojoDesignerComponentDefinition> mapToUpdate = componentToDefinitionMap;
		if( isComponentExtension ){
			requiredElementName = "ComponentExtensionFile";
			requiredParentElemName = "ComponentExtensionFiles";
			mapToUpdate = componentToExtensionMap;
		}


		//There should be only one instance of the parent element
		if(!SCUIUtils.isVoid(inputFilesElemList) && inputFilesElemList.size() == 1 ){
			
			//Get inputFilesElem - there is only one instance of this element
			Element inputFilesElem = inputFilesElemList.get(0);

			ArrayList<Element> fileList = SCXmlUtil.getElements(inputFilesElem, requiredElementName);
			// Iterates over an array copy of the list, so the loop sees a fixed snapshot of the
			// file elements.
			ArrayListIterator it = new ArrayListIterator(fileList.toArray());

			while(it.hasNext()){
				Element requiredDefFileElement = (Element)it.next();

				//Get path of each ComponentDefinitionFile
				String requiredDefFilePath = SCXmlUtil.getAttribute(requiredDefFileElement, "path");

				
				//read the xml file here
				InputStream inputStream = servletContext.getResourceAsStream(requiredDefFilePath);
				// A missing resource stops the whole load; definitions from earlier files in the
				// list stay in the maps.
				if(SCUIUtils.isVoid(inputStream)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file could not be found");
					ex.addMoreErrorInfo("xml file could not be found",requiredDefFilePath);				
					logger.error("DojoDesignerComponentDefinitionRegistry: The following xml definition file could not be found - " + requiredDefFilePath);
					logger.error("DojoDesignerComponentDefinitionRegistry: Throwing exception.");
					throw ex;
				}
	
	
				// Unparseable content surfaces here as a void document and is reported apart from
				// a missing file.
				Document requiredDefinitionXmlDoc = SCXmlUtil.createFromStream(inputStream);
				if(SCUIUtils.isVoid(requiredDefinitionXmlDoc)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
					ex.addMoreErrorInfo("xml file is not a valid xml", requiredDefFilePath);
					
					logger.error("DojoDesignerComponentDefinitionRegistry: The following file is not a valid xml - " + requiredDefFilePath);
					logger.error("DojoDesignerComponentDefinitionRegistry: Throwing exception.");
					throw ex;
				}		
				
	
				//Build the component definition here and then validate it
				DojoDesignerComponentDefinition componentDefinition = new DojoDesignerComponentDefinition(requiredDefinitionXmlDoc);
				// An invalid definition is skipped silently: no exception, no log, and no entry in
				// any map.
				if(componentDefinition.isXmlDefinitionValid()){
					// Keyed by metadata name, so a later file with the same name replaces the
					// earlier definition.
					mapToUpdate.put(componentDefinition.getComponentMetadataName(), componentDefinition);

					//update additional stuff here
					updateAdditionalMaps(componentDefinition);

				}
	
	
			}
			
		}else{
			//Throw exception here, since there is more than one inputFiles or no inputFiles element
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format", "Either <"+requiredParentElemName+"> element is missing or has more than one instance.");
	
			logger.error("DojoDesignerComponentDefinitionRegistry: Error... Either the xml does not contain <" + requiredParentElemName + "> element or has two or more such elements.");
			logger.error("DojoDesignerComponentDefinitionRegistry: Throwing exception.");
			throw ex;
	
		}
		
		
		
	}


	//call only AFTER all the component definitions are loaded
	public void completeComponentDefinitions(){
		
		// Order matters: superclass merging needs every definition present, and importing elements
		// runs last so it works on already merged definitions.
		mergeComponentWithSuperclasses();
		mergeExtensionsWithComponents();
		importElementsToCompleteDefinition();
		
	}
	
	
	/**
	 * Returns the live map, not a copy; callers' changes affect the registry.
	 */
	public HashMap<String, DojoDesignerComponentDefinition> getComponentToDefinitionMap(){
		
		return this.componentToDefinitionMap;
	}
	
	

	
	/**
	 * Components without a dojo implementation class are left out of both class maps.
	 */
	private void updateAdditionalMaps(DojoDesignerComponentDefinition componentDefinition){
		
		if(!SCUIUtils.isVoid(componentDefinition.getDojoImplClassName())){
			metadataToDojoClassMap.put(componentDefinition.getComponentMetadataName(), componentDefinition.getDojoImplClassName() );
			metadataToDojoClassMap_reverse.put(componentDefinition.getDojoImplClassName(), componentDefinition.getComponentMetadataName() );
		}
		
	}
	
	
	
	
	//Walk thru the componentToDefinitionMap entryset; for each entry, merge the component definition
	//with its superclass definitions (recursively) and put the result back in componentToDefinitionMap
	private void mergeComponentWithSuperclasses(){
		
		// Putting back under an existing key does not change the map's structure, so this iterator
		// stays valid; adding a new key during the walk would throw
		// ConcurrentModificationException.
		Iterator<Map.Entry<String,DojoDesignerComponentDefinition>> it = componentToDefinitionMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String,DojoDesignerComponentDefinition> entry = it.next();
			String metadataName = entry.getKey(); 
			DojoDesignerComponentDefinition componentDefinition = entry.getValue();
			
			
			//call this method on the one here, which will call it on the super
			componentDefinition = getPropertyDefinitionMergedWithSuperclass(componentDefinition);
			
			//Now put back in componentToDefinitionMap here
			componentToDefinitionMap.put(metadataName, componentDefinition);
		}
		

	}
	
	
	/**
	 * Merges a definition with its listed superclasses depth-first, so each superclass is already
	 * merged with its own ancestors before it is folded in. The merged flag makes repeated calls
	 * cheap and returns the same object.
	 */
	private DojoDesignerComponentDefinition getPropertyDefinitionMergedWithSuperclass(DojoDesignerComponentDefinition componentDef){

		
		//If merging has already been done, then don't do it again 
		if(!componentDef.isComponentMergedWithSuperclass()){
			
			//Walk thru the entire superclass structure here
			ArrayList<String> superclassList = componentDef.getSuperclassNameList();

			//Check for superclassname
			if(superclassList.size() > 0){
				
				
				//Iterate thru the arraylist and merge componentDef with all its superclasses
				ArrayListIterator it = new ArrayListIterator(superclassList.toArray());
				// Superclass names with no loaded definition are skipped without error.
				while (it.hasNext()) {
					String aSuperclass = (String)it.next();

					//Get componentDefinition for the superclass
					DojoDesignerComponentDefinition superclassDef = componentToDefinitionMap.get(aSuperclass); 

					
					// Once the flag is set no more merging happens, so the definition behaves as
					// merged even if later superclasses in the list were never applied. A cycle of
					// superclasses would recurse without end, because the flag is set only after
					// the loop.
					if(!SCUtil.isVoid(superclassDef) && !componentDef.isComponentMergedWithSuperclass()){

						
						//Recursively call getPropertyDefinitionMergedWithSuperclass() on the superclass
						superclassDef = this.getPropertyDefinitionMergedWithSuperclass(superclassDef);


						//merge with componentDef
						componentDef.mergeComponentWithSuperclass(superclassDef);

						
						//Update the superclassDef to hashmap
						componentToDefinitionMap.put(aSuperclass, superclassDef);
				

					}
				}
				//mark componentDef as merged with its superclasses
				componentDef.setSuperclassMergeStatus(true);
				// Runs only when at least one superclass name is listed; definitions without
				// superclasses keep their XML unchanged and are never marked as merged.
				componentDef.updateComponentDefinitionXml();

			}

			
			//After merging with superclass or even otherwise, you should update back the below things back in componentToDefinitionMap
			String componentMetadataName = componentDef.getComponentMetadataName();

			
			//Now put back in componentToDefinitionMap here, which will take care of superclass linking
			componentToDefinitionMap.put(componentMetadataName, componentDef);
			
		}
		

		// Returns the same instance it was given, changed in place.
		return componentDef;
		
	}
	
	
	
	/**
	 * Currently does nothing; componentToExtensionMap is never merged into the component
	 * definitions.
	 */
	private void mergeExtensionsWithComponents() {
	  return;
	}
	
	
	/**
	 * Adds the full property definition map from the helper to each definition not yet complete;
	 * complete ones are left untouched.
	 */
	private void importElementsToCompleteDefinition(){


		Iterator<Map.Entry<String, DojoDesignerComponentDefinition>> it = componentToDefinitionMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DojoDesignerComponentDefinition> entry = it.next();
			String metadataName = entry.getKey();
			DojoDesignerComponentDefinition componentDefinition = entry.getValue();

			//Only operate if widget definition is NOT complete
			if(componentDefinition.isComponentDefinitionComplete()){

			}else{

				//Basically, what needs to be done is to get the entire speced out pdmap from helper and then add it to the component definition

				//get the pdmap
				HashMap<String, DojoDesignerPropertyDefinition> propertiesDefinitionMap = DojoDesignerPropertyDefinitionHelper.getCompletePropertiesDefinitionMap();

				// The same helper map is fetched again for every incomplete definition.
				componentDefinition.addDefElementsToComponentDefinitionXml(propertiesDefinitionMap);
				// Same key, so this is a plain replace and does not upset the running iterator.
				componentToDefinitionMap.put(metadataName, componentDefinition);

			}

		}

	}	

	//****************************** Overloaded methods reading files by path prefix ****************************************
	
	//Loads component definition files listed under the <ComponentDefFiles> element
	//isComponentExtension=true loads definitions of component extensions
	@SuppressWarnings("unchecked")
	public void loadComponentsFromElement(String pathPrefix, ArrayList<Element> inputFilesElemList, boolean isComponentExtension) throws DojoDesignerException {
		
		// Same as the ServletContext overload, except files are resolved as pathPrefix plus the
		// path attribute and read from a file or URL.
		String requiredElementName = "ComponentDefFile";
		String requiredParentElemName = "ComponentDefFiles";
		HashMap<String, DojoDesignerComponentDefinition> mapToUpdate = componentToDefinitionMap;
		if( isComponentExtension ){
			requiredElementName = "ComponentExtensionFile";
			requiredParentElemName = "ComponentExtensionFiles";
			mapToUpdate = componentToExtensionMap;
		}


		//There should be only one instance of the parent element
		if(!SCUIUtils.isVoid(inputFilesElemList) && inputFilesElemList.size() == 1 ){
			
			//Get inputFilesElem - there is only one instance of this element
			Element inputFilesElem = inputFilesElemList.get(0);

			// Zero matching child elements is allowed and loads nothing without error.
			ArrayList<Element> fileList = SCXmlUtil.getElements(inputFilesElem, requiredElementName);
			ArrayListIterator it = new ArrayListIterator(fileList.toArray());

			while(it.hasNext()){
				Element requiredDefFileElement = (Element)it.next();

				//Get path of each ComponentDefinitionFile
				String requiredDefFilePath = SCXmlUtil.getAttribute(requiredDefFileElement, "path");

				
				//read the xml file here
				//concatenate the path prefix and the file path
				requiredDefFilePath = pathPrefix + requiredDefFilePath;

				
				// Stays null if reading or parsing throws, so a missing file and malformed XML
				// both end up at the single "not a valid xml" error below.
				Document requiredDefinitionXmlDoc = null;
				try {
					requiredDefinitionXmlDoc = SCXmlUtil.createFromFileOrUrl(requiredDefFilePath);
				} catch (Exception e) {
					// The stack trace goes to stderr, not to the logger; the exception is then
					// raised through the void check.
					e.printStackTrace();
				}
				
				// Unlike the stream overload, this one has no separate "could not be found" error.
				if(SCUIUtils.isVoid(requiredDefinitionXmlDoc)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
					ex.addMoreErrorInfo("xml file is not a valid xml", requiredDefFilePath);
					
					logger.error("DojoDesignerComponentDefinitionRegistry: The following file is not a valid xml - " + requiredDefFilePath);
					logger.error("DojoDesignerComponentDefinitionRegistry: Throwing exception.");
					throw ex;
				}		
				
	
				//Build the component definition here and then validate it
				DojoDesignerComponentDefinition componentDefinition = new DojoDesignerComponentDefinition(requiredDefinitionXmlDoc);
				// Invalid definitions are dropped silently here as well.
				if(componentDefinition.isXmlDefinitionValid()){
					mapToUpdate.put(componentDefinition.getComponentMetadataName(), componentDefinition);

					//update additional stuff here
					updateAdditionalMaps(componentDefinition);

				}
	
	
			}
			
		}else{
			//Throw exception here, since there is more than one inputFiles or no inputFiles element
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format", "Either <"+requiredParentElemName+"> element is missing or has more than one instance.");
	
			logger.error("DojoDesignerComponentDefinitionRegistry: Error... Either the xml does not contain <" + requiredParentElemName + "> element or has two or more such elements.");
			logger.error("DojoDesignerComponentDefinitionRegistry: Throwing exception.");
			throw ex;
	
		}
		
		
		
	}

	
	
}
