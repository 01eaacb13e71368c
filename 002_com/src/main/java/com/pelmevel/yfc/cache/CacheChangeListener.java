package com.pelmevel.yfc.cache;

/**
 * Told when an entity home's cache is reset (its table was written).
 */
public interface CacheChangeListener {

	/**
	 * Called with an event whose source is the home whose cache was reset.
	 */
	public void cacheChanged(CacheChangeEvent oEvent);
}
