/*
 * Sets up JMS connections and JNDI directory contexts for a group of messaging services, and
 * builds their consumers and producers. configure looks up a connection factory for each distinct
 * server in a descriptor and caches the connection and context under a server key. It then creates
 * the mediator and constructs consumers and producers against the cached pair for each transport
 * property. Calls must run in order: configure, then registerAccess, then initServices, which
 * starts the cached connections and mediation. Other calls add descriptors, add consumer threads,
 * or fetch, refresh or drop per-server connections for main and backup failover.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.util.JNDIPropertyHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * This is the Java Messaging Specification specific service context. The
 * service context takes care of initing as well as configuring the queue
 * connections and initializing services for a particular configuration.
 * 
 * @see JMSConfigurationDescriptor
 * @see JMSTransportProperties
 */
class JMSContext extends ServiceContextBase implements YIFJAPILiterals {
    private static final YFCLogCategory cat = YFCLogCategory
            .instance(JMSContext.class);
    /**
     * Descriptor given at construction. configure() always works from this one, while
     * reconfigure() works on the descriptor passed to it.
     */
    private final JMSConfigurationDescriptor cfg;
    /**
     * The single client access registered through registerAccess. Null until then, and
     * initServices refuses to run while it is null.
     */
    private ServiceContextAccess ac;
    /**
     * Working connection that configure, configureService and their helpers overwrite as they go.
     * createServices reads it, so it must be assigned before createServices is called.
     */
    private Connection qConnection;
    /**
     * Working directory context, paired with qConnection and overwritten in the same places.
     * Consumers and producers built in createServices and configure receive whatever it holds at
     * that moment.
     */
    private Context ctx;
    /**
     * Created only by configure(cfg, true), which runs from configure(). Until then,
     * registerAccess, initServices, callbacks, suspend, resume and isIdle have no mediator to
     * delegate to.
     */
    private JMSContextMediator mediator = null ;

    /**
     * Per-server connection cache. Lookups depend on a JMSServer built from the same lookup name,
     * factory name, URL, security flag and security properties matching the stored key. Each put
     * is preceded by a containsKey check, so an entry already present is kept.
     */
    private Map<JMSConfigurationDescriptor.JMSServer,Connection> _qConnectionMap = Collections.synchronizedMap(new HashMap<JMSConfigurationDescriptor.JMSServer,Connection>());
    /**
     * Per-server directory context cache with the same keys as the connection cache. Entries are
     * added and removed together with it, and getContextForService asserts that a cached
     * connection has a context beside it.
     */
    private Map<JMSConfigurationDescriptor.JMSServer,Context> _ctxMap = Collections.synchronizedMap(new HashMap<JMSConfigurationDescriptor.JMSServer,Context>());
    /**
     * Marks servers whose connection is already handed out. configure uses it when session pooling
     * is disabled to decide which sender gets the connection.
     */
    private Map<JMSConfigurationDescriptor.JMSServer, Boolean> _isSharedConnectionMap = Collections.synchronizedMap(new HashMap<JMSConfigurationDescriptor.JMSServer, Boolean>());

    /**
     * Every descriptor this context has been given: the constructor's one plus one for each
     * reconfigure call. increaseThreadCount searches the transport properties of all of them.
     */
    private final List<JMSConfigurationDescriptor> descriptorList = Collections.synchronizedList(new ArrayList<JMSConfigurationDescriptor>());


    public JMSContext(JMSConfigurationDescriptor cfg) {
        // The constructor only records the descriptor. No JNDI or JMS work happens until
        // configure() is called.
        this.cfg = cfg;
        descriptorList.add(cfg);
    }

    @Override
    public void configure() throws ServiceConfigurationException {

        // True makes the shared helper create the mediator and hand it to the base class.
        // reconfigure passes false so the existing mediator is kept.
        configure(cfg, true);

    }

