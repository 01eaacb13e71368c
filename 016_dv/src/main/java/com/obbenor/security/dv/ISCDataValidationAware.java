package com.obbenor.security.dv;

import org.w3c.dom.Element;

/**
 * Implemented by types that expose a DOM element describing their validation.
 */
public interface ISCDataValidationAware {
 
	/*
	 * Returns the validation element
	 */
	public Element getValidationElement();
	

	
}
