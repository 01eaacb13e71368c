package com.obbenor.woodstock.util.os;

/** @(#) PlatformDependentAPI.java 
 *
 * Interface used to consolidate all Java Native Interface method declarations
 * into one class. Concrete implementations of this interface will be used to call the 
 * native methods. 
 *
 */

public interface PlatformDependentAPI
{
    /**
     * Get the amount of available space in bytes that is available for the caller to take use.
     *
     *  @param dir - the full path to a directory on the file system.  
     */
    public long getAvailableDiskSpace(String dir);
}