    @Override
    public void registerAccess(ServiceContextAccess ac)
            throws AccessRegistrationException {
        // Only one client may register. A second call is logged through the assertion and then
        // rejected with an exception, leaving the first registration in place.
        cat.assertLog(null == this.ac,"A Client is perhaps already registered with this context");
        if (null != this.ac) {
            throw new AccessRegistrationException("JMSContext8");
        }
        this.ac = ac;
        // Relies on configure() having already created the mediator.
        mediator.setServiceContextAccess(ac);

    }

    @Override
    public void initServices() throws ServiceException { 
        // registerAccess must come first, because the mediator needs the client access before
        // mediation starts.
        cat.assertLog(null != ac, " A Client is initing services without registering first");
        if (null == ac) {
            throw new ServiceException("JMSContext4");
        }
        
        try { 
            cat.debug("Starting the queue connection");

            // configure creates connections without starting them, so every cached connection is
            // started here before mediation begins. A failure on any one of them stops the loop
            // and is reported as a ServiceException.
            for(Connection qc: _qConnectionMap.values()){
                qc.start();
            }
            
            mediator.startMediation();
        } catch (JMSException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not start mediation with the Queueing System"));
            // JMS providers often wrap the underlying cause as a linked exception, so it is logged
            // separately when present.
            Exception le = e.getLinkedException();
            if (le != null)
                cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
            throw new ServiceException(e, "JMSContext5");
        }

    }

    @Override
    public ServiceCallback createCallback() throws CallbackCreationException {
        // Each call returns a new callback bound to the shared mediator.
        return new JMSCallback(null, mediator);
    }

    private ConnectionFactory getConnectionFactoryFromJNDI(Context ctx,
            String name) throws ServiceConfigurationException {
        ConnectionFactory factory = null;

        try {
            // The bound object is cast straight to ConnectionFactory. Any naming failure becomes a
            // configuration exception.
            factory = (ConnectionFactory) ctx.lookup(name);

            cat.debug("Retrieved Queue Connection Factory: " + name
                    + " from JNDI");
        } catch (NamingException e) {
            throw new ServiceConfigurationException(e, "JMSContext6");
        }

        return factory;

    }

    /**
     * Builds a JNDI directory context from the factory class name and provider URL, choosing
     * credentials in a fixed order. JNDI security comes first, then queue-based security, and last
     * the system-wide queue-security properties.
     */
    private InitialDirContext getInitialDirContext(String icf, String url, boolean enableJmsSecurity, HashMap securityProps)
    throws ServiceConfigurationException {
        InitialDirContext ctx = null;

        Hashtable environment = new Hashtable();
        // Define the JNDI environment

        environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
        environment.put(Context.PROVIDER_URL, url);
        // Standard JNDI setting: following a referral raises a referral exception instead of being
        // followed silently.
        environment.put("java.naming.referral", "throw");

        // Read userid and password from config file
        String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
        String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");

        //<JNDI security mechanism> is the native weblogic way for securing JNDI, i.e, adding a security mechanism to use a
        //security service (cryptography or authentication service) on top of the JNDI API.
        if(enableJmsSecurity && "Y".equals(securityProps.get("isJNDISecEnabled"))){
            environment.put(Context.SECURITY_PRINCIPAL, securityProps.get("java.naming.security.principal") == null ? "" : securityProps.get("java.naming.security.principal"));
            environment.put(Context.SECURITY_CREDENTIALS,securityProps.get("java.naming.security.credentials") == null ? "" : securityProps.get("java.naming.security.credentials"));
            // Copies every other security property into the environment, including the flag
            // entries. It skips the standard principal and credential keys, already set above, and
            // the two queue-security keys, so those cannot override the JNDI identity.
            Iterator<String> iter = securityProps.keySet().iterator();
            while(iter.hasNext()){
                String nextKey = iter.next();
                if(!Context.SECURITY_PRINCIPAL.equals(nextKey) && !Context.SECURITY_CREDENTIALS.equals(nextKey) && !"sci.queuebasedsecurity.userid".equals(nextKey) && !"sci.queuebasedsecurity.password".equals(nextKey)){
                    environment.put(nextKey,securityProps.get(nextKey));
                }
            }
        }

        //Queue based security sets the user identity to use for JMS API calls to access the queue.
        //User identity here is <java.naming.security.principal>, i.e, user name and <java.naming.security.credentials>, i.e., password,
        //where <JNDI Security> establishes that identity with the JNDI realm in order to establish access rights (To make a request on behalf of the user we must first ensure that the user has permission to use a particular JNDI service to retrieve specific resources or invoke specific processes).
        else if(enableJmsSecurity && "Y".equals(securityProps.get("isQueueSecEnabled"))){
            environment.put(Context.SECURITY_PRINCIPAL, securityProps.get("sci.queuebasedsecurity.userid") == null ? "" : securityProps.get("sci.queuebasedsecurity.userid"));
            environment.put(Context.SECURITY_CREDENTIALS,securityProps.get("sci.queuebasedsecurity.password") == null ? "" : securityProps.get("sci.queuebasedsecurity.password"));

        }
        else if (!YFCCommon.isVoid(sUserName)&& !YFCCommon.isVoid(sPassword)) {
            environment.put(Context.SECURITY_PRINCIPAL, sUserName);
            environment.put(Context.SECURITY_CREDENTIALS,
                    sPassword);
        }			

        // Receives the URL and the environment built so far, just before the context is created.
        JNDIPropertyHelper.getJNDIEnvironment(url, environment);

        try {
        	// Boolean.getBoolean reads a JVM system property. When it is "true", the application
        	// server's default context is used and the environment built above is ignored.
        	if(Boolean.getBoolean("USE_APPSERVER_CONTEXT")) {
				cat.info("Using appservers context.");
        		ctx = new InitialDirContext();
        	} else {
        		ctx = new InitialDirContext(environment);
        	}
        } catch (NamingException e) {
            throw new ServiceConfigurationException(e, "JMSContext7");
        }

        return ctx;

    }

