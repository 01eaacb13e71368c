/*
 * Measures how much CPU, user, blocked and waited time the constructing thread spends between
 * construction and extractData. The constructor records baselines from the platform thread MXBean,
 * and extractData returns the differences keyed by name. Measurement stays off unless
 * plt.statistics.thread.data.enabled is true and the JVM supports it; an unsupported kind is
 * skipped and its baselines are set to -1.
 */
package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

public class YFCThreadInfo 
{
	private final static ThreadMXBean bean;
	private final static boolean cpuSupported;
	private final static boolean contentionSupported;
	
	private final long initCpuTime;
	private final long initUserTime;
	private final long initBlockedTime;
	private final long initWaitedTime;
	
	/**
	 * A snapshot of the current thread taken before the constructor body runs; its thread id is
	 * used later to look the thread up again.
	 */
	private final ThreadInfo thInfo = bean.getThreadInfo( Thread.currentThread().getId() );
	
	static 
	{
		// When enabled, the JVM-wide CPU time and contention monitoring switches are also turned
		// on if they are off.
		boolean enabled = YFCConfigurator.getInstance().getBooleanProperty("plt.statistics.thread.data.enabled", false);
		bean = ManagementFactory.getThreadMXBean();
		cpuSupported = enabled && bean.isThreadCpuTimeSupported();
		contentionSupported = enabled && bean.isThreadContentionMonitoringSupported();
		if ( cpuSupported && ! bean.isThreadCpuTimeEnabled() )
		{
			bean.setThreadCpuTimeEnabled( true );
		}
		
		if ( contentionSupported && ! bean.isThreadContentionMonitoringEnabled() )
		{
			bean.setThreadContentionMonitoringEnabled(true);
		}
	}
	
	public YFCThreadInfo()
	{
		if ( cpuSupported )
		{
			initCpuTime = bean.getCurrentThreadCpuTime();
			initUserTime = bean.getCurrentThreadUserTime();
		}
		else
		{
			initCpuTime 	= -1;
			initUserTime = -1;
		}
		
		if ( contentionSupported )
		{
			initBlockedTime = thInfo.getBlockedTime();
			initWaitedTime = thInfo.getWaitedTime();
		}
		else
		{
			initBlockedTime = -1;
			initWaitedTime = -1;
		}
	}
	
	public Map<String,Double> extractData()
	{
		Map<String, Double> info = new HashMap<String, Double>();
		// CPU and user times are in nanoseconds, and integer division by 1,000,000 gives whole
		// milliseconds, so 2,750,000 ns becomes 2.
		int NANOSECOND = 1000000;
		
		if ( cpuSupported )
		{
			// getCurrentThreadCpuTime measures the calling thread, so the difference is only
			// meaningful when extractData runs on the constructing thread.
			long cpu = bean.getCurrentThreadCpuTime() - initCpuTime;
			info.put("CPUTime", (double)(cpu/NANOSECOND));
			long user = bean.getCurrentThreadUserTime() - initUserTime;
			info.put("UserTime", (double)(user/NANOSECOND));
		}
		if ( contentionSupported )
		{
			// ThreadInfo is a snapshot, so take a fresh one to measure the elapsed times
			ThreadInfo current = bean.getThreadInfo( thInfo.getThreadId() );
			// If the thread can no longer be looked up, the original snapshot is used and both
			// elapsed times come out as 0.
			if ( current == null )
				current = thInfo;
			long blocked = current.getBlockedTime() - initBlockedTime;
			// Blocked and waited times come from ThreadInfo in milliseconds already and are not
			// scaled.
			info.put("BlockedTime", (double)blocked);
			long waited = current.getWaitedTime() - initWaitedTime;
			info.put("WaitedTime", (double)waited);
		}
		return info;
	}
}
