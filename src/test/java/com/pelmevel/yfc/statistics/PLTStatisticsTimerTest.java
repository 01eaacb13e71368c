package com.pelmevel.yfc.statistics;

import static org.junit.Assert.assertEquals;

import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;
import com.pelmevel.yfc.statistics.interfaces.PLTStatisticsConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * The publish timer drains the exported statistics once and hands the same batch to every
 * consumer of the statistics scheduler; a consumer that fails does not keep it from the next
 * one, and a sample goes to no later run.
 */
public class PLTStatisticsTimerTest {

	@Test
	public void everyConsumerGetsTheDrainedBatchOnce() {
		final List<String> got = new ArrayList<String>();
		PLTStatisticsConsumer failing = new PLTStatisticsConsumer() {
			public void consumeStatistics(Collection<IStatisticObject> stats) {
				got.add("failing:" + stats.size());
				// Clearing its own collection must not empty what the next consumer gets:
				// recording still sees both samples.
				stats.clear();
			}
		};
		PLTStatisticsConsumer recording = new PLTStatisticsConsumer() {
			public void consumeStatistics(Collection<IStatisticObject> stats) {
				for (IStatisticObject s : stats)
					got.add(s.getStatName() + "=" + s.getStatValue());
			}
		};
		// The scheduler's consumer list is shared, so both consumers are removed in finally.
		List<PLTStatisticsConsumer> consumers = YCPStatisticsScheduler.getInstance().getStatisticsConsumers();
		consumers.add(failing);
		consumers.add(recording);
		try {
			// Called first and its result dropped, so only the two samples below make up the
			// batch.
			YFCStatisticsContextFactory.getInstance().getStatistics();
			for (String name : new String[] { "ResponseTime", "Invocations" }) {
				PLTStatisticObject o = new PLTStatisticObject();
				o.setStatName(name);
				// The value is the name's length: ResponseTime gives 12 and Invocations gives 11,
				// read back as 12.0 and 11.0.
				o.setStatValue(name.length());
				YFCStatisticsContextFactory.getInstance().collectStatistic(o);
			}
			new PLTStatisticsTimer().run();
			// The second run gets an empty batch ("failing:0", nothing recorded), so a sample is
			// never handed out twice.
			new PLTStatisticsTimer().run();
		} finally {
			consumers.remove(failing);
			consumers.remove(recording);
		}
		assertEquals("[failing:2, ResponseTime=12.0, Invocations=11.0, failing:0]", got.toString());
	}
}
