package com.obbenor.woodstock.util.frame.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Map from key to a weak reference, so a cached value may disappear once nothing else holds it.
 */
public class WeakReferenceCache
{
    private Map cache;

    private ReferenceQueue  queue;

    /////////////////////////////////////////////////////////////
    //
    // Constructors and Initialization
    //
    /////////////////////////////////////////////////////////////

    public WeakReferenceCache()
    {
        cache   = new HashMap();
        queue   = new ReferenceQueue();
    }

    public WeakReferenceCache( int size )
    {
        cache   = new HashMap( size );
        queue   = new ReferenceQueue();
    }

    /////////////////////////////////////////////////////////////
    //
    // Public Method Interface
    //
    /////////////////////////////////////////////////////////////

    public Object get( Object key )
    {
        // Purges collected entries first, so a key is not reported as present after its value is
        // gone.
        processQueue();

        Object rslt = null;

        CacheRef ref = (CacheRef) cache.get( key );

        if ( ref != null )
        {
            // May still be null if the referent was collected after the queue was drained.
            rslt = ref.get();
        }

        return rslt;
    }

    public Object put( Object key, Object o )
    {
        processQueue();

        // Registered with this cache's queue, so once collected it shows up in processQueue and is
        // removed by its key.
        CacheRef ref = new CacheRef( key, o );

        cache.put( key, ref );

        return o;
    }

    public boolean containsKey( Object key )
    {
      processQueue();
      return cache.containsKey( key );
    }

    public Object remove( Object key )
    {
      // Does not drain the queue.
      CacheRef ref = (CacheRef) cache.remove( key );
      return ( ref == null ) ? null : ref.get();
    }

    // Weak reference that remembers its cache key so it can be purged once collected
    private class CacheRef extends WeakReference
    {
        private Object key;

        private CacheRef( Object key, Object obj )
        {
            super( obj, queue );
            this.key = key;
        }

        private Object getKey()
        {
            return key;
        }
    }

    // Removes entries whose referents have been garbage collected
    private void processQueue()
    {
        Object o;

        while( (o = queue.poll()) != null )
        {
            // A key re-put after collection holds a newer reference, which stays.
            cache.remove( ((CacheRef) o).getKey(), o );
        }
    }

    public int size()
    {
        processQueue();
        return cache.size();
    }

}
