/*
 * Helpers for PLTPath. getParent returns null when there is no parent or when the path or its
 * parent is "/", so a top-level element is treated as having no parent.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.rest.json.PLTPath;

public class PathUtil {
    
    public static PLTPath getParent( PLTPath path ) {
        return path.hasParentPath() && ! "/".equals( path.toString() ) && ! "/".equals( path.getParentPathSting() ) ? new PLTPath( path.getParentPathSting() ) : null;
    }
    
    /**
     * Throws on an empty path or on one that ends in an "@" attribute segment.
     */
    public static String getTagName( PLTPath path ) {
        String[] segments = path.getPathSegments();
        if( segments.length == 0 ) {
            throw new IllegalArgumentException( "No path found: [" + path + "]" );
        }
        String ret = segments[ segments.length - 1 ];
        if( ret.startsWith( "@" ) ) {
            throw new IllegalArgumentException( "Found attribute instead of node: " + path );
        }
        return ret;
    }
}
