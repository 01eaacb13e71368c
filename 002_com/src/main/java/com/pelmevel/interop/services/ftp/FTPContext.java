package com.pelmevel.interop.services.ftp;

import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.filter.FTPFilter;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The FTP (and SFTP) service context: one FTPReceiver for each receiver of the configuration,
 * each on a thread of its own that polls its server. Every file a receiver picks is handed to the
 * server as a message of the receiver's flow before the receiver moves it to its completion
 * directories.
 *
 * @see FTPConfigurationDescriptor
 */
class FTPContext extends ServiceContextBase {
	private static final YFCLogCategory cat = YFCLogCategory.instance(FTPContext.class);
	private final FTPConfigurationDescriptor cfg;
	private ServiceContextAccess ac;
	private final FTPContextMediator mediator = new FTPContextMediator();

	public FTPContext(FTPConfigurationDescriptor cfg) {
		this.cfg = cfg;
	}

	/**
	 * Creates the receivers; the configuration's senders get no service.
	 */
	@Override
	public void configure() throws ServiceConfigurationException {
		cat.debug("Configuring FTP Context");
		if (cfg.getReceiverConfigs() != null) {
			for (Object o : cfg.getReceiverConfigs()) {
				// The cast is unchecked, so the list must hold only ReceiverConfig objects.
				FTPConfigurationDescriptor.ReceiverConfig rc = (FTPConfigurationDescriptor.ReceiverConfig) o;
				// The filter is built first because the receiver takes it; the receiver is then
				// set on the filter, so the two refer to each other.
				FlowFilter filter = new FlowFilter(rc);
				filter.receiver = new FTPReceiver(rc, mediator, filter);
			}
		}
		super.setContextMediator(mediator);
	}

	/**
	 * Only one client may register.
	 */
	@Override
	public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException {
		// A second registration throws and keeps the first client.
		if (null != this.ac) {
			throw new AccessRegistrationException("FTPContext1");
		}
		this.ac = ac;
		mediator.setServiceContextAccess(ac);
	}

	/**
	 * Only checks that a client registered: each receiver connects to its server on its own thread
	 * at every poll, and retries a connection that fails.
	 */
	@Override
	public void initServices() throws ServiceException {
		// Picked files go to the registered client, so services cannot start without one.
		if (null == ac) {
			throw new ServiceException("FTPContext2");
		}
	}

	@Override
	public ServiceCallback createCallback() throws CallbackCreationException {
		// This callback has no receiver, so its getServiceDescriptor fails; its sends go to the
		// mediator.
		return new FTPCallback(null, mediator);
	}

	@Override
	public void resumeService(ServiceDescriptor sd) throws ServiceException {
		mediator.resumeService(sd);
	}

	@Override
	public void suspendService(ServiceDescriptor sd) throws ServiceException {
		mediator.suspendService(sd);
	}

	/**
	 * An FTP receiver always runs on one thread; no thread is added.
	 */
	@Override
	public void increaseThreadCount(String serviceId, int numThreads) {
	}

	@Override
	public boolean isIdle(long monitorWaitTime) {
		// The mediator decides whether the context is idle, and shuts it down, for the given wait.
		return mediator.validateAndShutdown(monitorWaitTime);
	}

	/**
	 * The filter of a receiver: hands the text of each file the receiver picked to the server as
	 * a message of the receiver's flow, then zips it into the local zip completion directory when
	 * CompressFile is set. The receiver runs it before it moves the file into its local completion
	 * directory.
	 */
	private class FlowFilter extends FTPFilter {
		private final FTPConfigurationDescriptor.ReceiverConfig config;
		/**
		 * Set in configure right after the filter is built; null until then.
		 */
		private FTPReceiver receiver;

		FlowFilter(FTPConfigurationDescriptor.ReceiverConfig config) {
			// The zip directory is taken from the config even when CompressFile is off.
			super(config.getLocalZipCompletionDir());
			this.config = config;
		}

		public void doFilter(File file) throws IOException {
			ServiceMessage m = new ServiceMessage();
			m.setFlowName(config.getFlowName());
			m.setSubFlowName(config.getSubFlowName());
			// The whole file is read into memory and decoded as UTF-8.
			m.setXMLData(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			// The server gets the file's message before the file is zipped.
			mediator.processMessage(receiver, m);
			// Without CompressFile, super.doFilter is never called and no zip is written.
			if (config.getCompress()) {
				super.doFilter(file);
			}
		}
	}
}
