package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the FTP receivers of a server that are running, so that they can be stopped together;
 * a receiver that ends on an error takes itself off.
 */
public class FTPContextMediator {

	private final List<FTPReceiver> services = new ArrayList<FTPReceiver>();

	public synchronized void registerService(FTPReceiver receiver) {
		services.add(receiver);
	}

	public synchronized void deregisterService(FTPReceiver receiver) {
		services.remove(receiver);
	}

	public synchronized List<FTPReceiver> getServices() {
		return new ArrayList<FTPReceiver>(services);
	}

	public void startServices() throws ServiceException {
		for (FTPReceiver r : getServices()) {
			r.startService();
		}
	}

	public void stopServices() throws ServiceException {
		for (FTPReceiver r : getServices()) {
			r.stopService();
		}
	}
}
