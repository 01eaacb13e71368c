package com.obbenor.woodstock.util.os.windows;

import com.obbenor.woodstock.util.os.PlatformDependentAPI;

/** @(#) WindowsCalls.java 
 *
 * Concrete implementation for PlatformDependentAPI calls
 *
 */
public class WindowsCalls implements PlatformDependentAPI
{
    /**
     *  Concrete implementation for calling native Windows methods.
     *  @overrides from PlatformDependentAPI
     */
    public native long getAvailableDiskSpace(String dir);
    
    private static WindowsCalls _this = null;
    
    //constructor
    private WindowsCalls()
    {
        //load the dll 
        if (System.getProperty("ExtractDir") == null || "".equals(System.getProperty("ExtractDir")))
        {
            System.loadLibrary("Win32API");
        }
    }
    
    /** 
     * provide a static way to get access to the object.
     */
    public static WindowsCalls getInstance()
    {
        // Not synchronized, so concurrent first calls may construct twice and load the library
        // twice.
        if(_this == null)
        {
            _this = new WindowsCalls();
        }
        return _this;
    }
}
