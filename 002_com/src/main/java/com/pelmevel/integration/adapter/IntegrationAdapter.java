/*
 * Starts an integration server and sends each incoming message through a chain of flow components.
 * It reads service descriptors, builds one service context per messaging type, and builds one
 * chain per sub-flow, stored by sub-flow name. start() fixes the order: configuration, admin
 * scheduler, context pool, service init, heartbeats, server-manager registration, initial agent
 * triggers, then service start. The shared maps and list are filled by initConfig or refresh and
 * emptied by heartbeat creation and the initial triggers, so refresh only acts on what is new.
 * main reads the command line, initializes the system, then starts one adapter with refresh
 * handling.
 */
package com.pelmevel.integration.adapter;

import com.ibm.afc.jmx.PLTJMXUtils;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.ServerCfg;
import com.obbenor.woodstock.util.frame.colony.ThreadFactAppender;
import com.pelmevel.integration.configurator.ConfigurationHelper;
import com.pelmevel.integration.configurator.ErrorConfigurationHelper;
import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionNotificationCallback;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.admin.AdminScheduler;
import com.pelmevel.interop.services.admin.RuntimeShutdownTask;
import com.pelmevel.interop.services.admin.YIFServerManager;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.TransportFlowComponent;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.agent.server.YCPAgentTrigger;
import com.pelmevel.ycp.agent.server.YCPSchedulableTrigger;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPAppStampingInfo;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.core.YCPToolsSingleton;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.activity.PLTActivityTrackingHelper;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.w3c.dom.Document;

