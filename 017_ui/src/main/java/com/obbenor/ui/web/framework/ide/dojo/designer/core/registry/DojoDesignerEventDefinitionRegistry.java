/*
 * Loads event definition XML files listed under a single EventsDefFileList element and indexes
 * each Widget element by its componentMetadataName attribute. The two load methods differ only in
 * how a file is located: one reads a servlet-context resource, the other joins a path prefix to
 * the file path. Both require exactly one list element, and each file must resolve and parse with
 * a WidgetList root; otherwise an error is logged and a DojoDesignerException is thrown. Widget
 * elements pile up in one shared map across all calls, and getMetadataNameToEventDefXmlMap exposes
 * that map.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.registry;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DojoDesignerEventDefinitionRegistry {
	

	private final Logger logger = SCUILoggerHelper.getLogger(DojoDesignerEventDefinitionRegistry.class);

	/**
	 * Values are the Widget DOM elements taken from the parsed documents, keyed by their
	 * componentMetadataName attribute.
	 */
	private HashMap<String, Element> metadataNameToEventDefXmlMap = new HashMap<String, Element>();
	
	//Constructor	
	public DojoDesignerEventDefinitionRegistry(){  }

	/**
	 * Processes files in listed order and stops at the first file that is missing or unparseable,
	 * so entries from earlier files in the same call stay in the map.
	 */
	public void loadEventDefinitions(ServletContext servletContext, ArrayList<Element> eventsDefFileListElementList) throws DojoDesignerException {
		
		// The list must hold exactly one element; a null, empty or multi-element list falls
		// through to the else branch and throws.
		if(!SCUIUtils.isVoid(eventsDefFileListElementList) && eventsDefFileListElementList.size() == 1 ){
			
			Element eventsDefFileListElement = eventsDefFileListElementList.get(0);
			ArrayList<Element> fileList = SCXmlUtil.getElements(eventsDefFileListElement, "EventsDefFile");
			// The commons-collections iterator walks an array copy of the file list.
			ArrayListIterator it = new ArrayListIterator(fileList.toArray());

			while(it.hasNext()){
				Element requiredEventsDefFileElement = (Element)it.next();

				//Get path of each EventsDefFile
				String requiredEventsDefFilePath = SCXmlUtil.getAttribute(requiredEventsDefFileElement, "path");
				
				//read the xml file here
				InputStream inputStream = servletContext.getResourceAsStream(requiredEventsDefFilePath);
				// getResourceAsStream returns null when no resource exists at the path, so a
				// missing file is reported here before any parsing is tried.
				if(SCUIUtils.isVoid(inputStream)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file could not be found");
					ex.addMoreErrorInfo("xml file could not be found",requiredEventsDefFilePath);				
					logger.error("DojoDesignerEventDefinitionRegistry: The following xml definition file could not be found - " + requiredEventsDefFilePath);
					logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
					throw ex;
				}
	
	
				Document requiredEventsDefXmlDoc = SCXmlUtil.createFromStream(inputStream);
				// A void document is treated as a parse failure for this file.
				if(SCUIUtils.isVoid(requiredEventsDefXmlDoc)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
					ex.addMoreErrorInfo("xml file is not a valid xml", requiredEventsDefFilePath);
					
					logger.error("DojoDesignerEventDefinitionRegistry: The following file is not a valid xml - " + requiredEventsDefFilePath);
					logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
					throw ex;
				}		
				
				
				//pass the root elem of requiredEventsDefXmlDoc here
				Element requiredEventsDefXmlDocRoot = requiredEventsDefXmlDoc.getDocumentElement();
				// The root-tag check lives in parseEventsDefFileXml and can still throw, so a file
				// can be found and parsed yet rejected there.
				parseEventsDefFileXml(requiredEventsDefXmlDocRoot);

			}
		}else{
			//Throw exception here, since there is more than one EventsDefFileList or no EventsDefFileList element
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			ex.addMoreErrorInfo("xml loader file is in invalid format", "Either <EventsDefFileList> element is missing or has more than one instance.");
	
			logger.error("DojoDesignerEventDefinitionRegistry: Error... Either the xml does not contain <EventsDefFileList> element or has two or more such elements.");
			logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
			throw ex;
	
		}
		
		
		
	}
	
	/**
	 * Hands out the registry's own map rather than a copy, so changes a caller makes are seen by
	 * later readers of the registry.
	 */
	public HashMap<String, Element> getMetadataNameToEventDefXmlMap(){
		
		return this.metadataNameToEventDefXmlMap;
	}


	////////////Private Methods ////////////
	
	//This accepts a Element and for each Widget node, add it to 'metadataNameToEventDefXmlMap'
	//<WidgetList>
	//<Widget componentMetadataName="sc:TextInput">
	//	<Event name="change">
	//	<MetaData value="can't go beyond xx chars"/>
	//	</Event>
	//	<Event name="invalid">
	//	<MetaData value="enter valid date"/>
	//	</Event>
	//</Widget>		
	//</WidgetList>	
	private void parseEventsDefFileXml(Element requiredEventsDefXmlDoc) throws DojoDesignerException {
		
		// The tag name is compared exactly and case-sensitively; a file whose root is not
		// WidgetList adds nothing to the map.
		if(!requiredEventsDefXmlDoc.getTagName().equals("WidgetList")){
			DojoDesignerException ex = new DojoDesignerException("event definition file is invalid");
			ex.addMoreErrorInfo("Event definition xml", "Event definition xml does not have root element as - WidgetList");
			logger.error("DojoDesignerEventDefinitionRegistry: Event definition xml does not have root element as - WidgetList");
			logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
			throw ex;
		}
		
		// Each put replaces any earlier entry with the same key, across files as well; for
		// example, two Widget elements both named sc:TextInput leave only the one read last.
		ArrayList<Element> repeatingWidgetElement = SCXmlUtil.getElements(requiredEventsDefXmlDoc, "Widget");
		for (int i = 0; i < repeatingWidgetElement.size(); i++) {
			Element widgetElement = repeatingWidgetElement.get(i);
			String metadataName = SCXmlUtil.getAttribute(widgetElement, "componentMetadataName");
			
			//put widget element into 'metadataNameToEventDefXmlMap'
			metadataNameToEventDefXmlMap.put(metadataName, widgetElement);
		}

	}	

	
	//****************************** Overloaded methods reading files by path prefix ****************************************

	public void loadEventDefinitions(String pathPrefix, ArrayList<Element> eventsDefFileListElementList) throws DojoDesignerException {
		
		// The paths are joined by plain concatenation, so the prefix must carry its own trailing
		// separator; a prefix of "/opt/defs" and a path of "events.xml" give
		// "/opt/defsevents.xml".
		if(!SCUIUtils.isVoid(eventsDefFileListElementList) && eventsDefFileListElementList.size() == 1 ){
			
			Element eventsDefFileListElement = eventsDefFileListElementList.get(0);
			ArrayList<Element> fileList = SCXmlUtil.getElements(eventsDefFileListElement, "EventsDefFile");
			ArrayListIterator it = new ArrayListIterator(fileList.toArray());

			while(it.hasNext()){
				Element requiredEventsDefFileElement = (Element)it.next();

				//Get path of each EventsDefFile
				String requiredEventsDefFilePath = SCXmlUtil.getAttribute(requiredEventsDefFileElement, "path");
				
				//concatenate the path prefix and the file path
				requiredEventsDefFilePath = pathPrefix+requiredEventsDefFilePath;
				
				
				//read the xml file here
				Document requiredEventsDefXmlDoc = null;
				// Any exception from createFromFileOrUrl is printed and swallowed, which leaves
				// the document null. A missing file is therefore reported below as "not a valid
				// xml" rather than as "could not be found".
				try {
					requiredEventsDefXmlDoc = SCXmlUtil.createFromFileOrUrl(requiredEventsDefFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(SCUIUtils.isVoid(requiredEventsDefXmlDoc)){
					
					DojoDesignerException ex = new DojoDesignerException("xml file is not a valid xml");
					ex.addMoreErrorInfo("xml file is not a valid xml", requiredEventsDefFilePath);
					
					logger.error("DojoDesignerEventDefinitionRegistry: The following file is not a valid xml - " + requiredEventsDefFilePath);
					logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
					throw ex;
				}		
				
				
				//pass the root elem of requiredEventsDefXmlDoc here
				Element requiredEventsDefXmlDocRoot = requiredEventsDefXmlDoc.getDocumentElement();
				// Each file is parsed in turn, and its Widget entries are merged into the same
				// shared map that the servlet-context variant fills.
				parseEventsDefFileXml(requiredEventsDefXmlDocRoot);

			}
		}else{
			//Throw exception here, since there is more than one EventsDefFileList or no EventsDefFileList element
			DojoDesignerException ex = new DojoDesignerException("xml loader file is in invalid format");
			// The extra error info names the parent element, so callers can tell a malformed
			// loader file from a bad individual definition file.
			ex.addMoreErrorInfo("xml loader file is in invalid format", "Either <EventsDefFileList> element is missing or has more than one instance.");
	
			logger.error("DojoDesignerEventDefinitionRegistry: Error... Either the xml does not contain <EventsDefFileList> element or has two or more such elements.");
			logger.error("DojoDesignerEventDefinitionRegistry: Throwing exception.");
			throw ex;
	
		}
		
		
		
	}


	
}