    @Override
    public void resumeService(ServiceDescriptor sd) throws ServiceException {
        cat.assertLog(null != sd, "Service descriptor cannot be null here");
        cat.debug("Delegating resume service event to the mediator");
        // Suspend and resume are handled entirely by the mediator; this context only checks the
        // descriptor and passes it on.
        mediator.resumeService(sd);
    }

    @Override
    public void suspendService(ServiceDescriptor sd) throws ServiceException {
        cat.assertLog(null != sd, "Service descriptor cannot be null here");
        cat.debug("Delegating the suspend service event to the mediator");
        mediator.suspendService(sd);
    }

    @Override
    public void increaseThreadCount(String serviceId,int numThreads) {
        cat.info(G11N.getString("resources/afc", "Increasing the number of Threads for RuntimeID {1} by {2}", 
                new String[]{
                serviceId,  
                Integer.toString(numThreads)}));
        // Searches the transport properties of every descriptor, including those added by
        // reconfigure. It looks for a receiver whose sub-flow name matches serviceId, ignoring
        // case.
        Collection<JMSTransportProperties> c = getCompleteTransportProperties(); 
        JMSTransportProperties transportProp = null;
        for (Iterator it = c.iterator(); it.hasNext();) {
            transportProp = (JMSTransportProperties) it.next();
            //TODO: Need to improve this - Find a better approach for this.
            if(transportProp.getSubFlowName().equalsIgnoreCase(serviceId) && transportProp.getIsReceiver()){
                break;
            }    			
        }

        // The server key is built from whichever configuration, main or backup, is currently in
        // use. The new consumers then share that server's cached connection and context.
        boolean isBackup = transportProp.isBackupInUse();

        JMSConfigurationDescriptor.JMSServer s = new JMSConfigurationDescriptor.JMSServer(
                transportProp.getQcfLookup(isBackup),
                transportProp.getIcfName(isBackup),
                transportProp.getProviderURL(isBackup),
                transportProp.getIsJmsSecurityEnabled(),
                transportProp.getJmsSecurityProperties()
        );

        // Each extra consumer is initialized and started right away, since initServices has
        // already run for the existing ones. A zero or negative count creates none.
        for (int i = 0; i < numThreads; ++i) { 
            JMSConsumer consumer = new JMSConsumer(_ctxMap.get(s),_qConnectionMap.get(s),transportProp,mediator);
            consumer.initialize();
            consumer.startService();
        }

    }