public class IntegrationAdapter implements ServiceContextAccess, Runnable,
		YIFJAPILiterals {

	private final static YFCLogCategory cat = YFCLogCategory
			.instance(IntegrationAdapter.class);

	/**
	 * Daemon timer shared by every instance; it runs the scheduled agent triggers and the JDBC
	 * monitor and does not keep the JVM alive on its own.
	 */
	private static Timer _timer = new Timer(true);

	protected YIFServerManager _serverManager;

	protected String adapterName;

	protected String systemName;

	protected ConfigurationHelper helper;

	/**
	 * The loops in initConfig, initServices and startServices reassign this field, so it holds
	 * whichever context the latest loop visited last; onMessage hands this field to FlowExecutor.
	 */
	protected ServiceContext serviceContext;

	protected ServiceContext errorContext;

	protected AdminScheduler scheduler;

	/**
	 * Sum of getNumThreads over every sub-flow read in initConfig; for example, sub-flows with 3
	 * and 5 threads give 8.
	 */
	protected int _ctxPoolSize = 0;

	/**
	 * Keyed by descriptor type, which is compared with the messaging type; a later descriptor of
	 * the same type replaces the earlier context.
	 */
	private final Map<String, ServiceContext> _scMap = new HashMap<String, ServiceContext>();

	/**
	 * Maps sub-flow name to the first component of its chain; it stays null until initConfig
	 * creates it, so initConfig must run before messages arrive.
	 */
	protected Map _transportMap;

	protected String _messagingType;

	protected String _serverName;

	protected String _serverType;

	protected String _serverID;

	/**
	 * Sub-flow names waiting to be reported in heartbeats; every value is an empty string and the
	 * map is cleared once heartbeats exist, so a refresh reports only newly added names.
	 */
	private final Map<String, String> _serviceMap = Collections
			.synchronizedMap(new HashMap<String, String>());

	/**
	 * Transport properties waiting for their initial trigger; initConfig and reInitConfig add to
	 * it and runInitialTrigger empties it.
	 */
	private final List<TransportProperties> _transportPropertiesList = new ArrayList<TransportProperties>();

	/**
	 * Boolean.getBoolean is true only when the system property yfs.agent.logallmsgs equals "true",
	 * ignoring case.
	 */
	private boolean _logAllMsgs;

	public IntegrationAdapter(ConfigurationHelper helper, String adapterName) throws AdapterException {
		this.helper = helper;
		this.adapterName = adapterName;
		_logAllMsgs = Boolean.getBoolean ("yfs.agent.logallmsgs");
	}

	/**
	 * @return Returns the _serverManager.
	 */
	public YIFServerManager getServerManager() {
		return _serverManager;
	}

	/**
	 * Leaves helper null; setConfigurationHelper must be called before initConfig or its assertion
	 * fails.
	 */
	public IntegrationAdapter(String adapterName) {
		this.adapterName = adapterName;
		_logAllMsgs = Boolean.getBoolean ("yfs.agent.logallmsgs");
	}
	public IntegrationAdapter(String adapterName, String systemName) {

		this.adapterName = adapterName;
		this.systemName = systemName;
		_logAllMsgs = Boolean.getBoolean ("yfs.agent.logallmsgs");
	}

	public void setConfigurationHelper(ConfigurationHelper helper) {
		this.helper = helper;
	}

	public void setAdminScheduler(AdminScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void initConfig() throws AdapterException {
		// Logs an assertion failure when no helper is set; the helper.readConfiguration call that
		// follows needs a helper.
		cat.assertLog(null != helper,
				"Helper cannot be null while initing configuration");
		try {
			helper.readConfiguration();
		} catch (InvalidConfigurationException e) {
			throw new AdapterException(e);
		}
		// A fresh map on every call, so chains from an earlier initConfig are dropped.
		_transportMap = Collections.synchronizedMap(new HashMap());

		try {
			Collection cfgList = helper.getConfigurationDescriptors();
			_messagingType = helper.getMessagingType();
			_serverName = helper.getServerName();
			_serverType = helper.getServerType();
			// Sets a configurator flag that marks this process as an agent server before any
			// context is created.
			YFCConfigurator.getInstance().setProperty("IsYantraAgentServer",
					"Y");

			Iterator cfgIt = cfgList.iterator();
			ConfigurationDescriptor cfg = null;
			while (cfgIt.hasNext()) {
				cfg = (ConfigurationDescriptor) cfgIt.next();
				// Each descriptor gets its own context, which is configured and given this adapter
				// as its access object before it is stored by type.
				serviceContext = ServiceContextFactory.instance()
						.createContext(cfg);
				serviceContext.configure();
				serviceContext.registerAccess(this);
				_scMap.put(cfg.getType(), serviceContext);
			}
			Collection subFlowCollection = helper.getSubFlowTrees();
			Iterator subFlowIt = subFlowCollection.iterator();
			while (subFlowIt.hasNext()) {
				SubFlowTree subTree = (SubFlowTree) subFlowIt.next();

				TransportProperties transportProp = subTree.getTransportProperties();
				/**
				 * Populate the transport properties list.
				 */
				_transportPropertiesList.add(transportProp);
				// Chains are built only after every context is in _scMap, because CORBuilder
				// receives that map.
				FlowComponent beginFlow = CORBuilder.buildCOR(subTree, _scMap);
				/**
				 * Record the subFlowName; these names are passed on when the
				 * heartbeats are created.
				 */
				_serviceMap.put(transportProp.getSubFlowName(), "");
				/**  Find out how many threads needed for the servcie **/
				_ctxPoolSize += transportProp.getNumThreads();
				// With a duplicate sub-flow name the first chain is kept and a fatal message is
				// logged, but the name, thread count and transport properties of the duplicate
				// have already been recorded above.
				if (_transportMap.containsKey(transportProp.getSubFlowName())) {
					cat
							.fatal(G11N
									.getString("resources/afc",
											"Each trnasportProperty should be unique for the subFlowTree"));
				} else
					_transportMap.put(transportProp.getSubFlowName(), beginFlow);
			}
			/**
			 *
			 * For configuration type 1, also read the error configuration
			 *
			 */
			if (helper.getConfigType() == 1) {

				// The error configuration is built from the same sub-flow trees, and the server
				// type is passed in.
				ErrorConfigurationHelper errorHelper = new ErrorConfigurationHelper(
						helper.getSubFlowTrees(), adapterName,
						1, _serverType);
				errorHelper.readConfiguration();

				ConfigurationDescriptor errorCfg = errorHelper
						.getConfigurationDescriptor();
				cat.assertLog(null != errorCfg,
						"Error Configuration Descriptor cannot be null here");
				cat.debug("Initializing the error context");
				errorContext = ServiceContextFactory.instance().createContext(
						errorCfg);
				errorContext.configure();
				errorContext.registerAccess(this);
				// Runs only after the error context is configured and registered.
				EOFUtil.getInstance().initialize(this,
						helper.getSubFlowTrees());
			}
		} catch (ServiceException e) {
			throw new AdapterException(e);
		}

	}

	/**
	 * For agent APIs with a scheduled trigger, sends one trigger right away and, when the interval
	 * is positive, also schedules repeats.
	 */
	private void runInitialTrigger() {
		/**
		 * Run Initial Trigger only for an Agent API with a scheduled trigger
		 */
		for (TransportProperties tp : _transportPropertiesList) {
			if (tp.getIsAgentApi() && tp.getScheduleTrigger()) {
				YCPAgentTrigger alarm = new YCPAgentTrigger(tp.getFlowName());
				try {
					//Now send the agentTrigger
					alarm.sendMessage();
				} catch (Exception e) {
					cat.debug("Initial trigger failed.", e);
					cat.warn(G11N.getString("resources/afc",
							"Initial trigger failed: {1}",
							new Object[] { e }));
				}
				
				try {
					//Is Scheduling needed?
					if (tp.getScheduleTrigger()
							&& tp.getScheduleTriggerTimeInterval() > 0) {
						// The interval is in minutes: an interval of 5 gives 5 * 60 * 1000 =
						// 300000 ms.
						long delay = tp.getScheduleTriggerTimeInterval() * 60 * 1000;
						YCPSchedulableTrigger oSch = new YCPSchedulableTrigger(
								tp.getFlowName());

						oSch
								.setWaitTime(tp.getScheduleTriggerTimeInterval());
						cat.debug("Scheduling first time with delay of "
								+ delay);
						// Fixed-delay timer schedule: first run one interval after now, then one
						// interval after each run ends.
						_timer.schedule(oSch, delay, /* Initial delay */
						delay /* Frequency of schedulable timer */);
					} else if (tp.getScheduleTrigger()
							&& tp.getScheduleTriggerTimeInterval() <= 0) {
						// With an interval of zero or less, only the immediate trigger above is
						// sent.
						cat
								.warn("Trigger Interval is less than or equal to zero. Trigger is not scheduled.");
					}
				} catch (Exception e) {
					cat.fatal(G11N.getString("resources/afc",
							"Exception scheduling trigger"), e);
				}
			}
		}
		// Cleared so that a refresh triggers only sub-flows added by reInitConfig.
		_transportPropertiesList.clear();
	}

	public void initServices() throws AdapterException {
		try {

			if (null != errorContext) {
				// The error context, when one exists, initializes before the regular contexts.
				errorContext.initServices();
			}

			Iterator it = _scMap.values().iterator();
			while (it.hasNext()) {
				serviceContext = (ServiceContext) it.next();
				serviceContext.initServices();
			}

		} catch (ServiceException e) {
			throw new AdapterException(e);
		}
	}

	public void initServerManager() {
		// Uses the context stored under the messaging type and the scheduler, so initAdmin and
		// initConfig must already have run.
		_serverManager = YIFServerManager.getInstance(_scMap
				.get(_messagingType), errorContext, scheduler, _serverName,	_serverType);
		scheduler.schedulePingTask();
		// When the helper's terminate flag is set, an auto-exit task is scheduled with the
		// helper's startup delay and wait time.
		if (helper.getTerminateFlag())
			scheduler.scheduleAutoExitTask(helper.getMonitorStartupDelay(),
					helper.getMonitorWaitTime(), true);

		// Stores the id returned by registration.
		_serverID = _serverManager.register();
	}

	public void initAdmin() {
		// Admin scheduler over the messaging-type context and the error context (null unless
		// config type 1).
		scheduler = new AdminScheduler(_scMap.get(_messagingType), errorContext);
		try {
			scheduler.initServices();
			// A shutdown hook passes the scheduler to a shutdown task when the JVM stops.
			Runtime.getRuntime().addShutdownHook(
					new RuntimeShutdownTask(scheduler));
		} catch (ServiceException e) {
			// initAdmin declares no checked exceptions, so AdapterException is unchecked and
			// reaches start's caller.
			throw new AdapterException(e);
		}
	}

	public void onDocument(ServiceCallback callback, Document document)
			throws ClientException {

	}

	public void onMessage(String subFlowName, ServiceCallback callback,
			ServiceMessage message) throws ClientException {
		// Stays empty until the chain is resolved, so an early failure is logged with an empty
		// service name.
		String flowName = "";
		try {
			
			if (YFCLogUtil.isVerboseEnabled()){
				cat.verbose("OnMessage inXML is: " + message.getXMLData());
			}
			if (_logAllMsgs){	
				// When the flag is set, each input document is logged at error level, whatever the
				// verbose setting.
				cat.error(G11N.getString("resources/afc", "Input XML is:{1}", new String[] {message.getXMLData()}));
			}
			FlowComponent flowComp = (FlowComponent) _transportMap
					.get(subFlowName);
			if (flowComp == null) {
				cat.fatal(G11N.getString("resources/afc",
						"Begin Flow Component not found for: {1}",
						new String[] { subFlowName }));
				// An unknown sub-flow is logged and dropped: no exception is thrown and the
				// callback is not told.
				return;
			}
			if (!(flowComp instanceof TransportFlowComponent)) {
				throw new YFCException(
						"Begin Flow Component should always be a TransportFlowComponent");
			}
			TransportFlowComponent tfc = (TransportFlowComponent) flowComp;
			TransportProperties transportProperties = tfc
					.getTransportProperties();
			flowName = transportProperties.getFlowName();

			// The executor receives the chain after the transport component, together with the
			// contexts, the scheduler and the adapter name.
			FlowExecutor flowExec = new FlowExecutor(transportProperties,
					message, callback, serviceContext, errorContext, scheduler,
					flowComp.getNextComponent(), adapterName);
			ServiceMessage outMsg = flowExec.execute();

			// print the returned msg
    		if (YFCLogUtil.isVerboseEnabled() && outMsg != null){
	    		Document doc = outMsg.getXMLDoc();
    			if ( doc != null ) {
    				cat.verbose("Out Document is: " + YFCDocument.getDocumentFor(doc).getString());
    			}
    			else{
    				cat.verbose("Out XML is: "+outMsg.getXMLData());
    			}    			    			    		
    		}
			
		} catch (Exception e) {
			// Handles any failure: logs it, notifies callbacks that take exceptions, and stores
			// exception XML on the message: the message text for YFSException, the XML buffer for
			// YFCException, otherwise the buffer of a wrapping YFCException.
			try {
				cat.fatal(G11N.getString("resources/afc",
						"Exception while processing message for Service: {1}",
						new String[] { flowName }), e);
				if (callback instanceof ExceptionNotificationCallback) {
					((ExceptionNotificationCallback) callback)
							.notifyException(e);
				}
				if (e instanceof YFSException) {
					message.setExceptionXMLData(e.getMessage());
				} else if (e instanceof YFCException) {
					YFCException eyfc = (YFCException) e;
					message.setExceptionXMLData(eyfc.getXMLErrorBuf());
				} else {
					YFCException exception = new YFCException(e);
					message.setExceptionXMLData(exception.getXMLErrorBuf());
				}
			} catch (Exception er) {
				// If handling the error itself fails, only a generic fatal entry and a stack dump
				// remain.
				cat.fatal(G11N.getString("resources/afc",
						"Exception while processing message for Service: {1}",
						new String[] { flowName }), new YFCException(
						"Fatal Error"));
				Thread.dumpStack();
			}
		}
	}

	public void run() {

	}

	/**
	 * The order matters: contexts must exist before services init, heartbeats need the scheduler
	 * from initAdmin, and triggers fire only after registration is attempted.
	 */
	public void start() {
		initConfig();
		
		YFCConfigurator.getInstance().validatePropertyEncryption();
		initAdmin();
		initCtxPool();
		initServices();
		// With false, heartbeats carry the adapter name as base server id; if creation fails and
		// shuts down the server, startup stops here.
		boolean hbCreated = createAndScheduleHeartbeat(false);
		if (!hbCreated) {
			return;
		}
		try {
			// A failed registration is logged and startup still continues.
			initServerManager();
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc",
					"Exception while connecting to the RemoteManager"), e);
		}
		runInitialTrigger();
		startServices();

		String prop = YFCConfigurator.getInstance().getProperty("enable.jdbc.tracking", "false");
		// Enabled by either the system property or the configurator property of the same name; the
		// monitor runs at once and then every 600000 ms (10 minutes).
		if((Boolean.getBoolean("enable.jdbc.tracking")) || (Utils.isTrue(prop))) {
			cat.info(G11N.getString("resources/afc", "Scheduling JDBC Tracking Monitor"));
			_timer.schedule(new JDBCMonitor(), 0, 1000 * 60 * 10);
		}

		cat.info(G11N.getString("resources/afc",
				"Successfully started all services for Server: {1}",
				new String[] { _serverName }));
	}

	/**
	 * Returns false only when heartbeat creation throws and rmi.ignoreBindingException is false;
	 * in that case the scheduler is told to shut the server down first.
	 */
	private boolean createAndScheduleHeartbeat(boolean hasValidId) {
		try {
			internal_createAndScheduleHeartbeat(hasValidId);
		} catch (Exception e) {
			cat.error(e);
			if (!YFCConfigurator.getInstance().getBooleanProperty(
					"rmi.ignoreBindingException", false)) {
				cat.fatal(G11N.getString("resources/afc",
						"Shutting down server due to exception"));
				scheduler.annihilate(true);
				return false;
			}
		}
		return true;
	}

	private void internal_createAndScheduleHeartbeat(boolean hasValidId)
			throws Exception {
		// If no Service configured, do not create hb's
		if (_serviceMap.size() == 0) {
			return;
		}
		Iterator<ServiceContext> itr = _scMap.values().iterator();

		while (itr.hasNext()) {
			ServiceContext sc = itr.next();
			// Only the first attempts carry the adapter name; once any record exists the rest pass
			// null.
			String baseServerId = (hasValidId) ? null : adapterName;

			// Each heartbeat gets its own copy of the map, because the shared map is cleared
			// below.
			SchedulableHeartbeat hb = new SchedulableHeartbeat(sc, _serverName,
					baseServerId, InetAddress.getLocalHost().getHostName(),
					new HashMap<String, String>(_serviceMap), "INTEGRATION");
			/**
			 * If one HB creation succeeds, then we dont need to pass the
			 * baseServerId
			 */
			if (hb.createRecord() != null) {
				// For example, with two contexts, if the first createRecord returns non-null, the
				// second heartbeat is built with a null base id.
				hasValidId = true;
			}
			scheduler.scheduleHeartbeat(hb);
		}
		// Cleared only after every context has a heartbeat scheduled.
		_serviceMap.clear();
	}

	public void startServices() {
		try {

		Iterator it = _scMap.values().iterator();
		while (it.hasNext()) {
			serviceContext = (ServiceContext) it.next();
			serviceContext.startServices();
		}

		} catch (ServiceException e) {
			throw new AdapterException(e);
		}
	}

	private void initCtxPool() {
		YFSContextManager.getInstance().initialize();
	}

	public void onInit() throws ClientException {

	}

	public void onTerminate() throws ClientException {

	}

	/**
	 * Expects the server name first, then an optional colony id not starting with "-", then
	 * options.
	 */
	public static void main(String[] args) throws Exception {

		String serverName = "";

		try {
			if (args == null) {
				G11N.printErrString("resources/afc",
						"Need Server Name as an argument");
				// Each argument error prints a message and exits with status 0.
				System.exit(0);
			}
			if (args.length < 1) {
				G11N.printErrString("resources/afc",
						"Need server name as an argument");

				System.exit(0);
			}
			if (YFCCommon.isVoid(args[0])) {
				G11N.printErrString("resources/afc",
						"Server name should be passed as the first argument.");

				System.exit(0);
			}

			System.setProperty("vendorExt", "Agent");
			serverName = args[0];

			parseOptions(args);

			YCPAppStampingInfo.getInstance().setServerName(serverName);
			YCPAppSingleTon.setInAppServer(false);
			YCPToolsSingleton.setIsToolsJVM(false);

			// Initialization here, one time.
			YFCConfigurator.getInstance().setAbortOnIntializationFailure(true);

			try {
				/**
				 * Load the YFS classes, then initialize the cache management,
				 * entities, bundles and activity tracking helper
				 */
				Class.forName("com.pelmevel.yfs.core.YFSSystem");

				YCPSystem.initializeCacheManagement();
				YFSSystem.initializeEntities();
				YFCI18NUtils.initBundles();
				PLTActivityTrackingHelper.initialize();
			} catch (Exception e) {
				G11N.printErrString("resources/afc", "System intialization Failed!");
				e.printStackTrace();
				System.exit(0);
			}
			// Initialization ends
			YFCConfigurator.getInstance().setAbortOnIntializationFailure(false);

			// Config type 1 makes initConfig also read the error configuration.
			ConfigurationHelper helper = new ConfigurationHelper(serverName,
					1);

			IntegrationAdapter adapter = new IntegrationAdapter(helper,
					serverName);
			adapter.start();

			/**
			 * Set up refresh handling for the adapter
			 */
			ServerRefreshUtil  u = new ServerRefreshUtil(adapter);
			u.init();
			PLTJMXUtils.initJmxMBeans();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			G11N.printErrString("resources/afc",
					"Could not configure adapter successfully for serverName: {1}",
					new String[] { serverName });
		} catch (AdapterException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not start adapter successfully for serverName: {1}",
					new String[] { serverName }), e);
		}
	}

	/**
	 * For args {"S1", "C7", ...}, colonyId is "C7" and parsing of the rest starts at index 2; if
	 * args[1] starts with "-", parsing starts at index 1 and the colony id comes from the
	 * "colonyid" option.
	 */
	private static void parseOptions(String[] args) {
		String colonyId = null;
		Map<String, String> options;

		if (args.length > 1) {
			// check if the next parameter is a colonyId
			int startpos = 1;
			if (!args[1].startsWith("-")) {
				colonyId = args[1];
				startpos++;
			}

			if (startpos < args.length) {
				String[] argbuff = new String[args.length - startpos];
				System.arraycopy(args, startpos, argbuff, 0, (args.length
						- startpos));
				ArgumentParser argParser = new ArgumentParser(argbuff, false);
				options = argParser.getOptions();
			} else {
				options = Collections.emptyMap();

			}
		} else {
			options = Collections.emptyMap();
		}

		// A colony id given on the command line takes precedence over the option.
		if (YFCCommon.isVoid(colonyId))
			colonyId = options.get("colonyid");

		if ((colonyId != null) && !"".equals(colonyId)) {
			ThreadFactAppender.getInstance().addFact("ColonyId", colonyId);
		}

		String jvminstance = options.get("jvminstance");

		if (!YFCCommon.isStringVoid(jvminstance))
			System.setProperty("jvminstance", jvminstance);

		String rmiPort = options.get("rmiports");
		if (YFCCommon.isVoid(rmiPort)) {
			// Do Nothing
		} else {
			// Sets the system property "sci.rmi.portrange" only when the "rmiports" option is
			// present.
			System.setProperty("sci.rmi.portrange", rmiPort);
		}

		String jvmid = options.get("jvmid");

		if (!YFCCommon.isVoid(jvmid)) {
			ServerCfg.getInstance().setJvmId(jvmid);
		}

		String jvmcacheid = options.get("jvmcacheid");

		if (!YFCCommon.isStringVoid(jvmcacheid))
			System.setProperty("jvmcacheid", jvmcacheid);

	}

	/**
	 * Synchronized so that two refreshes cannot change the shared maps and lists at the same time.
	 */
	synchronized void refresh() {
		/***
		 *  This is to be used only for refreshing adapter instances
		 ***/

		/**
		 * Part 1: Reload the configuration and pick the single new
		 * descriptor for the current messaging type.
		 */
		Collection<ConfigurationDescriptor> deltaCfgList ;
		try {
			deltaCfgList = helper.reloadConfiguration();
			cat.info(G11N.getString("resources/afc",
					"Detected {1} new services", new String[]{
							String.valueOf(deltaCfgList.size())}));
		} catch (InvalidConfigurationException e) {
			cat.error(e);
			throw new AdapterException(e);
		}

		// An empty list of new descriptors means nothing was added, and no work is done.
		if (deltaCfgList.size() == 0) {
			return;
		}

		ConfigurationDescriptor cfg = getDescriptor (deltaCfgList);
		if (cfg == null){
			return;
		}

		/**
		 * Part 2: If the service context supports refresh, re-configure it,
		 * re-init its services, create the heartbeats, run the initial
		 * triggers and start the services again.
		 */
		ServiceContext sc = _scMap.get(_messagingType);
		// A context for the messaging type must exist from initConfig.
		if (sc == null){
			throw new IllegalStateException();
		}
		// If the context does not support refresh, the reloaded configuration is read but not
		// applied.
		if (sc.supportsRefresh()) {
			reInitConfig(sc, cfg);
			reInitServices(sc);

			/**
			 * HB's have to be created again.
			 */
			boolean hbCreated = createAndScheduleHeartbeat(true);
			if (!hbCreated) {
				return;
			}
			runInitialTrigger();

			/**
			 * Start Services
			 */
			reStartServices(sc);
		}
	}

	/**
	 * Returns the only descriptor in the list if it has the current
	 * messaging type; otherwise null.
	 */
	private ConfigurationDescriptor getDescriptor (Collection<ConfigurationDescriptor> cfgList){
		// More than one new descriptor cancels the refresh, and so does an empty list.
		if (cfgList.size() > 1) {
			cat.error("");
			return null;
		} else {
			Iterator cfgIterator = cfgList.iterator();
			if (cfgIterator.hasNext()) {
				ConfigurationDescriptor cfg = ((ConfigurationDescriptor) cfgIterator
						.next());
				// A descriptor of a different type than the running messaging type is rejected.
				if (!_messagingType.equals(cfg.getType())) {
					cat
							.error("Refresh not allowed for different Messaging Types");
					return null;
				}
				return cfg;
			}
		}
		return null;
	}
	private void reInitServices(ServiceContext sc) {
		sc.initServices();
	}

	/**
	 * Starts the services of the given context again.
	 *
	 * @param sc
	 */
	private void reStartServices(ServiceContext sc) {
		sc.startServices();
	}

	/**
	 * Unlike initConfig, a known sub-flow name keeps its existing chain with no fatal log, and the
	 * thread count is not updated.
	 */
	private void reInitConfig(ServiceContext sc, ConfigurationDescriptor cfg) {

		try {
			sc.reconfigure(cfg);

			Collection<SubFlowTree> subFlowCollection = helper.getNewSubFlowTrees();
			for(SubFlowTree subTree : subFlowCollection) {

				TransportProperties transportProp = subTree.getTransportProperties();
				/**
				 * Populate the transport properties list.
				 */
				_transportPropertiesList.add(transportProp);
				// New chains are built against the current _scMap, which holds the reconfigured
				// context.
				FlowComponent beginFlow = CORBuilder.buildCOR(subTree, _scMap);
				/**
				 * Record the subFlowName; these names are passed on when the
				 * heartbeats are created.
				 */
				String subFlowName = transportProp.getSubFlowName();
				_serviceMap.put(subFlowName, "");

				/*
				 * On refresh, an already known subFlowName is skipped.
				 */
				if (!_transportMap.containsKey(subFlowName))
					_transportMap.put(subFlowName, beginFlow);
			}
		} catch (ServiceException e) {
			throw new AdapterException(e);
		}
	}

}
