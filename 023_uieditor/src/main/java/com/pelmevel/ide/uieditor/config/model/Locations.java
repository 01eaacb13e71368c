/*
 * Root node of the configuration tree: a display name plus a list of Location entries that
 * ConfigTreeContentProvider returns as the root's children.
 */
package com.pelmevel.ide.uieditor.config.model;

import java.util.ArrayList;
import java.util.List;

public class Locations {
    
    private String name = "Locations";
    
    /**
     * Starts empty so that hasChildren and getChildren can call size() and toArray() on it before
     * any location is added.
     */
    private List locationsList = new ArrayList();
    
    public Locations(String name) {
        this.name = name;
    }

    public List getLocationsList() {
        return locationsList;
    }

    public void setLocationsList(List locationsList) {
        this.locationsList = locationsList;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
}
