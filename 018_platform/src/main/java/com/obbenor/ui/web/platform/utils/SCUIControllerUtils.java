/*
 * Turns a controller XML element into an SCUIControllerObject by copying its controllerId,
 * screenId, className, permissionId and requestMethodSupported attributes and keeping the element
 * itself. The first three are required. Each has a lookup helper that logs at ERROR level and
 * throws SCUIException when the value is void. They are checked in the order id, screen, class, so
 * the first missing one is the one reported. Two parallel sets of methods exist, and they differ
 * only in the label put into error text: a caller-given controller path or the context's
 * scuicontroller attribute.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import org.w3c.dom.Element;

public class SCUIControllerUtils {
	
	/**
	 * Shared logger for the error lines written just before each SCUIException is thrown.
	 */
	private static final YFCLogCategory logger  = YFCLogCategory.instance(SCUIControllerUtils.class);

	/*
	 * This function creates SCUIControllerObject from Controller XML Element
	 * and populates it from the element's attributes; SCUIContext is used in error messages.
	 */
	public static SCUIControllerObject getControllerObject(Element controllerElem, SCUIContext uiContext){

		SCUIControllerObject controllerObj = new SCUIControllerObject();

		// Required values are fetched first, so a missing controllerId throws before screenId or
		// className is looked at, and no partly filled object is returned.
		String controllerId = getControllerId(controllerElem, uiContext);
		controllerObj.setControllerId(controllerId);

		String screenId = getScreenId(controllerElem, uiContext);
		controllerObj.setScreenId(screenId);

		// Case-sensitive suffix test: "OrderInitController" marks an init controller, while
		// "OrderInit" or "OrderInitcontroller" does not.
		if(controllerId.endsWith("InitController"))
			controllerObj.setIsInitContoller(true);
		else
			controllerObj.setIsInitContoller(false);

		String className = getControllerClass(controllerElem, uiContext);
		controllerObj.setClassName(className);

		// Optional attributes are copied with no check, so the object carries whatever SCXmlUtil
		// returns for an absent attribute.
		String permissionId = SCXmlUtil.getAttribute(controllerElem, "permissionId");
		controllerObj.setPermissionId(permissionId);

		String requestMethodSupported =SCXmlUtil.getAttribute(controllerElem, "requestMethodSupported");
		controllerObj.setRequestMethodSupported(requestMethodSupported);

		// Reached only after all required checks pass, so an element lacking a required attribute
		// never ends up in a returned object.
		controllerObj.setControllerElement(controllerElem);

		return controllerObj;	
	}

	/*
	 * This function creates SCUIControllerObject from Controller XML Element
	 * and populates it from the element's attributes; controllerPath is used in error messages.
	 */
	public static SCUIControllerObject getControllerObject(Element controllerElem, String controllerPath){

		SCUIControllerObject controllerObj = new SCUIControllerObject();

		// Same sequence as the context-based overload; only the text that names the controller in
		// errors differs.
		String controllerId = getControllerId(controllerElem, controllerPath);
		controllerObj.setControllerId(controllerId);

		String screenId = getScreenId(controllerElem, controllerPath);
		controllerObj.setScreenId(screenId);

		if(controllerId.endsWith("InitController"))
			controllerObj.setIsInitContoller(true);
		else
			controllerObj.setIsInitContoller(false);



		String className = getControllerClass(controllerElem, controllerPath);
		controllerObj.setClassName(className);

		String permissionId = SCXmlUtil.getAttribute(controllerElem, "permissionId");
		controllerObj.setPermissionId(permissionId);

		String requestMethodSupported =SCXmlUtil.getAttribute(controllerElem, "requestMethodSupported");
		controllerObj.setRequestMethodSupported(requestMethodSupported);

		controllerObj.setControllerElement(controllerElem);

		return controllerObj;	
	}

	/**
	 * Returns the required className. When it is void, it logs two ERROR lines and throws
	 * SCUIException naming controllerPath. The log strings are built only when ERROR is enabled.
	 */
	private static String getControllerClass(Element controllerElem,
			String controllerPath) {

		String className = SCXmlUtil.getAttribute(controllerElem, "className");

		if(SCUIUtils.isVoid(className)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: className attribute is not present for   " + controllerPath);
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: className attribute is not present for   " + controllerPath);
			throw sce;

		}

		return className;

	}

	/**
	 * Path-labelled twin of the public controllerId lookup; being private, it is reachable only
	 * through the path-based getControllerObject.
	 */
	private static String getControllerId(Element controllerElem,
			String controllerPath) {

		String controllerId = SCXmlUtil.getAttribute(controllerElem, "controllerId");

		if(SCUIUtils.isVoid(controllerId)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: controllerId attribute is not present for   " + controllerPath);
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: controllerId attribute is not present for   " + controllerPath);
			throw sce;

		}

		return controllerId;
	}

	public static String getControllerId(Element controllerElem,
			SCUIContext uiContext) {

		String controllerId = SCXmlUtil.getAttribute(controllerElem, "controllerId");

		// The context's scuicontroller attribute is read only on this failure path, to name the
		// controller in both the log and the exception.
		if(SCUIUtils.isVoid(controllerId)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: controllerId attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: controllerId attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
			throw sce;

		}

		return controllerId;
	}

	public static String getControllerClass(Element controllerElem,
			SCUIContext uiContext) {

		String className = SCXmlUtil.getAttribute(controllerElem, "className");

		// Same fail-fast contract as the controllerId lookup: a void className never returns and
		// always surfaces as SCUIException.
		if(SCUIUtils.isVoid(className)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: className attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: className attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
			throw sce;

		}

		return className;

	}

	public static String getScreenId(Element controllerElem,
			SCUIContext uiContext) {

		String screenId = SCXmlUtil.getAttribute(controllerElem, "screenId");

		if(SCUIUtils.isVoid(screenId)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: screenId attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: screenId attribute is not present for   " + uiContext.getAttribute("scuicontroller"));
			throw sce;

		}

		return screenId;
	}

	/**
	 * Public path-labelled screenId lookup, usable on its own without building a full controller
	 * object.
	 */
	public static String getScreenId(Element controllerElem, String controllerPath) {

		String screenId = SCXmlUtil.getAttribute(controllerElem, "screenId");

		if(SCUIUtils.isVoid(screenId)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR)){
				logger.error("SCUIControllerUtils: screenId attribute is not present for   " + controllerPath);
				logger.error("SCUIControllerUtils: Throwing Exception.");
			}

			SCUIException sce = new SCUIException("SCUIControllerUtils: screenId attribute is not present for   " + controllerPath);
			throw sce;

		}

		return screenId;
	}

}
