/*
 * Callback that receives a batch of statistic samples as one collection.
 */
package com.pelmevel.yfc.statistics.interfaces;

import java.util.Collection;

public interface PLTStatisticsConsumer {
	
	public void consumeStatistics(Collection<IStatisticObject> aColl);
}
