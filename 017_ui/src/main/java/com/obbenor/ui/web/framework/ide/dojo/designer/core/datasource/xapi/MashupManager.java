package com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.DojoDesignerXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds per-module mashup XML documents loaded from disk, and rebuilds two in-memory views from
 * them after every change: a minimal id/Description/Module list and a map from mashup id to an
 * id-annotated copy of each mashup. All state is static, so every caller shares one set of
 * documents.
 */
public class MashupManager {
	/**
	 * The logger instance to be specifically used within this class.
	 */
	private static final Logger _log;

	static {
		_log = SCUILoggerHelper.getLogger(MashupManager.class);
	}

	private static HashMap<String,Document> baseMashupDocumentMap = null;
	private static final String MASHUP_FILENAME = "_cufmetadata_mashups.xml";
	private static final String MASHUP_IDE_INFO_FILENAME = "_IDE_INFO.xml";
	public static final String MASHUP_COMMAND_TYPE_SERVICE = "service";
	public static final String MASHUP_COMMAND_TYPE_API = "api";
	private static Document minimalMashupDocument;
	private static HashMap<String,Element> mashupMap;
	private static Document mashupInfoDocument;

	/**
	 * Loads all data relevant to Mashups from the metadata XML files into their respective 
	 * HashMap data structures which allows quick access to the data.
	 * The mashup base document required for the IDE and the minimal mashup data structure are loaded from 
	 * the base xml file given in the preference setting.
	 */
	public static void loadMashupData() throws DojoDesignerException{
		// The files are created on disk before any are parsed, so parsing never fails just because
		// a module file or the IDE info file is missing. The reference data must be rebuilt last,
		// because it reads both baseMashupDocumentMap and mashupInfoDocument.
		setupMashupFile();
		setupMashupIDEInfoFile();
		
		try {
			setupBaseMashupDocumentMap();

			//Prepare document for mashup IDE Info
			mashupInfoDocument = SCXmlUtil.createFromFileOrUrl(getMashupIDEInfoFilePath());
	        updateMashupReferenceData();

        } catch (Exception exception) {
        	_log.error("Exception occurred while creating document for mashup file",exception);
        	exception.printStackTrace();
        	throw new DojoDesignerException("Exception occurred while creating document for mashup file", exception);
        }
    }
			
	/**
	 * Prepare document for each module.
	 * @throws DojoDesignerException
	 */
	protected static void setupBaseMashupDocumentMap() throws DojoDesignerException {
		List<String> mashupModules = DojoDesignerPreference.getDesignerPropertyAsList("mashup.modules");
		// The map is replaced rather than cleared. If any module fails to parse, the exception
		// propagates and the new map keeps only the modules parsed before the failure.
		baseMashupDocumentMap = new HashMap<String,Document>();
		try {
	        for (String aMashupModule : mashupModules) {
	    		Document baseDocument = SCXmlUtil.createFromFileOrUrl(getMashupFilePath(aMashupModule));
	    		baseMashupDocumentMap.put(aMashupModule, baseDocument);
	        }
		} catch (Exception exception) {
			_log.error("Exception occurred while creating document for mashup file",exception);
			exception.printStackTrace();
			throw new DojoDesignerException("Exception occurred while creating document for mashup file", exception);
		}
	}

	/**
	 * This is used to get the path of the Mashup IDE info file. 
	 * This file is used to store query type related flags for mashup.
	 * @return Mashup IDE info file path  
	 */
	protected static String getMashupIDEInfoFilePath() throws DojoDesignerException{
		String mashupFileAppender = DojoDesignerPreference.getDesignerProperty("mashup.file.appender");
		String mashupFileDir = DojoDesignerPreference.getDesignerProperty("mashup.base.dir");
		// For example, base dir "d" and appender "x" give "d/x_IDE_INFO.xml". The same preferences
		// feed getMashupFilePath.
		return mashupFileDir+"/"+mashupFileAppender+MASHUP_IDE_INFO_FILENAME;
	}
	
	/**
	 * This is used to get the path of the Mashup file of a module. 
	 * @return Mashup file path  
	 */
	protected static String getMashupFilePath(String mashupModule) throws DojoDesignerException{
		String mashupFileAppender = DojoDesignerPreference.getDesignerProperty("mashup.file.appender");
		String mashupFileDir = DojoDesignerPreference.getDesignerProperty("mashup.base.dir");
		// For example, base dir "d", appender "x" and module "m" give
		// "d/x_m_cufmetadata_mashups.xml".
		return mashupFileDir+"/"+mashupFileAppender+"_"+mashupModule+MASHUP_FILENAME;
	}
	
