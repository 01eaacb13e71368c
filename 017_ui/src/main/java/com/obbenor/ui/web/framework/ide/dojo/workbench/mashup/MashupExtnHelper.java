/*
 * Backs a mashup-extension workbench. Queries go to a per-application MashupExtnRegistry that is
 * cached in a static map. Mashup and API descriptions held as XML are converted to JSON for the
 * client. Mashup and template-ref extensions are written to, or removed from, XML files under the
 * extension install directory. loadAPIDetails must run with a servlet config before getAPIsList or
 * getAPIData can find API documents. saveExtn loads an extension into the mashup registry before
 * writing its file, while deleteExtn edits the file and then rebuilds the application's registry;
 * all callers share the static registry map, API map and two template-ref id sets.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.mashup;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.mashup.SCUIMashupRegistry;
import com.obbenor.ui.web.framework.mashup.SCUITemplateRefsHelper;
import com.obbenor.ui.web.framework.mashup.SCUITemplateRefsRegistry;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletConfig;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This helper acts as the controller for the Mashup Extension Handler.
 */
public class MashupExtnHelper {

	/**
	 * Map of mashupregistry per application
	 */
	private static HashMap<String, MashupExtnRegistry> mashupExtnRegistryMap = new HashMap<String, MashupExtnRegistry>();

	/**
	 * Map of apis
	 */
	private static HashMap<String, Document> apiMap;
	
	/**
	 * Ids of TemplateRef entries read from incrementaltemplaterefs.xml. getTemplateRefIds creates
	 * the set on first use, and loadExtnTRIds then adds to it.
	 */
	private static HashSet<String> extnTRIds = null;
	
	/**
	 * Ids of TemplateRef entries read from additionaltemplaterefs.xml, created and filled the same
	 * way as extnTRIds.
	 */
	private static HashSet<String> customTRIds = null;
	

	/**
	 * @param searchCriteria
	 *            Search Criteria Object
	 * @param uiContext
	 * @return List of mashups of type XAPIMashupExtnObj
	 * @throws Exception
	 */
	
	public static ArrayList<XAPIMashupExtnObj> getMashupList(
			MashupExtnSearchCriteria searchCriteria,
			SCUIContext uiContext) throws Exception {
		
		ArrayList<XAPIMashupExtnObj> results = new ArrayList<XAPIMashupExtnObj>();
		// On the first call for an application, this builds and initializes that application's
		// registry, so the search runs against the cached registry.
		MashupExtnRegistry registry = getMashupExtnRegistry(uiContext);
		// The registry's result is returned directly, so the empty list created above is
		// discarded.
		results = registry.getMashupExtn(searchCriteria);

		return results;
	}

	/**
	 * @param uiContext
	 * @return List of mashup ids
	 * @throws Exception
	 */
	public static ArrayList<String> getMashupIdList(SCUIContext uiContext)
			throws Exception {
		ArrayList<String> results = new ArrayList<String>();
		// Uses the same cached per-application registry as getMashupList, so the first call for an
		// app pays the initialization cost.
		MashupExtnRegistry registry = getMashupExtnRegistry(uiContext);
		results = registry.getMashupIds();
		return results;
	}

	/**
	 * @param uiContext
	 * @return mashup extension registry
	 * @throws Exception
	 */
	public static MashupExtnRegistry getMashupExtnRegistry(
			SCUIContext uiContext) throws Exception {
		// Registries are keyed by application id, so each application gets its own registry and
		// the applications do not share extension data.
		String appId = SCUIUtils.getApplicationId(uiContext);

		MashupExtnRegistry registry = mashupExtnRegistryMap.get(appId);

		// initialize runs before the put. If it throws, nothing is cached for this app id, and the
		// next call tries again from scratch.
		if (registry == null) {
			registry = new MashupExtnRegistry();
			registry.initialize(uiContext);
			mashupExtnRegistryMap.put(appId, registry);
			// Runs each time a new application's registry is first built. Repeat runs are harmless
			// because xpaths already in the directives map are skipped.
			initJSONStaticOverrides();

		}

		return registry;
	}
	
