package com.ibm.sterling.afc.fwk.api.modutil;

import com.ibm.sterling.afc.fwk.api.IApiSet;

/**
 * A service to access API sets
 */
public interface IApiSetConfig {
    /**
     * Throws IllegalArgumentException in ApiSetConfig when no group has this name.
     */
    public IApiSet getApiSet(String name);
}
