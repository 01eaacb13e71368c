/*
 * Runs the integration server's administrative work on one java.util.Timer: delayed pings and
 * reconnects, periodic heartbeats and transaction snapshots, auto-exit checks, and suspend/restart
 * and shutdown of services. The constructor reads the ping and reconnect intervals from management
 * properties. The Timer exists only after initServices, so that call must come before any schedule
 * or notify method. Pending suspensions are tracked per service descriptor in a set guarded by
 * this object's monitor. annihilate tears down in order: file tracker, shutdown utility, both
 * service contexts, the timer, remote registration, then heartbeat records.
 */
package com.pelmevel.interop.services.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.integration.adapter.EOFUtil;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.ycp.agent.server.YCPTranSnapShot;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.ycp.sys.ManagementProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Map;
import java.util.Timer;

/**
 * The Task scheduler for administrative tasks in the framework. Provides
 * functionalities for thread suspension/wakeup, remote server connectivity and communication, future executions
 * <p/>
 */
public class AdminScheduler {
    private YFCLogCategory cat = YFCLogCategory.instance(AdminScheduler.class);
    /**
     * Holds descriptors with a suspension pending; a descriptor stays here from notifySuspend
     * until notifyTaskCompletion removes it, which stops duplicate suspend/restart pairs for the
     * same service.
     */
    private java.util.Set adminTasksByDescriptor = new java.util.HashSet();
    /**
     * Started in initServices; annihilate(true) calls notify on it, under its monitor, in place of
     * closing the remote manager itself.
     */
    private YIFRemoteShutdown remoteShutdown = new YIFRemoteShutdown();
    /**
     * Set once unregistration has been done or handed off, so a repeated annihilate call does not
     * unregister again.
     */
    private boolean _bUnregistered = false;
    private long _pingTime = 0;                //Amount of time to sleep in between successive pings
    private long _reconnectTime = 0;           //Amount of time to sleep in between succesive reconnects
    /**
     * Both defaults are 10 * 60 * 1000 = 600000 ms, i.e. ten minutes, used when the property is
     * void, unparseable or negative.
     */
    private final long DEFAULTPINGTIME = 10 * 60 * 1000;
    private final long DEFAULTRECONNECTTIME = 10 * 60 * 1000;
    /**
     * Every heartbeat passed to scheduleHeartbeat, kept so annihilate can update each one's record
     * at the end.
     */
    private final java.util.List<SchedulableHeartbeat> _hbList = new java.util.ArrayList<SchedulableHeartbeat>();

    //The scheduler that handles executions of the administrative tasks
    private Timer scheduler;
    /**
     * Handed to the suspend and restart tasks and shut down in annihilate, which skips either one
     * when it is null.
     */
    private final ServiceContext messagingContext;
    private final ServiceContext errorContext;

    public AdminScheduler(ServiceContext messagingContext, ServiceContext errorContext) {
        this.messagingContext = messagingContext;
        this.errorContext = errorContext;
        this.init();
    }

    /**
     * Start the scheduler and the remote shutdown listener
     *
     * @throws ServiceException
     */
    public void initServices() throws ServiceException {
        // Creates the Timer and its background thread; until this runs, scheduler is null and
        // every schedule or notify call fails.
        scheduler = new Timer();
        remoteShutdown.start();
    }

    public void schedulePingTask() {
        RemotePingTask pTask = new RemotePingTask(this);
        // One-shot, not repeating: the ping fires once after _pingTime ms, 600000 by default.
        scheduler.schedule(pTask, this._pingTime);
    }

    /**
     * Delays arrive in minutes and are converted to ms; e.g. startupDelay 5 with firstTime true
     * fires after 5 * 60 * 1000 = 300000 ms. Otherwise monitorWaitTime is used, and each call
     * queues exactly one check.
     */
    public void scheduleAutoExitTask(long startupDelay, long monitorWaitTime, boolean firstTime) {
        AgentAutoExitTimerTask autoExitTask = new AgentAutoExitTimerTask(this, startupDelay, monitorWaitTime);
        //Execute the task after startup delay for the first time
        if (firstTime) {
            scheduler.schedule(autoExitTask, startupDelay * 60 * 1000);
        } else {
            //The subsequent checks will be at regular intervals that is the monitorWaitTime
            scheduler.schedule(autoExitTask, monitorWaitTime * 60 * 1000);
        }
    }

    /**
     * Same one-shot pattern as the ping, delayed by _reconnectTime ms; YIFServerManager.register
     * calls this when registration fails.
     */
    public void scheduleReconnectTask(YIFServerManager server) {
        RemoteConnectTask cTask = new RemoteConnectTask(server, this);
        scheduler.schedule(cTask, this._reconnectTime);
    }

