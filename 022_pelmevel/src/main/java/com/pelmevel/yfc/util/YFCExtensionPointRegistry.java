/*
 * Holds one shared registry for invoking extension points, reached through getInstance. Loading
 * this class forces the named implementation class to initialize; getInstance returns null until
 * setInstance is called, and the abstract methods define the invocation contract.
 */
package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dblayer.YFCDBContext;

/**
 * Registry that provides methods for invoking extension points.
 */
public abstract class YFCExtensionPointRegistry {
    protected static YFCExtensionPointRegistry instance;

    static {
        try {
            // Loads the implementing class so that its static setup runs
            Class.forName("com.pelmevel.ycp.core.YCPExtensionPointRegistry");

        } catch (final Exception e) {
            // A failure here aborts this class's initialization, so later uses of it fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    protected static void setInstance(final YFCExtensionPointRegistry newInstance) {
        instance = newInstance;
    }

    public static YFCExtensionPointRegistry getInstance() {
        return instance;
    }

    public abstract boolean isImplemented(String extensionPointName);

    public abstract void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData);

    public abstract void invokeExtensions(YFCDBContext dbContext, String extensionPointName, Object inputData,
            boolean isAPI);

}
