/*
 * Holds the one-time server start-up and shutdown steps behind a single eagerly created instance.
 */
package com.pelmevel.appserver;

import com.ibm.afc.jmx.PLTJMXUtils;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.pelmevel.interop.services.admin.ShutdownTask;
import com.pelmevel.interop.services.admin.ShutdownUtil;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

final class PostInitHelper {
    private static final PostInitHelper _instance = new PostInitHelper();

    private PostInitHelper() {
    }

    static PostInitHelper getInstance() {
        return _instance;
    }

    /**
     * Runs only while YFCRemoteManager reports not alive, and is synchronized so concurrent
     * callers run one at a time. The heartbeat is created before YFSSystem is loaded and
     * postinitialize runs, then scheduling, shutdown hooks and JMX beans follow. The heartbeat
     * base name comes from the YFCRemoteManager.BaseName system property, defaulting to the server
     * name.
     */
    synchronized void init() throws ClassNotFoundException {
        if (!YFCRemoteManager.isAlive()) {
            String serverName = YCPSystem.getServerName();
            String baseName = System.getProperty("YFCRemoteManager.BaseName", serverName);
            YCPStatisticsScheduler.getInstance().createHeartbeat(serverName, baseName);
            // Class.forName loads and initializes the class, so its static initializers run here.
            Class.forName("com.pelmevel.yfs.core.YFSSystem");
            YCPSystem.postinitialize();
            YCPStatisticsScheduler.getInstance().schedule();
            YCPStatisticsScheduler.getInstance().scheduleHeartbeat();
            Runtime.getRuntime().addShutdownHook(new ShutdownTask(ShutdownUtil.getInstance()));
            Runtime.getRuntime().addShutdownHook(new RuntimeShutdownTask(YCPStatisticsScheduler.getInstance()));
            PLTJMXUtils.initJmxMBeans();
        }
    }

    /**
     * Stops services in order: the shutdown utility, the statistics scheduler, server cleanup,
     * then the shared executors.
     */
    void destroy() {
        ShutdownUtil.getInstance().shutdown();
        YCPStatisticsScheduler.getInstance().annihilate();
        ServerCleanupManager.getInstance().cleanup();
        PLTExecutors.shutdown();
    }
}
