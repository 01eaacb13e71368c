/*
 * Loader contract a cache uses to load, refresh and check keys.
 */
package com.obbenor.woodstock.util.frame.cache;

public interface ICacheLoader {
	int SUCCESS = 1;
	int FAILURE = 0; 
	Object load( Object obj );
	int refresh( Object cacheValue, Object added );
   Object verifyKey( Object key );
}
