/*
 * Accumulates the named numeric statistics of one context along two independent paths. When
 * aggregation is on, which is the default, each value is folded into a per-name object that keeps
 * the total, count, minimum and maximum, and notifyCollector hands everything to the collector and
 * then resets. When export is enabled process-wide, each value also becomes a separate sample
 * object, buffered in objList until notifyCollector moves it into the factory's bounded queue. The
 * values map and objList each have their own lock.
 */
package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.statistics.interfaces.IStatisticObject;
import com.pelmevel.yfc.statistics.interfaces.YFCStatisticsCollector;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YFCStatisticsContextData 
{

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCStatisticsContextData.class);
			
	private YFCStatisticsCollector _statisticsCollector; 
	private Date creationTime = null;
	/**
	 * Maps each key to itself, so a lookup with a fresh key of the same name returns the stored
	 * accumulating instance.
	 */
	private Map<YFCStatisticsObject,YFCStatisticsObject> values = null;
	private final String contextKey;
	private String sContextName = null;
	private String serviceName = null;
	private String type = null;
	private final List<IStatisticObject> objList = new ArrayList <IStatisticObject>();
	/**
	 * Resolved once in the static block below; it becomes an empty string when the local host name
	 * cannot be resolved.
	 */
	private static final String host;
	/**
	 * Aggregation stays on unless the yantra.statistics.collect property equals N, and the setting
	 * is fixed when the class loads.
	 */
	private static final boolean bCollectStat = !YFCCommon.equals("N", YFCConfigurator.getInstance().getProperty("yantra.statistics.collect"));
	/**
	 * A process-wide switch shared by every instance; while it is false, createStatisticObject is
	 * never reached and no samples are buffered.
	 */
	private static boolean collectForExport = false;
	static {
		String name;
		try {
			InetAddress addr = InetAddress.getLocalHost();
			name = addr.getHostName();
		} catch (UnknownHostException e) {
			name = "";
		}
		host = name;
	}
	
	public static void setExportStatEnabled(boolean exportStatEnabled) {
		collectForExport = exportStatEnabled;
	}

	/**
	 * Leaves contextKey, values and creationTime null.
	 */
	protected YFCStatisticsContextData() 
	{
		this.contextKey = null;
	}
	
	public YFCStatisticsContextData(String name)
	{
		this(name, name, null);
	}

	public YFCStatisticsContextData(String name, String key, String type)
	{
		this.contextKey = key;
		sContextName = name;
		creationTime = new Date();
		
		values = Collections.synchronizedMap(new HashMap<YFCStatisticsObject,YFCStatisticsObject>());
		
		this.type = type;
	}
	
	/**
	 * This is used for making a copy of the context for exporting to statistics
	 * from this one to a new one.
	 * @param ctx
	 */
	public YFCStatisticsContextData(YFCStatisticsContextData ctx) 
	{
		// The copy gets a separate HashMap of the entries but shares the same YFCStatisticsObject
		// instances, and it has no collector and an empty export buffer.
		creationTime = ctx.getCreationTime();
		values = ctx.getStatisticsMap();
		serviceName = ctx.getServiceName();	
		type = ctx.getType();			

		// For type API the context name becomes the source's service name; any other type keeps
		// the source's context name.
		if((!YFCCommon.isVoid(type)) && type.equals("API"))
		{
			// Update ContextName for invocation
			sContextName = serviceName;
		}
		else
			sContextName = ctx.getContextName();
		this.contextKey = ctx.contextKey;
	}

	/**
	 * Callers hold the values lock, so updating the totals and inserting a new key happen as one
	 * step; storing the key as its own value keeps later lookups returning this instance.
	 */
	private void setStatistic(YFCStatisticsObject key, double value)
	{
		key.addToTotal(value);
		if (!values.containsKey(key))
	    	 values.put(key, key);
	}
	
	/**
	 * Reads the totals of the object passed in, or returns 0.0 when no key of that name is stored.
	 * Outside this class, keys can only come from getStatisticsMap, because the constructor is
	 * private.
	 */
	public double getStatistic(YFCStatisticsObject oKey) {
	    double ret = 0.0;
    	if (values.containsKey(oKey))
    		ret = oKey.total;
	    return ret;
	}
	
	public double getStatMinimum(YFCStatisticsObject oKey) {
		 double ret = 0.0;       
	     if (values.containsKey(oKey))
	       	ret = oKey.minval;
	     return ret;
	}
	
	public double getStatMaximum(YFCStatisticsObject oKey) {
		 double ret = 0.0;       
	     if (values.containsKey(oKey))
	       	ret = oKey.maxval;
	     return ret;       
	}
	
	/**
	 * The average is total divided by count, with a zero count treated as 1; a total of 30 over a
	 * count of 4 gives 7.5.
	 */
	public double getStatAverage(YFCStatisticsObject oKey) {
		 double ret = 0.0;       
	     if (values.containsKey(oKey))
	       	ret = oKey.total/((oKey.count == 0)?1:oKey.count);
	     return ret;       
	}
	
	public double getStatCount(YFCStatisticsObject oKey) {
		 double ret = 0.0;       
	     if (values.containsKey(oKey))
	       	ret = oKey.count;
	     return ret;       
	}
	
	/**
	 * Add a set of statistics into this transaction. The name should be defined as part of the
	 * statistics context data object.
	 * 
	 * @param data - Map of name-value pairs of type {String-Double} to be added to this context
	 */

	public void addToStatistic(Map<String, Double> data) 
	{
		// Unlike the single-value overload, this path ignores the aggregation switch and only
		// produces export samples; with export off, the whole map is dropped.
		if (!collectForExport)
			return;
		
		for ( String key : data.keySet())
		{
			Double val = data.get(key);
			createStatisticObject(key, val);
		}	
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
		if (bCollectStat)
		{
			// Holding the map lock across getKey and the update stops two threads adding the same
			// new name from each inserting its own key object and losing one of the values.
			synchronized (values) 
			{
				YFCStatisticsObject key = getKey(name);
				addToStatistic(key,value);
			}
		}
		if ( collectForExport )
			createStatisticObject(name, value);

	}
	
	private void createStatisticObject(String name, double value)
	{
		// Invocations samples are exported under the name ResponseTime; other names pass through
		// unchanged.
		if(name.equals("Invocations"))
		{
			name="ResponseTime";
		}
		

		PLTStatisticObject stObj = new PLTStatisticObject() ;

		stObj.setHostName(host);
		stObj.setServerId(YFCRemoteManager.getCurrentInstance().getName());
		stObj.setServerName(YFCRemoteManager.getCurrentInstance().getServerName());
		stObj.setCreationTime(new Date());
		stObj.setStatName(name);
		stObj.setStatValue(value);
		stObj.setServiceName(getServiceName());
		stObj.setServiceType(getType());
		stObj.setTenantId(YFCLogRegistry.getTenantId());
		
		String contextName=getContextName();
		
		//Updating context for invocations always for API types
		if((!YFCCommon.isStringVoid(getType()))&& (getType().equals("API")))
		{
			// For API contexts the exported context name is the service name, matching the copy
			// constructor.
			contextName = serviceName;	
		}

		stObj.setContextName(contextName);
		
		// A sample without a server id or server name is dropped with only a debug message.
		if(stObj.getServerId()!=null && stObj.getServerName() != null)
		{
			synchronized (objList)
			{
				objList.add(stObj);
			}
		}
		else
			cat.debug("ServerId and/or ServerName are not yet set. Not registring the following statistical data: " + name + ":" + value);

	}
	
	private void addToStatistic(YFCStatisticsObject key, double value) 
	{
		synchronized (values) 
		{
			setStatistic(key,value);
		}
	}
	
	public void addStatistics(Map m)
	{
		if (!bCollectStat)
			return;
		
		 // The keys of m must be YFCStatisticsObject. A name that is already stored has the
		 // incoming totals merged in through add; otherwise the incoming object itself is stored
		 // and accumulates from then on.
		 for (Iterator i=m.keySet().iterator(); i.hasNext();)
		 {
			 YFCStatisticsObject key = (YFCStatisticsObject)i.next();
			 if (values.containsKey(key))
			 {
				 YFCStatisticsObject old = values.get(key);
				 old.add(key);
			 }	 
			 else
			 	 values.put(key, key);
		 }
	}
	
	public Map<YFCStatisticsObject,YFCStatisticsObject> getStatisticsMap() 
	{
		// Changes to the returned map do not touch this context, but the key objects inside it are
		// still the live accumulators.
		return new HashMap< YFCStatisticsObject,YFCStatisticsObject > ( values );
	}
	
	public Date getCreationTime() 
	{
		return creationTime;
	}

	public String getContextName() {
		return sContextName;
	}

	public void notifyCollector()
	{
		if (bCollectStat)
		{
		    // The collector sees the aggregates before they are cleared. Clearing the values,
		    // removing the registry entry by contextKey and taking a new creationTime start a
		    // fresh period even when no collector is set.
		    synchronized (this)
		    {
		        if(_statisticsCollector!=null)
		        {
		        	_statisticsCollector.collectStatistics(this);
		        }
		        // Clear the local stats anyway.
		        values.clear();
	            YFCThreadLocalRegistry.getInstance().clear( contextKey );
		        creationTime = new Date();
		    }
		}
		if ( collectForExport )
		{
			List<IStatisticObject> pending;
			// The buffer is copied and emptied under its lock and then offered to the factory
			// queue outside the lock, so adds on other threads are not held up by the queue or by
			// its loss logging.
			synchronized (objList)
			{
				pending = new ArrayList<IStatisticObject>(objList);
				objList.clear();
			}
			for (IStatisticObject obj : pending )
			{
				YFCStatisticsContextFactory.getInstance().collectStatistic(obj);
			}
		}
		
	}

	public void setStatisticsCollector(YFCStatisticsCollector sc)
	{
		_statisticsCollector = sc;
	}
	
    private YFCStatisticsObject getKey(String name)
    {
        // Equality and hash use only the name, so this throwaway key finds the stored object of
        // the same name; when none exists, the new object is returned and setStatistic inserts it.
        YFCStatisticsObject obj = new YFCStatisticsObject(name);
        YFCStatisticsObject existing = values.get(obj);
        if ( existing == null )
            return obj;
        return existing;
    }

    /**
     * This class represents a unique statistic key. 
     * The name is immutable, once instantiated.
     * 
     *
     */
	public static class YFCStatisticsObject
	{
	    private final String statName;
	    /**
	     * These starting values let the first addToTotal set both bounds: a first value of 5 makes
	     * the minimum and the maximum 5.
	     */
	    private double minval = Double.MAX_VALUE;
	    private double maxval = -1;
	    private double count = 0;
	    private double total = 0;
	    private YFCStatisticsObject(String s) 
	    {
	        statName = s;
	    }
	    public String getName()
	    {
	    	return statName;
	    }
	    @Override
	    public boolean equals(Object obj) 
	    {
	    	if (obj instanceof YFCStatisticsObject) 
	    	{
				YFCStatisticsObject oth = (YFCStatisticsObject) obj;
				return YFCCommon.equals(oth.getName(), statName);
	    	}
			return false;
	    }
	    
	    @Override
	    public int hashCode() 
	    {
	                 
	         return statName.hashCode();
	    }
	    
	    private void addToTotal (double value)
	    {
	    	if (value > maxval) maxval = value;
	    	if (value < minval ) minval = value;
	    	total += value;
	    	count += 1.0;
	    }
	    
	    /**
	     * Merges another accumulator of the same name: totals and counts add and the bounds widen,
	     * while null or a different name is ignored. Merging count 2 and total 10 into count 3 and
	     * total 9 gives count 5 and total 19.
	     */
	    void add (YFCStatisticsObject o)
	    {
	    	if ((o == null) || (!this.equals(o))) return;
	    	total += o.total;
	    	count += o.count;
	    	if (maxval < o.maxval) maxval = o.maxval;
	    	if (minval > o.minval ) minval = o.minval;	   	
	    }
	}
	
	public void setType(String type) {
		this.type = type;
		
	}
	
	public String getType() {
		
	    	return type;
	}
	
	public void setServiceName(String type) 
	{
		serviceName = type;
	}
	
	public String getServiceName() 
	{
		return serviceName;
	}


	/**
	 * Discards both the aggregates and any unexported samples without notifying anyone, clearing
	 * each structure under its own lock.
	 */
	public void clear() 
	{
		synchronized ( values )	
		{
			values.clear();
		}		
		synchronized (objList)
		{
			objList.clear();
		}
	}



}
