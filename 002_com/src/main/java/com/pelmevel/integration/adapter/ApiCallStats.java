/*
 * Keeps a per-API call counter in a shared concurrent map that a background timer empties at a
 * fixed interval, so counts cover only the current window.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ApiCallStats {

	private static final Map<String, Long> callCountMap = new ConcurrentHashMap<String, Long>();
	/**
	 * The reset period in milliseconds comes from configuration and defaults to 24*60*60*1000 =
	 * 86,400,000, one day.
	 */
	private static final long INTERVAL = YFCConfigurator.getInstance().getLongProperty("timer.apicall.intervalms." , 24 * 60 * 60 * 1000);
	
	static {
		startCleanupTask();
	}
	
    private ApiCallStats() {
        // Do not allow instantiation
    }

    private static void startCleanupTask()
    {
    	// A daemon Timer thread starts when the class is first loaded.
    	Timer timer = new Timer(true);
    	// The first clear runs with zero delay, then repeats every INTERVAL milliseconds.
    	timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				callCountMap.clear();
			}
		}, 0 , INTERVAL);    	
    }

   
    static void saveApiCallCount(String apiNameKey)
    {
        Long curCountVal = callCountMap.get(apiNameKey);
        // An absent key starts at 1; otherwise the stored value plus one is written back.
        callCountMap.put(apiNameKey, curCountVal == null ? new Long(1) : (curCountVal = curCountVal+1));
     }
 
    public static Map<String, Long> getApiCallCountMap()
    {
        // Returns a read-only view over the live map, so later counts and resets show through it.
        return (Collections.unmodifiableMap(callCountMap));
    }
}
