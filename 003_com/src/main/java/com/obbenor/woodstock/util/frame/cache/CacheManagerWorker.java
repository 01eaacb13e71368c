package com.obbenor.woodstock.util.frame.cache;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class CacheManagerWorker implements Runnable {

	// cacheManagerWorkerInterval stores the interval between which the cache
	// manager thread wakes up
	// to remove cache objects. The default is 60 seconds
	private long cacheManagerWorkerInterval = 60000;

	private static Logger LOG = null;
	private static final String CLASS_NAME = "CacheManagerWorker";

	protected CacheManagerWorker() {
		LOG = LogService.defaultLogger();
		initialize();
	}

	protected void initialize() {
		Properties props = Manager.getProperties("cacheManager");
		String cacheManagerIntervalString = null;
		if (props != null) {
			cacheManagerIntervalString = props
					.getProperty("cacheManager.cacheManagerWorkerInterval");
		}
		long newInterval = 0;
		if (null != cacheManagerIntervalString) {
			try {
				// A non-numeric value is logged and the previous interval stays in effect.
				newInterval = Long.parseLong(cacheManagerIntervalString);
				cacheManagerWorkerInterval = newInterval;
			} catch (NumberFormatException e) {
				LOG.logException(CLASS_NAME
								+ ".static - non numeric format in cacheManager property  cacheManagerWorkerInterval", e);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void run() {

		boolean shouldRun = true;
		// shouldRun is never set false, so the loop ends only when the thread is killed.
		while (shouldRun) {
			try {

				Hashtable cacheHash = CacheManager.getCacheHash();

				// Skip cleaning when no caches are registered
				if ((cacheHash != null) && (!cacheHash.isEmpty())) {
					// Examine all caches
					Iterator j = cacheHash.keySet().iterator();
					// Process a single cache..
					while (j.hasNext()) {
						// Each cache locks itself in expireObjects, so one slow cache delays the
						// rest of this pass.
						Entry cCache = (Entry) cacheHash.get(j.next());
						cCache.expireObjects();
					}// End:While j has More items..
				}

				// wait for the configured interval before the next clean up pass
				Thread.sleep(cacheManagerWorkerInterval);

			} catch (Throwable t) {
				// Any failure, including an interrupted sleep, is logged and the loop goes round
				// again.
				LOG.logException(CLASS_NAME	+ " worker thread caught a Throwable", t);
			}
		}
	}

}
