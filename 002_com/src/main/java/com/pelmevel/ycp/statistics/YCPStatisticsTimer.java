package com.pelmevel.ycp.statistics;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.util.TimerTask;

/**
 * Each persist period, writes what the statistics collector gathered. A failure is logged, so the
 * timer thread keeps its other tasks.
 */
public class YCPStatisticsTimer extends TimerTask {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsTimer.class);

	public void run() {
		try {
			YFCStatisticsContextFactory.persistStatistics();
		} catch (Exception e) {
			cat.error("Exception while persisting statistics", e);
		}
	}
}
