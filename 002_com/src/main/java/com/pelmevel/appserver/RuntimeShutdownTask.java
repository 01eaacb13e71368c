package com.pelmevel.appserver;

import com.pelmevel.ycp.statistics.YCPStatisticsScheduler;

/**
 * The JVM's shutdown hook of an application server: marks its heartbeat down.
 */
class RuntimeShutdownTask extends Thread {
    private final YCPStatisticsScheduler scheduler;

    RuntimeShutdownTask(YCPStatisticsScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * The JVM runs this once, on the hook's own thread, as it shuts down.
     */
    public void run() {
        scheduler.annihilate();
    }
}
