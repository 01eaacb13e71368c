package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.FFConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The file tracker of an integration server: the sub flows whose receivers read files (FILE and
 * FTP), whose end of file the server follows. Emptied when the server shuts down or its
 * heartbeat reports it stopped.
 */
public class EOFUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(EOFUtil.class);

	private static final EOFUtil instance = new EOFUtil();

	/**
	 * Keeps insertion order for the log, and holds a sub flow name read twice only once.
	 */
	private final Set<String> fileSubFlows = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static EOFUtil getInstance() {
		return instance;
	}

	/**
	 * Only FTP and FF receivers are tracked. A sub flow with no receiver link has null properties
	 * and fails both instanceof tests. Names are added to what is already held, without clearing
	 * first.
	 */
	public void initialize(IntegrationAdapter adapter, Collection subFlowTrees) {
		for (Object o : subFlowTrees) {
			TransportProperties tp = ((SubFlowTree) o).getTransportProperties();
			if (tp instanceof FTPConfigurationDescriptor.ReceiverConfig || tp instanceof FFConfigurationDescriptor.ReceiverConfig) {
				fileSubFlows.add(tp.getSubFlowName());
			}
		}
	}

	public void shutdown() {
		fileSubFlows.clear();
	}

	/**
	 * Same effect as shutdown, but first logs the names it drops, so the log shows what this
	 * server was following.
	 */
	public void cleanup(YFSContext ctx, String serverName) {
		cat.debug("Server " + serverName + " stopped; its file receivers are no longer followed: " + fileSubFlows);
		fileSubFlows.clear();
	}
}
