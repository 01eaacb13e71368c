/*
 * A periodic task that drains every statistic sample queued in the context factory and passes the
 * same read-only batch to each registered consumer, in list order. Each run drains the queue once,
 * so samples are gone from the queue even if a consumer fails.
 */
package com.pelmevel.yfc.statistics;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;
import com.pelmevel.yfc.statistics.interfaces.PLTStatisticsConsumer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class PLTStatisticsTimer extends TimerTask 
{

	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTStatisticsTimer.class);
	
	@Override
	public void run() 
	{
		// An exception escaping a java.util.Timer task would end the timer thread, so any failure
		// is logged here instead.
		try 
		{
			internal_run();
		} 
		catch (Exception e) 
		{
			cat.error(G11N.getString("resources/afc", "Exception while consuming statistics"), e);
		}
	}

	private void internal_run() 
	{
		List<PLTStatisticsConsumer> statConsumerList = YCPStatisticsScheduler.getInstance().getStatisticsConsumers();
		Collection<IStatisticObject> collectedStats = Collections.unmodifiableCollection(YFCStatisticsContextFactory.getInstance().getStatistics());

		for (PLTStatisticsConsumer statConsumer : statConsumerList) 
		{
			// This per-consumer catch lets the remaining consumers still receive the batch when
			// one of them throws.
			try 
			{
				statConsumer.consumeStatistics(collectedStats);
			} catch (Exception e) 
			{
				cat.error(G11N.getString("resources/afc", "Exception while consuming statistics by class {1}", new String[] {statConsumer.getClass().getName()}), e);
			}
		}
	}
}
