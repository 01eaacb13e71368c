/*
 * Returns as JSON the controller XML of a screen's init or behavior controller, with MashupRef
 * entries added by extensions merged into it. The controller id is built from screenId and
 * controllerType and looked up in the registry under the default group. For each extension, the
 * code takes the controller document that matches the controller's kind and copies its ADD-type
 * MashupRef children into the base MashupRefs element. Those changes are made in the element that
 * getControllerElement returns, not in a copy made here.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.controller.SCUIControllerObject;
import com.obbenor.ui.web.framework.extensibility.SCUIExtension;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.platform.controller.SCUIControllerRegistry;
import com.obbenor.ui.web.platform.controller.SCUIXAPIControllerObject;
import com.obbenor.ui.web.platform.extensibility.helper.SCUIControllerExtnHelper;
import com.obbenor.ui.web.platform.utils.SCUIXAPIControllerUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScreenControllerDataServlet extends WorkbenchServlet {

	private Logger logger = SCUILoggerHelper
			.getLogger(ScreenControllerDataServlet.class);

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		PrintWriter out = response.getWriter();
		if (!SCUIWorkbenchUtils.isExtensibilityWorkbenchMode()) {
			return;
		}
		try {
			String screenId = request.getParameter("screenId");
			String controllerType = request.getParameter("controllerType");
			String controllerId = null;
			// Only the exact, case-sensitive "Init" picks the init controller; any other value,
			// null included, picks the behavior controller. For example, screenId "OrderList" with
			// "Init" gives "OrderListInitController", and a null screenId gives
			// "nullInitController".
			if ("Init".equals(controllerType)) {
				controllerId = screenId + "InitController";
			} else {
				controllerId = screenId + "BehaviorController";
			}
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request,
					response);
			// The group is fixed, so controllers registered under other groups are never found
			// here.
			String group = "/default";
			SCUIControllerObject controllerObj = SCUIControllerRegistry
					.getControllerObject(uiContext, controllerId, group);
			Element controllerElement = null;
			if (controllerObj != null) {
				// Needed for two things below: fetching the extensions and deciding which
				// extension document to read.
				SCUIXAPIControllerObject xapiControllerObj = SCUIXAPIControllerUtils
						.getXAPIControllerObj(controllerObj, uiContext);
				controllerElement = controllerObj.getControllerElement();
				if (controllerElement != null) {
					Element mashupRefsElement = SCXmlUtil.getChildElement(
							controllerElement, "MashupRefs");
					// Creating MashupRefs when it is absent gives extension refs a parent, so a
					// controller without refs of its own can still show extension refs.
					if (mashupRefsElement == null) {
						mashupRefsElement = SCXmlUtil.createChild(
								controllerElement, "MashupRefs");
					}
					ArrayList<SCUIExtension> extensions = SCUIControllerExtnHelper
							.getExtensions(xapiControllerObj, uiContext);
					if (extensions != null && !extensions.isEmpty()) {
						for (SCUIExtension scuiExtension : extensions) {
							Element extnControllerElement = null;
							// The kind comes from the controller object itself, not from the
							// controllerType parameter.
							if (xapiControllerObj.getControllerObject()
									.getIsInitContoller()) {
								Document extnControllerDocument = scuiExtension
										.getInitControllerDocument();
								if (extnControllerDocument != null) {
									extnControllerElement = extnControllerDocument
											.getDocumentElement();
								}
							} else {
								Document extnControllerDocument = scuiExtension
										.getBehaviorControllerDocument();
								if (extnControllerDocument != null) {
									extnControllerElement = extnControllerDocument
											.getDocumentElement();
								}
							}
							if (extnControllerElement != null) {
								Element extnMashupRefsElement = SCXmlUtil
										.getChildElement(
												extnControllerElement,
												"MashupRefs");
								ArrayList<Element> extnMashupRefElementList = SCXmlUtil
										.getChildren(extnMashupRefsElement,
												"MashupRef");
								for (int index = 0; index < extnMashupRefElementList
										.size(); index++) {
									Element extnMashupElement = extnMashupRefElementList
											.get(index);
									String extnType = SCXmlUtil.getAttribute(
											extnMashupElement, "extnType");
									// Only refs whose extnType is exactly "ADD" are merged; any
									// other value, or no attribute, is skipped.
									if ("ADD".equals(extnType)) {
										// Matching refs go through getCopy and are imported into
										// the base MashupRefs element, in extension order and then
										// document order.
										SCXmlUtil
												.importElement(
														mashupRefsElement,
														SCXmlUtil
																.getCopy(extnMashupElement));
									}
								}
							}
						}
					}
				}
			}
			// Printed only when a controller element was found; otherwise the body stays empty.
			if (controllerElement != null) {
				out.print(SCUIJSONUtils.getJSONFromXML(controllerElement, null));
			}
		} catch (Exception e) {
			// Failures are logged, not reported to the client; the finally block then closes the
			// writer.
			logger.error("Throwing Exception", e);
			e.printStackTrace();
		} finally {
			out.close();
		}
	}
}
