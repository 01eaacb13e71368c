package com.pelmevel.yfc.statistics.interfaces;

import com.pelmevel.yfc.statistics.YFCStatisticsContextData;

/**
 * Receives the statistics of a context when it is done (collectStatistics) and writes out what it
 * gathered when asked (persistStatistics).
 */
public interface YFCStatisticsCollector {

	/**
	 * Gathers statistics only; nothing is expected written out until persistStatistics is called.
	 */
	void collectStatistics(YFCStatisticsContextData data);

	void persistStatistics();
}
