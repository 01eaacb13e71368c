package com.obbenor.ui.web.platform.controller;

import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIValidationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIControllerHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import org.w3c.dom.Element;

/**
 * SCUIController class implements common execute() for all controllers. All controllers should extend SCUIController. An abstract method 'onExecute()' is defined which has to be implemented by all controllers. Override 'controllerInputCheck()' method to validate controller input.
 *  
 */
public abstract class SCUIController {
	
	//prefix of the attribute set on context when Authorization Exception is raised
	public final static String AUTHORIZATIONERROR = "AUTHORIZATIONERROR";
	
	//prefix of the attribute set on context when Validation Exception is raised
	public final static String VALIDATIONERROR = "VALIDATIONERROR";
	
	//prefix of the attribute set on context when DataValidation Exception is raised
	public final static String DATAVALIDATIONERROR = "DATAVALIDATIONERROR";
	
	public static final long serialVersionUID = -8168476287032205925L;
	
	public static YFCLogCategory logger = YFCLogCategory.instance(SCUIController.class);
	
	/**
	 * abstract method to be implemented by the derived classes
	 * @param controllerObj : SCUIControllerObject object used by the controller
	 * @param input : element
	 * @param uiContext SCUI context
	 * @throws Exception
	 */
	protected abstract void onExecute(SCUIControllerObject controllerObj, Element input, SCUIContext uiContext) throws Exception;
	
	/**
	 * implementation of the execute() method. All checks are done here.
	 * @param  controllerObj : SCUIControllerObject object used by the controller
	 * @param input : element
	 * @param uiContext SCUI context
	 * @throws Exception
	 */
	public final void execute(SCUIControllerObject controllerObj, Element input, SCUIContext uiContext) throws Exception{

		// Timing brackets the whole pipeline; the matching endTimer sits in the finally block so
		// the timer closes on both success and failure.
		if (logger.isTimerEnabled()) {
			logger.beginTimer("SCUIController: execute");
		}
		try {
			
			// Steps run in a fixed order: request method, then permission, then input preparation,
			// and only then the controller body. A failing check throws, so onExecute never runs
			// on a rejected request.
			validateRequestMethod(controllerObj, uiContext);
			
			authorize(controllerObj, input, uiContext);
			controllerInputCheck(controllerObj, input, uiContext);
			
			onExecute(controllerObj, input, uiContext);
		}catch(SCUIValidationException valException){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIAction: Validation Exception has occurred." + valException.getExceptionString());
				logger.error("SCUIAction: Throwing Exception.");
			}
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", valException);
			throw valException;
		}catch(SCUIAuthorizationException authorizationEx){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIAction: Authorization Exception has occurred." + authorizationEx.getExceptionString());
				logger.error("SCUIAction: Throwing Exception.");
			}
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", authorizationEx);
			throw authorizationEx;
		}catch(SCUIException scuiException){
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIAction: SCUIException has occurred." + scuiException.getExceptionString());
				logger.error("SCUIAction: Throwing Exception.");
			}
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scuiException);
			throw scuiException;
		}finally{
			if (logger.isTimerEnabled()) {
				logger.endTimer("SCUIController: execute");
			}
		}
	}
	
	/*Check if the request method is allowed by the controller*/
	private void validateRequestMethod(SCUIControllerObject controllerObj, SCUIContext uiContext) {
		// Any value other than ALL, in any letter case and including null, is treated as POST. For
		// example "get" or an empty value both become POST.
		String requestMethodSupported = controllerObj.getRequestMethodSupported();
		if (!"ALL".equalsIgnoreCase(requestMethodSupported)) {
			if (!"POST".equalsIgnoreCase(requestMethodSupported)) {
				requestMethodSupported = "POST";
			} else {
				requestMethodSupported = requestMethodSupported.toUpperCase();
			}
		} else {
			requestMethodSupported = requestMethodSupported.toUpperCase();
		}
		
		String requestMethod = uiContext.getRequest().getMethod();
		// Under POST only a GET request is rejected, so methods such as PUT or HEAD still pass.
		// Under ALL nothing is rejected.
		if ("POST".equals(requestMethodSupported) && "GET".equals(requestMethod)) {
			SCUIException ex = new SCUIException("Controller does not allow current request method");
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger.error("SCUIController:  Controller does not allow current request method for controller " + controllerObj.getControllerId());
				logger.error("SCUIController: Throwing Exception.");
			}
			ex.setAttribute("ControllerId", controllerObj.getControllerId());
			ex.setAttribute("Method", requestMethod);
			throw ex;
		}
	}

	/**
	 * Prepares the controller input and sets it on the context.
	 * Override this function to do validations on controller inputs.
	 * 
	 * @param controllerObj : SCUIControllerObject object used by the controller
	 * @param input The controller input
	 * @param context SCUI context
	 * @throws Exception
	 */
	protected void controllerInputCheck(SCUIControllerObject controllerObj, Element input, SCUIContext context) throws Exception {
		// Subclasses that override this should still call it, or set the controller input
		// themselves, because the base version is what places the input on the context.
		SCUIControllerHelper.setControllerInput(context);
	}
	
	/**
	 * The function checks if the context(user) has the necessary(the one set on the controller metadata) permission to execute this controller.
	 * Override this function to perform any authorization logic on the controller
	 * 
	 * @param controllerObj : SCUIControllerObject object used by the controller
	 * @param input The controller input
	 * @param context SCUI context
	 */
	protected void authorize(SCUIControllerObject controllerObj, Element input, SCUIContext context) {
		
		//check if the controller has a permission set
		if(!SCUIUtils.isVoid(controllerObj.getPermissionId())){
			
			//check in the context if the user has the permission
			if(!SCUIAuthorizationHelper.hasPermission(context,controllerObj.getPermissionId())){
				//throw authorization exception
				SCUIAuthorizationException authEx = new SCUIAuthorizationException();
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger.error("SCUIController: Authorization Exception has occurred for resourceId " + controllerObj.getPermissionId() + " with exception " + authEx.getExceptionString());
					logger.error("SCUIController: Throwing Exception.");
				}
				authEx.setResourceId(controllerObj.getPermissionId());
				throw authEx;
			}
		}
	}
	
}
