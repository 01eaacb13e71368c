/*
 * Holds REST groups in the order they were added, each with a url, a description and an ordered
 * list of resources. Both lists are exposed only as read-only views, so changes go through
 * addGroup, addResource and remove.
 */
package com.ibm.sterling.afc.restdocgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RestCollection {
    
    public static class RestGroup {
        private final String url;
        private final String description;
        private final List<ResourceDoc> resourceList = new ArrayList<ResourceDoc>();
        
        /**
         * Private, so groups are created only through addGroup.
         */
        private RestGroup( String url, String description ) {
            this.url = url;
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
        
        public void addResource( ResourceDoc resource ) {
            resourceList.add( resource );
        }
        
        public List<ResourceDoc> getResources() {
            return Collections.unmodifiableList( resourceList );
        }
    }
    
    private List<RestGroup> groupList = new ArrayList<RestCollection.RestGroup>();
    
    public RestGroup addGroup( String url, String description ) {
        RestGroup group = new RestGroup( url, description );
        groupList.add( group );
        return group;
    }
    
    public List<RestGroup> getGroups() {
        return Collections.unmodifiableList( groupList );
    }

    /**
     * Removes only the first group whose url matches, and an unknown url throws
     * IllegalArgumentException.
     */
    public void remove( String url ) {
        Iterator<RestCollection.RestGroup> i = groupList.iterator();
        while( i.hasNext() ) {
            RestGroup group = i.next();
            if( group.getUrl().equals( url ) ) {
                i.remove();
                return;
            }
        }
        
        throw new IllegalArgumentException( "Unable to find " + url );
    }
}
