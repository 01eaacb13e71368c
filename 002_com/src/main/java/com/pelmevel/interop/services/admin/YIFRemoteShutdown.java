package com.pelmevel.interop.services.admin;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

/**
 * Waits until the server is shut down from its servlet (the scheduler notifies it), then takes
 * the server's registration off the remote manager.
 */
public class YIFRemoteShutdown extends Thread {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YIFRemoteShutdown.class);

	public YIFRemoteShutdown() {
		// Daemon, so the waiting thread never keeps the JVM alive.
		setDaemon(true);
	}

	public void run() {
		// Whoever ends the wait must call notify while holding this thread's monitor; an interrupt
		// ends the thread without closing the registration.
		synchronized (this) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		try {
			YFCRemoteManager.closeInstance();
		} catch (Exception e) {
			cat.error(e);
		}
	}
}