    @Override
    public ServiceBrowser createBrowser(TransportProperties tp) {

        cat.assertLog(tp instanceof JMSTransportProperties,"Wrong transportproperties type passed here");
        JMSTransportProperties jtp = (JMSTransportProperties)tp;
        // A browser always uses the main server configuration, whether or not the backup is
        // currently in use.
        JMSConfigurationDescriptor.JMSServer s = 
            new JMSConfigurationDescriptor.JMSServer(
                    jtp.getMainQcfLookup(), 
                    jtp.getMainIcfName(), 
                    jtp.getMainProviderURL(),
                    jtp.getIsJmsSecurityEnabled(),
                    jtp.getJmsSecurityProperties());

        JMSBrowser b = new JMSBrowser(
                _ctxMap.get(s),
                _qConnectionMap.get(s), 
                jtp);

        // Each call creates and initializes a new browser over the cached pair. Neither is looked
        // up fresh here, so the server must already be in the cache.
        b.initialize();

        return b; 
    }
    
    public void clearConnectionCache( JMSTransportProperties txnProps, boolean isBackup){
    	
		// The key is built from the main or backup values selected by isBackup. It must match how
		// the entry was stored, or nothing is removed.
		JMSConfigurationDescriptor.JMSServer server =  new JMSConfigurationDescriptor.JMSServer(
				txnProps.getQcfLookup(isBackup), txnProps
				.getIcfName(isBackup), txnProps
				.getProviderURL(isBackup), 
				txnProps.getIsJmsSecurityEnabled(),
				txnProps.getJmsSecurityProperties());    	
		// Only the map entries are dropped. The next getContextForService or configureService call
		// for this server then builds a fresh context and connection.
		_qConnectionMap.remove(server);
		_ctxMap.remove(server);
    	
    }
    /*
     * This method will fetch the context and connection in case the connection is going down and we want to try a reconnect.
     * The isBackup flag passed as a part of the signature selects the backup configuration; requesting it when no backup
     * is available is an error.
     */
    public Object[] getContextForService(JMSTransportProperties txnProps, boolean isBackup)
    throws JMSException {
    	return getContextForService(txnProps, isBackup, true);
    	
    }
    /**
     * Returns a two-element array: the directory context at index 0 and the started connection at
     * index 1. With cacheConnection false, the cache is neither read nor written, so every call
     * makes a new pair that only the caller holds.
     */
    public Object[] getContextForService(JMSTransportProperties txnProps, boolean isBackup, boolean cacheConnection)
    throws JMSException {
		// Asking for the backup when none is configured is a caller error, not a JMS failure,
		// hence the unchecked exception.
		if (isBackup && !txnProps.isBackupAvailable()) {
			throw new IllegalArgumentException(
					"Requested backup config, but not available");
		}
		String runType = isBackup ? "backup" : "main";
		Connection localConnection = null;
		Context localContext = null;
		JMSConfigurationDescriptor.JMSServer newServer = new  JMSConfigurationDescriptor.JMSServer(
				txnProps.getQcfLookup(isBackup), txnProps
						.getIcfName(isBackup), 
						txnProps.getProviderURL(isBackup), 
						txnProps.getIsJmsSecurityEnabled(),
						txnProps.getJmsSecurityProperties());
		if(cacheConnection) {		
			// A cache hit returns the stored pair without any JNDI lookup. For example, a second
			// call for the same main server gets the same connection object as the first.
			localConnection = _qConnectionMap.get(newServer);
			if (localConnection != null) {
				localContext = _ctxMap.get(newServer);
				cat.assertLog(localContext != null,
				"Local context for jms server cannot be null");
				return new Object[] { localContext, localConnection };
			}
		}
		localContext = getInitialDirContext(newServer.getIcfName(), newServer
				.getProviderURL(),
				newServer.getIsJmsSecurityEnabled(),
				newServer.getJmsSecurityProperties());
		cat.debug("Got " + runType + " initial Directory Context for agent: "
				+ txnProps.getFlowName());
		cat.debug(runType + " QCFLookUp is: " + newServer.getQcfLookup());
		ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(localContext,
				newServer.getQcfLookup());
		cat.assertLog(null != qcFactory, "NULL " + runType
		+ " Connection factory returned from JNDI lookup!!");
		// The transport's security properties go to the proxy that creates the connection, so
		// queue-level credentials apply there as well as at JNDI.
		localConnection = JMSResourceProxy.createConnection(qcFactory, txnProps
				.getJmsSecurityProperties());
		cat.assertLog(null != localConnection, runType
						+ " ConnectionFactory gave a null queue connection");
		// Started before being returned or cached, so callers can use it at once, unlike
		// connections created in configure.
		localConnection.start();
		if(cacheConnection) {		
			// If another thread cached this server in the meantime, its entry is kept. This call
			// still returns its own new pair to its caller.
			if (!_qConnectionMap.containsKey(newServer)) {
				_qConnectionMap.put(newServer, localConnection);
			}
			if (!_ctxMap.containsKey(newServer)) {
				_ctxMap.put(newServer, localContext);
			}
		}
		return new Object[] { localContext, localConnection };


    }
    /*
     * This method will drop the cached connection and context for the jms server
     * and fetch new ones through getContextForService.
     */
    public Object[] reconnect(JMSTransportProperties txnProps, boolean isBackup)
    throws JMSException {
        JMSConfigurationDescriptor.JMSServer newServer = new  JMSConfigurationDescriptor.JMSServer(
                txnProps.getQcfLookup(isBackup), txnProps
                .getIcfName(isBackup), txnProps
                .getProviderURL(isBackup), 
				txnProps.getIsJmsSecurityEnabled(),
				txnProps.getJmsSecurityProperties());
        // Dropping both cache entries first forces the cached variant of getContextForService to
        // build, start and store a new pair. The old connection objects are not touched.
        _qConnectionMap.remove(newServer);
        _ctxMap.remove(newServer);
        return getContextForService(txnProps,isBackup);
    }
    /*
     * The configureService method will use information from the txnprops. The isBackup flag passed as a part of the
     * signature selects the backup configuration and is stored on the txnprops; requesting it when no backup is
     * available is an error.
     */
    public void configureService(JMSTransportProperties txnProps, boolean isBackup) {

		// The check runs before any state changes, so a rejected call leaves the in-use flag
		// unchanged.
		if (isBackup && !txnProps.isBackupAvailable()) {
			throw new IllegalArgumentException(
					"Requested backup config, but not available");
		}
		// Recording the chosen side on the transport properties lets later key-building code, such
		// as increaseThreadCount and configure, pick the same server.
		txnProps.setIsBackupInUse(isBackup);
		String runType = isBackup ? "backup" : "main";

		JMSConfigurationDescriptor.JMSServer newServer = new  JMSConfigurationDescriptor.JMSServer(
				txnProps.getQcfLookup(isBackup), txnProps
						.getIcfName(isBackup), 
						txnProps.getProviderURL(isBackup), 
						txnProps.getIsJmsSecurityEnabled(),
						txnProps.getJmsSecurityProperties());

		// On a cache hit qConnection and ctx are both taken from the cache before createServices
		// runs.
		qConnection = _qConnectionMap.get(newServer);

		// On a hit, only the working fields are set from the cache before the consumers and
		// producer are built.
		if (qConnection != null) {
			ctx = _ctxMap.get(newServer);
			createServices(txnProps, isBackup);
			return;
		}

		//all the below stuff is the same that we do in configure() for the main block
		ctx = getInitialDirContext(newServer.getIcfName(), newServer
				.getProviderURL(),
				newServer.getIsJmsSecurityEnabled(),
				newServer.getJmsSecurityProperties());
		cat.debug("Got " + runType + " initial Directory Context for agent: "
				+ txnProps.getFlowName());
		cat.debug(runType + " QCFLookUp is: " + newServer.getQcfLookup());
		ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(ctx,
				newServer.getQcfLookup());
		cat.assertLog(null != qcFactory, "NULL " + runType
		+ " Connection factory returned from JNDI lookup!!");
		// Unlike configure, a failure here is fatal and rethrown rather than deferred, because
		// this path sets up one specific service on demand.
		try {
			qConnection = JMSResourceProxy.createConnection(qcFactory, txnProps
					.getJmsSecurityProperties());
			cat.assertLog(null != qConnection, runType
							+ " ConnectionFactory gave a null queue connection");
			// Started immediately, because initServices has already started the connections
			// created earlier.
			qConnection.start();

			if (!_qConnectionMap.containsKey(newServer)) {
				_qConnectionMap.put(newServer, qConnection);
			}
			if (!_ctxMap.containsKey(newServer)) {
				_ctxMap.put(newServer, ctx);
			}

		} catch (JMSException e) {
			cat.fatal(G11N.getString("resources/afc", "Exception while configuring JMSContext"));
			Exception le = e.getLinkedException();
			if (le != null)
				cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
			throw new ServiceConfigurationException(e, "JMSContext1");
		}

		//now that all the connection parts are dealt with delegate to createServices, 
		createServices(txnProps, isBackup);
	}
    