	/**
	 * Registers a fixed set of XPaths with SCUIJSONUtils, so that its XML-to-JSON conversion
	 * treats the element at the end of each path as an object; paths that already carry a
	 * directive keep it.
	 */
	private static void initJSONStaticOverrides(){
		ArrayList<String> staticList = new ArrayList<String>();
		staticList.add("OrderHoldTypes/OrderHoldType/Order");
		staticList.add("Order/OrderLines/OrderLine/Order");
		staticList.add("MoveRequestStatusAudits/MoveRequestStatusAudit/MoveRequest");
		staticList.add("ChangeRequestUserList/ChangeRequestUser/ChangeRequest");
		staticList.add("EntitlementRuleAssignmentList/EntitlementRuleAssignment/EntitlementRule");
		staticList.add("PricingRuleAssignmentList/PricingRuleAssignment/PricingRule");
		staticList.add("CustomerContactList/CustomerContact/Customer");
		staticList.add("Order/OrderLines/OrderLine/Order");
		staticList.add("Order/OrderLines/OrderLine/ShipmentLines/ShipmentLine/Shipment");
		staticList.add("Order/Shipments/Shipment/ShipmentLines/ShipmentLine/Shipment");
		staticList.add("CustomerAssignmentList/CustomerAssignment/Customer");
		staticList.add("WorkOrderAppointments/WorkOrderAppointment/WorkOrder");
		staticList.add("ExceptionTypeRoleList/ExceptionTypeRole/ExceptionType");
		staticList.add("RoutingGuideDetails/RoutingGuideDetail/RoutingGuide");
		staticList.add("SubCatalogOrganizationAssignmentList/SubCatalogOrganizationAssignment/SubCatalogOrganization");
		staticList.add("Queue/QueueSubscriptionList/QueueSubscription/Queue");
		staticList.add("QueueList/Queue/QueueSubscriptionList/QueueSubscription/Queue");
		staticList.add("PricingRuleSellerAssignmentList/PricingRuleSellerAssignment/PricingRule");
		staticList.add("PriceMatch/OrderLineList/UnavailableOrderLines/OrderLine/Order");
		staticList.add("Shipment/OrderReleases/OrderRelease/Order");
		staticList.add("ValidationRuleList/ValidationRule/Validation");
		staticList.add("ItemUOMList/ItemUOM/Item");
		staticList.add("OrderReleaseList/OrderRelease/Order");
		staticList.add("Shipment/OrderReleases/OrderRelease/Order");
		staticList.add("ServiceResourceAssignments/ServiceResourceAssignment/ServiceResource");
		staticList.add("OrderAuditList/OrderAudit/Order");
		staticList.add("User/UserGroupLists/UserGroupList/UserGroup");
		staticList.add("User/SubUser/User/UserGroupLists/UserGroupList/UserGroup");
		
		// The directives map is read once before the loop. An xpath it already contains is left
		// alone, so an existing directive is never overwritten here.
		HashMap<String, String> overridemap = SCUIJSONUtils.getXpathTransformationDirectivesMap();
		Iterator<String> it = staticList.iterator();
		while(it.hasNext()) {
			String xpath = it.next();
			if(!overridemap.containsKey(xpath)){
				SCUIJSONUtils.forceXpathToTransformObject(xpath);
			}
		}
	}
	
	/**
	 * @param mashupIdContains
	 * @return always null
	 */
	public static ArrayList<String> getMashupList(String mashupIdContains) {
		return null;
	}

	/**
	 * @param list
	 * @param uiContext
	 * @return JSON String representing the list of XAPIMashupExtnObj
	 * @throws JSONException
	 */
	public static String getJSONStringforList(
			ArrayList<XAPIMashupExtnObj> list, SCUIContext uiContext)
			throws JSONException {

		// The list must not be null, because its iterator is taken directly. One JSON object is
		// added per entry, in list order, and the array is returned as a string.
		JSONArray returnObj = new JSONArray();
		Iterator<XAPIMashupExtnObj> it = list.iterator();

		while (it.hasNext()) {

			JSONObject jsob = new JSONObject();
			XAPIMashupExtnObj obj = it.next();
			// String lists go through getJSONArrayForList, so a null or empty list becomes an
			// empty JSON array and never a missing key.
			jsob.put("alternateResourceIds",
					getJSONArrayForList(obj.getAlternateResourceIds()));
			jsob.put("apiName", obj.getApiName());
			jsob.put("controllerIdList",
					getJSONArrayForList(obj.getControllerIdList()));

			jsob.put("description", obj.getDescription());
			jsob.put("endPoint", obj.getEndPoint());
			jsob.put("extensibilityType", obj.getExtensibilityType());
			jsob.put("inputNS", obj.getInputNS());
			jsob.put("mashupClassName", obj.getMashupClassName());
			// When the mashup element is null, the mashupElement key is left out of this entry
			// entirely rather than set to null.
			if (obj.getMashupElement() != null) {
				jsob.put("mashupElement", SCUIJSONUtils.getJSONObjectFromXML(
						obj.getMashupElement(), uiContext));
			}
			jsob.put("mashupId", obj.getMashupId());
			// Only the first child of the input element is converted: it is merged into a new
			// document whose root has the same tag, so the conversion sees just that child. For
			// example, an input wrapping one Order element yields {"Input": <JSON of Order>}. A
			// childless input yields {"Input": {}}.
			if (obj.getMashupInputElement() != null) {
				if (SCXmlUtil.getChildren(obj.getMashupInputElement())
						.hasNext()) {
					Element inp = (Element) SCXmlUtil.getChildren(
							obj.getMashupInputElement()).next();
					Document document = SCXmlUtil.createDocument(inp
							.getTagName());
					Element el = document.getDocumentElement();
					SCXmlUtil.mergeElement(inp, el, false);
					JSONObject inpJs = new JSONObject();
					inpJs.put("Input", SCUIJSONUtils
							.getJSONObjectFromXML(el, uiContext));
					jsob.put("mashupInputElement", inpJs);

				} else {
					JSONObject inpJs = new JSONObject();
					inpJs.put("Input", new JSONObject());
					jsob.put("mashupInputElement", inpJs);
				}

			}
			// Follows the same first-child rule as the input above, but under the key "Template".
			// A childless template element yields {"Template": {}}.
			if (obj.getMashupTemplateElement() != null) {
				if (SCXmlUtil.getChildren(obj.getMashupTemplateElement())
						.hasNext()) {
					Element out = (Element) SCXmlUtil.getChildren(
							obj.getMashupTemplateElement()).next();
					Document document = SCXmlUtil.createDocument(out
							.getTagName());
					Element el = document.getDocumentElement();
					SCXmlUtil.mergeElement(out, el, false);
					JSONObject outJs = new JSONObject();
					outJs.put("Template", SCUIJSONUtils
							.getJSONObjectFromXML(el, uiContext));
					jsob.put("mashupTemplateElement", outJs);

				} else {
					JSONObject outJs = new JSONObject();
					outJs.put("Template", new JSONObject());
					jsob.put("mashupTemplateElement", outJs);
				}

			}

			jsob.put("mashupTemplateRefsList",
					getJSONArrayForList(obj.getMashupTemplateRefsList()));
			jsob.put("mashupType", obj.getMashupType());
			jsob.put("outputNS", obj.getOutputNS());
			jsob.put("resourceId", obj.getResourceId());
			jsob.put("isService", obj.isService());

			// The extn* keys carry the extension's own alternate resource ids, input, template
			// refs and template, and they are built with the same rules as the matching mashup
			// keys.
			jsob.put("extnAlternateResourceIds",
					getJSONArrayForList(obj.getExtnAlternateResourceIds()));
			if (obj.getExtnInputElement() != null) {
				if (SCXmlUtil.getChildren(obj.getExtnInputElement()).hasNext()) {

					Element inp = (Element) SCXmlUtil.getChildren(
							obj.getExtnInputElement()).next();
					Document document = SCXmlUtil.createDocument(inp
							.getTagName());
					Element el = document.getDocumentElement();
					SCXmlUtil.mergeElement(inp, el, false);
					JSONObject inpJs = new JSONObject();
					inpJs.put("Input", SCUIJSONUtils
							.getJSONObjectFromXML(el, uiContext));
					jsob.put("extnInputElement", inpJs);

				} else {
					JSONObject inpJs = new JSONObject();
					inpJs.put("Input", new JSONObject());
					jsob.put("extnInputElement", inpJs);
				}

			}
			jsob.put("extnMashupTemplateRefsList",
					getJSONArrayForList(obj.getExtnMashupTemplateRefsList()));
			// When the extension template has children, the first child becomes the Template
			// value. With no children it becomes an empty object. When the element is null, the
			// key is omitted.
			if (obj.getExtnTemplateElement() != null) {
				if (SCXmlUtil.getChildren(obj.getExtnTemplateElement())
						.hasNext()) {

					Element out = (Element) SCXmlUtil.getChildren(
							obj.getExtnTemplateElement()).next();
					Document document = SCXmlUtil.createDocument(out
							.getTagName());
					Element el = document.getDocumentElement();
					SCXmlUtil.mergeElement(out, el, false);
					JSONObject outJs = new JSONObject();
					outJs.put("Template", SCUIJSONUtils
							.getJSONObjectFromXML(el, uiContext));
					jsob.put("extnTemplateElement", outJs);

				} else {
					JSONObject outJs = new JSONObject();
					outJs.put("Template", new JSONObject());
					jsob.put("extnTemplateElement", outJs);
				}

			}
			returnObj.put(jsob);

		}

		// A null-free empty list in gives "[]" out.
		return returnObj.toString();
	}