	private static void setupMashupFile() throws DojoDesignerException {
		// Get the module names for which cufmetadata is needed
		List<String> mashupModules = DojoDesignerPreference.getDesignerPropertyAsList("mashup.modules");
		
		// A null or empty module list is treated as a configuration error rather than as nothing
		// to load.
		if(mashupModules != null && !mashupModules.isEmpty()){
			for (String aMashupModule : mashupModules) {
				String mashupFilePath = MashupManager.getMashupFilePath(aMashupModule);
				File mashupFile = new File(mashupFilePath);
				if(!mashupFile.exists()){
					
					try {
						// An empty file is created first, then overwritten with the starter
						// document, which holds the base metadata root with an empty Mashups
						// child.
						mashupFile.createNewFile();
						
						SCXmlUtil.write2File(MashupManager.getInitialBaseDocument(), mashupFilePath);
						
					} catch (Exception exception) {
						_log.error("Error occurred while creating the mashup file: ", exception);
						exception.printStackTrace();
						throw new DojoDesignerException(exception);
					}
				}
			}
		}
		else{
			_log.error("Mashup modules are not set in preferences.");
			throw new DojoDesignerException("Mashup modules are not set in preferences.");
		}
	}
	
	private static void setupMashupIDEInfoFile() throws DojoDesignerException {
		String mashupInfoFilePath = MashupManager.getMashupIDEInfoFilePath();
		File mashupInfoFile = new File(mashupInfoFilePath);
		if(!mashupInfoFile.exists()){
			
			try {
				mashupInfoFile.createNewFile();
				// The IDE info file starts as an empty Mashups root. Per-mashup entries are added
				// later by updateMashupIDEInfoData.
				SCXmlUtil.write2File(MashupManager.getInitialMashupDocument(), mashupInfoFilePath);
				
			} catch (Exception exception) {
				_log.error("Error occurred while creating the mashup file: ",exception);
				exception.printStackTrace();
				throw new DojoDesignerException(exception);
			}
		}
	}
		
	private static Element mergeTemplateRefsWithElement(Element mashupElement) throws DojoDesignerException{
		// This merges the template ref elements with input and output in case of model operation.
		//Create copy of mashup element to avoid changes to main element
		mashupElement = SCXmlUtil.getCopy(mashupElement);
		
		Element templateRefs = SCXmlUtil.getChildElement(mashupElement, "TemplateRefs");
		String customOutputString = null;
		String customInputString = null;
		Element templateElementInGeneratedMashup_output = null;
		Element templateElementInGeneratedMashup_input = null;
		
		Element customOutputElement = SCXmlUtil.getChildElement(mashupElement, "CustomOutput");
		if(!SCUIUtils.isVoid(customOutputElement)){
			customOutputString = customOutputElement.getTextContent();
			if(!SCUIUtils.isVoid(SCXmlUtil.createFromString(customOutputString))){
				templateElementInGeneratedMashup_output = SCXmlUtil.createFromString(customOutputString).getDocumentElement();
			}
		}
		
		Element customInputElement = SCXmlUtil.getChildElement(mashupElement, "CustomInput");
		if(!SCUIUtils.isVoid(customInputElement)){
			customInputString = customInputElement.getTextContent();
			if(!SCUIUtils.isVoid(SCXmlUtil.createFromString(customInputString))){
				templateElementInGeneratedMashup_input = SCXmlUtil.createFromString(customInputString).getDocumentElement();
				String jsonInputString = SCUIJSONUtils.getJSONFromXML(templateElementInGeneratedMashup_input, null);
				// Custom input is only converted from XML text to JSON. Template refs are never
				// merged into the input, only into the output.
				customInputElement.setTextContent(jsonInputString);
			}
		}
		
		// Without a parsed custom output there is nothing to merge template refs into, so the copy
		// is returned as is. Any custom input has already been converted to JSON at this point.
		if(SCUIUtils.isVoid(templateElementInGeneratedMashup_output)){
			return mashupElement;
		}
		
		if(!SCUIUtils.isVoid(templateRefs)){
			ArrayList<Element> templateRefElemList = SCXmlUtil.getElements(templateRefs, "TemplateRef");
			if(!SCUIUtils.isVoid(templateRefElemList)){
				// The iterator walks a snapshot array of the TemplateRef elements, so merging into
				// the output template does not change what is iterated. Refs are merged in
				// document order, and each merge uses false as its last argument, as the nested
				// merge and the update path also do.
				ArrayListIterator it = new ArrayListIterator(templateRefElemList.toArray());
				while (it.hasNext()) {
					Element templateRefElement = (Element) it.next();
					String mashupTemplateRefId = templateRefElement.getAttribute("MashupTemplateRef");
					Element mashupTemplateRefElement = null;
					try {
						mashupTemplateRefElement = MashupTemplateManager.getDataElementForMashupTemplateRef(mashupTemplateRefId);
					} catch (DojoDesignerException ex) {
						String errorMsg = "An exception occurred getting template ref element for template id: "+mashupTemplateRefId;
						_log.error(errorMsg,ex);
						ex.printStackTrace();
						throw new DojoDesignerException(errorMsg);
					}
					if(!SCUIUtils.isVoid(mashupTemplateRefElement)){
						String requiredElement = mashupTemplateRefElement.getAttribute("data");
						Element requiredTemplateRefElement=null;
						if(!SCUIUtils.isVoid(SCXmlUtil.createFromString(requiredElement))){
							requiredTemplateRefElement = SCXmlUtil.createFromString(requiredElement).getDocumentElement();
						}
						SCXmlUtil.mergeElement(requiredTemplateRefElement, templateElementInGeneratedMashup_output,false);
					}
				}
			}
		}
		
		// This runs after the TemplateRef merges, so MashupTemplateRef attributes brought in by
		// those merges are also resolved. It returns a rebuilt copy with every MashupTemplateRef
		// attribute removed, and that copy is what gets converted to JSON.
		templateElementInGeneratedMashup_output = mergeMashupTemplateRefAttrWithParentElement(templateElementInGeneratedMashup_output);
		
		String jsonOutputString = SCUIJSONUtils.getJSONFromXML(templateElementInGeneratedMashup_output, null);
		customOutputElement.setTextContent(jsonOutputString);

		return mashupElement;
	}
	
