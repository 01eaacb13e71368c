/*
 * Keeps one process-wide list of Timers that callers register, and cancels them all in one cleanup
 * call. Both methods lock the instance, so a registration cannot interleave with the cancel loop.
 * A timer registered after cleanup waits for the next cleanup.
 */
package com.pelmevel.appserver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Process-wide singleton holding the timers a server starts (statistics, heartbeat); cleanup
 * cancels them when the server goes down.
 */
public class ServerCleanupManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(ServerCleanupManager.class);

    private static final ServerCleanupManager _instance = new ServerCleanupManager();

    private final List<Timer> timers = new ArrayList<Timer>();

    private ServerCleanupManager() {
    }

    public static ServerCleanupManager getInstance() {
        return _instance;
    }

    public synchronized void registerTimer(Timer timer) {
        timers.add(timer);
    }

    public synchronized void cleanup() {
        cat.debug("Cancelling " + timers.size() + " server timers");
        for (Timer timer : timers) {
            // Timer.cancel lets a running task finish, then ends the timer's thread; the timer
            // accepts no new tasks afterward.
            timer.cancel();
        }
        timers.clear();
    }
}
