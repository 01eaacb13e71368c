/*
 * Struts action for the controller path. It splits the action mapping name into a group and a
 * controller id, stores both as request attributes and hands them to
 * SCUIControllerHelper.processController. onExecute maps failures to its own result names and
 * otherwise picks ajaxSuccess or success. This all runs after the method and permission checks
 * that SCUIAction.execute performs first.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.helpers.SCUIControllerHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.mapper.ActionMapping;

/**
 * Action used by the SCUIController
 * 
 */
public class SCUIControllerAction extends SCUIAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Result names returned by onExecute: MASHUPERROR for SCUIMashupException, APIERROR for
	 * APIManager.XMLExceptionWrapper, and ajaxSuccess for a successful Ajax request.
	 */
	public static final String MASHUPERROR = "MASHUPERROR";
	public static final String APIERROR = "APIERROR";
	public static final String AJAXSUCCESS ="ajaxSuccess";
	
	/**
	 * Path of the controller action
	 */
	public static final String CONTROLLER_PATH = "/controller";
	
	public String orgDetailsMashupId = null;
	public String inputNs = null;
	public String orgDetailsOutputNs = null;
	
	public static YFCLogCategory logger = YFCLogCategory.instance(SCUIControllerAction.class);
	
	protected String onExecute(SCUIContext uiContext) {
		try {
		    // processURI must run first, because processController reads only the request
		    // attributes that processURI sets.
		    processURI(uiContext);
		    processController(uiContext);
		} catch (SCUIMashupException mashupEx) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", mashupEx);
			return MASHUPERROR;
		} catch (APIManager.XMLExceptionWrapper xme) {
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", xme);
			return APIERROR;
		} catch (Exception e) {
			// This catch takes every other Exception, SCUIException included, so execute's
			// SCUIException handler never sees failures from these two calls. The attribute stored
			// here is the wrapping SCUIException, not the original exception.
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error("SCUIControllerAction: SCUIException has occurred." + e.toString());
                logger.error("SCUIControllerAction: Throwing Exception.");
            }
            SCUIException scEx = new SCUIException("Controller has detected an unhandled exception",e);
            uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scEx);
            return "error";
		}

		// Check if it is an ajax request, return ajaxSuccess  instead of success
		if (SCUIUtils.isAjaxRequest(uiContext))
			return AJAXSUCCESS;
		
		return "success";
	}
	
		protected void processURI(SCUIContext uiContext) {

			// Splits the mapping name on slashes. A name of x/y gives two parts, so the group is
			// /default and the controller is y. A name of x/y/z gives group /y and controller z,
			// and the first part is ignored. Any other count leaves both null, logs at debug and
			// sets no attributes.
			ActionMapping mapping = ServletActionContext.getActionMapping();

			String group = null;
            String controller = null;

			String actionURL = mapping.getName();

			String[] array = actionURL.split("/");
			HttpServletRequest request = uiContext.getRequest();

            if ( array.length == 2 ) {
            	group = "/default";
            	controller = array[1];
            } else if ( array.length == 3 ) {
            	group = "/" + array[1];
            	controller = array[2];
            }

            if ( SCUIUtils.isVoid(group) && SCUIUtils.isVoid(controller)) {
                if ( logger.isEnabledFor(YFCLogLevel.DEBUG) ) {
                    logger.debug("SCUIControllerAction: ControllerId is null for " + actionURL);
                }
                return;
            }
			
			request.setAttribute("scuicontroller", controller);
			request.setAttribute("scuigroup", group);
		}
		
		protected void processController(SCUIContext uiContext) throws Exception {
			HttpServletRequest request = uiContext.getRequest();
			// Both values are null when processURI found an unexpected number of parts, and they
			// are passed to the helper as they are.
			String controllerId = (String) request.getAttribute("scuicontroller");
			String group = (String) request.getAttribute("scuigroup");

			if (logger.isDebugEnabled()) {
				logger.debug("SCUIControllerHelper for group" + group);
			}

			SCUIControllerHelper.processController(uiContext, 
				controllerId, group);
		}
}