	/**
	 * Merges the MashupTemplateRef attribute for a given element.
	 * This method returns new Element with merge and changes.
	 * @param inputElement can be input or template element of mashup
	 * @return a new element with the template refs merged in
	 * @throws DojoDesignerException
	 */
	private static Element mergeMashupTemplateRefAttrWithParentElement(Element inputElement) throws DojoDesignerException{
		
		if(inputElement.hasAttribute("MashupTemplateRef")){
			String mashupTemplateRefId = inputElement.getAttribute("MashupTemplateRef");
			Element mashupTemplateRefElement = null;
			try {
				mashupTemplateRefElement = MashupTemplateManager.getDataElementForMashupTemplateRef(mashupTemplateRefId);
			} catch (DojoDesignerException ex) {
				String errorMsg = "An exception occurred getting template ref element for template id: "+mashupTemplateRefId;
				_log.error(errorMsg,ex);
				ex.printStackTrace();
				throw new DojoDesignerException(errorMsg);
			}
			if(!SCUIUtils.isVoid(mashupTemplateRefElement)){
				String requiredElement = mashupTemplateRefElement.getAttribute("data");
				Element requiredTemplateRefElement=null;
				if(!SCUIUtils.isVoid(SCXmlUtil.createFromString(requiredElement))){
					requiredTemplateRefElement = SCXmlUtil.createFromString(requiredElement).getDocumentElement();
				}
				SCXmlUtil.mergeElement(requiredTemplateRefElement,inputElement,false);
			}
		}
		
		// The attribute is removed even when no template element was found for it, so the returned
		// tree never carries a MashupTemplateRef attribute. It must come off before the attributes
		// are copied below, or it would reappear on the copy.
		inputElement.removeAttribute("MashupTemplateRef");
		
		//Create a shallow copy, with no children.
		Element inputElementCopy = SCXmlUtil.createFromString("<"+inputElement.getNodeName()+"/>").getDocumentElement();
			
		//Copy the attributes
		NamedNodeMap nnm = inputElement.getAttributes();
		for(int i = 0; i < nnm.getLength(); i++) {
			Node node = nnm.item(i);
			SCXmlUtil.setAttribute(inputElementCopy, node.getNodeName(), node.getNodeValue());
		}
		
		// Merge each of its child elements
		Iterator<Element> it = SCXmlUtil.getChildren(inputElement);
		while (it.hasNext()) {
			Element currElem = it.next();
			
			currElem = mergeMashupTemplateRefAttrWithParentElement(currElem);
			
			SCXmlUtil.importElement(inputElementCopy, currElem);
		}
		
		return inputElementCopy;

	}
	
	/**
	 * Manages the addition of a new Mashup to the XML file. If the mashup already exists, it is
	 * updated with the new values.
	 * @param mashupJSON the basic data about the mashup.
	 * @param input the input document for the mashup. If an existing mashup was modified, this parameter can be null
	 * @param output the output document for this mashup. If an existing mashup was modified, this parameter can be null
	 * @throws DojoDesignerException 
	 */
	public static void createOrUpdateMashup(String mashupJSON, 
			String[] input, String[] output, String inputDefaultValues, String outputDefaultValues, 
			String isCustomInput, String isCustomOutput, String customInput, String customOutput,
			String mashupCommandType, String mashupModule, String mashupTemplateRefs, String outputTemplateRefs, 
			String mashupConfigInput) throws DojoDesignerException {
		
		try {
			//find the mashup element in the base mashup file.
			//If found, merge the new elements. Else, import new mashup element to main mashup element.
			
			Document document = SCUIJSONUtils.getXmlFromJSON(mashupJSON);
			// The JSON must convert to a wrapper root whose first child element is the mashup.
			// That child's id attribute is used as the lookup key within the module.
			Element mashupChild = SCXmlUtil.getFirstChildElement(document.getDocumentElement());
			String id = mashupChild.getAttribute("id");
			
			Document baseDocument = baseMashupDocumentMap.get(mashupModule);
			if(baseDocument == null) {
				throw new DojoDesignerException("Invalid mashup module");
			}
			
			Element mashupsBaseElement = SCXmlUtil.getChildElement(baseDocument.getDocumentElement(),"Mashups");
			if(mashupsBaseElement == null) {
				throw new DojoDesignerException("Mashup base elements are corrupted"); 
			}
			
		    Element mashupElement = SCXmlUtil.getChildElementBy(mashupsBaseElement, "id", id);
		    if(mashupElement != null) { 
		    	//Element was found. Merge the new details.
		    	SCXmlUtil.mergeElement(mashupChild, mashupElement, false);
		    }
		    else {
		    	//Element was not found. Import new mashup to document.
		    	mashupElement = SCXmlUtil.importElement(mashupsBaseElement, mashupChild);
		    }
			
			//Put the input and output details in the mashup element.
			XAPIManager.setupInputOutputInMashup(mashupElement, input, output, inputDefaultValues, outputDefaultValues, 
					isCustomInput, isCustomOutput, customInput, customOutput, mashupCommandType,mashupTemplateRefs);
			XAPIManager.setupConfigInMashup(mashupElement, mashupConfigInput, mashupTemplateRefs);
	        
			//Incorporate the new detailed template refs as required for the model UI
			MashupManager.setupOutputTemplateRefsInMashup(mashupElement, outputTemplateRefs);
			
	        // The whole module document is written back on every save, and then the in-memory
	        // views are rebuilt from it, so disk and memory stay in step.
	        SCXmlUtil.write2File(baseDocument, getMashupFilePath(mashupModule));

	        //Update the in-memory mashup reference data.
	        updateMashupReferenceData();
			
		} catch (Exception exception) {
			_log.error("Error occurred while managing the mashup", exception);
			exception.printStackTrace();
			throw new DojoDesignerException(exception);
		}
	}
	
