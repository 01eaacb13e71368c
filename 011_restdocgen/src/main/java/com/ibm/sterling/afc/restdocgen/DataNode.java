/*
 * Builds a tree of nodes addressed by slash-separated paths, where each node holds fields sorted
 * by name. getChild creates a missing child the first time it is looked up, so walking any path
 * grows the tree. Each child's path is its parent's path plus its own segment. getField(PLTPath)
 * walks the segments and creates the field on the node reached at the first "@" segment. toString
 * prints a node, its fields and, recursively, its children, with indentation.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.rest.json.PLTPath;
import com.pelmevel.tools.util.ToolStream;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class DataNode extends RestBaseDoc {
    // path with forward slashes separating path elements
    private String name;
    private final String path;
    
    public DataNode( String path ) {
        this.path = path;
    }
    
    public DataField getField( PLTPath path ) {
        String parts[] = path.getPathSegments();
        DataNode node = this;
        for( String seg : parts ) {
            if( seg.startsWith( "@" ) ) {
                return node.getField( seg.substring( 1 ), true );
            }
            node = node.getChild( seg );
        }
        throw new IllegalArgumentException( "Path is not an attribute: " + path );
    }
    
    /**
     * The TreeMap keeps fields sorted by name for getFields and for printing.
     */
    private Map<String, DataField> fieldMap = new TreeMap<String, DataField>();
    
    public DataField getField( String name, boolean create ) {
        DataField field = fieldMap.get( name );
        if( field == null && create ) {
            field = new DataField( name );
            fieldMap.put( name, field );
        }
        return field;
    }
    
    public boolean hasFields() {
        return ! fieldMap.isEmpty();
    }
    
    public Collection<DataField> getFields() {
        return fieldMap.values();
    }
    
    /**
     * Insertion order is kept, so children print in the order they were first looked up.
     */
    private Map<String, DataNode> children = new LinkedHashMap<String, DataNode>();

    public DataNode getChild( String seg ) {
        // Null, empty or "/" segments mean the node itself, so such segments add no level.
        if( seg == null || "".equals( seg ) || "/".equals( seg ) ) {
            return this;
        }
        DataNode child = children.get( seg );
        if( child == null ) {
            String childPath = path + "/" + seg;
            // A root whose path is empty would give "/Order", so the leading slash is stripped to
            // give "Order".
            if( childPath.startsWith( "/" ) ) {
                childPath = childPath.substring( 1 );
            }
            child = new DataNode( childPath );
            child.setName( seg );
            children.put( seg, child );
        }
        return child;
    }
    
    public Collection<DataNode> getChildren() {
        return children.values();
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }
    
    @Override
    protected void toString( ToolStream ts ) {
        toString( ts, true );
    }
    
    protected void toString( ToolStream ts, boolean recurse ) {
        ts.println( name + " : " + path );
        ts.tab();
        for( DataField field : fieldMap.values() ) {
            field.toString( ts );
        }
        if( recurse ) {
            for( DataNode child : children.values() ) {
                child.toString( ts, true );
            }
        }
        ts.untab();
    }
}
