package com.obbenor.baseutil;

/**
 * Hands out ISCPropertyManager instances (SCIPropertyManagerFactory).
 */
public interface ISCPropertyManagerFactory {
}
