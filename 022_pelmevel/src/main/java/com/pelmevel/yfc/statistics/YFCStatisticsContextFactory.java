/*
 * A single process-wide entry point that gives each thread its statistics contexts and holds the
 * export queue. Lookups go through the thread-local registry by a derived key, and a context is
 * created, wired and registered only when none exists, so repeated calls on one thread reuse the
 * same object. Export samples arrive through collectStatistic into a bounded queue, and
 * getStatistics empties it for the periodic timer.
 */
package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class YFCStatisticsContextFactory 
{
	/**
	 * Each context captures this when it is created, so contexts made before it is set keep no
	 * collector.
	 */
	private static YFCStatisticsCollector _statisticsCollector = null;
	private static YFCStatisticsContextFactory _scf = new YFCStatisticsContextFactory();
	/**
	 * Defaults to true, in which case a sample refused by the full queue is logged as an error.
	 */
	private static final boolean trackStatLoss = YFCConfigurator.getInstance().getBooleanProperty("plt.statistics.track.loss", true);
	private final BlockingQueue<IStatisticObject> statQueue;
    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCStatisticsContextFactory.class);
	
	protected YFCStatisticsContextFactory()
	{
		// The queue capacity defaults to ten million samples and is fixed at construction.
		int qSize = YFCConfigurator.getInstance().getIntProperty("plt.statistics.queue.size", 10000000);
		statQueue = new ArrayBlockingQueue<IStatisticObject>(qSize, false);
	}
	
	public synchronized static YFCStatisticsContextFactory getInstance()
	{
		return _scf;
	}

	public static void setStatisticsCollector(YFCStatisticsCollector sc)
	{
		// Only a call made while the field is still null takes effect; later calls are ignored.
		if (_statisticsCollector == null)
			_statisticsCollector = sc;
	}
	
	public static YFCStatisticsContext getContext(String serviceName, String name, String svcName, String activityId)
	{
		// Builds one string that serves as both name and type, so activity 7 of svcName S with
		// name N gives N/S/7, which is registered as N/S/7|N/S/7.
		String key = name + "/" + svcName + "/" + activityId;
		return getTypedContext(serviceName, key, key);
	}
	
	public static YFCStatisticsContext getTypedContext(String serviceName, String name, String type)
	{
		YFCStatisticsContext sc = getTypedContext(name, type);
	    // The context is pushed on every call, including when an existing one is reused, and its
	    // data's service name is then overwritten with serviceName.
	    YFCThreadLocalRegistry.getInstance().pushService( sc );
		sc.getData().setServiceName(serviceName);
	    return sc;
	}
	
	public static YFCStatisticsContext getContext(String serviceName, String name){
		return getTypedContext(serviceName, name, null);
	}
	
    public static YFCStatisticsContext getTypedContext(String name, String type)
    {
        String key = name+"|"+type;
        YFCStatisticsContext sc = YFCThreadLocalRegistry.getInstance().getStatisticsContext( key );
        
    	if ( sc == null )
    	{
            // The context is created with the combined key, so its data clears this same registry
            // entry in notifyCollector.
            sc = new YFCStatisticsContext(name, key, type);
            sc.getData().setStatisticsCollector(_statisticsCollector);
            sc.getData().setServiceName(YFCThreadLocalRegistry.getInstance().getServiceName());
            YFCThreadLocalRegistry.getInstance().setStatisticsContext( key, sc );
    	}
        
        return sc;
    }
    
	public static YFCStatisticsContext getContext(String name)
	{
		YFCStatisticsContext sc = YFCThreadLocalRegistry.getInstance().findStatisticsContextByName(name);
        
    	if ( sc == null )
    	{
            // Unlike the typed lookup, this context is found by name and registered under the bare
            // name with no type.
            sc = new YFCStatisticsContext(name, name, null);
            sc.setStatisticsCollector(_statisticsCollector);
            sc.getData().setServiceName(YFCThreadLocalRegistry.getInstance().getServiceName());
            YFCThreadLocalRegistry.getInstance().setStatisticsContext( name, sc );
    	}
        
        return sc;
	}
	
	public static YFCStatisticsContext getContext()
	{
		// Prefers the registry's current context and otherwise falls back to a context named after
		// the current traceable.
		YFCStatisticsContext ret = YFCThreadLocalRegistry.getInstance().getContext();
		if ( ret != null ) return ret;
		
		String name = YFCLogRegistry.getCurrentTraceable();
		return getContext( name );
	}
	
	public static void persistStatistics()
	{
		if(_statisticsCollector!=null)
			_statisticsCollector.persistStatistics();
	}

	public static YFCStatisticsContextData getData(YFCStatisticsContext oCtx)
	{
		return oCtx.getData();
	}
	
	void collectStatistic(IStatisticObject stObj)
	{
		// offer never blocks: when the queue is full, the sample is dropped and false is returned.
		boolean accept = statQueue.offer( stObj );
		if ( ! accept && trackStatLoss) 
		{
			Exception ex = new Exception("Statistic loss at size "+statQueue.size());
			cat.error(ex);
		}
	}
	
	Collection<IStatisticObject> getStatistics()
	{
		Collection<IStatisticObject> col = new ArrayList<IStatisticObject>();
		// drainTo moves out everything queued at that moment, so each sample reaches at most one
		// caller.
		statQueue.drainTo(col);
		return col;
	}
}
