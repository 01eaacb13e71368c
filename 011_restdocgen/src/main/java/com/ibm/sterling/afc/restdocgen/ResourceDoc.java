/*
 * Documents one REST resource: its path, resource and rest map strings, plus the RestMethods
 * created for it, in order. newMethod builds each method bound to this resource and appends it,
 * while getMethods gives a read-only view. toString prints the path and then each method indented
 * one level.
 */
package com.ibm.sterling.afc.restdocgen;

import com.pelmevel.tools.util.ToolStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceDoc extends RestBaseDoc {

    private String path;
    private String resource;
    private String restMap;

    public String getPath() {
        return path;
    }

    public void setPath( String path ) {
        this.path = path;
    }
    
    @Override
    protected void toString( ToolStream ts ) {
        ts.println( "Path : " + getPath() );
        ts.tab();
        for( RestMethod m : methods ) {
            m.toString( ts );
        }
        ts.untab();
    }
    
    private List<RestMethod> methods = new ArrayList<RestMethod>();
    
    /**
     * This is the only way to add methods, since the list from getMethods cannot be modified.
     */
    public RestMethod newMethod() {
        RestMethod m = new RestMethod( this );
        methods.add( m );
        return m;
    }
    
    public List<RestMethod> getMethods() {
        return Collections.unmodifiableList( methods );
    }

    public String getResource() {
        return resource;
    }

    public void setResource( String resource ) {
        this.resource = resource;
    }

    public String getRestMap() {
        return restMap;
    }

    public void setRestMap( String restMap ) {
        this.restMap = restMap;
    }

}
