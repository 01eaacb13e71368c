package com.ibm.sterling.afc.xapiclient.client;

/**
 * Simple exception class that is extended from <code>RuntimeException</code>.
 */

public class InteropException extends RuntimeException {
    /**
     * Unchecked, so methods may throw it without declaring it.
     */
    public InteropException() {
        // do nothing
    }

    public InteropException(String s) {
        super(s);
    }

    public InteropException(Exception e) {
        super(e);
    }
}
