/*
 * Contract for a key that can render itself as a display string.
 */
package com.obbenor.security.dv.web;

public interface ISCUIValidationAdapterKey {
	
	public String getDisplayString();

}
