package com.pelmevel.yfc.ui.backend.activity;

import com.obbenor.activity.ISCActivityConfig;
import com.obbenor.activity.SCActivity;
import com.obbenor.baseutil.SCXmlUtil;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * Sets activity tracking up from the properties: yfs.activity.tracking.enabled (Y), the
 * tracked event ids yfs.activity.tracking.events (comma separated), .batchsize, .maxdelay
 * (milliseconds), .warningtriggercount. Each tracked event is written, with the data the
 * provider adds, to the log category ActivityTracking.
 */
public class PLTActivityTrackingHelper {

	static final String LOG_CATEGORY = "ActivityTracking";

	private PLTActivityTrackingHelper() {
	}

	public static void initialize() {
		YFCConfigurator c = YFCConfigurator.getInstance();
		HashMap<String, ArrayList<ISCActivityConfig>> configs = new HashMap<String, ArrayList<ISCActivityConfig>>();
		String events = c.getProperty("yfs.activity.tracking.events");
		// With no events listed, the map stays empty and nothing is tracked, even when tracking is
		// enabled.
		if (!YFCCommon.isVoid(events)) {
			for (StringTokenizer tok = new StringTokenizer(events, ","); tok.hasMoreTokens();) {
				ArrayList<ISCActivityConfig> list = new ArrayList<ISCActivityConfig>();
				list.add(new LogActivityConfig());
				// Ids are trimmed, so "a, b" tracks "a" and "b". A repeated id replaces its list
				// with an equal one.
				configs.put(tok.nextToken().trim(), list);
			}
		}
		// A batch size of 0 or below becomes 1.
		PLTActivityTrackingProvider provider = new PLTActivityTrackingProvider()
				.setActivityTrackingEnabled(c.getBooleanProperty("yfs.activity.tracking.enabled", false))
				.setConfigs(configs)
				.setBatchSize(Math.max(1, c.getIntProperty("yfs.activity.tracking.batchsize", 1)))
				.setMaxDelay(c.getIntProperty("yfs.activity.tracking.maxdelay", 0))
				.setWarningTriggerCount(c.getIntProperty("yfs.activity.tracking.warningtriggercount", 0));
		// Calling this again replaces the provider with one read from the current properties.
		SCActivity.setProvider(provider);
	}

	/** Writes the event to the log category ActivityTracking. */
	static class LogActivityConfig implements ISCActivityConfig {

		/**
		 * All tracked events share this one category.
		 */
		private static final YFCLogCategory cat = YFCLogCategory.instance(LOG_CATEGORY);

		public void process(String eventId, Document eventData) {
			cat.info("Activity " + eventId + ": " + SCXmlUtil.getString(eventData.getDocumentElement()));
		}
	}
}
