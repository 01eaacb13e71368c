/*
 * Runs a controller whose configuration lists mashup references, in a fixed order of steps.
 * onExecute wraps the controller object, applies extensions, validates the refs and builds a map
 * from mashupRefId to API input element, taken from the passed input, from the scControllerData
 * request parameter, or, on the wizard path, as null inputs. It then invokes the mashups one by
 * one or as a single multi-API call. Each output is stored in the GUI data context and as a
 * context attribute named by its mashupRefId. Child controllers run last. Any failure is recorded
 * in the context under SCUI_EXCEPTION_ATTR and rethrown.
 */
package com.obbenor.ui.web.platform.controller;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIGUIDataContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensibility.helper.SCUIControllerExtnHelper;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIMashupLeaf;
import com.obbenor.ui.web.platform.utils.SCUIPaginationUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIControllerUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents the {@link SCUIController} with MashupRefs.
 * 
 */
public class SCUIXAPIMashupController extends SCUIController {
	private static final String SC_PAGINATION_STRATEGY_PARAMETER_NAME = "scPaginationStrategy";
	private final YFCLogCategory logger = YFCLogCategory
			.instance(SCUIXAPIMashupController.class);

	public static final long serialVersionUID = -8168476287032205925L;

	protected final SCUIXAPIControllerObject createXAPIControllerObj(
			SCUIControllerObject controllerObj, SCUIContext uiContext) {

		return SCUIXAPIControllerUtils.getXAPIControllerObj(controllerObj,
				uiContext);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onExecute(SCUIControllerObject controllerObj,
			Element input, SCUIContext uiContext) throws Exception {
		// Extensions are applied before validation, so validateMashups and every later step work
		// on the object as the extension helper left it.
		SCUIXAPIControllerObject xapiControllerObj = createXAPIControllerObj(
				controllerObj, uiContext);

		SCUIControllerExtnHelper.updateControllerWithExtensions(
				xapiControllerObj, input, uiContext);
		validateMashups(xapiControllerObj, uiContext, true);

		try {
			String isWizard = (String) uiContext
					.getAttribute("isWizard");

			String isBehaviorCallInWizard = (String) uiContext
					.getAttribute("scBehaviorCallInWizard");

			if (logger.isDebugEnabled()) {
				logger.debug("isWizard : " + isWizard);
			}

			HashMap<String, Element> inputMap = null;

			// Picks the input source. No isWizard attribute means request input. isWizard set with
			// scBehaviorCallInWizard also set means request input. isWizard set alone means the
			// wizard map, whose values are all null.
			if (SCUIUtils.isVoid(isWizard)) {

				inputMap = getMashupInput(xapiControllerObj, uiContext, input);
			} else {
				if (!SCUIUtils.isVoid(isBehaviorCallInWizard)) {

					inputMap = getMashupInput(xapiControllerObj, uiContext,
							input);
				} else {
					inputMap = getMashupInputForWizard(xapiControllerObj,
							uiContext, input);
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("invokeMashups for inputMap" + inputMap);
			}

			// Child controllers run only after this controller's own mashups have completed
			// without throwing; the child map they use is filled as a side effect of building the
			// input map.
			invokeMashups(xapiControllerObj, inputMap, uiContext, input);
			if (hasChildController(xapiControllerObj)) {
				 invokeChildController(xapiControllerObj, uiContext);
			}
			
		} catch (SCUIMashupException mashupEx) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR",
					mashupEx);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIXAPIMashupController: SCUIMashupException has occurred."
								+ mashupEx.getExceptionString());
				logger
						.error("SCUIXAPIMashupController: Throwing Exception.");
			}
			throw mashupEx;
		} catch (APIManager.XMLExceptionWrapper xme) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIXAPIMashupController: XMLExceptionWrapper has occurred."
								+ xme.getMessage());
				logger
						.error("SCUIXAPIMashupController: Throwing Exception.");
			}
			throw xme;
		} catch (Exception e) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", e);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIXAPIMashupController: Exception has occurred."
								+ e.getMessage());
				logger
						.error("SCUIXAPIMashupController: Throwing Exception.");
			}
			throw e;
		}
	}

	/**
	 * Either hands the whole map to invokeMultiAPI, or calls each mashup in turn and stores each
	 * result before the next call starts.
	 */
	protected void invokeMashups(
			SCUIXAPIControllerObject xapiControllerObj,
			HashMap<String, Element> inputMap, SCUIContext uiContext,
			Element input) throws Exception {

		if (SCUIXAPIControllerUtils.isMultiAPIController(xapiControllerObj,
				uiContext, inputMap, input)) {

			invokeMultiAPI(xapiControllerObj, inputMap, uiContext);

		} else {
			SCUIGUIDataContext guiContext = uiContext.getGUIDataContext(true);

			ArrayList<SCUIXAPIControllerMashupRefObj> list =

			xapiControllerObj.getMashupRefList();

			// Sorts the controller object's own list in place, so the invocation order follows the
			// ref objects' natural ordering and the stored list stays sorted afterwards.
			Collections.sort(list);
			int length = list.size();

			for (int index = 0; index < length; index++) {

				SCUIXAPIControllerMashupRefObj mashupRefObj = list.get(index);
				String mashupRefId = mashupRefObj.getMashupRefId();

				// Only refs that have a key in inputMap run; a ref that is configured but absent
				// from the request is skipped. Wizard entries are present with a null value, so
				// they still run.
				if (inputMap.containsKey(mashupRefId)) {

					String mashupId = mashupRefObj.getMashupId();
					Element mashupInputObj = inputMap.get(mashupRefId);
					Element mashupOutputDocument = null;

					try {

						if (SCUIPaginationUtils.isPaginationMashup(uiContext,
								xapiControllerObj, mashupRefId)) {
							if (!SCUIPaginationUtils.isInputFromUI(
									mashupInputObj, mashupRefId, mashupId,
									uiContext)) {

								// A built pagination input replaces the current one unless the
								// input came from the UI or is already a Page element; a null
								// wizard input gets one built here.
								if (mashupInputObj == null
										|| !mashupInputObj.getNodeName()
												.equals("Page")) {
									SCUIXAPIControllerMashupRefObj obj =

									SCUIXAPIControllerUtils.getMashupRefObj(
											xapiControllerObj, mashupRefId);

									SCUIPaginationUtils.setCufMode();
									mashupInputObj = SCUIPaginationUtils
											.constructPaginationAPIInput(obj,
													null, mashupInputObj,
													uiContext);
								}
							}
						}
						mashupOutputDocument = (Element) SCUIMashupHelper
								.invokeMashup(mashupId, mashupInputObj,
										uiContext);
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
					// The output is kept twice: under controllerId and mashupRefId in the GUI data
					// context, and as a context attribute named by mashupRefId.
					guiContext.addControllerData(xapiControllerObj
							.getControllerId(), mashupRefId,
							mashupOutputDocument);

					uiContext.replaceAttribute(mashupRefId,
							mashupOutputDocument);

				}
			}
		}
	}

	/**
	 * Works in three passes over the sorted refs: dev-mode canned data, then pagination input
	 * preparation, then one multi-XAPI call whose leaf results are stored like single-call
	 * outputs.
	 */
	public void invokeMultiAPI(SCUIXAPIControllerObject xapiControllerObj,

	HashMap<String, Element> inputMap, SCUIContext uiContext) throws Exception {
		SCUIGUIDataContext guiContext = uiContext.getGUIDataContext(true);

		ArrayList<SCUIXAPIControllerMashupRefObj> mashupRefList =

		xapiControllerObj.getMashupRefList();

		int length = mashupRefList.size();
		Collections.sort(mashupRefList);

		// In dev mode a ref whose mashupId has a resource at /apidata/<mashupId>.xml takes its
		// output from that file. For example, mashupId getList reads /apidata/getList.xml.
		if (SCUIUtils.isDevMode()) {

			if (inputMap != null) {
				InputStream stream = null;
				Document tempDocument = null;

				for (int i = 0; i < length; i++) {

					SCUIXAPIControllerMashupRefObj mashupRefObj =

					mashupRefList.get(i);

					String mashupRefId = mashupRefObj.getMashupRefId();

					if (inputMap.containsKey(mashupRefId)) {

						String mashupId = mashupRefObj.getMashupId();
						stream = uiContext.getServletContext()
								.getResourceAsStream(
										"/apidata/" + mashupId + ".xml");

						if (null != stream) {
							if (logger.isDebugEnabled())
								logger.debug("createFromStream " + stream);
							tempDocument = SCXmlUtil.createFromStream(stream);
							if (null != tempDocument)
								guiContext.addControllerData(
										xapiControllerObj.getControllerId(),
										mashupRefId, tempDocument);
							uiContext.replaceAttribute(mashupRefId,
									tempDocument);

							// Removing the key keeps a ref served from a file out of the
							// pagination pass and out of the multi-API call.
							inputMap.remove(mashupRefId);
						}
					}
				}
			}
		}

		for (int index = 0; index < length; index++) {

			SCUIXAPIControllerMashupRefObj mashupRefObj =

			mashupRefList.get(index);

			String mashupRefId = mashupRefObj.getMashupRefId();

			if (inputMap.containsKey(mashupRefId)) {

				Element mashupInputObj = inputMap.get(mashupRefId);

				try {
					if (SCUIPaginationUtils.isPaginationMashup(uiContext,
							xapiControllerObj, mashupRefId)) {
						if (!SCUIPaginationUtils.isInputFromUI(mashupInputObj,
								mashupRefId, mashupRefObj.getMashupId(),
								uiContext)) {

							SCUIXAPIControllerMashupRefObj obj =

							SCUIXAPIControllerUtils.getMashupRefObj(
									xapiControllerObj, mashupRefId);

			    SCUIPaginationUtils.setCufMode();
							mashupInputObj =

							SCUIPaginationUtils.constructPaginationAPIInput(
									obj, null, mashupInputObj, uiContext);

							// The rebuilt input is written back into inputMap, because the leaf
							// list below is built from the map, not from local variables.
							inputMap.put(mashupRefId, mashupInputObj);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
		}

		// Leaves come from the remaining inputMap entries; the single call runs under the
		// controller's permission id, and afterwards each leaf carries its output element.
		ArrayList<SCUIXAPIMashupLeaf> mashupLeafList = SCUIXAPIControllerUtils
				.getMultiXAPILeafArrayList(xapiControllerObj, uiContext,
						inputMap);

		SCUIXAPIMashupUtils.invokeMultiXAPICall(uiContext, xapiControllerObj
				.getPermissionId(), mashupLeafList);

		int mashupLeaflength = mashupLeafList.size();

		for (int index = 0; index < mashupLeaflength; index++) {

			SCUIXAPIMashupLeaf leaf = mashupLeafList.get(index);
			Element mashupOutputDocument = leaf.getOutputElement();
			String mashupRefId = leaf.getMashupRefId();

			guiContext.addControllerData(xapiControllerObj.getControllerId(),
					mashupRefId, mashupOutputDocument);

			// Unlike the single-call path, the multi-API path also records each leaf's static
			// input in the GUI data context.
			guiContext.addMashupStaticInputData(leaf.getMashupRefId(), leaf
					.getMashupStaticInput());

			uiContext.replaceAttribute(mashupRefId, mashupOutputDocument);

		}
	}

	/**
	 * Returns false at the first ref the utility rejects and true when every ref passes, including
	 * when the list is empty.
	 */
	@SuppressWarnings("unused")
	protected boolean validateMashups(
			SCUIXAPIControllerObject xapiControllerObj, SCUIContext uiContext,
			boolean throwEx) {

		ArrayList<SCUIXAPIControllerMashupRefObj> list =

		xapiControllerObj.getMashupRefList();

		for (int i = 0; i < list.size(); i++) {

			SCUIXAPIControllerMashupRefObj mashupRefObj = list.get(i);

			if (!SCUIXAPIControllerUtils.validateMashupRef(mashupRefObj
					.getMashupRefId(), mashupRefObj.getMashupId(),
					xapiControllerObj.getControllerId(), true)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Uses controllerInput when it is not void. Otherwise it parses the scControllerData request
	 * parameter from JSON to XML and requires the root's controllerId attribute to equal the
	 * controller id with dots turned to underscores. For example, controller order.search needs
	 * order_search. A missing parameter or a mismatched id throws SCUIException.
	 */
	@SuppressWarnings( { "null", "unused" })
	protected HashMap<String, Element> getMashupInput(
			SCUIXAPIControllerObject xapiControllerObj, SCUIContext uiContext,
			Element controllerInput) {

		Element controllerDataElem = null;
		HashMap<String, Element> map = new HashMap<String, Element>();

		if (!SCUIUtils.isVoid(controllerInput)) {
			controllerDataElem = controllerInput;
		} else {

			String inputParameter = xapiControllerObj.getControllerId()
					.replaceAll("\\.", "_");

			String controllerData = uiContext.getRequest().getParameter(
					"scControllerData");

			if (SCUIUtils.isVoid(controllerData)) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error("SCUIXAPIMashupController: input is not passed to controller"
									+ xapiControllerObj.getControllerId());
					logger
							.error("SCUIXAPIMashupController: Throwing Exception.");
				}
				SCUIException scuiEx = new SCUIException(
						"Input is not passed to controller"
								+ xapiControllerObj.getControllerId());
				throw scuiEx;
			}

			controllerDataElem = SCUIJSONUtils
					.getXmlFromJSON(controllerData).getDocumentElement();

			String inputControllerId = controllerDataElem
					.getAttribute("controllerId");

			if (!SCUIUtils.equals(inputControllerId, inputParameter)) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error("SCUIXAPIMashupController: input is not passed to controller"
									+ xapiControllerObj.getControllerId());
					logger
							.error("SCUIXAPIMashupController: Throwing Exception.");
				}
				SCUIException scuiEx = new SCUIException(
						"Input is not passed to controller"
								+ xapiControllerObj.getControllerId());
				throw scuiEx;
			}
		}

		Element mashupRefsElem = SCXmlUtil.getChildElement(controllerDataElem,
				"MashupRefs", false);

		ArrayList<Element> mashupRefs = SCXmlUtil.getChildren(mashupRefsElem,
				"MashupRef");

		// At least one of MashupRefs or ChildControllers must be present; with neither, the
		// request is rejected.
		if (SCUIUtils.isVoid(mashupRefs) || mashupRefs.isEmpty()) {
			Element childController = SCXmlUtil
					.getChildElement(controllerDataElem,
							"ChildControllers", false);
			if (SCUIUtils.isVoid(childController)) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error("SCUIXAPIMashupController: MashupRef element is not passed to controller"
									+ xapiControllerObj.getControllerId());
					logger
							.error("SCUIXAPIMashupController: Throwing Exception.");
				}

				SCUIException scuiEx = new SCUIException(
						"MashupRef Element is not passed to controller"
								+ xapiControllerObj.getControllerId());
				throw scuiEx;
			}
		}

		if (!SCUIUtils.isVoid(mashupRefs) && !mashupRefs.isEmpty()) {

			for (int i = 0; i < mashupRefs.size(); i++) {

				Element mashupRefElem = mashupRefs.get(i);
				Element input = SCXmlUtil.getChildElement(mashupRefElem,
						"Input");

				Element apiInput = SCXmlUtil.getFirstChildElement(input);
				String mashupRefId = mashupRefElem
						.getAttribute("mashupRefId");

				SCUIXAPIControllerMashupRefObj obj =

				SCUIXAPIControllerUtils.getMashupRefObj(xapiControllerObj,
						mashupRefId);
				String mashupId = obj.getMashupId();

				if (logger.isDebugEnabled())
					logger.debug("authorizing MashupRef for mashupRefId  "
							+ mashupRefId);

				// Authorization is checked while the map is built, so one undefined or unpermitted
				// ref fails the whole request before any mashup is invoked.
				authorizeMashupRef(xapiControllerObj, mashupRefId, uiContext);

				// When the input did not come from the UI, the pagination input is built from the
				// ref definition; otherwise it is built from the UI's MashupRef element.
				if (SCUIPaginationUtils.isPaginationMashup(uiContext,
						xapiControllerObj, mashupRefId)) {
		  SCUIPaginationUtils.setCufMode();
					if (!SCUIPaginationUtils.isInputFromUI(mashupRefElem,
							mashupRefId, mashupId, uiContext)) {

						apiInput = SCUIPaginationUtils
								.constructPaginationAPIInput(obj, mashupRefElem,
										apiInput, uiContext);
					} else {
						apiInput = SCUIPaginationUtils
								.constructPaginationAPIInput(mashupRefElem,
										apiInput, uiContext);
					}
				}

				// A repeated mashupRefId in the request overwrites the earlier entry, so only its
				// last input is used.
				map.put(mashupRefId, apiInput);

			}
		}

		Element childControllersElem = SCXmlUtil.getChildElement(
				controllerDataElem, "ChildControllers", false);
		// ChildControllers sent in the request replace the child map; when the section is absent,
		// the map keeps whatever it held before.
		if (!SCUIUtils.isVoid(childControllersElem)) {
			ArrayList<Element> childControllersList = SCXmlUtil.getChildren(
					childControllersElem, "ChildController");
			HashMap<String, Element> childControllerMap = new HashMap<String, Element>();
			for (int i = 0; i < childControllersList.size(); i++) {
				Element childControllerElem = childControllersList.get(i);
				String controllerId =
				childControllerElem.getAttribute("controllerId");
				childControllerMap.put(controllerId, childControllerElem);
			}
			if (logger.isDebugEnabled())
				logger.debug("set ChildControllerMap  " + childControllerMap);
			xapiControllerObj.setChildControllerMap(childControllerMap);
		}
		return map;
	}

	/**
	 * On the wizard path every configured ref is authorized and mapped to a null input, so each is
	 * invoked with no request data. Child controllers are read from the controller's configuration
	 * only when no input element was passed.
	 */
	private HashMap<String, Element> getMashupInputForWizard(
			SCUIXAPIControllerObject xapiControllerObj, SCUIContext uiContext,
			Element input) {

		HashMap<String, Element> map = new HashMap<String, Element>();
		List<SCUIXAPIControllerMashupRefObj> mashupRefs =

		xapiControllerObj.getMashupRefList();

		if (!SCUIUtils.isVoid(mashupRefs)) {

			for (int i = 0; i < mashupRefs.size(); i++) {

				String mashupRefId = mashupRefs.get(i).getMashupRefId();
				massageMashupRefId(xapiControllerObj, mashupRefId, uiContext,
						map);
			}
		}
		if(input==null){
			xapiControllerObj.parseChildControllers();
		}
		return map;
	}

	private void massageMashupRefId(
			SCUIXAPIControllerObject xapiControllerObj, String mashupRefId,
			SCUIContext uiContext, Map<String, Element> map) {

		authorizeMashupRef(xapiControllerObj, mashupRefId, uiContext);
		map.put(mashupRefId, null);
	}

	/**
	 * True when at least one child controller was recorded by either input builder.
	 */
	private boolean hasChildController(SCUIXAPIControllerObject xapiControllerObj){
	  Map<String, Element> childControllerMap = xapiControllerObj.getChildControllerMap();
	  return childControllerMap.size() > 0;
	        
	}
	/**
	 * Each child controller gets its own ChildController element as input; the order follows
	 * HashMap iteration, not the order in the XML.
	 */
	private void invokeChildController(
        SCUIXAPIControllerObject xapiControllerObj, SCUIContext uiContext) throws Exception {

      Map<String, Element> childControllerInputMap = xapiControllerObj.getChildControllerMap();

      for (String controllerId : childControllerInputMap.keySet()) {
        Element childControllerInput = childControllerInputMap.get(controllerId);
        SCUIXAPIControllerUtils.invokeChildController(controllerId, childControllerInput, uiContext, null);
        
      }
    } 

	/**
	 * Throws SCUIException when the ref is not defined in this controller. Throws
	 * SCUIAuthorizationException when the ref has a permission id the user lacks. A ref with no
	 * permission id passes.
	 */
	protected void authorizeMashupRef(
			SCUIXAPIControllerObject xapiControllerObj, String mashupRefId,
			SCUIContext uiContext) {

		SCUIXAPIControllerMashupRefObj obj = SCUIXAPIControllerUtils
				.getMashupRefObj(xapiControllerObj, mashupRefId);

		if (SCUIUtils.isVoid(obj)) {

			SCUIException scuiEx = new SCUIException("MashupRef:  "
					+ mashupRefId + " definition not found in controller: "
					+ xapiControllerObj.getControllerId());

			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIController: MashupRef:  " + mashupRefId
						+ " definition not found in controller: "
						+ xapiControllerObj.getControllerId());
				logger.error("SCUIController: Throwing Exception.");
			}
			throw scuiEx;
		}

		if (!SCUIUtils.isVoid(obj.getPermissionId())) {

			if (!SCUIAuthorizationHelper.hasPermission(uiContext, obj
					.getPermissionId())) {

				SCUIAuthorizationException authEx = new SCUIAuthorizationException();
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error("SCUIController: Authorization Exception has occurred for resourceId "
									+ obj.getPermissionId()
									+ " with exception "
									+ authEx.getExceptionString());
					logger
							.error("SCUIController: Throwing Exception.");
				}
				// The exception's resource id is the controller's permission id, while the log
				// line above names the ref's permission id.
				authEx.setResourceId(xapiControllerObj.getPermissionId());
				throw authEx;
			}
		}
	}

	/**
	 * Loads the XML at /controller followed by group, a slash and fileName; group is appended
	 * directly, so group /orders with fileName a.xml gives /controller/orders/a.xml. The stream is
	 * closed in the finally block, and a missing resource or an unparsed document throws
	 * SCUIException.
	 */
	@SuppressWarnings("unused")
	private Element getControllerElement(SCUIContext uiContext, String group,
			String fileName) {

		InputStream is = null;
		Document doc = null;
		try {
			is = uiContext.getServletContext().getResourceAsStream(
					"/controller" + group + "/" + fileName);

			if (is == null) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error("SCUIControllerHelper: Controller file "
							+ fileName + " not found in " + "/controller");
					logger.error("SCUIControllerHelper: Throwing Exception.");
				}
				SCUIException sce = new SCUIException("Controller file "
						+ fileName + " not found in " + "/controller");
				throw sce;
			}

			// read the controller xml document.
			doc = SCXmlUtil.createFromStream(is);

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// A failure to close the stream is only printed, so it never hides the parse
					// result or an exception already thrown.
					e.printStackTrace();
				}
			}
		}
		if (doc == null) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIControllerHelper: Controller file " + fileName
						+ " not found in " + "/controller");
				logger.error("SCUIControllerHelper: Throwing Exception.");
			}
			SCUIException sce = new SCUIException("Controller file " + fileName
					+ " not found in " + "/controller");
			throw sce;
		}
		Element controllerElem = doc.getDocumentElement();

		return controllerElem;
	}
}