	protected static void setupOutputTemplateRefsInMashup(Element mashupElement, String outputTemplateRefs) throws DojoDesignerException {
	
		if(mashupElement != null) {
			// Any existing TemplateRefs child is dropped first, so passing null or "" clears the
			// refs instead of leaving stale ones.
			Element oldElement = SCXmlUtil.getChildElement(mashupElement, "TemplateRefs");
			if(oldElement != null) {
				mashupElement.removeChild(oldElement);
			}
		}
		
		if(outputTemplateRefs != null && !"".equals(outputTemplateRefs)) {
			Document outputTemplateRefsDocument = SCUIJSONUtils.getXmlFromJSON(outputTemplateRefs);
			if(outputTemplateRefsDocument != null) {
				SCXmlUtil.importElement(mashupElement, outputTemplateRefsDocument.getDocumentElement());
			}
		}

	}

	/**
	 * Updates the mashup info with the new values.
	 * @param isCustomInput true if this is a custom mashup with a custom input doc.
	 * @param isCustomOutput true if this is a custom mashup with a custom output doc.
	 * @throws DojoDesignerException 
	 */
	protected static void updateMashupIDEInfoData(String mashupId, String isCustomInput, String isCustomOutput,
			String mashupCommandType, String mashupModule) throws DojoDesignerException {
		try {

			Element mashupElement = SCXmlUtil.getChildElementBy(mashupInfoDocument.getDocumentElement(),"id",mashupId);
			
		    if(mashupElement == null) {
		    	//Element was not found. Import new mashup to document.
		    	mashupElement = SCXmlUtil.createChild(mashupInfoDocument.getDocumentElement(), "Mashup");
		    	SCXmlUtil.setAttribute(mashupElement, "id", mashupId);
		    }
		    
    		SCXmlUtil.setAttribute(mashupElement, "Module", mashupModule);
    		SCXmlUtil.setAttribute(mashupElement, "Type", mashupCommandType);
    		
	        // Service mashups are always recorded as custom input and custom output, whatever
	        // flags the caller passed.
	        if (MASHUP_COMMAND_TYPE_SERVICE.equalsIgnoreCase(mashupCommandType)) {
	        	SCXmlUtil.setAttribute(mashupElement, "IsCustomInput", "true");
	        	SCXmlUtil.setAttribute(mashupElement, "IsCustomOutput", "true"); 
	        } else {
	        	SCXmlUtil.setAttribute(mashupElement, "IsCustomInput", isCustomInput);
	        	SCXmlUtil.setAttribute(mashupElement, "IsCustomOutput", isCustomOutput); 
	        }
	        SCXmlUtil.write2File(mashupInfoDocument, getMashupIDEInfoFilePath());

		} catch (Exception exception) {
			_log.error("Error occurred while managing the mashup info", exception);  
			exception.printStackTrace();
			throw new DojoDesignerException(exception);
		}
	}
	
