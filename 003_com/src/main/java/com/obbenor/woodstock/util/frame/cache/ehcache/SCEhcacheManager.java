/*
 * Singleton facade over one Ehcache CacheManager kept in static fields. initialize builds the
 * manager from a configuration stream, refuses cache names already present in the framework's own
 * cache table, and registers a JVM shutdown hook. Every access method looks up the named cache,
 * throws a RuntimeException if it is not registered, and then delegates to Ehcache. initialize
 * must run before any other method, because until then _ehcacheCacheManager is null.
 */
package com.obbenor.woodstock.util.frame.cache.ehcache;

import com.obbenor.baseutil.log.SCILogFactoryService;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class SCEhcacheManager {

	/**
	 * Created eagerly. All state is static, so every caller shares the one Ehcache manager.
	 */
	private static SCEhcacheManager _instance = new SCEhcacheManager();
	private static CacheManager _ehcacheCacheManager;
	private static boolean _initialized = false;
	private static final ISCILogger cat = SCILogFactoryService.getInstance()
			.getLogFactory().getLogger(SCEhcacheManager.class.getName());
	
	private SCEhcacheManager(){
		
	}
    
    public static SCEhcacheManager getInstance(){
    	return _instance;
    }
    
	/**
	 * synchronized together with _initialized makes repeated calls no-ops. The flag is set only
	 * after validation and hook registration succeed, so if validateCaches throws, a later call
	 * builds a new manager.
	 */
	public synchronized void initialize(InputStream is){
		
		if(_initialized) {
			cat.debug(" SCEhcacheMananger already initialized..returning ");
			return;
		}
	
	_ehcacheCacheManager = new CacheManager(is);
	
	// validate that cache entries in ehcache.xml are not there in cache.xml
	
	validateCaches();
			
	addShutdownHook();
	
	_initialized = true;
	
	cat.debug(" SCEhcacheManager initialized ");
	}
	
	public Object get(String cacheName, Object key){
		cat.debug(" getting value from cache " + cacheName + " for key " + key);
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
		
		// With no loader passed, Ehcache may load a missing key through the cache's configured
		// loaders. A null Element means nothing was found or loaded.
		Element elem = _cache.getWithLoader(key, null, null);
		if(elem == null){
			cat.debug(" element not found..returning null ");
			return null;
		}
			
		return elem.getObjectValue();
		
	}
	
	public Object getWithArgument(String cacheName, Object key, Object argument){
		cat.debug(" getting value, with argument, from cache " + cacheName + " for key " + key);
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
		
		// Same as get, but the argument is passed through to the configured loaders on a miss.
		Element elem = _cache.getWithLoader(key, null, argument);
		
		if(elem == null){
			cat.debug(" element not found..returning null ");
			return null;
		}
			
		return elem.getObjectValue();
	}
	
	public Object getWithoutLoading(String cacheName, Object key){
		cat.debug(" getting value, without loading, from cache " + cacheName + " for key " + key);
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
		
		// Plain lookup that never invokes loaders, so a miss returns null.
		Element elem = _cache.get(key);
		if(elem == null){
			cat.debug(" element not found..returning null ");
			return null;
		}
			
		return elem.getObjectValue();
		
	}
	
	
	public Map getAll(String cacheName, Collection keys, Object loaderArgument){
		
		cat.debug(" getting all for cache " + cacheName);
		
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);		
		
		// Ehcache returns a map from each requested key to its value, loading missing keys with
		// loaderArgument.
		Map _map = _cache.getAllWithLoader(keys, loaderArgument);
		
		return _map;
		
	}
	
	public void remove(String cacheName, Object key){
		cat.debug(" removing key " + key + " from cache " + cacheName);
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
		
		_cache.remove(key);
	
	}
	
	public void clear(String cacheName){
		
		cat.debug(" clearing cache " + cacheName);
		
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
		
		// Empties the named cache, but the cache stays registered.
		_cache.removeAll();
		
	}
	
	public void put(String cacheName, Object key, Object value){
		
		cat.debug(" putting key " + key + " in cache " + cacheName);
		
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
	
		// The key and value are wrapped in a new Element; putting it replaces any element already
		// stored under the key.
		Element elem = new Element( key, value);
		
		_cache.put(elem);
		
	}
public String dump(String cacheName){
		
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
	
		 String cacheString = _cache.toString();
		
		 cat.debug(" cache details for cache " + cacheName + " : " + cacheString);
		 
		 return cacheString;
		
	}
	
	
	
	/**
	 * Throws on the first Ehcache cache name that is also a key in the framework cache table. The
	 * caught exception leaves initialize unfinished.
	 */
	private void validateCaches(){
		
		cat.debug(" validating caches ");
		
		// Fully qualified because the imported Ehcache CacheManager shares this simple name.
		Hashtable cacheHash = com.obbenor.woodstock.util.frame.cache.CacheManager.getCacheHash();
		
		String ehcaches[] = _ehcacheCacheManager.getCacheNames();
		
		for(String ehcache : ehcaches){
			if(cacheHash.containsKey(ehcache))
				throw new RuntimeException(" Cache " + ehcache + " is defined for Ehcache " );
		}
	}
	
	public CacheManager getEhcacheManager(){
		return _ehcacheCacheManager;
	}
	
	public String getCacheDetails(String cacheName){
		
		Cache  _cache = _ehcacheCacheManager.getCache(cacheName);
		
		validateEhcache(_cache, cacheName);
	
		long inMemorySize = _cache.getMemoryStoreSize();
		long onDiskSize = _cache.getDiskStoreSize();
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<Cache CacheName=\"" + cacheName + "\" InMemorySize=\"" + inMemorySize + "\" DiskSize=\"" + onDiskSize + "\">");
		
		// Output has one opening Cache tag with memory and disk sizes, then one Element tag per
		// key showing where it resides.
		List<Object> ls = _cache.getKeys();
		
		for(Object sKey : ls){
			sb.append("<Element Key=\"" + sKey + "\" InMemory=\"" + _cache.isElementInMemory(sKey) + "\" OnDisk=\"" + _cache.isElementOnDisk(sKey) + "\" />");
		}
	
		sb.append("</Cache>");
	
		String info =   sb.toString();
		
		cat.debug(" cache details " + info);
		
		return info;
		
	}
	
	private void addShutdownHook(){

		cat.debug(" adding shutdownhook ");
		
			// Runs at JVM exit to shut down the shared Ehcache manager.
			Thread shutdownHook = new Thread() {
				
			public void run() {
				
				cat.debug(" shutting down ehcache ");
				
				_ehcacheCacheManager.shutdown();
			}
		};
		
		Runtime.getRuntime().addShutdownHook(shutdownHook);
		
		
	}
	
	/**
	 * getCache yields null for unknown names; this turns that into a RuntimeException naming the
	 * cache.
	 */
	private void validateEhcache(Cache _cache, String cacheName){
		
		if(_cache == null)
			throw new RuntimeException(" Cache " + cacheName + " is not registered with Ehcache " );
		
	}
	
	
}
