package com.pelmevel.yfs.core;

/**
 * A callback registered on a context for the failure of its transaction.
 */
public interface ExceptionCallback {
}