	/**
	 * Updates in-memory data structures(maps) with updated mashup data.
	 */
	protected static void updateMashupReferenceData(){
		mashupMap = new HashMap<String,Element>();
		minimalMashupDocument = MashupManager.getInitialMashupDocument();

		Element newMashupWithIds;
		// The maps are rebuilt from scratch on every call, so a mashup deleted from a base
		// document disappears from both views. If the same id exists in two modules, the module
		// iterated later wins in mashupMap. HashMap key order is not defined, so which module that
		// is cannot be relied on.
		Element referenceMashupElement;
		
		Set<String> mashupModuleKeys = baseMashupDocumentMap.keySet();
		if(mashupModuleKeys != null && !mashupModuleKeys.isEmpty()){
			for(String module : mashupModuleKeys){
				Document baseDocument = baseMashupDocumentMap.get(module);
				if(baseDocument != null){
					Element mashupsBaseElement = SCXmlUtil.getChildElement(baseDocument.getDocumentElement(),"Mashups");
					if(mashupsBaseElement == null) {
						continue; 
					}
					List<Element> mashupChildren = SCXmlUtil.getChildrenList(mashupsBaseElement);
					Iterator<Element> iterator = mashupChildren.iterator();
					while(iterator.hasNext()) {
						referenceMashupElement = iterator.next();
					    // Each mashup gets a summary entry in the minimal document holding only
					    // id, Description and Module. getMinimalMashupData converts this summary
					    // to JSON.
					    Element newMashupElement = SCXmlUtil.createChild(minimalMashupDocument.getDocumentElement(),"Mashup");
			    		String id = referenceMashupElement.getAttribute("id");
			    		SCXmlUtil.setAttribute(newMashupElement, "id", id);
			    		
			    		String description = referenceMashupElement.getAttribute("Description");
			    		SCXmlUtil.setAttribute(newMashupElement, "Description", description);
			    		SCXmlUtil.setAttribute(newMashupElement, "Module", module);
			    		
			    		//Transfer the details of the mashup details and return a new element.			    		
			    		newMashupWithIds = getMashupDocumentWithInputOutputIds(referenceMashupElement, module);

			    		//Add the the new mashup element to the master list.
			    		mashupMap.put(id, newMashupWithIds);
					}
				}
			}
		}
	}
	
	/**
	 * Used to transfer mashup elements with the addition of the IDs to the mashup
	 * and its inputs and outputs.
	 * @param referenceMashupElement the base element to copy the content from.
	 * @param module the name of the module
	 * @return the new mashup element with the assigned IDs.
	 */
	protected static Element getMashupDocumentWithInputOutputIds(Element referenceMashupElement, 
			String module) {
		
		//Create copy of main mashup element to avoid changes to main element
		Element mashupElement = SCXmlUtil.getCopy(referenceMashupElement);
		
		setupInputOutputForMashup(referenceMashupElement, mashupElement, module);
		
		return mashupElement;
	}
	
	/*This method checks for the status of the query type 
	 * This is used to get the values of whether input and output are custom or not and mashup query type
	 */
	protected static ArrayList<Boolean> setupAddtionalInfoForMashup(Element mashupElement, String mashupId, String module) {
		Element addtionalInfoElement = SCXmlUtil.createChild(mashupElement, "AdditionalInfo");

		// A mashup with no entry in the IDE info file defaults to custom input and output of type
		// api. An entry that has empty flags reads as not custom instead.
		String customInputValue = "true";
		String customOutputValue = "true";
		String mashupCommandType = MASHUP_COMMAND_TYPE_API;
		
		Element referenceMashupInfoElement = SCXmlUtil.getChildElementBy(mashupInfoDocument.getDocumentElement(), "id", mashupId);
		if(referenceMashupInfoElement != null) {
			customInputValue = referenceMashupInfoElement.getAttribute("IsCustomInput");
			if(customInputValue == null || customInputValue.equals("")) {
				customInputValue = "false";
			}
			customOutputValue = referenceMashupInfoElement.getAttribute("IsCustomOutput");
			if(customOutputValue == null || customOutputValue.equals("")) {
				customOutputValue = "false";
			}
			mashupCommandType = referenceMashupInfoElement.getAttribute("Type");
		}
		SCXmlUtil.setAttribute(addtionalInfoElement, "Module", module);
		SCXmlUtil.setAttribute(addtionalInfoElement, "IsCustomInput", customInputValue);
		SCXmlUtil.setAttribute(addtionalInfoElement, "IsCustomOutput", customOutputValue);
		SCXmlUtil.setAttribute(addtionalInfoElement, "Type", mashupCommandType);
		
		boolean isCustomInput = true;
		// Any value other than "false", compared without regard to case, counts as custom. So
		// "true", "yes" and "" all give true here, although "" was already mapped to "false"
		// above.
		if ("false".equalsIgnoreCase(customInputValue)) {
			isCustomInput = false;
		}		
		boolean isCustomOutput = true;
		if("false".equalsIgnoreCase(customOutputValue)) {
			isCustomOutput = false;
		}			
		
		
		// Index 0 is the input flag and index 1 is the output flag. Callers rely on this order.
		ArrayList<Boolean> returnList = new ArrayList<Boolean>();
		returnList.add(isCustomInput);
		returnList.add(isCustomOutput);
		return returnList;
	}
	
