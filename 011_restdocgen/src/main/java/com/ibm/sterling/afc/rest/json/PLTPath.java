package com.ibm.sterling.afc.rest.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A slash path into a document: "/Order/OrderLine/@PrimeLineNo" (absolute) or "Order/OrderLine"
 * (relative); an attribute is the last segment, written "@Name". The text is kept as given, only
 * a trailing slash is dropped.
 */
public class PLTPath {

    private final String path;

    public PLTPath( String path ) {
        // "/Order/" becomes "/Order", and "/" stays the root. Only one slash goes: "/Order//"
        // keeps "/Order/".
        if( path.length() > 1 && path.endsWith( "/" ) ) {
            path = path.substring( 0, path.length() - 1 );
        }
        this.path = path;
    }

    /**
     * "/Order" has the parent "/", "Order/OrderLine" the parent "Order"; "/" and "Order" have none.
     */
    public boolean hasParentPath() {
        return !"/".equals( path ) && path.lastIndexOf( '/' ) >= 0;
    }

    public String getParentPathSting() {
        if( !hasParentPath() ) {
            return null;
        }
        int pos = path.lastIndexOf( '/' );
        // "/Order/OrderLine" gives "/Order". A slash at 0 means the parent is the root.
        return pos == 0 ? "/" : path.substring( 0, pos );
    }

    /**
     * The names between the slashes, "@Name" for an attribute; none for "/".
     */
    public String[] getPathSegments() {
        List<String> ret = new ArrayList<String>();
        // Leading and doubled slashes give empty parts, which are dropped: "/Order//Line" gives
        // Order and Line.
        for( String seg : path.split( "/" ) ) {
            if( !seg.isEmpty() ) {
                ret.add( seg );
            }
        }
        return ret.toArray( new String[0] );
    }

    /**
     * The last segment, without the "@" of an attribute.
     */
    public String getFieldName() {
        String[] segments = getPathSegments();
        if( segments.length == 0 ) {
            return null;
        }
        String last = segments[segments.length - 1];
        // "/Order/@OrderNo" gives "OrderNo".
        return last.startsWith( "@" ) ? last.substring( 1 ) : last;
    }

    @Override
    public boolean equals( Object o ) {
        // Equal by text only, so "/Order" and "Order" differ.
        return o instanceof PLTPath && path.equals( ( (PLTPath) o ).path );
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
