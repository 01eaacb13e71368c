package com.obbenor.woodstock.install.utils;

/**
 * Adds permissions to the Java policy of a given Java home for a specific OS.
 */
public interface IUpdateJavaPolicy {


    /**
    *
    * @param javaHomeDir, full path of the java home
    * @param osObj - OSObject instance belonging to the particular OS
    * @param extraPermission - additional permission to add
    * @return true on success; false otherwise.
    */
    boolean updateJavaPolicy(String javaHomeDir, OSObject osObj, String extraPermission);

}