	/**
	 * Copies the Config element from the base document to the new mashup element, and assigns 
	 * ids for all the elements required.
	 * @param referenceElement the element from which to get the Config values.
	 * @param mashupElement the element to which to copy the Config values, and assign ids
	 * @param module the name of the Module.
	 */
	protected static void setupConfigForMashup(Element referenceElement, Element mashupElement, String module) {
		
		String mashupId = mashupElement.getAttribute("id");
		
		ArrayList<Boolean> customFlagList = setupAddtionalInfoForMashup(mashupElement, mashupId, module);
		
		// Config reuses the input flag at index 0. There is no separate config flag.
		boolean isCustomConfig = customFlagList.get(0).booleanValue();
		
		//Setup the TemplateRefMap attributes if required.
		Element templateRefMapElement = SCXmlUtil.createChild(mashupElement, "TemplateRefMap");
		
		setupCustomConfig(referenceElement, mashupElement, "Config", "ConfigDefaultValue", 
					isCustomConfig, "CustomConfig",templateRefMapElement);
		
	}
	
	protected static void setupCustomConfig(Element referenceElement, Element mashupElement,
			String baseElementName, String defaultNodeName, boolean isCustom, String customElementName,
			Element templateRefMapElement) {
		
		removeElement(mashupElement, baseElementName);
		
		//This is done to remove the custom config if the mashup had a custom config previously.
		removeElement(mashupElement, customElementName);
		
		Element referenceConfigElement = SCXmlUtil.getChildElement(referenceElement, baseElementName);
		
		//Create the new config element.
		if(referenceConfigElement != null) {
			if(!isCustom) {
				//In this case, an xAPI transformation will be done. The "Config" element will have the respective span tags.
				setNewChildElementsWithId(mashupElement, referenceConfigElement, "Content", baseElementName, defaultNodeName, templateRefMapElement);
			}
		}

	}
	
	/**
	 * Copies the input and output elements from the reference element to the new mashup element, and assigns 
	 * ids for all the elements required.
	 * @param referenceElement the element from which to get the input and output values.
	 * @param mashupElement the element to which to copy the input and output values, and assign ids
	 * @param module the name of the Module.
	 */
	protected static void setupInputOutputForMashup(Element referenceElement, Element mashupElement, String module){
		
		String mashupId = mashupElement.getAttribute("id");
		
		ArrayList<Boolean> customFlagList = setupAddtionalInfoForMashup(mashupElement, mashupId, module);
		boolean isCustomInput = customFlagList.get(0).booleanValue();
		boolean isCustomOutput = customFlagList.get(1).booleanValue();		
		
		//Setup the TemplateRefMap attributes if required.
		Element templateRefMapElement = SCXmlUtil.createChild(mashupElement, "TemplateRefMap");
		
		setupCustomInputOutput(referenceElement, mashupElement, "Input", "InputDefaultValue", 
					isCustomInput, "CustomInput",templateRefMapElement);
		setupCustomInputOutput(referenceElement, mashupElement, "Template", "OutputDefaultValue", 
				isCustomOutput, "CustomOutput",templateRefMapElement);
		
	}
	
	/**
	 * Setup the input or output details for the Mashup.
	 * @param referenceElement the element from which to get the input or output values.
	 * @param mashupElement the main mashup element in the mashup documents.
	 * @param baseElementName the name of the input or output element.
	 * @param defaultNodeName the name of the element where the default values are stored.
	 * @param isCustom whether the mashup has a custom input or output
	 * @param customElementName the name of the element holding the custom data.
	 * @param templateRefMapElement the element to which the template ref attributes are added.
	 */
	protected static void setupCustomInputOutput(Element referenceElement, Element mashupElement,
												String baseElementName, String defaultNodeName,
												boolean isCustom,String customElementName,
												Element templateRefMapElement) {
		
		removeElement(mashupElement, baseElementName);
		
		//This is done to remove the custom input or output if the mashup had a custom input or output previously.
		removeElement(mashupElement, customElementName);
		
		Element referenceInputElement = SCXmlUtil.getChildElement(referenceElement, baseElementName); 
		if(referenceInputElement != null) {
			
			// The id list is built only when the side is not custom. The custom text element is
			// added in both cases, whenever the reference element has a child.
			if(!isCustom) {
				//In this case, an xAPI transformation will be done. The "Input" element will have the respective span tags.
				setNewChildElementsWithId(mashupElement, referenceInputElement, "Content", baseElementName, defaultNodeName, templateRefMapElement);
			}
			//Put the custom node
			Element childElement = SCXmlUtil.getFirstChildElement(referenceInputElement);
			if(childElement != null) {
				String customData = SCXmlUtil.getString(childElement); 
				// Serializing the first child yields a standalone XML string that starts with an
				// XML declaration line. That line is stripped so the text stored under the custom
				// element is just the fragment. The pattern only matches a version 1.0, UTF-8
				// declaration followed by a newline; any other form is left in place.
				customData = customData.replaceAll("<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>\\n", "");
				Element newInputElement = SCXmlUtil.createChild(mashupElement, customElementName);
				newInputElement.setTextContent(customData);
			}
			
		}
	}
	
