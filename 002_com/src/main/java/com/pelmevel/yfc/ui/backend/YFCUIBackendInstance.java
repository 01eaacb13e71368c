package com.pelmevel.yfc.ui.backend;

/**
 * The web application's back end in this JVM: the context path it runs under, taken from the
 * requests its servlets serve.
 */
public class YFCUIBackendInstance {

    private static final YFCUIBackendInstance instance = new YFCUIBackendInstance();

    private String contextPath;

    private YFCUIBackendInstance() {
    }

    public static YFCUIBackendInstance getInstance() {
        return instance;
    }

    public String getContextPath() {
        // null until setContextPath is first called.
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }
}
