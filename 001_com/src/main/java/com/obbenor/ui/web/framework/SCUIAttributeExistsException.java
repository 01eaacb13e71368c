package com.obbenor.ui.web.framework;

/**
 * Thrown by SCUIContext.setAttribute when the request already holds a value under the key.
 */
public class SCUIAttributeExistsException extends SCUIException {

	private static final long serialVersionUID = -3150209913526713345L;

	public SCUIAttributeExistsException() {
		// The message is the shared error key only; no attribute records which key clashed.
		super(SCUIErrorMessages.REQUEST_ATTRIBUTE_EXISTS);
	}
}
