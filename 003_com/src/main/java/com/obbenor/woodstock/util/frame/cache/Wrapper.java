/*
 * Node for a doubly linked list of cache entries, holding a key, a value, a size and the time it
 * was loaded. isExpired measures age from that load time.
 */
package com.obbenor.woodstock.util.frame.cache;

class Wrapper
{
    public Wrapper next;
    public Wrapper prev;
    public Object  obj;
    public Object  key;
    private long    loadTime;
    
    public long size;

    public Wrapper()
    {
        next = null;
        prev = null;
        obj  = null;
        key  = null;

        // The clock starts at construction; resetLoadTime restarts it.
        loadTime = System.currentTimeMillis();
        
        size = 0L;
    }

    public void resetLoadTime()
    {
        loadTime = System.currentTimeMillis();
    }

    public boolean isExpired( long timeout )
    {
        // A timeout of zero or less never expires. For example, loaded at 1000 ms, timeout 500,
        // checked at 1600: 600 > 500, so expired.
        if( ((System.currentTimeMillis() - loadTime) > timeout)  
            && (timeout > 0) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append( "<wrapper>\n" )
          .append( "   <key = \"" ).append( key ).append( "\"/>\n" )
          .append( "   <obj = \"" ).append( obj ).append( "\"/>\n" )
          .append( "   <size = \"" ).append( size ).append( "\"/>\n" )
          .append( "</wrapper>\n" );

        return sb.toString();
    }
}
