package com.pelmevel.interop.services;

/**
 * The way back to a transport (a reply queue, a caller) that an agent API is given with its
 * transport settings.
 */
public interface ServiceCallback {
}
