package com.obbenor.ui.web.framework.ide.dojo.designer.core.helpers;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.widgetpalette.DojoDesignerComponentDefinition;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class load every definition xml file for all widgets 
 * (including properties, events, mapped-properties, components etc.).
 * 
 * This class is the entry point to puling in xml-definition files into our framework. 
 */
public class DojoDesignerXmlDefinitionLoaderHelper {
	
	private final static Logger logger = SCUILoggerHelper.getLogger(DojoDesignerXmlDefinitionLoaderHelper.class);
	
	/**
	 * This variable holds the widget definitions for each category.
	 * All the individual widget xml definitions are merged together in 'createCategoriesXml' function.
	 */
	private static Document componentCategoryXml = null;
	
	/**
	 * This map holds a key-value pair.
	 * Key = 'widget type meta-data name (defined in component xml definition file)'
	 * Value = 'DojoDesignerComponentDefinition type object' (holds definition material for 1 widget)
	 */
	private static HashMap<String, DojoDesignerComponentDefinition> componentToDefinitionMap = new HashMap<String, DojoDesignerComponentDefinition>();
	
	/**
	 * This map holds a key-value pair.
	 * Key = 'widget type meta-data name (defined in component xml definition file)'
	 * Value = Corresponding 'fully qualified class name' 
	 */
	private static HashMap<String, String> metadataNameToDojoImplClassMap = new HashMap<String, String>();
	
	
	/**
	 * Reverse map - 
	 * Key = Corresponding 'fully qualified class name'
	 * Value = 'widget type meta-data name (defined in component xml definition file)'
	 * 
	 */
	private static HashMap<String, String> metadataNameToDojoImplClassMap_reverse = new HashMap<String, String>();
	
	/**
	 * Returns the category xml converted to a JSON string.
	 * @return
	 */
	public static String getWidgetDefinitionJsonByCategory(){
		// This returns whatever is current. It is null until a load has run createCategoriesXml.
		return SCUIJSONUtils.getJSONFromXML(componentCategoryXml, null);
	}
	
	/**
	 * This will return the cached const. variable 'metadataNameToDojoImplClassMap'
	 * that was previously created during 'category creation'
	 * @return
	 */
	public static HashMap<String, String> getMetadataNameToDojoImplClassMap(){
		// The live static map is returned, not a copy, so callers share it and can change it.
		return metadataNameToDojoImplClassMap;
	}
	
	/**
	 * This will return the cached const. variable 'metadataNameToDojoImplClassMap_reverse'
	 * that was previously created during 'category creation'
	 * @return
	 */
	public static HashMap<String, String> getMetadataNameToDojoImplClassMap_reverse(){
		// The live reverse map is returned, keyed by class name, and it holds only instantiable
		// widgets.
		return metadataNameToDojoImplClassMap_reverse;
	}
	