	/**
	 * @param list
	 * @return JSONArray for the list
	 */
	public static JSONArray getJSONArrayForList(ArrayList<String> list) {
		// Never returns null. A null or empty list gives an empty array, and other lists are
		// copied in iteration order.
		JSONArray jsList = new JSONArray();
		if (list != null && !list.isEmpty()) {
			Iterator<String> it = list.iterator();
			while (it.hasNext()) {
				jsList.add(it.next());
			}
		}
		return jsList;
	}

	/**
	 * @param obj
	 * @return always null
	 */
	public static JSONObject getJSONObjectforDetail(XAPIMashupExtnObj obj) {
		return null;

	}

	public static ArrayList<String> getScreenIdList(SCUIContext uiContext)
			throws Exception {
		// Delegates to the same cached registry, so the first call for an application initializes
		// it.
		ArrayList<String> results = new ArrayList<String>();
		MashupExtnRegistry registry = getMashupExtnRegistry(uiContext);
		results = registry.getScreenIds();
		return results;
	}

	/**
	 * get keys of apiMap
	 * @return List of apis
	 */
	public static ArrayList<String> getAPIsList() {
		ArrayList<String> result = new ArrayList<String>();
		// An empty list is returned if loadAPIDetails has not yet assigned apiMap,
		// because apiMap is only set after API resource paths are found.
		if (apiMap != null && !apiMap.isEmpty())
			result.addAll(apiMap.keySet());
		return result;
	}

