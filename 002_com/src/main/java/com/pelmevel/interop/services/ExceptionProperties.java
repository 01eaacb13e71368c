package com.pelmevel.interop.services;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * What a service does when it fails (the exception element of its link): whether it suspends
 * and restarts after a delay, and the exception type and queue an alert is raised with.
 */
public class ExceptionProperties {

	private boolean restartable;

	private long restartDelay;

	private String exceptionType;

	private String exceptionQueue;

	/**
	 * @param exceptionElem the link's exception element, or null: no restart, no alert settings
	 */
	public ExceptionProperties(YFCElement exceptionElem) {
		if (exceptionElem == null) {
			// Without the element: no restart, zero delay, and null type and queue.
			return;
		}
		// Restart is on only when the attribute equals "Y".
		restartable = YFCCommon.equals(exceptionElem.getAttribute("Restartable"), "Y");
		// Kept in milliseconds: "30" gives 30000. A blank value gives 0, and a non-number throws
		// NumberFormatException.
		String delay = exceptionElem.getAttribute("RestartDelay");
		// the delay is given in seconds
		restartDelay = YFCCommon.isVoid(delay) ? 0 : 1000 * Long.parseLong(delay.trim());
		exceptionType = exceptionElem.getAttribute("ExceptionType");
		exceptionQueue = exceptionElem.getAttribute("ExceptionQueue");
	}

	public boolean getRestartable() {
		return restartable;
	}

	public long getRestartDelay() {
		return restartDelay;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	public String getExceptionQueue() {
		return exceptionQueue;
	}
}
