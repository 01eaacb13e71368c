package com.pelmevel.ycp.statistics;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.agent.server.YCPTranSnapShot;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextData;
import com.pelmevel.yfc.statistics.YFCStatisticsContextData.YFCStatisticsObject;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's statistics collector: adds up the statistics of the contexts that finish, per
 * context name, and on persist writes each total as a snapshot (YFS_SNAPSHOT: the context as the
 * service, the statistic's name and total; for Invocations their number, and their total as
 * ResponseTime) and starts again from nothing.
 */
public class YCPStatisticsCollectorImpl implements YFCStatisticsCollector {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsCollectorImpl.class);

	private static final YCPStatisticsCollectorImpl _instance = new YCPStatisticsCollectorImpl();

	/**
	 * Guarded by this; replaced rather than cleared on persist, so collecting never waits for the
	 * database writes.
	 */
	private Map<String, YFCStatisticsContextData> collected = new HashMap<String, YFCStatisticsContextData>();

	private YCPStatisticsCollectorImpl() {
	}

	public static YCPStatisticsCollectorImpl getInstance() {
		return _instance;
	}

	public synchronized void collectStatistics(YFCStatisticsContextData data) {
		// A new object is stored, not the caller's, since the stored one is changed by later
		// additions.
		YFCStatisticsContextData copy = new YFCStatisticsContextData(data);
		YFCStatisticsContextData sum = collected.get(copy.getContextName());
		if (sum == null)
			collected.put(copy.getContextName(), copy);
		else
			sum.addStatistics(copy.getStatisticsMap());
	}

	public void persistStatistics() {
		Map<String, YFCStatisticsContextData> toPersist;
		synchronized (this) {
			// Swapped under the lock; afterwards only this thread reads the old map, so the writes
			// run without holding it.
			toPersist = collected;
			collected = new HashMap<String, YFCStatisticsContextData>();
		}
		// Nothing collected: no context is opened.
		if (toPersist.isEmpty())
			return;
		YFSContext ctx = null;
		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("Statistics", "Statistics"));
			YTimestamp now = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			for (Map.Entry<String, YFCStatisticsContextData> e : toPersist.entrySet()) {
				for (YFCStatisticsObject stat : e.getValue().getStatisticsMap().keySet()) {
					// each value added to Invocations is one invocation's time (exported as
					// ResponseTime): their number is the invocations, their total the ResponseTime
					if ("Invocations".equals(stat.getName()))
						YCPTranSnapShot.insertSnapshot(ctx, now, e.getKey(), "ResponseTime", (long) e.getValue().getStatistic(stat));
					// The long cast truncates the values to whole numbers.
					YCPTranSnapShot.insertSnapshot(ctx, now, e.getKey(), stat.getName(), (long) ("Invocations".equals(stat.getName())
							? e.getValue().getStatCount(stat) : e.getValue().getStatistic(stat)));
				}
			}
			// One commit for every row of the period.
			ctx.commit();
		} catch (Exception e) {
			cat.error(e);
		} finally {
			if (ctx != null)
				ctx.close();
		}
	}
}