	/**
	 * Walks through all xml definitions starting from the root of 
	 * definitions file - 'dojoDesignerXmlDefinitionLoader_platform.xml'.
	 * 
	 * Also, dynamically creates the category xml.
	 * 
	 */
	public static void loadAllDefinitionXmls(ServletConfig sc){
		try{
			loadSingleDefinitionXmlFile(sc.getServletContext(), 
					"/dojo/sc/plat/dojo/ide/platform_jsons/dojoDesignerXmlDefinitionLoader_platform.xml");
		}
		catch(DojoDesignerException de){
			// The error json is built and thrown away, so a missing or invalid loader file does
			// not stop startup and is not reported here beyond the logging done before the throw.
			de.getErrorJsonString();
		}
		// Runs even if loading threw, because the exception is caught above. The helpers then
		// complete whatever they hold, which may be nothing, and the category xml is built with no
		// components.
		invoke_CompleteDefinitionsForEachHelper();
		appendEventsToEachComponent();
		componentToDefinitionMap = DojoDesignerComponentDefinitionHelper.getComponentToDefinitionMap();
		// Must run after the load, completion and event steps: it reads the finished component
		// map, and its entries are only complete once those steps have run.
		createCategoriesXml();
	}
	
	
	/**
	 * 1. Go to 'loaderXmlFilePath' file, and parse for all 'definition files',
	 * 
	 * 2. For each definition xml file (like - DojoDesignerMappedProperty1.xml).
	 *      append the data as a '(meta-data name to xml) pair' in corresponding helper class
	 * 
	 */
	private static void loadSingleDefinitionXmlFile(ServletContext servletContext, String loaderXmlFilePath) throws DojoDesignerException{
		if (logger.isDebugEnabled()){
			logger.debug("DojoDesignerXmlDefinitionLoaderHelper: Loading xml definitions from - " + loaderXmlFilePath);
		}
		
		InputStream xmlDefLoaderInputStream = null ;
		Document xmlDefLoaderDoc = null;
		
		xmlDefLoaderInputStream = servletContext.getResourceAsStream(loaderXmlFilePath);
		// getResourceAsStream gives null when the path is not found in the web application.
		if (SCUIUtils.isVoid(xmlDefLoaderInputStream)){
			DojoDesignerException ex = new DojoDesignerException("xml loader file could not be found");
			ex.addMoreErrorInfo("xml loader file could not be found", loaderXmlFilePath);
			logger.error("DojoDesignerXmlDefinitionLoaderHelper: The following xml definition file could not be found - " + loaderXmlFilePath);
			logger.error("DojoDesignerXmlDefinitionLoaderHelper: Throwing exception.");
			throw ex;
		}
		
		xmlDefLoaderDoc = SCXmlUtil.createFromStream(xmlDefLoaderInputStream);
		if (SCUIUtils.isVoid(xmlDefLoaderDoc)){
			DojoDesignerException ex = new DojoDesignerException("xml loader file is not a valid xml");
			ex.addMoreErrorInfo("xml loader file is not a valid xml", loaderXmlFilePath);
			logger.error("DojoDesignerXmlDefinitionLoaderHelper: The following file is not a valid xml - " + loaderXmlFilePath);
			logger.error("DojoDesignerXmlDefinitionLoaderHelper: Throwing exception.");
			throw ex;
		}

		Element fileListElement = xmlDefLoaderDoc.getDocumentElement();
		ArrayList<Element> componentDefFilesElemList = SCXmlUtil.getElements(fileListElement, "ComponentDefFiles");
		ArrayList<Element> componentExtensionFilesElemList = SCXmlUtil.getElements(fileListElement, "ComponentExtensionFiles");
		ArrayList<Element> mapFileListElementList = SCXmlUtil.getElements(fileListElement, "MapsFileList");
		ArrayList<Element> eventsDefFileListElementList = SCXmlUtil.getElements(fileListElement, "EventsDefFileList");
		ArrayList<Element> propertiesDefFileListElementList = SCXmlUtil.getElements(fileListElement, "PropertiesDefFileList");
		
		// Mapped properties, property definitions and events are loaded before components and
		// extensions. The loading of components and extensions may look up the earlier data by
		// metadata name, so keep this order.
		DojoDesignerMappedPropertiesHelper.loadMappedPropertiesFromElement(servletContext, mapFileListElementList);
		DojoDesignerPropertyDefinitionHelper.loadPropertiesFromElement(servletContext, propertiesDefFileListElementList);
		DojoDesignerEventDefinitionHelper.loadEventsFromElement(servletContext, eventsDefFileListElementList);
		DojoDesignerComponentDefinitionHelper.loadComponentsFromElement(servletContext, componentDefFilesElemList);
		// Extensions are loaded after the base components, so each extension can find the
		// component it extends.
		DojoDesignerComponentDefinitionHelper.loadExtensionsFromElement(servletContext, componentExtensionFilesElemList);
	}
	
