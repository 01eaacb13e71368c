/*
 * Holds one configuration as plain mutable fields set by the constructor, with setters for most of
 * them; the parent Location has no setter and stays the one given at construction. Values are kept
 * exactly as given: nothing here joins the base URL, protocol and port into an address or checks
 * them against each other.
 */
package com.pelmevel.ide.uieditor.config.model;

/**
 * One configuration of a location: the URLs the client calls, the protocol and port, and whether
 * compression is on. Its parent is the Location it belongs to.
 */
public class Config {

    /**
     * The API URL in use, kept apart from defaultApiUrl; setting one never changes the other.
     */
    private String apiURL;
    private String defaultApiUrl;
    private String baseURL;
    private boolean compressionEnabled;
    private boolean loginThroughBrowser;
    private String name;
    private Location parent;
    /**
     * Stored as given with no range check, so zero or a negative number is kept as is.
     */
    private int portNumber;
    private String protocol;

    /**
     * Copies all nine arguments into the fields unchanged; null strings are accepted.
     */
    public Config(String apiURL, String defaultApiUrl, String baseURL, boolean compressionEnabled,
            boolean loginThroughBrowser, String name, Location parent, int portNumber, String protocol) {
        this.apiURL = apiURL;
        this.defaultApiUrl = defaultApiUrl;
        this.baseURL = baseURL;
        this.compressionEnabled = compressionEnabled;
        this.loginThroughBrowser = loginThroughBrowser;
        this.name = name;
        this.parent = parent;
        this.portNumber = portNumber;
        this.protocol = protocol;
    }
    public String getApiURL() {
        return apiURL;
    }
    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }
    public String getDefaultApiUrl() {
        return defaultApiUrl;
    }
    public void setDefaultApiUrl(String defaultApiUrl) {
        this.defaultApiUrl = defaultApiUrl;
    }
    public String getBaseURL() {
        return baseURL;
    }
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }
    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * The Location this configuration belongs to; with no setter, it changes only by building a
     * new Config.
     */
    public Location getParent() {
        return parent;
    }
    public int getPortNumber() {
        return portNumber;
    }
    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }
    public String getProtocol() {
        return protocol;
    }
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