    /**
     * Builds getNumThreads consumers from the ctx and qConnection fields, so it must run only
     * after configureService has set them. It uses the zip variant when the transport is
     * compressible and tells each consumer whether it is on the backup. The objects are not kept
     * here; each receives the mediator. Agent API transports also get one producer.
     */
    private void createServices(JMSTransportProperties txnProps, boolean isBackup) {
		
		cat.debug("createService for agent: " + txnProps.getFlowName()
				+ " with " + txnProps.getNumThreads() + " threads.");
		for (int i = 0; i < txnProps.getNumThreads(); i++) {
			if(txnProps.getCompressable()) {
				ZipJMSConsumer c = new ZipJMSConsumer(ctx, qConnection, txnProps, mediator);				
				c.isRunningOnBackup(isBackup);
			} else {
				JMSConsumer c = new JMSConsumer(ctx, qConnection, txnProps, mediator);
				c.isRunningOnBackup(isBackup);
			}
		}
		if (txnProps.getIsAgentApi()) {
			new JMSProducer(ctx, qConnection, txnProps, mediator);
		}

        
    }
    
    @Override
    public boolean isIdle(long monitorWaitTime) {
        // The mediator decides whether the context is idle, and performs a shutdown if so.
        return mediator.validateAndShutdown(monitorWaitTime);
    }
	/*
	 * This method is for consumer to be able to get from WAIT to a RETRY state 
	 */
    public Object[] reconnectForConsumerRetry(JMSTransportProperties txnProps,
			boolean isBackup) throws JMSException {
		// Passing false gives the retrying consumer its own new context and connection, and leaves
		// the shared cache untouched.
		return getContextForService(txnProps, isBackup, false);
	}
    /**
     * Shared by configure and reconfigure. First it connects every server of the descriptor that
     * is not yet cached, recording failures instead of throwing. Next it marks receiver servers as
     * shared, and then it builds consumers and producers for every transport property. The
     * initialize flag controls whether a new mediator is created and registered with the base
     * class.
     */
    private void configure(JMSConfigurationDescriptor cfg, boolean initialize) {

        cat.debug("Configuring JMS Context");

        // When pooling is disabled, a server's connection is given to at most one sender producer
        // per configure run, and to none when a receiver uses that server. The example at the
        // unsharedConnection assignment below shows this.
        boolean isSessionPoolDisabled = Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"));

        Set<JMSConfigurationDescriptor.JMSServer> invalidSet = new HashSet<JMSConfigurationDescriptor.JMSServer>();

        Collection<JMSConfigurationDescriptor.JMSServer> cfgList = cfg.getPropsByServer();

        //we first create the connection factories
        for (JMSConfigurationDescriptor.JMSServer s : cfgList){
            // A server is skipped only when both its connection and its context are cached, so a
            // repeat configure for a known server does no JNDI work.
            if (_qConnectionMap.containsKey(s) && _ctxMap.containsKey(s)) {
                continue;
            }
            try { 
                ctx = getInitialDirContext(s.getIcfName(), s.getProviderURL(), s.getIsJmsSecurityEnabled(), s.getJmsSecurityProperties());
                if (cat.isDebugEnabled()) {
                    cat.debug("Got initial Directory Context");
                    cat.debug("QCFLookUp is: " + s.getQcfLookup());
                }
                ConnectionFactory qcFactory = getConnectionFactoryFromJNDI(ctx, s.getQcfLookup());
                cat.assertLog(null != qcFactory, "NULL Connection factory returned from JNDI lookup!!");

                // log the jms security information
                if (cat.isDebugEnabled()) {
                    cat.debug("isQueueSecEnabled: " + s.getJmsSecurityProperties().get("isQueueSecEnabled"));
                }

                // The connection is created but not started here. initServices starts it later.
                qConnection = JMSResourceProxy.createConnection(qcFactory,s.getJmsSecurityProperties());
                cat.assertLog(null != qConnection, "ConnectionFactory gave a null queue connection");

                if(!_qConnectionMap.containsKey(s)) {
                    _qConnectionMap.put(s, qConnection);
                }	
                if (!_ctxMap.containsKey(s)) {
                    _ctxMap.put(s, ctx);
                }
            }
            catch (Exception e) {

                cat.warn(G11N.getString("resources/afc", "Exception while configuring JMSContext. Deferring connection attempt."));
                cat.warn(G11N.getString("resources/afc", "Exception: {1}", new Object[] { e }));
                if(e instanceof JMSException) {
                    Exception le = ((JMSException)e).getLinkedException();
                    if (le != null)
                        cat.warn("Linked exception was: ", le);
                }
                invalidSet.add(s);
                _qConnectionMap.remove(s);
                _ctxMap.remove(s);
            }
        }
        if(initialize) {
            // Must be created before the loops below, because every consumer and producer is given
            // the mediator.
            mediator = new JMSContextMediator(this);
        }

        //now that we have the connection created, we add the mutators for the right
        //map item

        Collection<JMSTransportProperties> txnPropertiesCollection = cfg.getTransportProperties();



        for (JMSTransportProperties txnProps : txnPropertiesCollection) {

            // Every server used by a receiver is marked shared before any producer is built.
            // Senders on that server then do not get its connection when pooling is disabled.
            if(txnProps.getIsReceiver()){
                boolean isBackup = txnProps.isBackupInUse();
                JMSConfigurationDescriptor.JMSServer s = new JMSConfigurationDescriptor.JMSServer(
                        txnProps.getQcfLookup(isBackup),
                        txnProps.getIcfName(isBackup),
                        txnProps.getProviderURL(isBackup), 
                        txnProps.getIsJmsSecurityEnabled(),
                        txnProps.getJmsSecurityProperties());
                _isSharedConnectionMap.put(s, true);

            }

        }

        //Now that we have created all the factories, we now create the producers and consumers
        try
        {
            for (JMSTransportProperties txnProps : txnPropertiesCollection) {

                boolean isBackup = txnProps.isBackupInUse();

                JMSConfigurationDescriptor.JMSServer s = 
                    new JMSConfigurationDescriptor.JMSServer(
                            txnProps.getQcfLookup(isBackup),
                            txnProps.getIcfName(isBackup), 
                            txnProps.getProviderURL(isBackup),
                            txnProps.getIsJmsSecurityEnabled(),
                            txnProps.getJmsSecurityProperties());

                // Sets the working field, which is also passed to consumers below.
                qConnection = _qConnectionMap.get(s);

                Boolean shared = _isSharedConnectionMap.get(s);
                Connection unsharedConnection = null;
                if(!isSessionPoolDisabled) { 
                    unsharedConnection = qConnection;
                } else {
                    // Example with pooling disabled and two sender transports on server S with no
                    // receiver. The first finds no shared mark and gets S's connection, and the
                    // mark set on the next line makes the second get null. With pooling enabled,
                    // every producer gets the connection.
                    unsharedConnection = shared ==null ? qConnection : null;
                }
                _isSharedConnectionMap.put(s, true);    
                // A missing connection is an error only for servers that did not fail above.
                // Failed servers still get their consumers and producers, built with null context
                // and connection, matching the deferred-connection warning.
                if(qConnection == null && !invalidSet.contains(s)){
                    throw new ServiceConfigurationException("QConnection could not be found for" + 
                            txnProps.getQcfLookup(isBackup) + " " + 
                            txnProps.getIcfName(isBackup) + " " + 
                            txnProps.getProviderURL(isBackup));
                }
                ctx = _ctxMap.get(s);
                if(ctx == null && !invalidSet.contains(s)){
                    throw new ServiceConfigurationException("Context could not be found for" + 
                            txnProps.getQcfLookup(isBackup) + " " + 
                            txnProps.getIcfName(isBackup) + " " + 
                            txnProps.getProviderURL(isBackup));	
                }
                // Receivers get getNumThreads consumers, the zip variant when compressible. They
                // also get one producer for agent API use and another for synchronous replies, and
                // a transport with both flags gets two producers.
                if (txnProps.getIsReceiver()) {
                    for (int i = 0; i < txnProps.getNumThreads(); i++) {
                        if(txnProps.getCompressable()) {
                            new ZipJMSConsumer(ctx, qConnection, txnProps, mediator);                    	
                        } else {
                            new JMSConsumer(ctx, qConnection, txnProps, mediator);                    	
                        }
                    }
                    if (txnProps.getIsAgentApi()) {
                        new JMSProducer(ctx, unsharedConnection, txnProps, mediator);
                    }
                    //sync messages should come back on their own session.
                    if (txnProps.getSynchronous()) {
                    	new JMSProducer(ctx, unsharedConnection, txnProps, mediator);
                    }

                } else {
                    // A sender gets exactly one producer, of the request-response kind when it
                    // expects replies.
                    if (txnProps.getIsReqResp()) {
                        new JMSReqRespProducer(ctx, unsharedConnection, txnProps, mediator);
                    }
                    else {
                        new JMSProducer(ctx, unsharedConnection, txnProps, mediator);
                    }
                }


            }

        } catch (MessagingException e) {
            throw new ServiceConfigurationException(e, "JMSContext2");
        } catch (ServiceException e) {
            throw new ServiceConfigurationException(e, "JMSContext3");
        }
        // Only the first configure registers the mediator with the base class. Reconfigure keeps
        // the mediator already registered.
        if(initialize) {
            super.setContextMediator(mediator);
        }



    }

    /**
     * Builds a new list on every call, in the order descriptors were added, so callers see
     * properties added by reconfigure.
     */
    private Collection<JMSTransportProperties> getCompleteTransportProperties(){
        Collection<JMSTransportProperties> all = new ArrayList<JMSTransportProperties>();
        for(JMSConfigurationDescriptor desc: descriptorList){
            Collection<JMSTransportProperties> props = (Collection <JMSTransportProperties>)desc.getTransportProperties();
            all.addAll(props);
        }
        return all;
    }

    @Override
    public boolean supportsRefresh() {
        return true;
    }

    @Override
    public void reconfigure(ConfigurationDescriptor cfg) {
        // The cast requires a JMS descriptor. The descriptor is recorded first, so
        // increaseThreadCount can search its transport properties, and then configured without
        // creating a new mediator.
        JMSConfigurationDescriptor desc = (JMSConfigurationDescriptor)cfg;
        descriptorList.add(desc);
        configure(desc, false);
    }
}