	private static void invoke_CompleteDefinitionsForEachHelper(){
		// Property definitions are completed before component definitions, since completing a
		// component may depend on its properties being complete.
		DojoDesignerPropertyDefinitionHelper.completePropertyDefinitions();
		DojoDesignerComponentDefinitionHelper.completeComponentDefinitions();
	}
	
	
	/**
	 * Every widget needs to API definition. That is the events.
	 * Hence, add the event (for the corresponding widget) in their respective component def. xml.
	 * 
	 */
	private static void appendEventsToEachComponent(){
		
		// This iterates the helper's own map, so updateComponentXmlWithEvents changes the
		// definitions that createCategoriesXml later reads.
		HashMap<String, DojoDesignerComponentDefinition> componentDefMap =  DojoDesignerComponentDefinitionHelper.getComponentToDefinitionMap();
		HashMap<String, Element> metadataNameToEventDefXmlMap = DojoDesignerEventDefinitionHelper.getMetadataNameToEventDefXmlMap();
		
		Iterator<Map.Entry<String,DojoDesignerComponentDefinition>> it = componentDefMap.entrySet().iterator();
		
		while(it.hasNext()){
			Map.Entry<String,DojoDesignerComponentDefinition> entry = it.next();
			DojoDesignerComponentDefinition componentDefinition = entry.getValue();
			String componentMetadataName = componentDefinition.getComponentMetadataName();
			
			Element eventDefinitionXml = metadataNameToEventDefXmlMap.get(componentMetadataName);
			if (!SCUIUtils.isVoid(eventDefinitionXml)){
				Element eventsDefListElement = SCXmlUtil.getChildElement(eventDefinitionXml, "EventDefinitionList");
				componentDefinition.updateComponentXmlWithEvents(eventsDefListElement);
			}
			else{
				// no event definition for this widget - attach an empty list
				Element eventsDefListElement = SCXmlUtil.createFromString("<EventDefinitionList></EventDefinitionList>").getDocumentElement();
				componentDefinition.updateComponentXmlWithEvents(eventsDefListElement);
			}
		}
	}
	
	
	/**
	 * This function performs 2 functions -
	 * 1. Place each widget-definitions xml into their respective category
	 *    and place that category-element in componentCategoryXml 
	 *    (Ex. - 'Layout', 'Basic' etc.) 
	 *   
	 * 2. Build a map for each 'metaDataName and corresponding fully qualified java class'
	 *    to be looked up later in code generator. 
	 *     
	 */
	private static void createCategoriesXml(){
		// A fresh document replaces any earlier one on each call. The two class-name maps are only
		// added to, never cleared, so entries from a previous load stay in them.
		componentCategoryXml = SCXmlUtil.createDocument("Categories");
		// A single Category element holds one child element per category name. That name is used
		// directly as an xml element name, so it has to be a valid xml name.
		Element categoryElem = SCXmlUtil.createChild(componentCategoryXml.getDocumentElement(), "Category");
		Element newElem = null;
		Element componentDefListElem = null;
		Element componentDef = null;
		Element requiredCategoryElem = null;
		
		Iterator<Map.Entry<String,DojoDesignerComponentDefinition>> it = componentToDefinitionMap.entrySet().iterator();
		
		while(it.hasNext()){
			Map.Entry<String,DojoDesignerComponentDefinition> entry = it.next();
			DojoDesignerComponentDefinition componentDefinition = entry.getValue();
			String category = componentDefinition.getComponentCategory();
			boolean canInstantiateWidget = componentDefinition.getCanInstantiateWidget();
			
			// Widgets that cannot be instantiated are left out of both class-name maps and out of
			// the category xml.
			if (canInstantiateWidget == true){
				String componentMetadataName = componentDefinition.getComponentMetadataName();
				String dojoImplClassName = componentDefinition.getDojoImplClassName();
				metadataNameToDojoImplClassMap.put(componentMetadataName, dojoImplClassName);
				// If two widgets share a class name, the reverse map keeps only the one seen last.
				// Because HashMap iteration order is undefined, which one survives is not
				// determined.
				metadataNameToDojoImplClassMap_reverse.put(dojoImplClassName, componentMetadataName);
				
				requiredCategoryElem = SCXmlUtil.getChildElement(categoryElem, category);
				
				if (!SCUIUtils.isVoid(requiredCategoryElem)){
					ArrayList<Element> componentDefList = SCXmlUtil.getElements(requiredCategoryElem, "ComponentDefList");
					// A category element created below always has exactly one ComponentDefList, so
					// index 0 exists for categories made here.
					componentDefListElem = componentDefList.get(0);
					componentDef = SCXmlUtil.createChild(componentDefListElem, "ComponentDef");
					// The definition xml is merged into a new ComponentDef child, so the category
					// xml holds its own content. The false flag is passed straight to
					// mergeElement.
					SCXmlUtil.mergeElement(componentDefinition.getComponentDefinitionXml(), componentDef, false);
				}
				else{
					newElem = SCXmlUtil.createChild(categoryElem, category);
					
					componentDefListElem = SCXmlUtil.createChild(newElem, "ComponentDefList");
					componentDef = SCXmlUtil.createChild(componentDefListElem, "ComponentDef");
					SCXmlUtil.mergeElement(componentDefinition.getComponentDefinitionXml(), componentDef, false);
				}
			}
		}
	}
	
	/**
	 * Loads the definitions from a local path and writes the category xml and json to files.
	 * @param args
	 */
	
	public static void main(String[] args) {

		// This is a build-time entry point that uses a hard-coded local directory in place of a
		// servlet context.
		loadAllComponentDefinitionsDuringBuild("C:\\!!!!\\!UserStory330686\\");
		File myXmlFile = new File("C:\\!!!!\\!UserStory330686\\MetadataWidgetsList.xml");
		File myJsonFile = new File("C:\\!!!!\\!UserStory330686\\MetadataWidgetsList.json");
		
		writeContentsToFile(myXmlFile, myJsonFile);

	}
	
