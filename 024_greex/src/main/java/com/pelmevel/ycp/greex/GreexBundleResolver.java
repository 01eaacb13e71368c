package com.pelmevel.ycp.greex;

/**
 * Resolves the English phrases of the readable text (used as keys) to localized text.
 */
public interface GreexBundleResolver {

    /**
     * What is returned for an unknown key is left to the implementation.
     */
    String getString(String key);
}
