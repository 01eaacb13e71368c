package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;

import java.util.Map;

/**
 * This class represents the execution of a single transaction.
 * From the beginning of a transaction to the end of the transaction
 * represents a single transaction.
 * 
 */
public class YFCStatisticsContext 
{

	/**
	 * Null when built with the name-only constructor; then every method that delegates to ctxData
	 * throws NullPointerException.
	 */
	private final YFCStatisticsContextData ctxData;
    private final String threadServiceName;
    private boolean popped = false;
    
    /**
     * 
     * @param threadServiceName
     * @param key
     * @param type
     */
    YFCStatisticsContext(String threadServiceName, String key, String type) 
    {
		// The context name and the thread service name are the same value here, while key is the
		// lookup key used in the thread-local registry.
		ctxData = new YFCStatisticsContextData(threadServiceName, key,type);
		this.threadServiceName = threadServiceName; 
	}

    /**
     * 
     * @param threadServiceName
     */
	YFCStatisticsContext(String threadServiceName) 
	{
		ctxData = null;
		this.threadServiceName = threadServiceName;
	}

	/**
	 * Add a statistic. The name should be defined as part of the
	 * statistics context data object.
	 * 
	 * @param name Name of statistic
	 * @param value Value of statistic
	 */
	public void addToStatistic(String name, double value) 
	{
		ctxData.addToStatistic(name,value);
	}

	/**
	 * Add a set of statistics into this transaction. The name should be defined as part of the
	 * statistics context data object.
	 * 
	 * @param data - Map of name-value pairs of type {String-Double} to be added to this context
	 */

	public void addToStatistic(Map<String, Double> data) 
	{
		ctxData.addToStatistic(data);
}

	public void clear() 
	{
		ctxData.clear();
	}

	/**
	 * This will inform the statistics collector to collect the statistics
	 * for this context.
	 */
	public void notifyCollector()
	{
	    // Data is collected and cleared before the pop, so the registry still holds this context
	    // while the collector runs.
	    ctxData.notifyCollector();
	    
        // The flag makes the pop happen once, so calling notifyCollector again still collects but
        // never pops the service stack twice.
        if (!this.popped) 
        {
        	this.popped = true;
            YFCThreadLocalRegistry.getInstance().popService( this );
        }
	    
	}

	/**
	 * Sets the type of the context. This is used to identify what type the context is.  
	 * @param type the type to set
	 */
	public void setType(String type) 
	{
		ctxData.setType(type);
	}

	/**
	 * Returns the service name of this context's thread.
	 * @return the thread service name
	 */
	 String getServiceNameForThread() 
	{
		return this.threadServiceName;
	}
	
	YFCStatisticsContextData getData() 
	{
		return this.ctxData;
	}

	void setStatisticsCollector(YFCStatisticsCollector sc) 
	{
		ctxData.setStatisticsCollector(sc);
	}
}
