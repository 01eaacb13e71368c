package com.obbenor.woodstock.util.os;

import com.obbenor.woodstock.util.os.windows.WindowsCalls;

/** @(#) PlatformDependentAPIFactory.java 
 *
 * The factory class is implemented as a singleton.
 * 
 */
public class PlatformDependentAPIFactory
{
    private static PlatformDependentAPIFactory _this = null;
    
    private PlatformDependentAPIFactory()
    {
    }
    
    /**
     * returns the instance of the factory
     */
    public static PlatformDependentAPIFactory getInstance()
    {
        // Lazy creation is not synchronized; concurrent first calls may build separate instances.
        if(_this == null)
        {
            _this = new PlatformDependentAPIFactory();
        }
        return _this;
    }
    
    /**
     * creates a concrete implementation
     */
    public PlatformDependentAPI create()
    {
        // Returns null on any platform whose os.name does not start with "Windows", so callers
        // must check the result.
        PlatformDependentAPI rv = null;

        String osName = System.getProperty("os.name");
        if(osName.startsWith(WIN_PLATFORM))
        {
            rv = WindowsCalls.getInstance();
        }
        return rv;
    }

    private static final String WIN_PLATFORM = "Windows";
}