	/**
	 * convert API details to JSON
	 * @param apiName
	 * @param uiContext
	 * @return API data in JSON format
	 */
	public static JSONObject getAPIData(String apiName,
			SCUIContext uiContext) {
		// On success the result is {"APIDetails": {"API": {"APIName", "Type": "api", "APIInput",
		// "APIOutput"}}}. For a name not in apiMap, APIDetails is an empty object.
		JSONObject jsob = new JSONObject();
		// Any exception inside this block is swallowed. Because APIDetails is put last, a failure
		// returns an empty JSON object with no APIDetails key.
		try {
			JSONObject apiDetailsJs = new JSONObject();
			// apiMap is only assigned by loadAPIDetails. If it is still null here, the resulting
			// NullPointerException is caught below and an empty object is returned.
			if (!apiMap.isEmpty() && apiMap.containsKey(apiName)) {
				JSONObject apiJs = new JSONObject();
				Document apidetails = apiMap.get(apiName);

				// Walks the APIDetails/API/APIInput and APIOutput structure that
				// createAPIDetailsDocument built for this name.
				Element apiElement = SCXmlUtil.getChildElement(
						apidetails.getDocumentElement(), "API", false);
				apiJs.put("APIName", apiName);
				apiJs.put("Type", "api");

				Element APIInputElement = SCXmlUtil.getChildElement(apiElement,
						"APIInput", false);
				Element APIOutputElement = SCXmlUtil.getChildElement(
						apiElement, "APIOutput", false);

				Element inputChild = null;
				Element outputChild = null;

				JSONObject apiInputJs = new JSONObject();
				JSONObject apiOutputJs = new JSONObject();

				// APIInput has no children when its XML could not be read, and in that case
				// APIInput stays an empty JSON object. Otherwise only its first child is copied
				// and converted.
				if (SCXmlUtil.getChildren(APIInputElement).hasNext()) {
					inputChild = ((Element) SCXmlUtil.getChildren(
							APIInputElement).next());
					Document inDoc = SCXmlUtil.createDocument(inputChild
							.getTagName());
					SCXmlUtil.mergeElement(inputChild, inDoc
							.getDocumentElement(), false);

					// The whole new document is converted here, unlike the element-level
					// conversions in getJSONStringforList.
					apiInputJs = SCUIJSONUtils.getJSONObjectFromXML(inDoc,
							uiContext);

				}

				// Mirrors the input handling: only the first child of APIOutput is converted, and
				// with no children APIOutput stays {}.
				if (SCXmlUtil.getChildren(APIOutputElement).hasNext()) {
					outputChild = ((Element) SCXmlUtil.getChildren(
							APIOutputElement).next());

					Document outDoc = SCXmlUtil.createDocument(outputChild
							.getTagName());
					SCXmlUtil.mergeElement(outputChild, outDoc
							.getDocumentElement(), false);

					apiOutputJs = SCUIJSONUtils.getJSONObjectFromXML(outDoc,
							uiContext);

				}

				apiJs.put("APIInput", apiInputJs);
				apiJs.put("APIOutput", apiOutputJs);

				apiDetailsJs.put("API", apiJs);

			}

			jsob.put("APIDetails", apiDetailsJs);

		} catch (Exception e) {
			
		}
		return jsob;
	}

	/**
	 * Scans the servlet resources in the API XML directory. For each _input.xml or _output.xml
	 * resource it derives an API name and builds one details document per name. Results are stored
	 * in apiMap for getAPIsList and getAPIData.
	 */
	public static void loadAPIDetails(ServletConfig config) {
		Logger logger = SCUILoggerHelper
				.getLogger(MashupExtnHelper.class);

		try {
			Set<String> apiPathSet = config.getServletContext()
					.getResourcePaths("/xapidocs/api_javadocs/XML/");
			// If no resources are found, this returns before apiMap is replaced, so any map from
			// an earlier load, or null, stays in place.
			if (apiPathSet == null || apiPathSet.isEmpty()) {
				logger.warn("Unable to find APIs");
				return;
			}
			// A fresh map replaces any earlier one, so repeated loads do not merge with previous
			// results.
			apiMap = new HashMap<String, Document>();
			
			apiPathSet.iterator();
			for (String apiPath : apiPathSet) {
				if (apiPath == null || "".equals(apiPath)
						|| (!apiPath.endsWith("_input.xml") && !apiPath
								.endsWith("_output.xml"))) {
					continue;
				}

				// The suffix and base directory are stripped, and then the first four characters
				// are dropped. For example, "/xapidocs/api_javadocs/XML/abcdfoo_input.xml" gives
				// "abcdfoo", and then the name "foo". A name shorter than four characters makes
				// substring throw, which ends the whole scan in the catch below.
				String truncatedName = "";
				if (apiPath.endsWith("_input.xml")) {
					truncatedName = apiPath.replace("_input.xml", "");
				} else if (apiPath.endsWith("_output.xml")) {
					truncatedName = apiPath.replace("_output.xml", "");
				}
				// Remove base path
				truncatedName = truncatedName.replace(
						"/xapidocs/api_javadocs/XML/", "");
				
				/* Get API Name */
				String apiName = truncatedName.substring(4);

				// Skip names ending in UE or containing '_', except invokeUE
				if (apiName.endsWith("UE") || apiName.contains("_")) {
					// invokeUE is the only name ending in "UE" that is kept. Any name that still
					// contains an underscore after the suffix is removed is skipped.
					if (!apiName.equals("invokeUE")) {
						continue;
					}
				}

				// Process only if not already present in the map
				if (!apiMap.containsKey(apiName)) {
					// (apiName, apiDocumentObject)
					ArrayList<String> inputOutputList = new ArrayList<String>();
					// Both file names are always listed, even if only one resource exists. The
					// second resource of the same API then finds the name already in the map and
					// is skipped.
					inputOutputList.add(truncatedName + "_input.xml");
					inputOutputList.add(truncatedName + "_output.xml");

					// A missing or unreadable file does not fail this call. It only leaves that
					// half of the document empty.
					Document document = createAPIDetailsDocument(apiName,
							inputOutputList, logger, config);

					apiMap.put(apiName, document);
				}
			}
		} catch (Exception exception) {
			// Any exception stops the scan. Entries added before the failure remain in apiMap.
			logger.error("Throwing Exception", exception);
			exception.printStackTrace();
		}
	}

