/*
 * Keeps up to MAX_CACHED idle objects in a concurrent deque: reserve takes the most recently
 * released one or builds a new one with newObj, and release puts an object back at the front only
 * while the pool holds fewer than MAX_CACHED. init seeds the pool through release, so surplus
 * seeds are dropped.
 */
package com.pelmevel.yfc.util;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public abstract class YFCSimplePool<T>
{    
    private Deque<T> pool = new ConcurrentLinkedDeque<T>();
    private final int MAX_CACHED;

    protected YFCSimplePool(int maxCached){
    	MAX_CACHED = maxCached;
    }
    
    protected abstract T newObj();
    
    public T reserve(){
        T obj = pool.pollFirst(); 
        if(obj == null)
        	obj = newObj();
        return obj;
    }
    
    // returns the object to the pool unless the pool is already full
    public void release(T obj) {
    	if(pool.size() < MAX_CACHED) {
    		pool.offerFirst(obj);
    	}
    }
    
    public void init(T... objList) {
    	for(T obj: objList) {
    		release(obj);
    	}
    }
}
