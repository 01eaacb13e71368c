package com.obbenor.ui.web.framework;

/**
 * Thrown when a mashup cannot be found or run.
 */
public class SCUIMashupException extends SCUIException {

	private static final long serialVersionUID = -1750317227043389613L;

	public SCUIMashupException() {
		super("mashup_exception");
	}

	/**
	 * initCause works only once and only while no cause is set; a second call throws
	 * IllegalStateException. The constructors here set no cause, so the first call succeeds.
	 */
	public void setRootCauseException(Throwable cause) {
		initCause(cause);
	}

	public SCUIMashupException(String message) {
		super(message);
	}
}
