package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerGroupObj;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerMashupRefObj;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerObject;
import com.obbenor.ui.web.platform.extensibility.helper.SCUIControllerExtnHelper;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeafMetaData;
import com.obbenor.ui.web.platform.helpers.SCUIControllerHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIXAPIControllerUtils {
	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIControllerUtils.class);

	public static final String CONTROLLER_PATH = "/controller";

	public static SCUIXAPIControllerObject getXAPIControllerObj(SCUIControllerObject controllerobj, SCUIContext uiContext) {
		SCUIXAPIControllerObject xapiController = new SCUIXAPIControllerObject(controllerobj);

		//Iterate through mashup refs
		Element controllerMetaData = controllerobj.getControllerElement();
		ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList = new ArrayList<SCUIXAPIControllerMashupRefObj>();
		Element mashupRefs = SCXmlUtil.getChildElement(controllerMetaData, "MashupRefs");
		// Each MashupRef is kept in document order here; getMultiXAPILeafArrayList sorts the list
		// later.
		ArrayList<Element> list = SCXmlUtil.getChildren(mashupRefs, "MashupRef");
		for (int i = 0; i < list.size(); i++) {
			Element mashupElement = list.get(i);
			// Attributes absent from the element reach the ref object as whatever
			// SCXmlUtil.getAttribute returns for them; no defaults are applied here.
			SCUIXAPIControllerMashupRefObj mashupRefObj = getMashupRefObjFromElement(mashupElement);
			mashupRefList.add(mashupRefObj);
		}
		xapiController.setMashupRefList(mashupRefList);

		//Group getGroup
		Element groupElem = SCXmlUtil.getChildElement(controllerMetaData, "Group");
		// Group is optional; with no Group element getGroup stays unset and isMultiAPIController
		// treats that as no group aggregation.
		if (!SCUIUtils.isVoid(groupElem)) {
			//Group was found
			SCUIXAPIControllerGroupObj groupObj = new SCUIXAPIControllerGroupObj();
			// The boolean is parsed from the isAggregator attribute, which the Group example
			// writes as "Y".
			boolean isAggregator = SCXmlUtil.getBooleanAttribute(groupElem, "isAggregator");
			groupObj.setAggregator(isAggregator);

			String endPoint = SCXmlUtil.getAttribute(groupElem, "endPoint");
			groupObj.setEndPoint(endPoint);
			xapiController.setGroup(groupObj);
		}

		return xapiController;
	}

	/**
	 * Fill in SCUIXAPIControllerMashupRefObj object from element which comes from Controller XML.
	 * Element is expected to be of a structure like:
	 * <MashupRef mashupRefId="Order_List_Mashup_Get" mashupId="getOrderListMashup" permissionId="OrderList_Summary_List" callSequence="1" endPoint="" paginationStrategy="" pageSize=""/>
	 * 
	 * @param mashupElement
	 * @return
	 */
	public static SCUIXAPIControllerMashupRefObj getMashupRefObjFromElement(Element mashupElement) {
		SCUIXAPIControllerMashupRefObj mashupRefObj = new SCUIXAPIControllerMashupRefObj();

		String mashupRefId = SCXmlUtil.getAttribute(mashupElement, "mashupRefId");
		mashupRefObj.setMashupRefId(mashupRefId);

		String mashupId = SCXmlUtil.getAttribute(mashupElement, "mashupId");
		mashupRefObj.setMashupId(mashupId);

		String permissionId = SCXmlUtil.getAttribute(mashupElement, "permissionId");
		mashupRefObj.setPermissionId(permissionId);

		String callSequence = SCXmlUtil.getAttribute(mashupElement, "callSequence");
		mashupRefObj.setCallSequence(callSequence);

		String endPoint = SCXmlUtil.getAttribute(mashupElement, "endPoint");
		mashupRefObj.setEndPoint(endPoint);

		String paginationStrategy = SCXmlUtil.getAttribute(mashupElement, "paginationStrategy");
		mashupRefObj.setPaginationStrategy(paginationStrategy);

		String pageSize = SCXmlUtil.getAttribute(mashupElement, "pageSize");
		mashupRefObj.setPageSize(pageSize);

        // pageSizeType is read as well, although the example above does not show it.
        String pageSizeType = SCXmlUtil.getAttribute(mashupElement, "pageSizeType");
        mashupRefObj.setPageSizeType(pageSizeType);

		return mashupRefObj;
	}

	/**
	 * Validates mashupRefId, mashupId are present for controller.
	 * throwEx is a flag to tell whether this method should throw exception or not in case of a validation failure.
	 * If it is set to false, we would have to do some error handling in caller which in this case is XAPIHandler
	 * 
	 * @param mashupRefId
	 * @param mashupId
	 * @param controllerId
	 * @param throwEx
	 * @return
	 */

	public static boolean validateMashupRef(String mashupRefId, String mashupId, String controllerId, boolean throwEx) {
		// mashupRefId is checked before mashupId, so when both are void only the mashupRefId
		// failure is logged and reported.
		if (SCUIUtils.isVoid(mashupRefId)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIControllerUtils: no mashupRefId is provided for controller " + controllerId);
			}
			if(!throwEx){
				return false;
			}
			// The controller id travels as an attribute of the exception, not only in the log
			// text.
			SCUIException uiException = new SCUIException("no mashupRefId is provided for controller.");
			uiException.setAttribute("controllerId", controllerId);
			throw uiException;
		}

		if (SCUIUtils.isVoid(mashupId)) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIControllerUtils: no mashup id provided for controller " + controllerId);
			}
			if(!throwEx){
				return false;
			}
			SCUIException uiException = new SCUIException("no mashup id provided for controller.");
			uiException.setAttribute("controllerId", controllerId);
			throw uiException;
		}

		return true;
	}

	/**
	 * Iterates mashupRefList array list of SCUIXAPIControllerObject controllerObj and returns the SCUIXAPIControllerMashupRefObj which
	 * matches to mashupRefId provided.
	 * 
	 * @param controllerObj
	 * @param mashupRefId
	 * @return
	 */
	public static SCUIXAPIControllerMashupRefObj getMashupRefObj(SCUIXAPIControllerObject controllerObj, String mashupRefId) {
		ArrayList<SCUIXAPIControllerMashupRefObj> list = controllerObj.getMashupRefList();
		SCUIXAPIControllerMashupRefObj obj;
		for (int i = 0; i < list.size(); i++) {
			obj = list.get(i);
			// The first match in list order is returned, so with duplicate mashupRefIds the later
			// entries are never found; null means no match.
			if (SCUIUtils.equals(obj.getMashupRefId(), mashupRefId)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * This method generates the array list with the list of metaData of the mashups which in turn will be passed to the flow based mashup.
	 * The array list will not have anything but MashupMetaData. This has been done to reuse the code written for regular mashups
	 * 
	 * @param controllerObj
	 * @param uiContext
	 * @param inputMap
	 * @return
	 */
	public static ArrayList<SCUIXAPIMashupLeaf> getMultiXAPILeafArrayList(SCUIXAPIControllerObject controllerObj, SCUIContext uiContext, HashMap<String, Element> inputMap) {
		ArrayList<SCUIXAPIMashupLeaf> flattenedMashups = new ArrayList<SCUIXAPIMashupLeaf>();
		ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList = controllerObj.getMashupRefList();
		int length = mashupRefList.size();
		// Sorting works on the controller's own list, so its order stays changed for every later
		// caller of getMashupRefList.
		Collections.sort(mashupRefList);
		for (int i = 0; i < length; i++) {
			SCUIXAPIControllerMashupRefObj mashupRefObj = mashupRefList.get(i);
			String mashupRefId = mashupRefObj.getMashupRefId();
			// Only refs that have an input in inputMap become leaves; input keys with no matching
			// ref are dropped without notice.
			if (inputMap.containsKey(mashupRefId)) {
				String mashupId = mashupRefObj.getMashupId();
				// Metadata lookup also checks authorization and throws for a void or unauthorized
				// mashupId, which aborts the whole list.
				SCUIMashupMetaData meshupMetaData = SCUIXAPIMashupUtils.getMashupMetadata(uiContext, mashupId);
				SCUIXAPIMashupLeafMetaData leaf = new SCUIXAPIMashupLeafMetaData(mashupId, meshupMetaData);
				SCUIXAPIMashupLeaf leafMashup = new SCUIXAPIMashupLeaf();
				leafMashup.setLeafMetaData(leaf);
				leafMashup.setInputElement(inputMap.get(mashupRefId));
				leafMashup.setMashupRefId(mashupRefId);
				flattenedMashups.add(leafMashup);
			}
		}
		return flattenedMashups;
	}

	/**
	 * This method will invoke the child controllers int the init controller.
	 * 
	 * @param controllerId
	 * @param controllerInputMetaData
	 * @param uiContext
	 * @param group
	 * @throws Exception
	 */
	public static void invokeChildController(String controllerId, Element controllerInputMetaData, SCUIContext uiContext, String group) throws Exception {
		// Controller ids use underscores where the resource path uses dots, so "A_B" is read from
		// "A.B.xml".
		controllerId = controllerId.replaceAll("_", "\\.");
		String fileName = controllerId + ".xml";
		// With no group the file is read from "/controller/default/".
		if (SCUIUtils.isVoid(group)) {
			group = "/default";
		}

		Document doc = null;
		InputStream is = null;
		try {
			is = uiContext.getServletContext().getResourceAsStream(CONTROLLER_PATH + group + "/" + fileName);
			// The stream is closed in the finally block even when parsing throws, and the
			// exception still reaches the caller.
			doc = SCXmlUtil.createFromStream(is);
		}
		finally {
			if (is != null) {
				is.close();
			}
		}
			
		// A file that is absent or unreadable is logged and skipped, so a missing child controller
		// does not fail the init controller.
		if (doc == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error(
					"SCUIXAPIControllerUtils: Error occurred while reading init controller xml (" + CONTROLLER_PATH + group + "/" + fileName + ") " +
					"for controller id " + controllerId);
			}
			return;
		}
		
		Element controllerElem = doc.getDocumentElement();
		boolean shouldProceed = false;
		Element mashupRefsElement = SCXmlUtil.getChildElement(controllerElem, "MashupRefs");
		String screenId = SCXmlUtil.getAttribute(controllerElem, "screenId");
		boolean screenHasExtensions = SCUIControllerExtnHelper.screenControllerHasExtensions(screenId, controllerId, uiContext);
		// The child is invoked only when it has its own MashupRefs or the screen has extensions;
		// in the second case an empty MashupRefs is added so extensions have a place to attach.
		if (!SCUIUtils.isVoid(mashupRefsElement)) {
			shouldProceed = true;
		} else if (screenHasExtensions) {
			mashupRefsElement = SCXmlUtil.createChild(controllerElem, "MashupRefs");
			shouldProceed = true;
		}
		if (shouldProceed) {
			// The parsed element, which may now hold the added MashupRefs, is what the child
			// controller object is built from.
			SCUIControllerObject controllerObj = SCUIControllerUtils.getControllerObject(controllerElem, uiContext);
			SCUIControllerHelper.invokeChildController(controllerObj, controllerInputMetaData, uiContext);
		}
	}
	
	/**
	  * Update the xml of child controller to remove some elements. Currently, a child controller needs a where clause
	  * for say paging and in some other where clause for say a tree control. Hence, we would want to remove the MashupRefId's part of the
	  * child controller from the parent controller.
	  * @param controllerInputMetaData
	  * @param controllerElem
	  */
	private static void removeMashupRefsFromChildController(Element controllerInputMetaData, Element controllerElem) {

		//get list of mashupRefIds which we don't want to be present in child controller
		ArrayList<String> referenceIdList = getMashupRefIdsForRemoval(controllerInputMetaData);

		//get the list of mashupRef Ids within child controller element
		Element mashupRefsElement = SCXmlUtil.getChildElement(controllerElem, "MashupRefs");
		// With no MashupRefs in the child, or nothing to remove, the child element is left as it
		// is.
		if (mashupRefsElement != null) {
			//iterate through list of mashup ref ids and remove them from controller element

			if (!referenceIdList.isEmpty()) {
				ArrayList<Element> mashupRefElements = SCXmlUtil.getChildren(mashupRefsElement, "MashupRef");
				for (Element aMashupRefElement : mashupRefElements) {
					// getAttribute gives "" for a missing mashupRefId, so such elements are
					// removed only when the parent also holds an empty id.
					String mashupRefId = aMashupRefElement.getAttribute("mashupRefId");
					if (referenceIdList.contains(mashupRefId)) {
						//This refId needs to be removed from the controller.
						SCXmlUtil.removeNode(aMashupRefElement);
					}
				}
			}
		}
	}

	/**
	 * Iterate through the Parent controller element of "<MashupRefs>" and process each "<MashupRef>" which isn't
	 * a valid "mashupRefId" for the child controller.
	 * @param baseElement
	 * @return
	 */
	private static ArrayList<String> getMashupRefIdsForRemoval(Element baseElement) {
		ArrayList<String> idList = new ArrayList<String>();
		Element mashupRefsElement = SCXmlUtil.getChildElement(baseElement, "MashupRefs");
		if (mashupRefsElement != null) {
			ArrayList<Element> mashupRefElements = SCXmlUtil.getChildren(mashupRefsElement, "MashupRef");
			for (Element aMashupRefElement : mashupRefElements) {
				// A parent MashupRef with no mashupRefId adds "" to the list.
				String mashupRefId = aMashupRefElement.getAttribute("mashupRefId");
				idList.add(mashupRefId);
			}
		}
		return idList;
	}

	/**
	 * <Group endPoint="getOrderDetails" isAggregator="Y">
	 * 		<MashupRef callSequence="0" mashupId="getOrderDetails" mashupRefId="View" permissionId="SOM000001" dependentMashupRef=""/>
	 * 		<MashupRef callSequence="0" mashupId="checkChangeOrderStatusPrivileges" mashupRefId="View" permissionId="SOM000002" dependentMashupRef=""/>
	 * </Group>
	 * @param controllerObj
	 * @param uiContext
	 * @param inputMap
	 * @param inputEl
	 * @return
	 */
	public static boolean isMultiAPIController(SCUIXAPIControllerObject controllerObj, SCUIContext uiContext, HashMap<String, Element> inputMap, Element inputEl) {
		String isAggregator = uiContext.getRequest().getParameter("scIsAggregator");
		boolean consider = !SCUIUtils.isVoid(isAggregator);
		boolean aggregate = "true".equalsIgnoreCase(isAggregator) || "y".equalsIgnoreCase(isAggregator);
		
		SCUIXAPIControllerGroupObj groupObj = controllerObj.getGroup();
		boolean groupAggregation = !SCUIUtils.isVoid(groupObj) && groupObj.isAggregator();
		// If the input map size is less than two, then it is only one mashup
		// and therefore not multi xapi
		if (inputMap.size() < 2) {
			return false;
		}
		// A non-void scIsAggregator request parameter takes priority over the Group setting; only
		// "true" or "y", in any case, turns aggregation on.
		if (consider) {
			return aggregate;
		} else if (groupAggregation && SCUIUtils.isVoid(inputEl)) {
			//aggregation has been set to true
			return true;
		} else if ((!groupAggregation) && inputMap.size() > 1) {
			return true;
		} else {
			return false;
		}
	}
}