    public static void writeContentsToFile(File xmlFile, File jsonFile){
        PrintWriter outXml = null;
        PrintWriter outJson = null;
        
        try{
        	// Both files are recreated when either one exists. If neither exists, the PrintWriter
        	// constructors create them.
        	if((xmlFile.exists()) || (jsonFile.exists())){
        		xmlFile.delete();
        		jsonFile.delete();
        		xmlFile.createNewFile();
        		jsonFile.createNewFile();
        	}
        	
            outXml = new PrintWriter(xmlFile);
            outJson = new PrintWriter(jsonFile);
            
            // These flushes run before anything has been written, so they have no effect on the
            // output.
            outXml.flush();
            outJson.flush();            
            try{
                outXml.println(SCXmlUtil.getString(componentCategoryXml));
                // The json output uses getJSONObjectFromXML, while
                // getWidgetDefinitionJsonByCategory uses getJSONFromXML, so the two results may be
                // formatted differently.
                outJson.println(SCUIJSONUtils.getJSONObjectFromXML(componentCategoryXml, null));
            }
            finally{
                // Both writers are closed even if writing throws.
                outXml.close();
                outJson.close();
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }
    
    
	/**
	 * Returns the category xml holding all the widget-definitions
	 * @return
	 */
    public static Document getComponentCategoryXml(){
		return componentCategoryXml;
	}
	
	
	/**
	 * This does the same steps as loadAllDefinitionXmls, but reads files under pathPrefix instead
	 * of servlet resources. A loader failure is printed, and the rest of the steps still run.
	 */
	public static void loadAllComponentDefinitionsDuringBuild(String pathPrefix){
		try{
			loadSingleDefinitionXmlFile(pathPrefix);
		}
		catch(DojoDesignerException de){
			de.printStackTrace();
		}
		invoke_CompleteDefinitionsForEachHelper();
		appendEventsToEachComponent();
		componentToDefinitionMap = DojoDesignerComponentDefinitionHelper.getComponentToDefinitionMap();
		createCategoriesXml();
	}
	
	/**
	 *  Path-prefix based variant of the servlet-context loadSingleDefinitionXmlFile
	 *  
	 * 1. Go to 'loaderXmlFilePath' file, and parse for all 'definition files',
	 * 
	 * 2. For each definition xml file (like - DojoDesignerMappedProperty1.xml).
	 *      append the data as a '(meta-data name to xml) pair' in corresponding helper class
	 * 
	 */
	private static void loadSingleDefinitionXmlFile(String pathPrefix) throws DojoDesignerException{
		
		// The relative path starts with a slash, so a pathPrefix that ends in a separator gives a
		// doubled separator. For example, "C:\\dir\\" becomes "C:\\dir\\/dojo/...".
		String loaderXmlFilePath = pathPrefix + "/dojo/sc/plat/dojo/ide/platform_jsons/dojoDesignerXmlDefinitionLoader_platform.xml";
		
		Document xmlDefLoaderDoc = null;
		
		// A read or parse exception is swallowed here and leaves the document null, which the
		// check below then turns into a DojoDesignerException.
		try {
			xmlDefLoaderDoc = SCXmlUtil.createFromFileOrUrl(loaderXmlFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (SCUIUtils.isVoid(xmlDefLoaderDoc)){
			DojoDesignerException ex = new DojoDesignerException("xml loader file is not a valid xml");
			ex.addMoreErrorInfo("xml loader file is not a valid xml", loaderXmlFilePath);
			System.out.println("DojoDesignerXmlDefinitionLoaderHelper: The following file is not a valid xml - " + loaderXmlFilePath);
			System.out.println("DojoDesignerXmlDefinitionLoaderHelper: Throwing exception.");
			throw ex;
		}

		Element fileListElement = xmlDefLoaderDoc.getDocumentElement();
		ArrayList<Element> componentDefFilesElemList = SCXmlUtil.getElements(fileListElement, "ComponentDefFiles");
		ArrayList<Element> componentExtensionFilesElemList = SCXmlUtil.getElements(fileListElement, "ComponentExtensionFiles");
		ArrayList<Element> mapFileListElementList = SCXmlUtil.getElements(fileListElement, "MapsFileList");
		ArrayList<Element> eventsDefFileListElementList = SCXmlUtil.getElements(fileListElement, "EventsDefFileList");
		ArrayList<Element> propertiesDefFileListElementList = SCXmlUtil.getElements(fileListElement, "PropertiesDefFileList");

		DojoDesignerMappedPropertiesHelper.loadMappedPropertiesFromElement(pathPrefix, mapFileListElementList);
		DojoDesignerPropertyDefinitionHelper.loadPropertiesFromElement(pathPrefix, propertiesDefFileListElementList);
		DojoDesignerEventDefinitionHelper.loadEventsFromElement(pathPrefix, eventsDefFileListElementList);
		DojoDesignerComponentDefinitionHelper.loadComponentsFromElement(pathPrefix, componentDefFilesElemList);
		DojoDesignerComponentDefinitionHelper.loadExtensionsFromElement(pathPrefix, componentExtensionFilesElemList);
	}
}
