/*
 * Gives each key its own pool of reusable values, with the pools held in a YFCSimpleCache sized by
 * <type>.cache.size (default 50) and each pool keeping up to <type>.pool.size (default 5) idle
 * values. borrow finds or creates the key's pool and reserves a value built by newObj(key),
 * wrapped in an ItemRef that remembers its pool; release hands the value back to that same pool.
 */
package com.pelmevel.yfc.util;

public abstract class YFCSimplePoolCache<K, V>
{
	
	private final YFCSimpleCache<K, YFCSimplePool<V>> cache;

	private final int POOL_SIZE;
	
	protected YFCSimplePoolCache(String type) {
		int cacheSize = YFCConfigurator.getInstance().getIntProperty(type + ".cache.size", 50);
		int poolSize = YFCConfigurator.getInstance().getIntProperty(type + ".pool.size", 5);
		cache = new YFCSimpleCache<K, YFCSimplePool<V>>(cacheSize);
		POOL_SIZE = poolSize;
	}
	
	protected abstract V newObj(K key);
	
	public static class ItemRef<V>{
		private final YFCSimplePool<V> pool;
		private final V data;
		
		protected ItemRef(YFCSimplePool<V> pool, V data){
			this.pool = pool;
			this.data = data;
		}

		public V getItem() {
			return data;
		}
	}
	
	protected ItemRef<V> newItemRef(YFCSimplePool<V> pool, V data){
		return new ItemRef<V>(pool, data);
	}

	public ItemRef<V> borrow(final K key){
		YFCSimplePool<V> pool;
		synchronized (cache) {
			pool = cache.get(key);
		}
		if(pool == null) {
			pool = new YFCSimplePool<V>(POOL_SIZE) {
				@Override
				protected V newObj() {
					return YFCSimplePoolCache.this.newObj(key);
				}
			};
			// Checks again under the lock so that two threads creating a pool for the same key
			// both end up using the one stored first.
			synchronized (cache) {
				YFCSimplePool<V> existing = cache.get(key);
				if(existing == null) {
					cache.put(key, pool);
				}else {
					pool = existing;
				}
			}
		}
		V data = pool.reserve();
		return newItemRef(pool, data);
	}
	
	/**
	 * Returns the value to the pool it came from even when clear has since dropped that pool from
	 * the cache.
	 */
	public void release(ItemRef<V> ref) {
		if(ref != null) {
			ref.pool.release(ref.data);
		}
	}
	
	public void clear() {
		synchronized (cache) {
			cache.clear();
		}
	}

}
