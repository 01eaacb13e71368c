/*
 * Model node for one location in the configuration tree. It holds an id, a proxy server and port,
 * an update type, a link to its owning Locations and a list of child entries that
 * ConfigTreeContentProvider shows as the location's children.
 */
package com.pelmevel.ide.uieditor.config.model;

import java.util.ArrayList;
import java.util.List;

public class Location {
    
	private String id;
	private String proxyServer;
    private int proxyPort;
    private String updateType;
    /**
     * Returned by the tree's getParent. Nothing here adds this location to the parent's
     * locationsList, so callers must keep both sides in step themselves.
     */
    private Locations parent;
    /**
     * Starts as an empty list so that locations built without a list still answer size() and
     * toArray() for the tree. The six-argument constructor and the setter store the caller's list
     * as is, without copying.
     */
    private List childConfigsList = new ArrayList();
    
    public List getChildConfigsList() {
        return childConfigsList;
    }
    public void setChildConfigsList(List childConfigsList) {
        this.childConfigsList = childConfigsList;
    }
    public Locations getParent() {
        return parent;
    }
    public void setParent(Locations parent) {
        this.parent = parent;
    }

    public Location(String id, String proxyServer, int proxyPort, String updateType, Locations parent, List childConfigsList) {
        this.id = id;
        this.proxyPort = proxyPort;
        this.proxyServer = proxyServer;
        this.updateType = updateType;
        this.parent = parent;
        this.childConfigsList = childConfigsList;
    }

    /**
     * Leaves childConfigsList at its initial empty list, so the tree shows this location as a leaf
     * until entries are added.
     */
    public Location(String id, String proxyServer, int proxyPort, String updateType, Locations parent) {
        this.id = id;
        this.proxyPort = proxyPort;
        this.proxyServer = proxyServer;
        this.updateType = updateType;
        this.parent = parent;
    }

    
    /**
     * @param locationId
     */
    public Location(String locationId) {
        // Only the id is set: the proxy server and update type stay null, the port stays 0 and the
        // parent stays null, so getParent in the tree returns null for it.
        id = locationId;
    }
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * @return the proxyPort
     */
    public int getProxyPort() {
        return proxyPort;
    }
    /**
     * @param proxyPort the proxyPort to set
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
    /**
     * @return the proxyServer
     */
    public String getProxyServer() {
        return proxyServer;
    }
    /**
     * @param proxyServer the proxyServer to set
     */
    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }
    /**
     * @return the updateType
     */
    public String getUpdateType() {
        return updateType;
    }
    /**
     * @param updateType the updateType to set
     */
    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