	/**
	 * @param name
	 * @param list
	 * @param logger
	 * @param config
	 * @return document holding the API input and output XML
	 * @throws Exception
	 */
	private static Document createAPIDetailsDocument(String name,
			List<String> list, Logger logger, ServletConfig config)
			throws Exception {
		// Builds <APIDetails><API Type="api" APIName=name> with one APIInput or APIOutput child
		// per list entry. A name ending in _input.xml gives APIInput, and any other name gives
		// APIOutput.
		Document document = SCXmlUtil.createDocument("APIDetails");

		Element apiElement = SCXmlUtil.createChild(
				document.getDocumentElement(), "API");
		apiElement.setAttribute("Type", "api");
		apiElement.setAttribute("APIName", name);

		for (String apiInputOutput : list) {
			Element inputOutputElement = null;
			if (apiInputOutput.endsWith("_input.xml")) {
				inputOutputElement = SCXmlUtil
						.createChild(apiElement, "APIInput");
			} else {
				inputOutputElement = SCXmlUtil
						.createChild(apiElement, "APIOutput");
			}

			InputStream inputStream = null;
			Document sourceDocument = null;

			try {
				String path = "/xapidocs/api_javadocs/XML/" + apiInputOutput;

				inputStream = config.getServletContext()
						.getResourceAsStream(path);
				// A missing resource is only logged at debug level. Parsing is still attempted
				// below.
				if (inputStream == null) {
					if (logger.isDebugEnabled()) {
						logger.debug("MashupExtnHelper API XML not found");
					}
				}

				// If reading or parsing throws, the catch logs it and sourceDocument stays null,
				// so that APIInput or APIOutput element is left empty.
				sourceDocument = SCXmlUtil.createFromStream(inputStream);

			} catch (Exception exception) {
				logger.error(
						"Exception occurred while trying to read API XML",
						exception);

			} finally {
				// The stream is closed in finally. An IOException from close is not caught here,
				// so it propagates to the caller.
				if (inputStream != null) {
					inputStream.close();
				}
			}

			// The parsed document's root is copied under the APIInput or APIOutput element, which
			// is the first child that getAPIData later reads.
			if (sourceDocument != null) {
				SCXmlUtil.importElement(inputOutputElement, sourceDocument
						.getDocumentElement());
			}
		}
		return document;
	}
	
	/**
	 * Returns {"templateRefId", "templateRef": JSON form, "templateRefXml": XML string}, so the
	 * client gets the same template ref both as JSON and as raw XML.
	 */
	public static JSONObject getTemplateRefData(String templateRefId, SCUIContext uiContext) throws Exception{
		SCUITemplateRefsRegistry templateRefsRegistry = SCUITemplateRefsHelper.getTemplateRefsRegistry(uiContext);
		Element templateRef = templateRefsRegistry.getTemplate(templateRefId);
		JSONObject templateRefob = SCUIJSONUtils.getJSONObjectFromXML(templateRef, uiContext);
		JSONObject jsob = new JSONObject();
		jsob.put("templateRefId", templateRefId);
		jsob.put("templateRef", templateRefob);
		jsob.put("templateRefXml", SCXmlUtils.getString(templateRef));
		return jsob;
	}
	
	/**
	 * The order is: refuse when an extension is already applied, build the mashup XML, load it
	 * into the mashup registry, write the file for the type, and then update the extension
	 * registry. The result is a quoted message key or the loader's status.
	 */
	public static String saveExtn(String mashupId, String saveData, SCUIContext uiContext) throws Exception{
		
		SCUIMashupRegistry mashupRegistry = SCUIMashupHelper.getMashupRegistry(uiContext);
		
		SCUIMashupMetaData orginalMetaData = mashupRegistry.getMashupMetaData(mashupId);
		
		// A mashup with no metadata passes this check, so ids unknown to the mashup registry can
		// still be saved.
		if(orginalMetaData != null && orginalMetaData.isExtensionApplied()) {
			return "'sce_Error_Extn_Exists_Check_war'";
		}
		
		JSONObject saveJS = new JSONObject(saveData);
		
		String extnType = saveJS.getString("extnType");
		String uiMode = saveJS.getString("uiMode");
		MashupExtnRegistry extnRegistry = getMashupExtnRegistry(uiContext);
		Element originalMashupEl = null;
		// When extensions of this type already exist for the mashup, the application's original
		// mashup input is looked up and passed to the loader. Otherwise the loader receives null.
		ArrayList<XAPIMashupExtnObj> list = extnRegistry.getMashupExtn(new MashupExtnSearchCriteria(mashupId, extnType, "", ""));
		
		if(list.size() > 0) {
			XAPIMashupExtnObj obj = extnRegistry.getAppMashupObj(mashupId);
			if(obj != null ) {
			originalMashupEl = obj.getMashupInputElement();
			}
		}
		
		//To indicate whether mashup save is initiated from inline Extensibility or not.
		boolean isExtensibilityMode=SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode();

		// The element built here sits in a <mashups> root, the same root that _saveExtn uses when
		// it creates a new file.
		Document extnDoc = SCXmlUtils.createDocument("mashups");
		Element mashupExtnEl = SCXmlUtils.getChildElement(extnDoc.getDocumentElement(), "mashup", true);

		// Fills mashupExtnEl in place. What it contains depends on extnType, because INCREMENTAL
		// gets only the API part.
		_getExtnElement(mashupExtnEl, mashupId, saveJS, extnType);

		
		// No file has been written at this point, so a failed load returns its status
		// without saving the XML, and the extension registry is not updated.
		String loadStatus = mashupRegistry.loadMashupExtensions(extnDoc,extnType, uiMode, isExtensibilityMode,originalMashupEl);
		if(!"success".equalsIgnoreCase(loadStatus)){
			return loadStatus;
		}

		// Any other extnType writes no file, but the extension is still loaded into the registries.
		if(extnType.equals("ADDITION")) {
			_saveExtn(mashupId, mashupExtnEl, "additionalmashups.xml", uiContext, false);
		} else if(extnType.equals("OVERRIDE")) {
			_saveExtn(mashupId, mashupExtnEl, "overridemashups.xml", uiContext, false);
		} else if(extnType.equals("INCREMENTAL")) {
			_saveExtn(mashupId, mashupExtnEl, "incrementalmashups.xml", uiContext, false);
		}

		// The extension registry is updated only after a successful load, using the same element
		// that was written to the file.
		extnRegistry.loadExtnObj(mashupId, mashupExtnEl, extnType, uiContext);
	

		return "'sce_Save_SuccessFul'";

	}
	
