package com.pelmevel.interop.services.admin;

/**
 * Registers the server with the remote manager again after a failed registration (which
 * schedules the next try itself when it fails).
 */
public class RemoteConnectTask extends java.util.TimerTask {

	private final YIFServerManager server;

	private final AdminScheduler scheduler;

	public RemoteConnectTask(YIFServerManager server, AdminScheduler scheduler) {
		this.server = server;
		this.scheduler = scheduler;
	}

	/**
	 * Runs once; any further try is left to register itself.
	 */
	public void run() {
		server.register();
	}
}
