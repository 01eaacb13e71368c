package com.pelmevel.ycp.hm.util;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Map;

/**
 * The health monitor's thresholds and alerts. A threshold is a setting,
 * yfs.hm.&lt;type&gt;.&lt;name&gt;.threshold, else yfs.hm.&lt;type&gt;.threshold (none: no alert);
 * an alert is an open exception in the inbox (YFS_INBOX).
 */
public class YHMUtils {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMUtils.class);

	public static long getThreshold(String name, String statType) {
		YFCConfigurator c = YFCConfigurator.getInstance();
		// The per-name setting wins; without it, the setting for the whole type applies.
		String value = c.getProperty("yfs.hm." + statType + "." + name + ".threshold",
				c.getProperty("yfs.hm." + statType + ".threshold"));
		// An unset or blank value gives Long.MAX_VALUE, which no reading can pass; a non-number
		// throws NumberFormatException.
		return value == null || value.trim().length() == 0 ? Long.MAX_VALUE : Long.parseLong(value.trim());
	}

	/**
	 * Opens an alert telling that the monitored value reached its threshold.
	 * 
	 * @param refs more to tell (name, value), or null
	 */
	public static void raiseAlert(String name, long value, long threshold, String statType, Map<String, String> refs) {
		// Uses a context of its own, which this method commits and closes, apart from any caller's
		// transaction.
		YFSContext ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
		try {
			YFS_Inbox inbox = YFS_InboxDBHome.getInstance().newEntityInstance(ctx);
			inbox.setActive_Flag("Y");
			inbox.setStatus("OPEN");
			inbox.setEnterprise_Key(" ");
			// Both timestamps come from the database clock, so they match other rows' times.
			YTimestamp now = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			inbox.setCreatets(now);
			inbox.setModifyts(now);
			StringBuilder text = new StringBuilder(statType + " threshold reached for " + name + ": " + value
					+ " (threshold " + threshold + ")");
			if (refs != null) {
				// The map's own toString is appended, as {name=value, ...}.
				text.append(' ').append(refs);
			}
			inbox.setDescription(text.toString());
			YFS_InboxDBHome.getInstance().insert(ctx, inbox);
			ctx.commit();
			// Logged only after the commit succeeds; an SQLException is logged instead, and no
			// alert remains.
			cat.error(text.toString());
		} catch (java.sql.SQLException e) {
			cat.error(e);
		} finally {
			ctx.close();
		}
	}
}
