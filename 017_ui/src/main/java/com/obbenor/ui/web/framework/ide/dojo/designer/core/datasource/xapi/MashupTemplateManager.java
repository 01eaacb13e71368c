/*
 * Loads one mashup template XML file per configured module, plus an IDE info file, and creates any
 * missing file as an empty TemplateRefs document. From every module's templates it builds an
 * in-memory reference document and an id-to-element map. Each reference entry records the
 * template's id, module, description and serialized content, plus every attribute path found in
 * that content. The state is static and shared, so loadMashupTemplateData must run before any
 * lookup or persistence call. Create, update and delete calls edit one module's base document and
 * write it to disk before the reference data is rebuilt.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MashupTemplateManager {
	private static final Logger _log = SCUILoggerHelper.getLogger(MashupTemplateManager.class);
	
	/**
	 * Maps a module name to its parsed base template document; it stays null until
	 * loadMashupTemplateData has run.
	 */
	private static HashMap<String, Document> baseDocumentMap = null;
	/**
	 * Parsed IDE info file; in this class only manageReferenceElement adds to it and writes it
	 * back.
	 */
	private static Document infoDocument = null;
	/**
	 * Rebuilt from scratch by each updateReferenceData call; it holds one TemplateRef per template
	 * across all modules.
	 */
	private static Document minimalDocument;
	/**
	 * Keyed by id alone, so if two modules use the same id, the entry iterated later wins in the
	 * map, while minimalDocument keeps both.
	 */
	private static HashMap<String, Element> mashupTemplateMap;
	
	private static final String TEMPLATE_FILENAME = "_MashupTemplates.xml";
	private static final String IDE_INFO_FILENAME = "_MashupTemplates_IDE_INFO.xml";
	
	/**
	 * The files must exist before they are parsed, so both setup calls run before the try block,
	 * and their exceptions propagate unwrapped.
	 */
	public static void loadMashupTemplateData() throws DojoDesignerException {
		//base mashup xml file
		setupMashupTemplateFiles();
		
		//IDE ref info xml file
		setupIDEInfoFile();
		
		try {
			setupBaseDocumentMap();
			infoDocument = SCXmlUtil.createFromFileOrUrl(getIDEInfoFilePath());
			// Reads baseDocumentMap, so it must follow setupBaseDocumentMap.
			updateReferenceData();
		} catch(Exception e) {
			_log.error("Exception occurred while creating document for mashup template file", e);
			e.printStackTrace();
			throw new DojoDesignerException("Exception occurred while creating document for mashup template file", e);	
		}
	}
	
	/**
	 * Replaces the map and the minimal document, so elements that callers obtained earlier no
	 * longer belong to the current data.
	 */
	protected static void updateReferenceData() {
		mashupTemplateMap = new HashMap<String, Element>();
		minimalDocument = getInitialMashupTemplateDocument();
		
		// HashMap iteration order is unspecified, so the order of TemplateRef entries across
		// modules is unspecified as well.
		Set<String> moduleKeys = baseDocumentMap.keySet();
		if(moduleKeys != null && !moduleKeys.isEmpty()) {
			for (String module: moduleKeys) {
				Document mashupDocument = baseDocumentMap.get(module);
				// Every child element of a module's root is treated as one template.
				List<Element> mashupChildren = SCXmlUtil.getChildrenList(mashupDocument.getDocumentElement());
				
				Iterator<Element> iterator = mashupChildren.iterator();
				while(iterator.hasNext()) {
					Element mashupTemplateElement = iterator.next();
					
					String id = mashupTemplateElement.getAttribute("id");
					String description = mashupTemplateElement.getAttribute("description");
					
					// Only the first child element is the template content, and any later siblings
					// are ignored.
					Element dataElement = SCXmlUtil.getFirstChildElement(mashupTemplateElement);
					String templateData = SCXmlUtil.getString(dataElement);
								
					//removing header
					templateData = templateData.replaceAll("<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>\\n", "");
					
					setupNewReferenceElement(id, module, templateData, dataElement, description);
				}
			}
		}
		
	}

	/**
	 * Appends the reference to minimalDocument and registers it in the map. A repeated id
	 * overwrites the map entry but leaves the earlier element in the document.
	 */
	protected static void setupNewReferenceElement(String id, String module, String data, Element dataElement, String description) {
		Element newMashupTemplateElement = SCXmlUtil.createChild(minimalDocument.getDocumentElement(), "TemplateRef");
		SCXmlUtil.setAttribute(newMashupTemplateElement, "id", id);
		SCXmlUtil.setAttribute(newMashupTemplateElement, "Module", module);
		SCXmlUtil.setAttribute(newMashupTemplateElement, "data", data);
		SCXmlUtil.setAttribute(newMashupTemplateElement, "description", description);
		
		setupMashupTemplateRefData(newMashupTemplateElement, dataElement);
		
		//updating the map
		mashupTemplateMap.put(id, newMashupTemplateElement);
		
	}
	
	/**
	 * Starting with the base key "" makes every collected path begin with "/".
	 */
	protected static void setupMashupTemplateRefData(Element mashupTemplateElement, Element dataElement) {
		// creating MashupTemplateRefAttrNames element
		Element attrNamesElement = SCXmlUtil.createChild(mashupTemplateElement, "MashupTemplateRefAttrNames");
		
		// collect Mashup Template ref attribute IDs recursively and populate
		setRefAttributeIds(attrNamesElement, dataElement, "");		
	}
		
	/**
	 * Works depth-first, adding each element's attributes before recursing into its children. The
	 * root passed in adds no name to the path, so <Input a="1"><Order b="2"/></Input> yields "/a"
	 * and then "/Order/b". Repeated sibling names produce repeated paths.
	 */
	protected static void setRefAttributeIds(Element baseElement, Element refElement, String baseKey) {
		String childElementName;
		
		// Process the top level element (called recursively) and all of its attributes
		NamedNodeMap attributes = refElement.getAttributes();
		if (attributes != null && attributes.getLength() > 0) {
			for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
				Node attribute = attributes.item(attributeIndex);
				String attributeLabel = attribute.getNodeName();
			
				setAttributeNameElement(baseElement, baseKey + "/" + attributeLabel);
			}
		}

		// Elements without attributes add no entries, but their names still prefix the paths of
		// their descendants.
		Iterator<Element> childIterator = SCXmlUtil.getChildren(refElement);
		while (childIterator.hasNext()) {
			Element childElement = childIterator.next();
			childElementName = childElement.getNodeName();
			setRefAttributeIds(baseElement, childElement, baseKey + "/" + childElementName);
		}
	}
	
	protected static void setAttributeNameElement(Element baseElement, String value) {
		Element attrNameElement = SCXmlUtil.createChild(baseElement, "MashupTemplateRefAttrName");
		SCXmlUtil.setAttribute(attrNameElement, "RefAttrNameId", value);
	}
	
	/**
	 * The map is reassigned before the loop, so if one file fails to parse, the map keeps only the
	 * modules read before it, and the error is wrapped.
	 */
	protected static void setupBaseDocumentMap() throws DojoDesignerException {
		List<String> modules = DojoDesignerPreference.getDesignerPropertyAsList("mashup.template.modules");
		baseDocumentMap = new HashMap<String, Document>();
		try {
			for(String aModule: modules) {
				Document mashupDocument = SCXmlUtil.createFromFileOrUrl(getMashupTemplateFilePath(aModule));
				baseDocumentMap.put(aModule, mashupDocument);
			}
		} catch(Exception e) {
			_log.error("Exception occurred while creating document for mashup file", e);
			e.printStackTrace();
			throw new DojoDesignerException("Exception occurred while creating document for mashup file", e);		
		}
	}
	
	/**
	 * Existing files are left untouched, and each missing one gets an empty TemplateRefs document.
	 * An empty or absent module list is an error.
	 */
	private static void setupMashupTemplateFiles() throws DojoDesignerException {
		List<String> modules = DojoDesignerPreference.getDesignerPropertyAsList("mashup.template.modules");
		if(modules != null && !modules.isEmpty()) {
			for(String aModule: modules) {
				String mashupFilePath = getMashupTemplateFilePath(aModule);
				File mashupFile = new File(mashupFilePath);
				if(!mashupFile.exists()) {
					try {
						mashupFile.createNewFile();
						SCXmlUtil.write2File(getInitialMashupTemplateDocument(), mashupFilePath);
					} catch (Exception e) {
						_log.error("Error occurred while creating the mashup template file: ", e);
						e.printStackTrace();
						throw new DojoDesignerException(e);
					}
				}
			}
		} else {
			_log.error("Mashup Template modules are not set in preferences.");
			throw new DojoDesignerException("Mashup Template modules are not set in preferences.");
		}
	}
	
	/**
	 * With directory "/t", appender "app" and module "oms", the path is
	 * "/t/app_oms_MashupTemplates.xml".
	 */
	protected static String getMashupTemplateFilePath(String mashupModule) throws DojoDesignerException {
		String fileAppender = DojoDesignerPreference.getDesignerProperty("mashup.file.appender");
		String fileDir = DojoDesignerPreference.getDesignerProperty("mashup.template.base.dir");
		return fileDir + "/" + fileAppender + "_" + mashupModule + TEMPLATE_FILENAME;
	}
	
	/**
	 * With the same settings, the path is "/t/app_MashupTemplates_IDE_INFO.xml", with no module
	 * part.
	 */
	protected static String getIDEInfoFilePath() throws DojoDesignerException {
		String fileAppender = DojoDesignerPreference.getDesignerProperty("mashup.file.appender");
		String fileDir = DojoDesignerPreference.getDesignerProperty("mashup.template.base.dir");
		return fileDir + "/" + fileAppender + IDE_INFO_FILENAME;
	}
	
	/**
	 * Serves both as the content of newly created files and as the root of minimalDocument.
	 */
	protected static Document getInitialMashupTemplateDocument() {
		Document document = SCXmlUtil.createDocument("TemplateRefs");
		return document;
	}
	
	/**
	 * Same create-if-missing rule as the module files, but for the single info file.
	 */
	private static void setupIDEInfoFile() throws DojoDesignerException {
		String mashupInfoFilePath = getIDEInfoFilePath();
		File mashupInfoFile = new File(mashupInfoFilePath);
		if(!mashupInfoFile.exists()) {
			try {
				mashupInfoFile.createNewFile();
				SCXmlUtil.write2File(getInitialMashupTemplateDocument(), mashupInfoFilePath);
			} catch (Exception e) {
				_log.error("Error occurred while creating the mashup file: ", e);
				e.printStackTrace();
				throw new DojoDesignerException(e);
			}
		}
	}
	
	/**************************************************************************************************************
	 * 	Templates
	 **************************************************************************************************************/
	/**
	 * Returns the mashup template refs with minimal xml structure as JSON
	 * @return String
	 * @throws DojoDesignerException 
	 */
	public static String getMinimalMashupTemplateRefData() throws DojoDesignerException {	
		// Stays the empty string until the reference data has been built.
		String mashups = "";
		if(minimalDocument != null) {	
			mashups = SCUIJSONUtils.getJSONFromXML(minimalDocument, null);
		}
		return mashups;
	}
	
	
	/**
	 * This method collects the ref attribute names of a mashup template ref into a list
	 * @param mashupTemplateRefId String
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> geMashupTemplateRefAttributeList(String mashupTemplateRefId) {
		ArrayList<String> attributeList = new ArrayList<String>();
		// Searches minimalDocument by its id attribute rather than using mashupTemplateMap.
		Element mashupTemplateElement = SCXmlUtil.getChildElementBy(minimalDocument.getDocumentElement(), "id", mashupTemplateRefId);
		Element attrNamesElement = SCXmlUtil.getChildElement(mashupTemplateElement, "MashupTemplateRefAttrNames");
		// A reference without a MashupTemplateRefAttrNames child yields an empty list. Otherwise
		// the paths come back in the depth-first order in which they were collected.
		if(attrNamesElement != null) {
			ArrayList<Element> attrElements = SCXmlUtil.getChildren(attrNamesElement, "MashupTemplateRefAttrName");
			for(Element attrElement: attrElements) {
				String attrName = SCXmlUtil.getAttribute(attrElement, "RefAttrNameId");		
				attributeList.add(attrName);
			}
		}		
		return attributeList;	
	}
		
	/**
	 * This method returns a JSON string of the reference element for mashup template ref
	 * @param mashupTemplateRefId String
	 * @return String
	 * @throws DojoDesignerException 
	 */
	public static String getDataForMashupTemplateRef(String mashupTemplateRefId) throws DojoDesignerException {
		String data = "";
		// The JSON covers the whole TemplateRef reference element, including its data attribute
		// and attribute name list, not only the template content.
		Element dataElement = getDataElementForMashupTemplateRef(mashupTemplateRefId);
		if(dataElement != null){
			data = SCUIJSONUtils.getJSONFromXML(dataElement, null);
		}
		return data;
	}
	
	/**
	 * This method returns the reference element for mashup template ref
	 * @param mashupTemplateRefId String
	 * @return Element
	 * @throws DojoDesignerException 
	 */
	public static Element getDataElementForMashupTemplateRef(String mashupTemplateRefId) throws DojoDesignerException {
		Element dataElement = null;
		// Returns null when nothing has been loaded yet or the id is unknown.
		if(mashupTemplateMap != null && !mashupTemplateMap.isEmpty()) {
			dataElement = mashupTemplateMap.get(mashupTemplateRefId);
		}
		return dataElement;
	}
	
	/************************************************************************************************
	 * Persistence Section
	 ***********************************************************************************************/
	public static void createOrUpdateMashupTemplateRef(String mashupTemplateRefId, String module, String content, String description) throws DojoDesignerException {
		try {
			// The base file is written first, then the reference data is rebuilt from all base
			// documents, and then MashupManager refreshes its own data. A failure in a later step
			// leaves the file already changed on disk.
			manageBaseDocument(mashupTemplateRefId, module, content, description);
			
			// Call method to process reference data
			updateReferenceData();
			
			MashupManager.updateMashupReferenceData();
		} catch(Exception e) {
			_log.error("Error occurred while creating or updating the mashup template ref", e);
			e.printStackTrace();
			throw new DojoDesignerException("Error occurred while creating or updating the mashup template ref", e);		
		}
	}
	
	public static void deleteMashupTemplateRef(String mashupTemplateRefId, String module) throws DojoDesignerException {
		try {
			//deleting from the base mashup file
			Document baseDocument = baseDocumentMap.get(module);
			Element mashupTemplateElement = SCXmlUtil.getChildElementBy(baseDocument.getDocumentElement(), "id", mashupTemplateRefId);
			baseDocument.getDocumentElement().removeChild(mashupTemplateElement);
			// The in-memory document is changed before this write, so it stays changed even if the
			// write fails.
			SCXmlUtil.write2File(baseDocument, getMashupTemplateFilePath(module));
			
			// The rebuild runs only if the id had a reference entry; otherwise the reference data
			// is left as it is.
			Element referenceElement = mashupTemplateMap.get(mashupTemplateRefId);
			if(referenceElement != null) {
				//reference data update
				updateReferenceData();
			}
		} catch(Exception e) {
			_log.error("Error occurred while deleting the mashup template ref", e);
			e.printStackTrace();
			throw new DojoDesignerException("Error occurred while deleting the mashup template ref", e);
		}
	}
	
	protected static void manageBaseDocument(String mashupTemplateRefId, String module, String content, String description) throws DojoDesignerException {
		try {
			// content must be a well-formed XML document; it is parsed before the document is changed
			Document newContentDocument = SCXmlUtil.createFromString(content);
			Document baseDocument = baseDocumentMap.get(module);
			// Looks among the root's direct children for the template whose id attribute matches.
			Element mashupTemplateElement = SCXmlUtil.getChildElementBy(baseDocument.getDocumentElement(), "id", mashupTemplateRefId);
			if(mashupTemplateElement == null) {
				// A new template gets only an id and a description, because the module is implied
				// by the file it lives in.
				mashupTemplateElement = SCXmlUtil.createChild(baseDocument.getDocumentElement(), "TemplateRef");
				SCXmlUtil.setAttribute(mashupTemplateElement, "id", mashupTemplateRefId);
				SCXmlUtil.setAttribute(mashupTemplateElement, "description", description);
			} else {
				//removing the existing content element
				Element oldContentChildElement = SCXmlUtil.getFirstChildElement(mashupTemplateElement);
				SCXmlUtil.setAttribute(mashupTemplateElement, "description", description);
				mashupTemplateElement.removeChild(oldContentChildElement);
			}
			
			SCXmlUtil.importElement(mashupTemplateElement, newContentDocument.getDocumentElement());		
			// The whole module document is rewritten after each change.
			SCXmlUtil.write2File(baseDocument, getMashupTemplateFilePath(module));
		} catch(Exception e) {
			e.printStackTrace();
			throw new DojoDesignerException(e);
		}
	}
	
	/**
	 * For an unknown id, builds a reference from the content, adds a matching info entry and
	 * writes the info file. For a known id, only the data attribute changes, and the description
	 * and attribute path list stay as they were.
	 */
	protected static void manageReferenceElement(String mashupTemplateRefId, String module, String content, String description) throws DojoDesignerException {
		try {
			Element referenceElement = mashupTemplateMap.get(mashupTemplateRefId);
			if(referenceElement == null) {
				Document newContentDocument = SCXmlUtil.createFromString(content);
				// The raw content string is stored as data here, so any XML declaration it
				// contains is kept.
				setupNewReferenceElement(mashupTemplateRefId, module, content, newContentDocument.getDocumentElement(), description);
				
				// Adding new info element to info document
				Element newInfoElement = SCXmlUtil.createChild(infoDocument.getDocumentElement(), "TemplateRef");
				SCXmlUtil.setAttribute(newInfoElement, "id", mashupTemplateRefId);
				SCXmlUtil.setAttribute(newInfoElement, "Module", module);
				SCXmlUtil.setAttribute(newInfoElement, "description", description);
				SCXmlUtil.write2File(infoDocument, getIDEInfoFilePath());
			} else {				
				// Updating data for the existing element
				SCXmlUtil.setAttribute(referenceElement, "data", content);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw new DojoDesignerException(e);

		}		
	}
}
