/*
 * Each run of this timer task opens a context for the server, reads the database date once and
 * inserts one snapshot row per service key, then commits. The context is closed whether or not the
 * run succeeds. Any failure is logged rather than thrown, since an exception escaping a TimerTask
 * would cancel its Timer.
 */
package com.pelmevel.ycp.agent.server;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

/**
 * Each statistics period, stores for each service of a server a snapshot (YFS_SNAPSHOT): the
 * service, the server id as the statistic and the minutes of the period it served.
 */
public class YCPTranSnapShot extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPTranSnapShot.class);

	private final String serverName;

	private final String serverId;

	private final Map serviceMap;

	private final long intervalMinutes;

	public YCPTranSnapShot(String serverName, String serverId, Map serviceMap, long intervalMinutes) {
		this.serverName = serverName;
		this.serverId = serverId;
		this.serviceMap = serviceMap;
		this.intervalMinutes = intervalMinutes;
	}

	public void run() {
		YFSContext ctx = null;
		try {
			// The server name is passed as both arguments of the environment stub.
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub(serverName, serverName));
			// Every row of this run carries this same database timestamp.
			YTimestamp now = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			// The loop walks a list copy of the keys taken here; only the keys are used, never the
			// map's values.
			for (Object service : new ArrayList(serviceMap.keySet())) {
				insertSnapshot(ctx, now, (String) service, serverId, intervalMinutes);
			}
			// This single commit covers all rows; a failure on any insert skips it.
			ctx.commit();
		} catch (Exception e) {
			cat.error(e);
		} finally {
			// ctx stays null when getContextFor throws, so only a context that was actually opened
			// gets closed.
			if (ctx != null)
				ctx.close();
		}
	}

	/** Stores one snapshot row (YFS_SNAPSHOT) of a service's statistic. */
	public static void insertSnapshot(YFSContext ctx, YTimestamp time, String serviceName, String statisticsName, long value) {
		// The row is inserted but not committed, so the caller owns the transaction.
		YFS_Snapshot snapshot = YFS_Snapshot.newInstance(ctx);
		snapshot.setStatTimeStamp(time);
		snapshot.setServiceName(serviceName);
		snapshot.setStatisticsName(statisticsName);
		snapshot.setStatisticsValue(value);
		YFS_SnapshotDBHome.getInstance().insert(ctx, snapshot);
	}
}
