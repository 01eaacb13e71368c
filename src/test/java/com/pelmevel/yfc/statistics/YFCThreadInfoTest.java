package com.pelmevel.yfc.statistics;

import static org.junit.Assert.assertTrue;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.lang.management.ManagementFactory;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;

public class YFCThreadInfoTest {

	@Test
	public void countsTheThreadsCpuAndWaitTimeSinceItWasMade() throws Exception {
		// Skipped where the JVM cannot measure thread CPU time.
		Assume.assumeTrue(ManagementFactory.getThreadMXBean().isThreadCpuTimeSupported());
		// read once, when the class loads
		YFCConfigurator.getInstance().setProperty("plt.statistics.thread.data.enabled", "true");
		// Made after the setting is on, so its counts start from now.
		YFCThreadInfo info = new YFCThreadInfo();
		// Spins for 30 ms (30000000 ns) of CPU time. CPUTime is in milliseconds and must land
		// between 10 and 1000.
		long end = System.nanoTime() + 30000000L;
		double x = 0;
		while (System.nanoTime() < end)
			x += Math.sqrt(x + 1);
		// 20 ms asleep, checked below as WaitedTime of at least 15.
		Thread.sleep(20);

		Map<String, Double> data = info.extractData();
		if (!data.containsKey("CPUTime")) {
			// a test before this one in the JVM made the first YFCThreadInfo with the setting off:
			// it stays off, and the thread data is not collected
			assertTrue(data.toString(), !data.containsKey("UserTime") && !data.containsKey("WaitedTime"));
			return;
		}
		assertTrue(data.toString(), data.get("CPUTime") >= 10 && data.get("CPUTime") <= 1000);
		assertTrue(data.toString(), data.containsKey("UserTime"));
		// the sleep is waited time, in milliseconds
		if (ManagementFactory.getThreadMXBean().isThreadContentionMonitoringSupported())
			assertTrue(data.toString(), data.get("WaitedTime") >= 15 && data.get("BlockedTime") >= 0);
	}
}