    public void scheduleTranSnapShot(String serverName, String serverId, Map serviceMap) {

        // The heartbeat refresh interval takes precedence, and the statistics persist interval is
        // used only when it is void. YCPStatProperty's period is used as the Timer period, so it
        // is in milliseconds.
        String prop = YFCConfigurator
                .getInstance()
                .getProperty(
                        "yfs.heartbeat.refresh.interval");
        if (YFCCommon.isVoid(prop)) {
            prop = YFCConfigurator
                    .getInstance()
                    .getProperty(
                            "yantra.statistics.persist.interval");
        }
        YCPStatProperty oProp = new YCPStatProperty(prop);
        // The snapshot gets the period in minutes: a 300000 ms period gives 300000 / 60000 = 5.
        // Integer division drops any remainder, so a period under a minute gives 0.
        YCPTranSnapShot tranSnapshot = new YCPTranSnapShot(serverName, serverId, serviceMap, (oProp.getPeriod() / (1000 * 60)));
        // Runs at once, then repeats with a fixed delay of one period between runs.
        scheduler.schedule(tranSnapshot, 0, oProp.getPeriod());
    }

    public void scheduleHeartbeat(SchedulableHeartbeat hb) {
        // Recorded here so annihilate can update this heartbeat's record at shutdown.
        _hbList.add(hb);
        String prop = YFCConfigurator
                .getInstance()
                .getProperty(
                        "yfs.heartbeat.refresh.interval");
        if (YFCCommon.isVoid(prop)) {
            prop = YFCConfigurator
                    .getInstance()
                    .getProperty(
                            "yantra.statistics.persist.interval");
        }
        YCPStatProperty oProp = new YCPStatProperty(prop);
        // Heartbeats run at half the configured period and start at once; e.g. a 600000 ms period
        // gives a beat every 300000 ms.
        scheduler.schedule(hb, 0, oProp.getPeriod() / 2);
    }

    /**
     * Schedule a suspension task to suspend the threads in case of an overflow or
     * other exceptional cases
     *
     * @param sd           The service that has logged the overflow or exception
     * @param restartDelay Delay in milliseconds before the restart task runs
     */
    public synchronized void notifySuspend(ServiceDescriptor sd, long restartDelay) {
        if (adminTasksByDescriptor.contains(sd)) {
            cat.info(G11N.getString("resources/afc", "A Suspension task has already been scheduled"));
        } else {
            adminTasksByDescriptor.add(sd);
            //The suspend task should be executed right away.
            //However the restart task should be triggered
            //only after the restart interval of time
            cat.info(G11N.getString("resources/afc", "Restart delay is : {1}", new String[]{Long.toString(restartDelay)}));
            cat.assertLog((restartDelay > 0), "The restart time interval should be positive");
            AdminSuspendTask suspendTask = new AdminSuspendTask(messagingContext, errorContext, sd);
            AdminRestartTask restartTask = new AdminRestartTask(messagingContext, errorContext, sd, this);
            // Suspend runs at once and restart after restartDelay ms. Both run on the single Timer
            // thread, so a task does not start until the one before it has returned.
            this.scheduler.schedule(suspendTask, 0);
            this.scheduler.schedule(restartTask, restartDelay);
        }
    }

    /**
     * Notification of a server shutdown. Schedules an immediate shutdown task.
     */
    public synchronized void notifyShutdown() {
        cat.info(G11N.getString("resources/afc", "Recieved a shutdown notification"));
        cat.info(G11N.getString("resources/afc", "Will schedule an immediate shutdown"));
        // Queued with no delay, so the shutdown runs on the timer thread once any task running
        // there has finished.
        AdminShutdownTask shutdownTask = new AdminShutdownTask(this);
        this.scheduler.schedule(shutdownTask, 0);
    }

    /**
     * Same as annihilate(false): unregisters through YFCRemoteManager directly instead of
     * notifying the remote shutdown listener.
     */
    public void annihilate() {
        annihilate(false);
    }

