package com.pelmevel.yfc.mdm;

import java.util.Iterator;
import java.util.List;

/**
 * The registry of the installed modules, read once from "/yantra_modules.xml" on the classpath.
 */
public abstract class ModuleManager
{
    private static ModuleManager instance = null;

    /**
     * The one manager of this class loader, built on first use.
     */
    public static synchronized ModuleManager getInstance()
    {
        // synchronized ensures that concurrent first calls build only one manager. The static
        // field gives one manager per class loader.
        if (instance == null)
        {
            instance = new ModuleManagerImpl();
        }
        return instance;
    } // end of getInstance()

    public abstract Module getModule(String id);

    public abstract Iterator moduleIterator();

    public abstract Iterable<Module> modules();

    public abstract void initializeApplication();

    public abstract List getModuleResourceBundles();

    public abstract List getModuleUIJars();

    public abstract List getModuleIconJars();
} // end of class ModuleManager
