/*
 * Builds an in-memory index of mashup definitions and their extensions for the workbench, and
 * answers searches over it. initialize first reads controller metadata to map screens to mashup
 * ids and mashup ids to controllers. It then loads application mashups from the registered mashup
 * XML resources, followed by the addition, override and incremental files from the extension
 * install directory. Each definition becomes an XAPIMashupExtnObj stored in one of four maps keyed
 * by mashup id, one per extension type. getMashupExtn merges and filters those maps by criteria,
 * while loadExtnObj and removeExtnObj change single extension entries after loading.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.controller.SCUIControllerRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MashupExtnRegistry {

	
	/**
	 * Four maps, one per extension type, each keyed by mashup id; an override or incremental entry
	 * loaded by initialize shares its id with an entry in applicationMashups.
	 */
	private HashMap<String, XAPIMashupExtnObj> applicationMashups = new HashMap<String, XAPIMashupExtnObj>();
	private HashMap<String, XAPIMashupExtnObj> overrideMashups = new HashMap<String, XAPIMashupExtnObj>();
	private HashMap<String, XAPIMashupExtnObj> additionalMashups = new HashMap<String, XAPIMashupExtnObj>();
	private HashMap<String, XAPIMashupExtnObj> incrementalMashups = new HashMap<String, XAPIMashupExtnObj>();
	/**
	 * Screen id to the mashup ids its controller references, in MashupRef order;
	 * mashupIdtoControllerIdMap is the reverse direction, with each controller id listed once per
	 * mashup.
	 */
	private HashMap<String, ArrayList<String>> screenIdToMashupIdMap = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ArrayList<String>> mashupIdtoControllerIdMap = new HashMap<String, ArrayList<String>>();
	private final static String EXTN_INCREMENTAL ="INCREMENTAL";
	private final static String EXTN_OVERRIDE ="OVERRIDE";
	private final static String EXTN_ADDITION ="ADDITION";
	private final static String EXTN_NONE="NONE";
	
	private final static String CONTROLLER_GROUP_DEFAULT = "default";
	
	private final static String MASHUP_ELEMENT_NAME = "mashup";
	private final static String MASHUP_RESOURCE_ID = "resourceId";
	private final static String MASHUP_DESCRIPTION = "description";
	private final static String MASHUP_CLASS_NAME = "name";
	private final static String MASHUP_CLASS_INFOMATION = "classInformation";
	private final static String MASHUP_ID = "id";
	private final static String MASHUP_TEMPLATE_REF = "MashupTemplateRef";
	private final static String MASHUP_TEMPLATE_ELEMENT_NAME = "Template";
	private final static String MASHUP_API_ELEMENT_NAME = "API";
	private final static String MASHUP_ALTRESIDS_ELEMENT_NAME = "AlternateResourceIds";
	private final static String MASHUP_ALTERNATE_RESOURCE_ID ="altResourceId";
	private final static String MASHUP_INPUT = "Input";
	
	/**
	 * Set only after initialize has loaded all four extension types, and left false if any load
	 * throws; getMashupIds returns an empty list until it is set.
	 */
	private boolean initialized = false;
	
	
	public void relaodMashupExtn (String mashupId) {
	}
	
	public void relaodMashupExtns() {
	}
	
	public void addMashupExtn(XAPIMashupExtnObj extnObj) {
		
	}
	
	/**
	 * Starts from a candidate list and narrows it with each criterion that is set: mashup id
	 * first, then screen, API name and extensibility type; unset criteria leave the list
	 * unchanged.
	 */
	public ArrayList<XAPIMashupExtnObj> getMashupExtn (MashupExtnSearchCriteria searchCriteria) {
		 
		ArrayList<XAPIMashupExtnObj> results = new ArrayList<XAPIMashupExtnObj>();
		
		HashMap<String, XAPIMashupExtnObj> temp = new HashMap<String, XAPIMashupExtnObj>();
		
		//check if mashupId criteria exists 
		if(!(SCUIUtils.isVoid(searchCriteria.getMashupId()))) {
			_getMashupExtn(searchCriteria.getMashupId(),overrideMashups,temp);
			_getMashupExtn(searchCriteria.getMashupId(), incrementalMashups,temp);
			_getMashupExtn(searchCriteria.getMashupId(), additionalMashups,temp);
			_getMashupExtn(searchCriteria.getMashupId(), applicationMashups,temp);		
			results.addAll(temp.values());
		} else {
			// Without a mashup id every entry of every map is included, so one id can appear
			// several times, once per extension type it has.
			results.addAll(applicationMashups.values());
			results.addAll(overrideMashups.values());
			results.addAll(additionalMashups.values());
			results.addAll(incrementalMashups.values());
		}
		

		
		

		// Result order follows the screen's mashup id list rather than the candidate order, and
		// the id comparison ignores case, unlike the case-sensitive partial match.
		if (!(SCUIUtils.isVoid(searchCriteria.getScreenId()))) {
			ArrayList<String> mashupIdList = screenIdToMashupIdMap.get(searchCriteria.getScreenId());
			Iterator<String> it = mashupIdList.iterator();
			ArrayList<XAPIMashupExtnObj> tmpResults = new ArrayList<XAPIMashupExtnObj>();
			while (it.hasNext()){
				String mashupId = it.next();
				 Iterator<XAPIMashupExtnObj> it1 = results.iterator();
				 XAPIMashupExtnObj obj = null;
				 while(it1.hasNext()){
					 obj = it1.next();
					 if (obj.getMashupId().equalsIgnoreCase(mashupId)) {
						 tmpResults.add(obj);
					 }
				 }
				
			}
			results = tmpResults;
		}
		
		// API name and extensibility type filters keep the current order and compare ignoring
		// case; the stored type values are NONE, ADDITION, OVERRIDE or INCREMENTAL.
		if (!(SCUIUtils.isVoid(searchCriteria.getApiName()))) {
			
		Iterator<XAPIMashupExtnObj> it =	results.iterator();
		ArrayList<XAPIMashupExtnObj> tmpResults = new ArrayList<XAPIMashupExtnObj>();
		while(it.hasNext()){
			XAPIMashupExtnObj obj = it.next();
			
			if(obj.getApiName().equalsIgnoreCase(searchCriteria.getApiName())) {
				tmpResults.add(obj);
			}
		}
		results = tmpResults;
	    }
		
		if (!(SCUIUtils.isVoid(searchCriteria.getExtensibilityType()))) {
			Iterator<XAPIMashupExtnObj> it =	results.iterator();
			ArrayList<XAPIMashupExtnObj> tmpResults = new ArrayList<XAPIMashupExtnObj>();
			while(it.hasNext()){
				XAPIMashupExtnObj obj = it.next();
				
				if(obj.getExtensibilityType().equalsIgnoreCase(searchCriteria.getExtensibilityType())) {
					tmpResults.add(obj);
				}
			}
			results = tmpResults;
		}
		
		return results;

	}

	
	/**
	 * Adds the exact-id entry of one map to temp unless temp already holds that id. When there is
	 * no exact entry, or that id was already taken from an earlier map, every key of this map
	 * containing mashupId is added instead, skipping ids already in temp.
	 */
	private void _getMashupExtn (String mashupId, HashMap<String, XAPIMashupExtnObj> mashupsMap, 
			HashMap<String, XAPIMashupExtnObj> temp) {
		
		XAPIMashupExtnObj extnObj = mashupsMap.get(mashupId);
		if (extnObj !=null)  {
			if (!(temp.containsKey(extnObj.getMashupId()))) {
				temp.put(extnObj.getMashupId(), extnObj);
			} 
			else {
				getPartialMatch(mashupId,mashupsMap,temp);
			}
		}
		else{
			getPartialMatch(mashupId,mashupsMap,temp);
		}
		
	}
	
	private void getPartialMatch(String partialMashupId, HashMap<String, XAPIMashupExtnObj> mashupList,
			HashMap<String, XAPIMashupExtnObj> map) {
		ArrayList<XAPIMashupExtnObj> results =  new ArrayList<XAPIMashupExtnObj>();
		Iterator<String> it = mashupList.keySet().iterator();
		
		while (it.hasNext()) {
		String mashupId = it.next();
		// The substring test is case-sensitive and also matches the exact id, so in the fallback
		// after a duplicate the exact id is rejected by the containsKey check.
		if (mashupId.contains(partialMashupId) && !(map.containsKey(mashupId))) {
			map.put(mashupId, mashupList.get(mashupId));
		}
		}
	}

	
	/**
	 * Returns null when the id was not loaded from the application mashup XMLs; extension-only ids
	 * live in the other maps.
	 */
	public XAPIMashupExtnObj getAppMashupObj (String mashupId){
		
		return applicationMashups.get(mashupId);
		
	}
	
	
	
	/**
	 * Must run before lookups return anything. It builds the controller maps first because
	 * initalizeMashupExtnObj reads mashupIdtoControllerIdMap, and it loads application mashups
	 * before override and incremental ones because those look up their parent in
	 * applicationMashups.
	 */
	public  void initialize(SCUIContext uiContext) throws Exception {

		Logger logger = SCUILoggerHelper.getLogger(MashupExtnRegistry.class);
		String orgCode = uiContext.getCallingOrganizationCode();
		// Callers without an organization code use the controller group named default.
		if(SCUIUtils.isVoid(orgCode)){
			orgCode = CONTROLLER_GROUP_DEFAULT;
		}
		SCUIControllerRegistry.loadControllerMetaData(uiContext, orgCode);
		HashMap<String, SCUIControllerObject> controllerRegistry = SCUIControllerRegistry.getControllerGroupRegistry(uiContext, orgCode);
		if (controllerRegistry != null) {
			Set<String> controllerIds = controllerRegistry.keySet();
			Iterator<String> cntrlIterator = controllerIds.iterator();
			while (cntrlIterator.hasNext()){
				String controllerId = cntrlIterator.next();
				SCUIControllerObject controller = controllerRegistry.get(controllerId);
				Element controllerEl = controller.getControllerElement();
				Element mashupRefs = SCXmlUtil.getChildElement(controllerEl, "MashupRefs");
				if(mashupRefs != null){
					ArrayList<Element> list = SCXmlUtil.getChildren(mashupRefs, "MashupRef");
					if(!list.isEmpty()){
						ArrayList<String> mashupIds = new ArrayList<String>();
						for (int i =0 ; i<list.size(); i++){
							Element mashupElement = list.get(i);
							String mashupId = SCXmlUtil.getAttribute(mashupElement, "mashupId"); 
							mashupIds.add(mashupId);
							// Controller ids are appended once per mashup even when a controller
							// lists the same MashupRef twice, but the screen's list keeps every
							// MashupRef, duplicates included.
							ArrayList<String> controllerList = mashupIdtoControllerIdMap.get(mashupId);
							if(controllerList == null){
								controllerList = new ArrayList<String>();
							}
							if(!controllerList.contains(controllerId)){
								controllerList.add(controllerId);
							}							
							mashupIdtoControllerIdMap.put(mashupId, controllerList);
						}
						// A screen id shared by several controllers keeps only the list of the
						// controller visited last in the registry's iteration order.
						screenIdToMashupIdMap.put(controller.getScreenId(), mashupIds); // For each screen add list of mashupids.
					}
				}
			}
		}		
			
			initMashupObjects(uiContext,logger, EXTN_NONE);
			initMashupObjects(uiContext,logger, EXTN_ADDITION);
			initMashupObjects(uiContext,logger, EXTN_OVERRIDE);
			initMashupObjects(uiContext,logger, EXTN_INCREMENTAL);
			
			initialized = true;
			
	}	
	
	/**
	 * Loads one extension type. NONE reads each registered mashup XML through the servlet context,
	 * and each other type reads a single file under the extension install directory.
	 */
	private void initMashupObjects(SCUIContext uiContext,Logger logger,String extnType) throws Exception{
		
		SCUIMashupRegistry appMashupRegistry = SCUIMashupHelper.getMashupRegistry(uiContext);
		ArrayList<String> mashupXmlsList = appMashupRegistry.getRegisteredMashupXmls();
		String extnMashupPath = "";
		
		String installdir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		
		if(EXTN_NONE.equals(extnType)) {
			mashupXmlsList = appMashupRegistry.getRegisteredMashupXmls();
			if(mashupXmlsList !=null){
				Iterator<String> it = mashupXmlsList.iterator();
				while(it.hasNext()) {
					String mashupXmlPath = it.next();
					// A registered mashup XML that is not a servlet resource aborts initialization
					// with an SCUIException carrying the path in its filePath attribute.
					InputStream inputStream = uiContext.getServletContext().getResourceAsStream(mashupXmlPath);
					if(inputStream == null){
						SCUIException ex = new SCUIException("mashup_file_not_found - " + mashupXmlPath);
						ex.setAttribute("filePath", mashupXmlPath);
						if(logger.isErrorEnabled()){
							logger.warn("Could not find file");
							logger.warn("Throwing exception.");
						}
						throw ex;
					}
					Document doc1 = SCXmlUtils.createFromStream(inputStream);
					ArrayList<Element> mashupElList = SCXmlUtils.getChildren(doc1.getDocumentElement(), MASHUP_ELEMENT_NAME);
					ListIterator<Element> it1 = mashupElList.listIterator();
					while(it1.hasNext()){
						Element mashupEl = it1.next();
						// An aggregator mashup calls other mashups and has no API of its own: it is
						// not one of the API mashups that the workbench extends.
						if ("AggregateXAPI".equalsIgnoreCase(mashupEl.getAttribute("mashuptype"))) {
							continue;
						}
						String mashupId = mashupEl.getAttribute(MASHUP_ID);
						XAPIMashupExtnObj extnObj = new XAPIMashupExtnObj();
						initalizeMashupExtnObj(mashupId,extnObj,mashupEl,EXTN_NONE,uiContext);
						applicationMashups.put(mashupId, extnObj);
					}
				}
			}
		}
		else if (EXTN_ADDITION.equals(extnType)){
			
			// The default location is the install dir, then mashupxmls, then the file name. When
			// path-based extensions are enabled both globally and for the current user, the
			// extension path identifier is inserted as an extra directory level. Override and
			// incremental files follow the same rule.
			extnMashupPath = installdir+File.separator+"mashupxmls"+File.separator+"additionalmashups.xml";
			if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)&&
					SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)) {
				extnMashupPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"additionalmashups.xml";
			}
			
			
				
			}else if (EXTN_OVERRIDE.equals(extnType)){
			
			extnMashupPath = installdir+File.separator+"mashupxmls"+File.separator+"overridemashups.xml";
			if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)&&
					SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)){
				extnMashupPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"overridemashups.xml";
			}
						
		}
		else if (EXTN_INCREMENTAL.equals(extnType)){
			
			extnMashupPath = installdir+File.separator+"mashupxmls"+File.separator+"incrementalmashups.xml";
			if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext)&&
					SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)){
				extnMashupPath = installdir+File.separator+extnPathIdentifier+File.separator+"mashupxmls"+File.separator+"incrementalmashups.xml";
			}
		}
		
		
		if(!(SCUIUtils.isVoid(extnMashupPath))) {

			// The NONE branch leaves the path empty and has already stored its entries, so only
			// the three extension types reach the file read below.
			if(!(EXTN_NONE.equals(extnType))) {

				Document doc = null;
				FileInputStream fstream = null;
				try{
					File f = new File(extnMashupPath);
					// A missing extension file does not fail initialization: it is logged, that
					// type contributes no entries, and later types still load.
					if(!f.exists()){
						if(logger.isErrorEnabled()){
							logger.error("Could not find file");
						}
						return;
					}
					fstream = new FileInputStream(f);
					doc = SCXmlUtils.createFromStream(fstream);
				}
					finally{
						if(fstream!=null){
							fstream.close();
						}
					}

				ArrayList<Element> mashupElList = SCXmlUtils.getChildren(doc.getDocumentElement(), MASHUP_ELEMENT_NAME);
				ListIterator<Element> it1 = mashupElList.listIterator();
				while(it1.hasNext()){
					Element mashupEl = it1.next();
					String mashupId = mashupEl.getAttribute(MASHUP_ID);
					XAPIMashupExtnObj extnObj = new XAPIMashupExtnObj();
					
					if(EXTN_ADDITION.equals(extnType)){
						// Addition entries need no parent mashup: for each mashup element the
						// whole parsed document goes to the application registry with the CREATE
						// action, and the object is then built from this element.
						appMashupRegistry.loadMashupExtensions(doc,extnType,"CREATE", true,null);
						initalizeMashupExtnObj(mashupId,extnObj,mashupEl,EXTN_ADDITION,uiContext);
						additionalMashups.put(mashupId, extnObj);
					}else if (EXTN_OVERRIDE.equals(extnType)){
						// An override is kept only when an application mashup with the same id
						// exists; otherwise it is logged and skipped, and nothing is passed to the
						// registry for it.
						XAPIMashupExtnObj parentMashupObj = applicationMashups.get(mashupId);
						if(parentMashupObj == null) {
							if (logger.isErrorEnabled()) {
								logger.error("There is no original mashup found with mashup id " + mashupId);
								logger.error("Ignoring this extension.");
							}
						}
						else {
						appMashupRegistry.loadMashupExtensions(doc,extnType,"REPLACE", true,null);
						initalizeMashupExtnObj(mashupId,extnObj,mashupEl,EXTN_OVERRIDE,uiContext);
						overrideMashups.put(mashupId, extnObj);
					}
					}
					else if (EXTN_INCREMENTAL.equals(extnType)){
						// Incremental extensions need the parent because initalizeMashupExtnObj
						// copies their base fields from it.
						XAPIMashupExtnObj parentMashupObj = applicationMashups.get(mashupId);
						if(parentMashupObj == null) {
							if (logger.isErrorEnabled()) {
								logger.error("There is no original mashup found with mashup id " + mashupId);
								logger.error("Ignoring this extension.");
							}
						}
						else {
						appMashupRegistry.loadMashupExtensions(doc,extnType,"EDIT", true,null);
						initalizeMashupExtnObj(mashupId,extnObj,mashupEl,EXTN_INCREMENTAL,uiContext);
						incrementalMashups.put(mashupId, extnObj);
					}
					}
				}
		  }
		}
	}
	
	/**
	 * Fills every field of extnObj, setting the ones a type does not provide to null. An entry
	 * built for NONE, ADDITION or OVERRIDE therefore has no extn-prefixed data, and the extension
	 * template ref map is always null.
	 */
	private void initalizeMashupExtnObj(String mashupId,XAPIMashupExtnObj extnObj,Element mashupEl,String extnType,SCUIContext uiContext) {
		
		String apiName = null;
		ArrayList<String> alternateResourceIds = null;
		String description = null;
		String endPoint = null;		
		String inputNS = null;		
		String mashupClassName = null;		
		String mashupType = null;
		String outputNS = null;
		String resourceId = null;
		boolean isService = false;
		Element mashupElement = null;
		Element mashupTemplateElement =null;
		ArrayList<String> controllerIdList = null;
		Element mashupInputElement = null;
		ArrayList<String> mashupTemplateRefsList = null;
		ArrayList<String> extnAlternateResourceIds = null;
		Element extnInputElement = null;
		ArrayList<String> extnMashupTemplateRefsList = null;
		Element extnTemplateElement = null;
		

		
		// Full definitions: every field is read from the element itself. The element must contain
		// an API child, whose attributes are read without a null check.
		if(EXTN_NONE.equals(extnType) || EXTN_ADDITION.equals(extnType) || EXTN_OVERRIDE.equals(extnType)) {
			
			alternateResourceIds = new ArrayList<String>();
			mashupTemplateRefsList = new ArrayList<String>();
			// Null when no controller's MashupRefs names this id.
			controllerIdList = mashupIdtoControllerIdMap.get(mashupId);
			mashupElement = mashupEl;
			
			Element apiElement = SCXmlUtil.getChildElement(mashupEl, MASHUP_API_ELEMENT_NAME);	
			apiName = apiElement.getAttribute("Name");
			mashupTemplateElement = SCXmlUtil.getChildElement(apiElement, MASHUP_TEMPLATE_ELEMENT_NAME);
			mashupInputElement = SCXmlUtil.getChildElement(apiElement, MASHUP_INPUT);
			
			// Get all AltResourceIds
			
			Element altResIdsElement = SCXmlUtil.getChildElement(mashupEl, MASHUP_ALTRESIDS_ELEMENT_NAME);
			if(altResIdsElement != null){
			Iterator<Element> children = SCXmlUtil.getChildren(altResIdsElement);
			while(children.hasNext()) {
				Element altResIdElement = children.next();
				String altResId = altResIdElement.getAttribute(MASHUP_ALTERNATE_RESOURCE_ID);
				alternateResourceIds.add(altResId);
			}
			}
			
			description = mashupEl.getAttribute(MASHUP_DESCRIPTION);
			endPoint = mashupEl.getAttribute("endpoint");
			
			Element apinamespaceEl = SCXmlUtil.getChildElement(mashupEl, "APINamespace");
			if(apinamespaceEl!=null){
				inputNS = apinamespaceEl.getAttribute("inputNS");
				outputNS = apinamespaceEl.getAttribute("outputNS");
			}
			
			Element classInfoEl = SCXmlUtil.getChildElement(mashupEl, MASHUP_CLASS_INFOMATION);
			if(classInfoEl != null){
				mashupClassName = classInfoEl.getAttribute(MASHUP_CLASS_NAME);
			}
			mashupType = mashupEl.getAttribute("mashuptype");
			resourceId = mashupEl.getAttribute(MASHUP_RESOURCE_ID);
			// A non-empty FlowName marks the mashup as a service and replaces the API name; for
			// example, Name getOrder with FlowName OrderFlow yields apiName OrderFlow and
			// isService true.
			if(!SCUIUtils.isVoid(apiElement.getAttribute("FlowName"))){
				isService = true;
				apiName = apiElement.getAttribute("FlowName");				
			}
			handleTemplateRefs(mashupEl,mashupTemplateRefsList);
			
		} 
		
		// Incremental entries hold only a delta. The base fields come from the application mashup
		// with the same id, which must exist, and only the extension's Template, Input and
		// alternate resource ids are read into the extn-prefixed fields.
		if(	EXTN_INCREMENTAL.equals(extnType)){
			
			XAPIMashupExtnObj parentMashupObj = applicationMashups.get(mashupId);
			
			alternateResourceIds = parentMashupObj.getAlternateResourceIds();
			apiName = parentMashupObj.getApiName();
			controllerIdList = parentMashupObj.getControllerIdList();
			description = parentMashupObj.getDescription();
			endPoint = parentMashupObj.getEndPoint();
			inputNS = parentMashupObj.getInputNS();
			mashupClassName = parentMashupObj.getMashupClassName();
			mashupElement = parentMashupObj.getMashupElement();
			mashupInputElement = parentMashupObj.getMashupInputElement();
			mashupTemplateElement = parentMashupObj.getMashupTemplateElement();
			mashupTemplateRefsList = parentMashupObj.getMashupTemplateRefsList();
			mashupType = parentMashupObj.getMashupType();
			outputNS = parentMashupObj.getOutputNS();
			resourceId = parentMashupObj.getResourceId();
			isService = parentMashupObj.isService();
			
			extnAlternateResourceIds = new ArrayList<String>();
			extnMashupTemplateRefsList = new ArrayList<String>(); 
			
			
			// The extension element must also carry an API child; extnTemplateElement and
			// extnInputElement stay null when it lacks Template or Input.
			Element apiElement = SCXmlUtil.getChildElement(mashupEl, MASHUP_API_ELEMENT_NAME);	
			extnTemplateElement = SCXmlUtil.getChildElement(apiElement, MASHUP_TEMPLATE_ELEMENT_NAME);
			extnInputElement = SCXmlUtil.getChildElement(apiElement, MASHUP_INPUT);
			
			Element altResIdsElement = SCXmlUtil.getChildElement(mashupEl, MASHUP_ALTRESIDS_ELEMENT_NAME);
			if(altResIdsElement != null){
			
			Iterator<Element> children = SCXmlUtil.getChildren(altResIdsElement);
			while(children.hasNext()) {
				Element altResIdElement = children.next();
				String altResId = altResIdElement.getAttribute(MASHUP_ALTERNATE_RESOURCE_ID);
				extnAlternateResourceIds.add(altResId);
			}
			}

		}
		
		extnObj.setAlternateResourceIds(alternateResourceIds);		
		extnObj.setApiName(apiName);
		extnObj.setControllerIdList(controllerIdList);
		extnObj.setDescription(description);
		extnObj.setEndPoint(endPoint);
		// The extension type is recorded so getMashupExtn can filter on it.
		extnObj.setExtensibilityType(extnType);
		extnObj.setInputNS(inputNS);
		extnObj.setMashupClassName(mashupClassName);
		extnObj.setMashupElement(mashupElement);
		extnObj.setMashupId(mashupId);
		extnObj.setMashupInputElement(mashupInputElement);
		extnObj.setMashupTemplateElement(mashupTemplateElement);
		extnObj.setMashupTemplateRefsList(mashupTemplateRefsList);
		extnObj.setMashupType(mashupType);
		extnObj.setOutputNS(outputNS);
		extnObj.setResourceId(resourceId);
		extnObj.setService(isService);
		extnObj.setExtnAlternateResourceIds(extnAlternateResourceIds);
		extnObj.setExtnInputElement(extnInputElement);
		extnObj.setExtnMashupTemplateRefMap(null);
		extnObj.setExtnMashupTemplateRefsList(extnMashupTemplateRefsList);
		extnObj.setExtnTemplateElement(extnTemplateElement);
					
	}
	
	/**
	 * Collects template ids in first-seen order without duplicates: first the MashupTemplateRef of
	 * each TemplateRef child under API/TemplateRefs, then every MashupTemplateRef found anywhere
	 * inside API/Template. Leaves the list untouched when there is no API element.
	 */
	private void handleTemplateRefs(Element mashupElementDefn,ArrayList<String> mashupTemplateRefsList) {
		Element apiElement = SCXmlUtil.getChildElement(mashupElementDefn, MASHUP_API_ELEMENT_NAME);

		if(apiElement == null) {			
			return;
		}
		Element templateElement = SCXmlUtil.getChildElement(apiElement, MASHUP_TEMPLATE_ELEMENT_NAME);
		if(templateElement == null) {
			// An empty Template element is created so the walk below finds no references instead
			// of failing on null.
			Document doc = SCXmlUtil.createDocument(MASHUP_TEMPLATE_ELEMENT_NAME);
			templateElement = doc.getDocumentElement();
		}
		Element templateRefsElement = SCXmlUtil.getChildElement(apiElement, "TemplateRefs");

		if (templateRefsElement != null) {
			Iterator<Element> children = SCXmlUtil.getChildren(templateRefsElement);
			while(children.hasNext()) {
				Element templateRefElement = children.next();
				// Other child elements of TemplateRefs are ignored, as are TemplateRef elements
				// whose id is empty or already listed.
				if("TemplateRef".equals(templateRefElement.getNodeName())){
					String templateId = templateRefElement.getAttribute(MASHUP_TEMPLATE_REF);
					if(!SCUIUtils.isVoid(templateId) && !mashupTemplateRefsList.contains(templateId)) {
						mashupTemplateRefsList.add(templateId);
					}
				}
			}
		}

		handleMashupRefs(templateElement,mashupTemplateRefsList);

	}
	
	/**
	 * Walks the subtree depth first and records a node's own reference after its children's, so
	 * for Template containing Order with ref A, which contains Line with ref B, the list gains B
	 * before A.
	 */
	private void handleMashupRefs(Element templateElement,ArrayList<String> mashupTemplateRefsList){
		Iterator<Element> children = SCXmlUtil.getChildren(templateElement);
		while (children.hasNext()) {
			Element element = children.next();
			 handleMashupRefs(element,mashupTemplateRefsList); 

		}
		String templateRefId = SCXmlUtil.getAttribute(templateElement, MASHUP_TEMPLATE_REF);
		if (!SCUIUtils.isVoid(templateRefId)) {
			if(!mashupTemplateRefsList.contains(templateRefId)) {
				mashupTemplateRefsList.add(templateRefId);
			}
		}

	}
	
	
	
	/**
	 * Returns the union of application and addition ids, application ids first, each listed once.
	 * Override and incremental ids are not added separately because initialize only keeps those
	 * that already match an application id.
	 */
	public ArrayList<String>getMashupIds() {
		
		ArrayList<String> result = new ArrayList<String>();
		
		if(initialized) {
			
		if(applicationMashups != null && !(applicationMashups.isEmpty())) {
		Set<String> mashupIds =  applicationMashups.keySet();
		Iterator<String> it = mashupIds.iterator();
		while(it.hasNext()){
			String mashupId = it.next();
			if(!(result.contains(mashupId))){
				result.add(mashupId);
			}
		}
		
		}
		
		if(additionalMashups != null && !(additionalMashups.isEmpty())) {
			Set<String> mashupIds =  additionalMashups.keySet();
			Iterator<String> it = mashupIds.iterator();
			while(it.hasNext()){
				String mashupId = it.next();
				if(!(result.contains(mashupId))){
					result.add(mashupId);
				}
			}
			
			}
		}
		return result;
	}
	
	/**
	 * Returns a new list of screen ids, so callers can change it without affecting the map; its
	 * order is the HashMap's and is unspecified.
	 */
	public ArrayList<String> getScreenIds() {
		
		Set<String> set = screenIdToMashupIdMap.keySet();
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(set);
		return list;	
		
	}
	
	/**
	 * Builds and stores one extension entry outside initialize, replacing any entry of the same
	 * type and id. Unlike initMashupObjects it neither checks for an application parent nor passes
	 * the element to the application registry. An INCREMENTAL call therefore needs an existing
	 * application mashup of the same id, and NONE or unknown types do nothing.
	 */
	public void loadExtnObj(String mashupId, Element mashupExtnEl, String extnType, SCUIContext uiContext) {

		XAPIMashupExtnObj extnObj = new XAPIMashupExtnObj();
		
		if(EXTN_ADDITION.equals(extnType)){
			initalizeMashupExtnObj(mashupId,extnObj,mashupExtnEl,EXTN_ADDITION,uiContext);
			additionalMashups.put(mashupId, extnObj);
		}else if (EXTN_OVERRIDE.equals(extnType)){
			initalizeMashupExtnObj(mashupId,extnObj,mashupExtnEl,EXTN_OVERRIDE,uiContext);
			overrideMashups.put(mashupId, extnObj);
		}
		else if (EXTN_INCREMENTAL.equals(extnType)){
				initalizeMashupExtnObj(mashupId,extnObj,mashupExtnEl,EXTN_INCREMENTAL,uiContext);
				incrementalMashups.put(mashupId, extnObj);
		}
	}
	
	/**
	 * Removes one extension entry; application mashups cannot be removed here, and unknown types,
	 * including NONE, do nothing. Screen and controller maps are left unchanged.
	 */
	public void removeExtnObj(String mashupId,String extnType, SCUIContext uiContext) {
		
		if(EXTN_ADDITION.equals(extnType)){
			additionalMashups.remove(mashupId);
		}else if (EXTN_OVERRIDE.equals(extnType)){
			overrideMashups.remove(mashupId);
		}
		else if (EXTN_INCREMENTAL.equals(extnType)){
			incrementalMashups.remove(mashupId);
		}
		
	}
	
	public void testmethod(){
	}
}