    /**
     * Shuts down the services, the scheduler and the remote registration
     */
    public void annihilate(boolean bFromServlet) {
        //First shutdown the services
        try {
            /**
             * Shutdown the file tracker
             */
            cat.info(G11N.getString("resources/afc", "Shutting down file tracker"));
            // These steps share one try, so a ServiceException from any of them skips the rest of
            // the block. The timer cancel and unregistration below still run because they come
            // after the catch.
            EOFUtil.getInstance().shutdown();
            cat.info(G11N.getString("resources/afc", "Successfully shut down file tracker"));
            /*
             * Shutdown the ShutdownUtil
             */
            ShutdownUtil.getInstance().shutdown();

            if (null != messagingContext) {
                cat.info(G11N.getString("resources/afc", "Terminating the messaging context"));
                messagingContext.shutdownServices();
                cat.info(G11N.getString("resources/afc", "Successfully terminated the messaging context"));
            }

            if (null != errorContext) {
                cat.info(G11N.getString("resources/afc", "Terminating the error context"));
                errorContext.shutdownServices();
                cat.info(G11N.getString("resources/afc", "Successfully terminated the error context"));
            }

        } catch (ServiceException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not terminate one or more modules successfully"), e);
        }

        //Now stop the scheduler thread itself
        cat.info(G11N.getString("resources/afc", "Shutting down the scheduler thread"));
        // Cancelling discards every queued task, including pending restarts and heartbeats; a task
        // running now is left to finish.
        scheduler.cancel();
        cat.info(G11N.getString("resources/afc", "Scheduler has been successfully cancelled"));

        // On the servlet path, unregistration is handed to the remote shutdown listener. Otherwise
        // YFCRemoteManager is closed here. If closeInstance throws, the flag stays false, so a
        // later call tries again.
        if (bFromServlet && !_bUnregistered) {
            synchronized (remoteShutdown) {
                // notify must be called while holding remoteShutdown's monitor, hence the
                // synchronized block; without it Java throws IllegalMonitorStateException.
                remoteShutdown.notify();
                _bUnregistered = true;
            }
        } else if (!_bUnregistered) {
            /*
             * The call did not come from the servlet,
             * so unregister here.
             */
            try {
                YFCRemoteManager.closeInstance();
                _bUnregistered = true;
            } catch (Exception ex) {
                cat.error(G11N.getString("resources/afc", "Failed to unregister server"));
                cat.error(ex);
            }
        }

        // Terminate the heartbeat
        for (SchedulableHeartbeat _hb : _hbList) {
            if (_hb != null) {
                _hb.updateRecord("01");
            }
        }
    }

    /**
     * Reads both intervals as seconds and turns them into milliseconds; e.g. yfs.remote.pingtime
     * 30 gives 30000 ms. Void values, non-numeric text and negative results fall back to the
     * defaults, while 0 is accepted and means no delay.
     */
    private void init() {
        if (!ManagementProperties.getInstance().verifyLoaded()) {
            cat.warn(G11N.getString("resources/afc", "management.properties could not be loaded"));
        }
        String pingTime = ManagementProperties.getInstance().getProperty("yfs.remote.pingtime");
        if (YFCCommon.isVoid(pingTime)) {
            this._pingTime = this.DEFAULTPINGTIME;
        } else {
            try {
                this._pingTime = ((Long.parseLong(pingTime)) * 1000);
            } catch (NumberFormatException e) {
                cat.fatal(G11N.getString("resources/afc",
                        "NumberFormatException for yfs.remote.pingtime, defaulting to 600 seconds"), e);
                this._pingTime = this.DEFAULTPINGTIME;
            }
            // This check comes after the catch, so it also covers a parsed negative such as -5,
            // which becomes -5000.
            if (this._pingTime < 0) {
                cat
                        .fatal(G11N.getString("resources/afc",
                                "yfs.remote.pingtime cannot be negative defaulting to 600 seconds"));
                this._pingTime = this.DEFAULTPINGTIME;
            }
        }

        // The reconnect interval follows the same parsing and fallback rules as the ping interval.
        String reconnectTime = ManagementProperties.getInstance().getProperty("yfs.remote.reconnecttime");
        if (YFCCommon.isVoid(reconnectTime)) {
            this._reconnectTime = this.DEFAULTRECONNECTTIME;
        } else {
            try {
                this._reconnectTime = ((Long.parseLong(reconnectTime)) * 1000);
            } catch (NumberFormatException e) {
                cat.fatal(G11N.getString("resources/afc",
                        "NumberFormatException for yfs.remote.pingtime, defaulting to 600 seconds"), e);
                this._reconnectTime = this.DEFAULTRECONNECTTIME;
            }
            if (this._reconnectTime < 0) {
                cat
                        .fatal(G11N.getString("resources/afc",
                                "yfs.remote.reconnecttime cannot be negative defaulting to 600 seconds"));
                this._reconnectTime = this.DEFAULTRECONNECTTIME;
            }
        }
    }

    /**
     * Once the descriptor is removed, notifySuspend will accept it again and schedule a new
     * suspend/restart pair.
     */
    protected synchronized void notifyTaskCompletion(ServiceDescriptor sd) {
        cat.info(G11N.getString("resources/afc", "Removing the service descriptor from the suspension set"));
        adminTasksByDescriptor.remove(sd);
    }

    /**
     * Delegates to messagingContext.isIdle, so messagingContext must be non-null for this call.
     */
    public boolean validateForShutdown(long monitorWaitTime) {
        return messagingContext.isIdle(monitorWaitTime);
    }

}
