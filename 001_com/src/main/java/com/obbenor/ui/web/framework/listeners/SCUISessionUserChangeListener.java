/*
 * Holds a static, process-wide list of the listeners that SCUISessionChangeListener tells when the
 * user of a session changes.
 */
package com.obbenor.ui.web.framework.listeners;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.extensions.ISCUISessionUserChangeAware;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told when another user signs in on a session.
 */
public class SCUISessionUserChangeListener {

	/**
	 * Copy-on-write, so notification can iterate while listeners are being added; adding the same
	 * listener twice means it is told twice.
	 */
	private static final List sessionUserChangeListeners = new CopyOnWriteArrayList();

	public static void addListener(ISCUISessionUserChangeAware sessionUserChangeAware) {
		if (sessionUserChangeAware == null) {
			SCUILoggerHelper.getLogger(SCUISessionUserChangeListener.class).error(
					"ISCUISessionUserChangeAware Listener can not be null.");
			throw new SCUIException("ISCUISessionUserChangeAware Listener can not be null.");
		}
		sessionUserChangeListeners.add(sessionUserChangeAware);
	}

	/**
	 * Returns the live list itself, for SCUISessionChangeListener in this package.
	 */
	static List getListeners() {
		return sessionUserChangeListeners;
	}
}
