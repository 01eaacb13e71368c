/*
 * Supplies activity-tracking settings and adds context to tracked event documents. The
 * package-private setters each return this so they can be chained, and they fill the enabled flag,
 * the per-event config map and the batch, delay and warning values that the public getters read
 * back. modifyEventData fills an Info element under the document root: with a request it writes
 * User, Session, Application and Event children, and without one it writes only the Event
 * timestamp. The two worker thread methods add and remove the same log registry entry.
 */
package com.pelmevel.yfc.ui.backend.activity;

import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.activity.ISCActivityConfig;
import com.obbenor.activity.ISCActivityTrackingProvider;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.ui.backend.YFCContextParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is an implementation of the ISCActivityTrackingProvider using the
 * ISCActivityConfig objects to configure the event tracking parameters.
 */
public class PLTActivityTrackingProvider implements ISCActivityTrackingProvider {

	private boolean activityTrackingEnabled = false;
	/**
	 * Keyed by event id. getConfigs returns null for an id that is not a key.
	 */
	private HashMap<String, ArrayList<ISCActivityConfig>> configsMap = new HashMap<String, ArrayList<ISCActivityConfig>>(); 
	private int batchSize = 1;
	private int maxDelay = 0;
	private int warningTriggerCount = 0;
	
	public boolean isActivityTrackingEnabled() {
		return activityTrackingEnabled;
	}

	PLTActivityTrackingProvider setActivityTrackingEnabled(boolean activityTrackingEnabled) {
		this.activityTrackingEnabled = activityTrackingEnabled;
		return this;
	}

	public boolean isActivityTrackingEnabled(String eventId) {
		// Both conditions must hold: with tracking enabled but no "X" key in the map, "X" gives
		// false.
		return activityTrackingEnabled && configsMap.containsKey(eventId);
	}

	public boolean isActivityTrackingEnabled(String eventId,
			HttpServletRequest request) {
		// The request plays no part, so this gives the same answer as the one-argument form.
		return isActivityTrackingEnabled(eventId);
	}

	public ArrayList<ISCActivityConfig> getConfigs(String eventId,
			Document eventData, HttpServletRequest request) {
		return configsMap.get(eventId);
	}

	public ArrayList<ISCActivityConfig> getConfigs(String eventId,
			Document eventData) {
		return configsMap.get(eventId);
	}

	/**
	 * Adds extended data to the eventData
	 * @param eventName Not used
	 * @param eventData DOM structure to extend
	 * @param request Active HTTP Servlet Request
	 */
	public void modifyEventData(String eventName, Document eventData,
			HttpServletRequest request) {

		// A null document is left alone, so callers may pass null without a check.
		if (eventData == null) {
			return;
		}

		Element infoEl = SCXmlUtil.getChildElement(eventData.getDocumentElement(), "Info", true);
		// Each helper works on the same Info element, so the four children end up side by side
		// under it.
		addUserInfo(infoEl, request);
		addSessionInfo(infoEl, request);
		addApplicationInfo(infoEl, request);
		addTimerInfo(infoEl);
	}

	public void modifyEventData(String eventName, Document eventData) {
		if (eventData == null) {
			return;
		}

		Element infoEl = SCXmlUtil.getChildElement(eventData.getDocumentElement(), "Info", true);
		addTimerInfo(infoEl);
	}
	
	/**
	 * Stores the caller's map itself, so later changes to that map are seen by lookups here.
	 */
	PLTActivityTrackingProvider setConfigs(HashMap<String, ArrayList<ISCActivityConfig>> configsMap) {
		this.configsMap = configsMap;
		
		return this;
	}
	
	public int getBatchSize() {
		return batchSize;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public int getWarningTriggerCount() {
		return warningTriggerCount;
	}
	
	
	PLTActivityTrackingProvider setBatchSize(int batchSize) {
		this.batchSize = batchSize;
		return this;
	}

	PLTActivityTrackingProvider setMaxDelay(int maxDelay) {
		this.maxDelay = maxDelay;
		return this;
	}

	PLTActivityTrackingProvider setWarningTriggerCount(int warningTriggerCount) {
		this.warningTriggerCount = warningTriggerCount;
		return this;
	}

	private void addTimerInfo(Element infoEl) {
		// A new formatter is built on each call, giving second precision and a numeric zone offset
		// such as +0000.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String dateStr = format.format(new Date(System.currentTimeMillis()));
		Element eventEl = SCXmlUtil.getChildElement(infoEl, "Event", true);
		eventEl.setAttribute("creationTime", dateStr);
	}
	
	private void addUserInfo(Element infoEl, HttpServletRequest request) {
		Element userEl = SCXmlUtil.getChildElement(infoEl, "User", true);
		
		// The empty default means the id attribute is written even with no session or no Loginid.
		String loginId = "";
		// Passing false means no session is created just to record tracking data.
		HttpSession session = request.getSession(false);
		if (session != null) {
			YFCElement currentUserInfo = (YFCElement) session.getAttribute("CurrentUser");
			if (currentUserInfo != null && currentUserInfo.hasAttribute("Loginid")) {
				loginId = currentUserInfo.getAttribute("Loginid");
			}
		}
		userEl.setAttribute("id", loginId);
	}
	
	private void addApplicationInfo(Element infoEl, HttpServletRequest request) {
		Element appEl = SCXmlUtil.getChildElement(infoEl, "Application", true);
		// With no session, getInstance returns the empty default params, so the console id falls
		// back to its default and a warning is logged.
		String applicationId = YFCContextParams.getInstance(request).getConsoleApplicationId();
		appEl.setAttribute("id", applicationId);
	}
	
	private void addSessionInfo(Element infoEl, HttpServletRequest request) {
		Element sessionEl = SCXmlUtil.getChildElement(infoEl, "Session", true);
		
		String sessionId = "";
		HttpSession session = request.getSession(false);
		if (session != null) {
			sessionId = session.getId();
		}
		sessionEl.setAttribute("id", sessionId);
	}
	
	public void processWorkerThreadLocal() {
		// processWorkerThreadLocal adds the entry and cleanWorkerThreadLocal removes the same pair
		// of names.
		YFCLogRegistry.add("ActivityTracking", "ActivityTrackingAll");
	}

	public void cleanWorkerThreadLocal() {
		YFCLogRegistry.remove("ActivityTracking", "ActivityTrackingAll");
	}
		
	
}