	/**
	 * Takes an element, and traverses its elements and creates elements with the id of its child nodes.
	 * @param element the element to which the id elements are appended.
	 * @param referenceElement the element whose attributes and children are to be used to populate the base document.
	 * @param currentPath the XPath of the current node in string format.
	 * @param elementName of the element that is going to be created 
	 * @param defaultNodeName to check the default value in mashup template
	 * @param templateRefMapElement the element to which the template ref attributes are added.
	 */
	protected static void setNewChildElementsWithId(Element element, Element referenceElement, String currentPath, 
			String elementName, String defaultNodeName, Element templateRefMapElement) {

		String label = referenceElement.getTagName();
		//Do not use the Input and Template tags. They cause an issue on the browser while parsing.
		if(!"Input".equals(label) && !"Template".equals(label)) {
			currentPath = XAPIManager.getUpdatedId(currentPath, label, false);
			  
			MashupManager.createIdElement(element,currentPath, elementName,null, defaultNodeName);
		}

		NamedNodeMap attributes = referenceElement.getAttributes();
		if (attributes != null && attributes.getLength() > 0) {
			for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
				Node attribute = attributes.item(attributeIndex);
				String attributeLabel = attribute.getNodeName();
				String attributeValue = attribute.getTextContent();

				String attributeId = XAPIManager.getUpdatedId(currentPath,attributeLabel, true);
				// A MashupTemplateRef attribute records a link to its template under the current
				// node path instead of producing an id or default value.
				if ("MashupTemplateRef".equals(attributeLabel)) {
					//When the current node is within a templateref, an element needs to be created to map the data to the template ref.
					MashupManager.createMashupTemplateRefElement(element,attributeValue,currentPath,templateRefMapElement);
				}
				else{
					//For other attributes, the value is put as a child element.
					MashupManager.createIdElement(element, attributeId,elementName, attributeValue, defaultNodeName);
				}
			}

		}