	/**
	 * Writes the saved fields into mashupExtnEl. The API element uses FlowName for services and
	 * Name otherwise, and holds the input template and a Template child. INCREMENTAL stops after
	 * the API part, while other types also receive the description, endpoint, type, class,
	 * namespace and alternate-resource data.
	 */
	private static void _getExtnElement(Element mashupExtnEl, String mashupId, JSONObject saveJS, String extnType) throws JSONException {
		mashupExtnEl.setAttribute("id", mashupId);
		
		String apiName = saveJS.getString("apiName");
		Element apiEl = SCXmlUtils.getChildElement(mashupExtnEl, "API", true);
		boolean isService = saveJS.getBoolean("isService");
		if(isService) {
			apiEl.setAttribute("FlowName", apiName);
		} else {
			apiEl.setAttribute("Name", apiName);
		}
		
		// The input template's root element is imported directly under API. An empty template adds
		// nothing.
		String inputTemplate = saveJS.getString("mashupInputTemplate");
		if(! SCUIUtils.isVoid(inputTemplate)) {
			Document inputTemplateDoc = SCXmlUtils.createFromString(inputTemplate);
			Element inputTemplateElement = inputTemplateDoc.getDocumentElement();
			SCXmlUtils.importElement(apiEl, inputTemplateElement);
		}
		
		String outputTemplate = saveJS.getString("mashupOutputTemplate");
		// The Template child is added even when no output template is given. The output string's
		// root is a wrapper, and only its first node is imported. For example,
		// "<Output><Order/></Output>" imports just <Order/>. That first node must be an element,
		// or the cast fails.
		Element templateEl = SCXmlUtils.getChildElement(apiEl, "Template", true);
		if(! SCUIUtils.isVoid(outputTemplate)) {
			Document outputTemplateDoc = SCXmlUtils.createFromString(outputTemplate);
			Element outputTemplateElement = outputTemplateDoc.getDocumentElement();
			Element el = (Element) outputTemplateElement.getFirstChild();
			SCXmlUtils.importElement(templateEl, el);
		}
		
		// INCREMENTAL extensions carry only the API name and templates, so none of the descriptive
		// attributes below are written for them.
		if(extnType.equals("INCREMENTAL")) {
			return;
		}
		
		String description = saveJS.getString("description");
		String endPoint = saveJS.getString("endPoint");
		String mashupType = saveJS.getString("mashupType");
		
		mashupExtnEl.setAttribute("description", description);
		mashupExtnEl.setAttribute("endpoint", endPoint);
		mashupExtnEl.setAttribute("mashuptype", mashupType);
		mashupExtnEl.setAttribute("resourceId", saveJS.getString("resourceId"));
		// Every non-incremental extension saved here is marked transactional, whatever the client
		// sent.
		mashupExtnEl.setAttribute("transactional", "true");
		
		String className = saveJS.getString("className");
		Element classEl = SCXmlUtils.getChildElement(mashupExtnEl, "classInformation", true);
		classEl.setAttribute("name", className);
		
		String inputNS = saveJS.getString("inputNS");
		String outputNS = saveJS.getString("outputNS");
		Element apiNSEl = SCXmlUtils.getChildElement(mashupExtnEl, "APINamespace", true);
		apiNSEl.setAttribute("inputNS", inputNS);
		apiNSEl.setAttribute("outputNS", outputNS);
		
		// The AlternateResourceIds element is added even when the array is empty. Empty ids are
		// skipped, so ["A", "", "B"] gives two AlternateResourceId children.
		Element altResIdsEl = SCXmlUtils.getChildElement(mashupExtnEl, "AlternateResourceIds", true);
		JSONArray alternateResourceIds = saveJS.getJSONArray("alternateResourceIds");
		if(alternateResourceIds.length() > 0) {
			Iterator it = alternateResourceIds.iterator();
			while(it.hasNext()) {
				String altResId = it.next().toString();
				if (altResId.length() < 1) {
					continue;
				}
				Element altResIdEl = SCXmlUtils.createChild(altResIdsEl, "AlternateResourceId");
				altResIdEl.setAttribute("altResourceId", altResId);
			}
		}
		
		return;
	}

