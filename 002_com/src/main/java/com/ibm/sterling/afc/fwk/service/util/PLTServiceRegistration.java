/*
 * Marker type declared as the result of registerService, which returns null.
 */
package com.ibm.sterling.afc.fwk.service.util;

public interface PLTServiceRegistration {
}
