/*
 * Exposes the integration agent server to the remote management layer. It registers itself with
 * YFCRemoteManager, answers detail queries with an XML description of its services, and applies
 * XML commands that suspend, resume, resize or shut down services or the whole server. Service
 * operations are delegated to the messaging ServiceContext, and shutdown goes to
 * AdminScheduler.annihilate(true). One instance is kept in a static field, and the constructor
 * also installs it as the YantraServer instance.
 */
package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.ycp.sys.admin.YantraServer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.net.ServerSocket;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class YIFServerManager extends YantraServer {

    private YFCLogCategory cat = YFCLogCategory.instance(YIFServerManager.class);
    private java.util.Set adminTasksByDescriptor = new java.util.HashSet();
    private AdminScheduler _scheduler;
    private ServerSocket serverSocket;
    private String _serverName;
    private String _serverId;
    private String _serverType;
    /**
     * Set by the first getInstance call that has a non-null messaging context; later calls return
     * it and ignore their arguments.
     */
    private static YIFServerManager _instance;
    /**
     * Set before annihilate runs, so getServerDetails reports a shutdown in progress while
     * teardown is under way.
     */
    private boolean _isShutdown = false;

    private java.util.Timer _timer = new java.util.Timer();
    private final ServiceContext messagingContext;
    private final ServiceContext errorContext;

    protected YIFServerManager(ServiceContext messagingContext, ServiceContext errorContext, AdminScheduler scheduler, String serverName, String serverType) {
        super();
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        _scheduler = scheduler;
        _serverName = serverName;
        _serverType = serverType;

        YantraServer.setInstance(this);

    }

    /**
     * A null messagingContext throws YFCException even when an instance already exists.
     */
    public static YIFServerManager getInstance(ServiceContext messagingContext, ServiceContext errorContext, AdminScheduler scheduler, String serverName, String serverType) {
        if (messagingContext == null) {
        	
            throw new YFCException("Messaging Context cannot be null here");

        } else {

            if (_instance == null) {

                _instance = new YIFServerManager(messagingContext, errorContext, scheduler, serverName, serverType);

            }

            return _instance;
        }
    }

    public Properties getServerProperties() {
        return super.getServerProperties();
    }

    /**
     * Returns an empty string when registration fails. The failure is logged and a reconnect task
     * is queued on _scheduler rather than thrown to the caller.
     */
    public String register() {
        String serverID = "";
        try {
        	YCPSystem.registerCacheManager();
        	YCPSystem.initializeTrace();
            serverID = handleRegistration();
        } catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Could not connect with the RemoteManager, will schedule a reconnect task"), e);
            _scheduler.scheduleReconnectTask(this);
        }
        return serverID;
    }

    /**
     * The server id is the remote manager's name. It is stored in _serverId for getServerId and
     * set on the server before it registers under the key Server. Any exception is wrapped in
     * YFCException so that register catches it.
     */
    private String handleRegistration() {
        try {
            cat.debug("Server registration....");

            setServerType("IntegrationAgentServer");
            setServerName(_serverName);
            _serverId = YFCRemoteManager.getInstance().getName();
            setServerId(_serverId);
            cat.debug("Registring IntegrationServer with id " + _serverId);

            YFCRemoteManager.getInstance().register("Server", this);

            // Statistics scheduling starts only after registration with the remote manager has
            // succeeded.
            YCPStatisticsScheduler.getInstance().schedule();

        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            throw yex;
        }

        return _serverId;
    }

    public Collection getServices() {
        return messagingContext.getServices();
    }

    public int getThreadCount(String serviceName) {
        return messagingContext.getThreadCount(serviceName);
    }

    /**
     * Marks the server active after its services resume; getServerDetails recomputes this status
     * from the services anyway.
     */
    public synchronized void resumeServer() {

        messagingContext.resumeServices();
        setStatus(true);
    }

    /**
     * Normal (Synchronized) Shutdown of a server
     */
    public synchronized void shutdown() {
        _isShutdown = true;

        cat.info(G11N.getString("resources/afc", "Trying to Shutdown Server: {1}",
                new String[]{_serverName}));

        _scheduler.annihilate(true);

        cat.info(G11N.getString("resources/afc", "Successufully Shutdown Server: {1}",
                new String[]{_serverName}));

    }

    /**
     * Asynchronous Server Shutdown Call.  Spawns a thread
     */
    public synchronized void shutdown(boolean async) {
        if (async == true) {

            _isShutdown = true;

            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    shutdown();
                }
            };

            cat.info(G11N.getString("resources/afc", "Spawning shutdown of server: {1}", new String[]{_serverName}));
            new Thread(runner, "ShutdownThread").start();

        } else {
            shutdown();
        }
    }

    public synchronized void suspendServer() {
        messagingContext.suspendServices();
        setStatus(false);
    }

    public String getServerType() {
        return null;
    }

    public synchronized void setThreadCount(String serviceName, int threadCount) {
        messagingContext.setThreadCount(serviceName, threadCount);
    }

    public String getProperty(String key) {
        return null;
    }

    public boolean isServerActive() {
        return false;
    }

    public synchronized void resumeService(String serviceName) {

        messagingContext.resumeService(serviceName);

    }

    public boolean isServiceActive(String serviceName) {

        return messagingContext.isServiceActive(serviceName);
    }

    public synchronized void suspendService(String serviceName) {
        messagingContext.suspendService(serviceName);

    }

    public String[] getPropertyKeys() {
        return null;
    }

    @Override
    public String getServerDetails() {

        // Adds one Service child per service to the base details. Status starts false and turns
        // true if any service is active; e.g. A active and B suspended gives root Status Active.
        // _isShutdown overrides both, and the status set here persists after the call.
        YFCDocument oDoc = YFCDocument.getDocumentFor(super.getServerDetails());
        YFCElement root = oDoc.getDocumentElement();

        Collection services = this.getServices();
        Iterator it = services.iterator();

        setStatus(false);

        while (it.hasNext()) {

            String serviceName = (String) it.next();

            YFCElement serviceElem = root.createChild("Service");

            serviceElem.setAttribute("Name", serviceName);
            serviceElem.setAttribute("NoOfThreads", getThreadCount(serviceName));

            boolean isActive = isServiceActive(serviceName);

            if (isActive) {
                serviceElem.setAttribute("Status", "Active");
                setStatus(true);
            } else {
                serviceElem.setAttribute("Status", "Suspended");
            }
        }

        if (_isShutdown) {
            root.setAttribute("Status", "Shutdown in progress");
        } else {

            if (getStatus() == true) {
                root.setAttribute("Status", "Active");
            } else {
                root.setAttribute("Status", "Suspended");
            }
        }

        return oDoc.getString();
    }

    @Override
    public void modifyServer(String docString) {
        if (YFCLogManager.verboseEnabled == true) {
            cat.verbose(G11N.getString("resources/afc", "InputDocument is: {1}",
                    new String[]{docString}));
        }
        // With no Action on the root, each child is a per-service command; with one, the root
        // command applies to the whole server and children are ignored. Action values match
        // case-insensitively.
        YFCElement inElem = YFCDocument.getDocumentFor(docString).getDocumentElement();


        if (YFCCommon.isVoid(inElem.getAttribute("Action"))) {
            cat.debug("Server Element's Action is NULL");
            Iterator serviceIt = inElem.getChildren();
            while (serviceIt.hasNext()) {
                YFCElement serviceElem = (YFCElement) serviceIt.next();
                if (YFCCommon.isVoid(serviceElem.getAttribute("Name"))) {
                    // Children run in document order and an invalid one throws, so commands from
                    // earlier children stay applied.
                    throw new YFCException("Name attribute in Service Element cannot be null");
                }
                String serviceName = serviceElem.getAttribute("Name");

                if (YFCCommon.isVoid(serviceElem.getAttribute("Action"))) {
                    throw new YFCException("Action attribute in Service Element cannot be null");
                }

                String action = serviceElem.getAttribute("Action");
                if (action.equalsIgnoreCase("Suspend")) {
                    suspendService(serviceName);
                } else if (action.equalsIgnoreCase("Resume")) {
                    resumeService(serviceName);
                } else if (action.equalsIgnoreCase("Modify")) {
                    if (!serviceElem.hasAttribute("NoOfThreads")) {
                        throw new YFCException("NoOfThreads cannot be null");
                    }
                    // Zero is accepted; only negative thread counts are rejected.
                    int numThreads = serviceElem.getIntAttribute("NoOfThreads");
                    if (numThreads < 0) {
                        throw new YFCException("NoOfThreads should be positive");
                    }
                    messagingContext.setThreadCount(serviceName, numThreads);
                } else {
                    throw new YFCException("Invalid Action: " + action + " specified in Service Element");
                }

            }
        } else {
            // Async defaults to false and is used only by Shutdown.
            boolean isAsync = inElem.getBooleanAttribute("Async", false);
            String action = inElem.getAttribute("Action");
            if (action.equalsIgnoreCase("Suspend")) {
                suspendServer();
            } else if (action.equalsIgnoreCase("Resume")) {
                resumeServer();
            } else if (action.equalsIgnoreCase("Shutdown")) {
                shutdown(isAsync);
            } else {
                throw new YFCException("Invalid Action: " + action + " specified in Server Element");
            }
        }
    }

    /**
     * Get the server id
     *
     * @return the server id
     */
    @Override
    public String getServerId() {
        // null until handleRegistration succeeds.
        return _serverId;
    }
}