	/**
	 * Resolves the file as install dir[/extnPathIdentifier]/mashupxmls or
	 * mashuptemplates/filePath. The path identifier segment is included only when path-based
	 * extensions are enabled both generally and for this user. Returns that full path.
	 */
	private static String _saveExtn(String id, Element mashupExtn, String filePath, SCUIContext uiContext, boolean isTemplateRef) throws Exception{
		String dir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		String root = "mashups";
		String firstChild = "mashup";
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)) {
			dir = dir + File.separator + extnPathIdentifier;
		}
		if(isTemplateRef) {
			dir = dir + File.separator + "mashuptemplates";
			root = "TemplateRefs";
			firstChild = "TemplateRef";
		} else {
			dir = dir + File.separator + "mashupxmls";
		}
		String mashupExtnFile =  dir + File.separator + filePath;
		File f = new File(mashupExtnFile);
		// When the file exists, every entry with the same id is removed before the new one is
		// appended, so after saving the id appears exactly once. getChildren returns a list, which
		// lets nodes be removed while iterating.
		if(f.exists()) {
			FileInputStream fstream = null;
			try{
				fstream = new FileInputStream(f);
				Document extnDoc = SCXmlUtils.createFromStream(fstream);
				// When the file yields no document, it is rewritten with a new root that holds
				// only this entry.
				if(extnDoc == null) {
					extnDoc = SCXmlUtils.createDocument(root);
					SCXmlUtils.importElement(extnDoc.getDocumentElement(), mashupExtn);
					SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
				} else {
					ArrayList<Element> mashupList = SCXmlUtils.getChildren(extnDoc.getDocumentElement(), firstChild);
					Iterator<Element> it = mashupList.iterator();
					while(it.hasNext()) {
						Element el = it.next();
						if(el.getAttribute("id").equals(id)) {
							el.getParentNode().removeChild(el);
						}
					}
					SCXmlUtils.importElement(extnDoc.getDocumentElement(), mashupExtn);
					SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
				}
			} finally {
				fstream.close();
			}
		} else {
			// When there is no file yet, it is created holding only this entry, under a mashups or
			// TemplateRefs root depending on isTemplateRef.
			Document extnDoc = SCXmlUtils.createDocument(root);
			SCXmlUtils.importElement(extnDoc.getDocumentElement(), mashupExtn);
			SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
		}
		return mashupExtnFile;
	}
	
	/**
	 * The extension is removed from the extension registry and then from the file for its type.
	 * The mashup registry is flushed, and finally the application's extension registry is replaced
	 * with a freshly initialized one.
	 */
	public static Object deleteExtn(String mashupId, String extnType, SCUIContext uiContext) throws Exception {
		

		MashupExtnRegistry extnregistry = getMashupExtnRegistry(uiContext);
		// For an extnType other than the three listed below, the registry removal still runs but
		// no file is changed.
		extnregistry.removeExtnObj(mashupId, extnType, uiContext);

		if(extnType.equals("ADDITION")) {
			_deleteExtn(mashupId,   "additionalmashups.xml", uiContext, false);
		} else if(extnType.equals("OVERRIDE")) {
			_deleteExtn(mashupId,   "overridemashups.xml", uiContext, false);
		} else if(extnType.equals("INCREMENTAL")) {
			_deleteExtn(mashupId,  "incrementalmashups.xml", uiContext, false);
		}
		SCUIMashupRegistry mashupRegistry = SCUIMashupHelper.getMashupRegistry(uiContext);
		mashupRegistry.flushMashups(uiContext);
		// The registry is rebuilt after the flush and the file edit, so the new registry is
		// initialized from the updated state.
		extnregistry = new MashupExtnRegistry();
		extnregistry.initialize(uiContext);
		String appId = SCUIUtils.getApplicationId(uiContext);
		mashupExtnRegistryMap.put(appId, extnregistry);
		return "'sce_delete_successful'";
	}

	/**
	 * Resolves the path the same way as _saveExtn and removes every entry whose id matches. The
	 * file is rewritten even when nothing matched. A missing file is created with an empty root.
	 */
	private static void _deleteExtn(String mashupId, String filePath, SCUIContext uiContext, boolean isTemplateRef) throws Exception {
		String root = "mashups";
		String firstChild = "mashup";
		String dir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)) {
			dir = dir + File.separator + extnPathIdentifier;
		}
		if(isTemplateRef) {
			dir = dir + File.separator + "mashuptemplates";
			root = "TemplateRefs";
			firstChild = "TemplateRef";
		} else {
			dir = dir + File.separator + "mashupxmls";
		}
		String mashupExtnFile =  dir + File.separator + filePath;
		File f = new File(mashupExtnFile);
		if(f.exists()) {
			FileInputStream fstream = null;
			try{
				fstream = new FileInputStream(f);

				Document extnDoc = SCXmlUtils.createFromStream(fstream);
				// When the file yields no document, it is replaced with an empty root, and none of
				// its former content is kept.
				if(extnDoc == null) {
					extnDoc = SCXmlUtils.createDocument(root);
					SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
				} else {
					ArrayList<Element> mashupList = SCXmlUtils.getChildren(extnDoc.getDocumentElement(), firstChild);
					Iterator<Element> it = mashupList.iterator();
					while(it.hasNext()) {
						Element el = it.next();
						if(el.getAttribute("id").equals(mashupId)) {
							el.getParentNode().removeChild(el);
						}
					}
					SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
				}
			} finally {
				fstream.close();
			}
		} else {
			Document extnDoc = SCXmlUtils.createDocument(root);
			SCUIExtensibilityWorkbenchHelper.saveFile(dir, filePath, SCXmlUtil.getString(extnDoc));
		}

	}
	
	/**
	 * Returns {"tempRefIds": [], "extendedtempRefIds": ids from the incremental file,
	 * "customtempRefIds": ids from the additional file}. Nothing in this method adds to
	 * tempRefIds.
	 */
	public static JSONObject getTemplateRefIds(SCUIContext uiContext) throws JSONException{
		
		JSONArray tempRefidArr = new JSONArray();
		JSONArray extnTRidArr = new JSONArray();
		JSONArray customTRidArr = new JSONArray();
		
		SCUITemplateRefsHelper.getTemplateRefsRegistry(uiContext);
		
		// The sets must exist before loadExtnTRIds runs, because it adds into them directly.
		if(extnTRIds == null){
			extnTRIds = new HashSet<String>();
		}
		
		if(customTRIds == null) {
			customTRIds = new HashSet<String>();
		}
		
		// The sets are only ever added to in this class, so an id read by an earlier call stays
		// listed even after it leaves the file.
		loadExtnTRIds(uiContext);
		
		// The sets are HashSets, so the ids come out in no defined order.
		Iterator<String> it = extnTRIds.iterator();
		while(it.hasNext()) {
			extnTRidArr.add(it.next());
		}

		it = customTRIds.iterator();
		while(it.hasNext()) {
			customTRidArr.add(it.next());
		}
		
		JSONObject jsob = new JSONObject();
		jsob.put("tempRefIds", tempRefidArr);
		jsob.put("extendedtempRefIds", extnTRidArr);
		jsob.put("customtempRefIds", customTRidArr);
		
		return jsob;
		
	}
	
	/**
	 * Builds <TemplateRefs><TemplateRef id=trID> holding the root of templateRefXml, and saves it
	 * for ADDITION or INCREMENTAL. The mashup registry is flushed for every extnType, including
	 * types that write no file.
	 */
	public static String saveTMPREFExtn(String trID, String saveData, SCUIContext uiContext) throws Exception {

		JSONObject saveJS = new JSONObject(saveData);
		Document extnDoc = SCXmlUtils.createDocument("TemplateRefs");
		Element extnEl = SCXmlUtils.getChildElement(extnDoc.getDocumentElement(), "TemplateRef", true);
		extnEl.setAttribute("id", trID);
		Document trDoc = SCXmlUtils.createFromString(saveJS.getString("templateRefXml"));
		Element trEl = trDoc.getDocumentElement();
		SCXmlUtils.importElement(extnEl, trEl);
		
		String extnType = saveJS.getString("extnType");
		// The registry returned by this call is not used here.
		SCUITemplateRefsHelper.getTemplateRefsRegistry(uiContext);
		
		if(extnType.equals("ADDITION")) {
			_saveExtn(trID, extnEl, "additionaltemplaterefs.xml", uiContext, true);
		} else if(extnType.equals("INCREMENTAL")) {
			_saveExtn(trID, extnEl, "incrementaltemplaterefs.xml", uiContext, true);
		}

		SCUIMashupRegistry mashupRegistry  = SCUIMashupHelper.getMashupRegistry(uiContext);
		// The flush runs after the file write, so the next registry load sees the new template
		// ref.
		mashupRegistry.flushMashups(uiContext);
		return "'sce_Save_SuccessFul'";

	}
	
	/**
	 * mashupId holds the TemplateRef id to match. The file entry is removed for ADDITION or
	 * INCREMENTAL, and the mashup registry is flushed in every case.
	 */
	public static String deleteTMPREFExtn(String mashupId, String extnType, SCUIContext uiContext) throws Exception {
		if(extnType.equals("ADDITION")) {
			_deleteExtn(mashupId, "additionaltemplaterefs.xml", uiContext, true);
		} else if(extnType.equals("INCREMENTAL")) {
			_deleteExtn(mashupId, "incrementaltemplaterefs.xml", uiContext, true);
		}
		
		SCUIMashupRegistry mashupRegistry  = SCUIMashupHelper.getMashupRegistry(uiContext);
		mashupRegistry.flushMashups(uiContext);
		return "'sce_delete_successful'";
	}
	
	/**
	 * Reads ids from both template-ref files in the same directory that _saveExtn uses for
	 * template refs. Additional-file ids go to customTRIds and incremental-file ids go to
	 * extnTRIds.
	 */
	private static void loadExtnTRIds(SCUIContext uiContext) {
		String dir = SCUIExtensibilityWorkbenchHelper.getExtensionInstallDirectory(uiContext);
		String extnPathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
		if(SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) && SCUIExtensionsPathHelper.isPathBasedExtnEnabledForUser(uiContext)) {
			dir = dir + File.separator + extnPathIdentifier;
		}
		dir = dir + File.separator + "mashuptemplates";
		String additionalExtnPath =  dir + File.separator + "additionaltemplaterefs.xml";
		String incrementalExtnPath =  dir + File.separator + "incrementaltemplaterefs.xml";
		
		File f1 = new File(additionalExtnPath);
		_loadExtnTRIds(customTRIds, f1);

		File f2 = new File(incrementalExtnPath);
		_loadExtnTRIds(extnTRIds, f2);

	}

	/**
	 * A missing file adds nothing. Each TemplateRef element's id attribute is added to the given
	 * set, and duplicates collapse because it is a set.
	 */
	private static void _loadExtnTRIds(HashSet<String> set, File file) {
		Logger logger = SCUILoggerHelper .getLogger(MashupExtnHelper.class);
		if(file.exists()) {
			FileInputStream fstream = null;
			try{
				fstream = new FileInputStream(file);
				Document extnDoc = SCXmlUtils.createFromStream(fstream);

				if(extnDoc != null) {
					ArrayList<Element> mashupList = SCXmlUtils.getChildren(extnDoc.getDocumentElement(), "TemplateRef");
					Iterator<Element> it = mashupList.iterator();

					while(it.hasNext()) {
						Element el = it.next();
						if(el.getAttribute("id") != null) {
							set.add(el.getAttribute("id").toString());
							}
					}
				}
			} catch (FileNotFoundException e) {
				// A file removed between the exists check and the open is logged here, and the set
				// is left unchanged.
				logger.error("Throwing Exception", e);
				e.printStackTrace();
			}finally {
				// Errors from closing the stream are logged rather than thrown, so callers of this
				// method never see them.
				try {
					if (fstream != null) {
						fstream.close();
					}
				} catch (IOException e) {
					logger.error("Throwing Exception", e);
					e.printStackTrace();
				}
			}
		}
	}
}