		//Traverse the child elements. This is done irrespective of the attributes, as there is a possibility that
		//the attributes may actually be further divided into sub-elements
		Iterator<Element> childIterator = SCXmlUtil.getChildren(referenceElement);
		while (childIterator.hasNext()) {
			Element child = childIterator.next();
			setNewChildElementsWithId(element, child, currentPath, elementName, defaultNodeName, templateRefMapElement);
		}

	}
	
    /**
     * Creates an "MashupTemplateRef" element to associate required details with the node.
     * @param element The base element to which to add the data to.
     * @param mashupTemplateRefId the id of the mashup template ref.
     * @param parentId the id of the parent element of the template ref.
     * @param templateRefMapElement the element to which the template ref attributes are added.
     */
	protected static void createMashupTemplateRefElement(Element element,String mashupTemplateRefId, String parentId, 
			Element templateRefMapElement) {

		Element mashupTemplateRefElement = SCXmlUtil.createChild(element, "MashupTemplateRef");
		Element refParentElement = SCXmlUtil.createChild(mashupTemplateRefElement, "RefParentElementId");
		refParentElement.setTextContent(parentId);

		Element mashupTemplateRefIdElement = SCXmlUtil.createChild(mashupTemplateRefElement, "MashupTemplateRefId");
		mashupTemplateRefIdElement.setTextContent(mashupTemplateRefId);
		
		// Attribute names for a template ref are added to the map only the first time that ref id
		// is seen, which avoids duplicates when several nodes point to the same template.
		Element mashupTemplateElement = SCXmlUtil.getChildElement(templateRefMapElement, mashupTemplateRefId);
		if(mashupTemplateElement == null) {
			ArrayList<String> attrList = MashupTemplateManager.geMashupTemplateRefAttributeList(mashupTemplateRefId);
			if(attrList != null && !attrList.isEmpty()) {
				for(String attrName : attrList) {
					Element newAttrNameElement = SCXmlUtil.createChild(templateRefMapElement, mashupTemplateRefId);
					newAttrNameElement.setTextContent(attrName);					
				}
			}
		}
	}
	
	/**
	 * Create an ID element in the base input or output documents.
	 * @param element the element to build the id for.
	 * @param id the full path name. It is in this form: Root.Inner.Child
	 * @param elementName the name of the Id element. This varies between input and output elements.
	 * @param attributeValue the default value, if specified. In the output, this could be only an attribute value.
	 * @param defaultNodeName the name of the custom element where the default values should be stored.
	 */
	protected static void createIdElement(Element element, String id, String elementName, String attributeValue, String defaultNodeName) {
		Element newElement = SCXmlUtil.createChild(element, elementName);
		newElement.setTextContent(id);

		//Create the default value
		if(attributeValue != null && !attributeValue.equals("")) {
			Element defaultValueElement = SCXmlUtil.createChild(element, defaultNodeName);
			Element defaultValueIDElement = SCXmlUtil.createChild(defaultValueElement, "id");
			defaultValueIDElement.setTextContent(id);
			Element valueElement = SCXmlUtil.createChild(defaultValueElement, "Value");
			valueElement.setTextContent(attributeValue);
		}

	}
	
	/**
	 * Removes the first child element with the given name, if present.
	 * @param element the element from which to remove the child.
	 * @param elementName the name of the child element to remove. 
	 */
	protected static void removeElement(Element element, String elementName) {
		Element oldInputElement = SCXmlUtil.getChildElement(element, elementName);
		if(oldInputElement != null) {
			element.removeChild(oldInputElement);
		}
	}
	
	/**
	 * Creates a new mashup XML document.
	 * @return the newly created document
	 */
	protected static Document getInitialMashupDocument(){
		Document mashups = SCXmlUtil.createDocument("Mashups");
		return mashups;
	}

	/**
	 * Creates a new XML document with the required base elements created.
	 * @return the newly created document
	 */
	protected static Document getInitialBaseDocument(){
	    Document document = DojoDesignerXmlUtils.getBaseMetadataDocument();
		SCXmlUtil.createChild(document.getDocumentElement(), "Mashups");
		return document;
	}
			
	/**
	 * Convert the list of mashups into a JSON object
	 */
	public static String getMinimalMashupData() throws DojoDesignerException{
		
		String mashups="";
		// Returns "" until loadMashupData has built the summary.
		if(minimalMashupDocument != null) {
			mashups = SCUIJSONUtils.getJSONFromXML(minimalMashupDocument, null);
		}
		return mashups;
    }
    
	/**
	 * Generate a JSON string from the required mashup element.
	 * @param mashupId the id of the mashup.
	 * @return the JSON containing the mashup details.
	 */
	public static String getDataForMashup(String mashupId) throws DojoDesignerException{
		String mashupData="";

    	// An unknown id, or no loaded data, gives "" rather than an error.
    	if(mashupMap != null && !mashupMap.isEmpty()) {
    		Element mashupDataElement = mashupMap.get(mashupId);
    		if(mashupDataElement != null) {
    			mashupData = SCUIJSONUtils.getJSONFromXML(mashupDataElement, null);
    		}
    	}
    	
		return mashupData;
	}
	
	/**
	 * Delete the required mashup from the base mashup data.
	 * @param mashupModule the name of the module to which the mashup belongs.
	 * @param mashupId the id of the mashup.
	 */
	public static void deleteMashup(String mashupModule, String mashupId) throws DojoDesignerException {
		try{
			
			Document baseDocument = baseMashupDocumentMap.get(mashupModule);
			// An unknown module, or a document with no Mashups element, makes this a no-op that
			// writes nothing.
			if(baseDocument != null){

				Element mashupsBaseElement = SCXmlUtil.getChildElement(baseDocument.getDocumentElement(),"Mashups");
				if(mashupsBaseElement != null) {
					Element mashupElement = SCXmlUtil.getChildElementBy(mashupsBaseElement, "id", mashupId);
					mashupsBaseElement.removeChild(mashupElement);
					SCXmlUtil.write2File(baseDocument, getMashupFilePath(mashupModule));
			        
			        //Update the in-memory mashup reference data.
					updateMashupReferenceData();
				}
			}
			
		}catch(Exception exception){
			String errorMsg = "An exception occurred while deleting the mashup with id = "+mashupId+" in module = "+mashupModule;
			_log.error(errorMsg,exception);
			exception.printStackTrace();
			throw new DojoDesignerException(errorMsg);
		}
		
	}
	
	/**
	 * Retrieve a list of mashups whose IDs are given in sequence.
	 * @param mashupIdListStr A string containing a comma separated list of mashup Ids.
	 * @param mashupRefIdListStr A string containing a comma separated list of mashup reference Ids.
	 * @return the JSON containing the listed mashups.
	 */
	public static String getListedMashups(String mashupIdListStr, String mashupRefIdListStr) throws DojoDesignerException{
		String mashupData = "";
		if(mashupMap != null && !mashupMap.isEmpty()) {
			Document mashupsDoc = SCXmlUtil.createDocument("Mashups");
			// The two lists are matched by position, so the reference id at index i belongs to the
			// mashup id at index i. An id missing from the loaded data stops the whole request
			// with an exception.
			String[] mashupIdList = mashupIdListStr.split(",");
			String[] mashupRefIdList = mashupRefIdListStr.split(",");
			for(int i=0; i< mashupIdList.length; i++) {
				String mashupId = mashupIdList[i];
				String mashupRefId = mashupRefIdList[i];
				Element mashupElement = mashupMap.get(mashupId);
				
				if(mashupElement == null) {
					_log.error("The Mashup with id \""+mashupId+"\" is Missing in the Mashup Definition file.");
					throw new DojoDesignerException("The Mashup with id \""+mashupId+"\" is Missing in the Mashup Definition file.");
				}
				
				//This merges the template ref elements with input and output in case of model operation.
				mashupElement = mergeTemplateRefsWithElement(mashupElement);
				
				//This is set as an attribute so the browser can identify which mashup ID the request corresponds to.
				mashupElement.setAttribute("mashupId", mashupId);
				//This is set as the Mashup Reference ID.
				mashupElement.setAttribute("mashupRefId", mashupRefId);
				SCXmlUtil.importElement(mashupsDoc.getDocumentElement(), mashupElement);
			}
			
			if(mashupsDoc != null) {
				mashupData = SCUIJSONUtils.getJSONFromXML(mashupsDoc, null);
			}
    	}
    	
		return mashupData;
	}
}
