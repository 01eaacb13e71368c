package com.pelmevel.yfc.ui.backend.servlets;

import com.ibm.sterling.Utils;
import com.obbenor.activity.SCActivity;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Servlet to process activity request from client and start events.
 */
public class PLTActivityTrackingRequestServlet extends BaseServlet {

	private static final long serialVersionUID = -8474679424046879525L;

	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		String parameterName = "activityData";
		// A true yrc-ui header means the XML arrives in "yrc_input_xml" instead of "activityData".
		if (Utils.isTrue(request.getHeader("com.pelmevel.rcp.yrc-ui"))) {
			parameterName = "yrc_input_xml";
		}
		String activityData = request.getParameter(parameterName);
		if (YFCCommon.isVoid(activityData)) {
			// Missing or empty data raises no events and writes nothing to the response.
			return;
		}
		Element rootEl = SCXmlUtil.createFromString(activityData).getDocumentElement();
		handlePostedActivityData(rootEl, request);		
	}
	
	/**
	 * Iterate through the Events and raise each one with a copy of the first
	 * element of its EventData as the event data.
	 */
	private void handlePostedActivityData(Element el, HttpServletRequest request) {
		
		ArrayList<Element> children = SCXmlUtil.getChildren(el, "Event");
		for (Element child : children) {
			String eventId = child.getAttribute("eventId");
			// Events without an eventId are skipped silently, as are those with no EventData or an
			// empty EventData.
			if (YFCCommon.isVoid(eventId)) {
				continue;
			}
			Element eventDataContainerEl = SCXmlUtil.getChildElement(child,"EventData");
			if(eventDataContainerEl == null) {
				continue;		// Nothing to pass down as data
			}
			Iterator<Element> iterator = SCXmlUtil.getChildren(eventDataContainerEl);
			if(!iterator.hasNext()) {
				continue;		// Nothing to pass down as data
			}
			// Only the first child of EventData is passed on. Any further children are ignored.
			Element actualDataEl = iterator.next();
			actualDataEl = SCXmlUtil.getCopy(actualDataEl);
			// The event receives the owner document of the copy, not of the posted XML.
			SCActivity.raiseEvent(eventId, actualDataEl.getOwnerDocument(), request);
		}
	}
}
