/*
 * Prints the free disk space that the platform API reports for two Windows paths, the second named
 * as nonexistent.
 */
package com.obbenor.woodstock.util.os;

/** @(#) TestPlatformDependentAPI.java 
 *
 * Test driver for the PlatformDependentAPI interface implementmations.
 *
 */
public class TestPlatformDependentAPI
{
    public static void main(String[] args)
    {
        // The factory returns an implementation only when os.name starts with Windows; on other
        // systems api is null.
        PlatformDependentAPI api = PlatformDependentAPIFactory.getInstance().create();
        System.out.println("Available disk space, in bytes, at  C:\\Documents and Settings is " 
            + api.getAvailableDiskSpace("C:\\Documents and Settings" ));

        System.out.println("Available disk space, in bytes, at  d:\\NonExistent Dir Name is " 
            + api.getAvailableDiskSpace("d:\\NonExistent Dir Name"));
    }
}
