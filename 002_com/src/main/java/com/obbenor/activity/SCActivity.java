package com.obbenor.activity;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * The activity tracking runtime: raised events wait as jobs until the timer hands them on in
 * batches. At shutdown the timer is stopped and the jobs still waiting are run at once.
 */
public class SCActivity {

    private static final YFCLogCategory cat = YFCLogCategory.instance(SCActivity.class);

    /**
     * Created by the first schedule as a daemon thread, so it does not keep the JVM alive;
     * stopTimer drops it and the next event makes a new one.
     */
    private static Timer timer = null;
    private static final List<Runnable> remainingJobs = new ArrayList<Runnable>();
    private static ISCActivityTrackingProvider provider = null;

    /** The provider that says which events are tracked (none: nothing is). */
    public static synchronized void setProvider(ISCActivityTrackingProvider aProvider) {
        provider = aProvider;
    }

    public static synchronized ISCActivityTrackingProvider getProvider() {
        return provider;
    }

    /**
     * Raises the event: when its id is tracked, the provider adds its data (user, session,
     * time) in the caller's thread, and the event waits as a job for the event's configs; the
     * jobs are run by the timer once batch size jobs wait, or after the provider's longest delay.
     */
    public static void raiseEvent(final String eventId, final Document eventData, HttpServletRequest request) {
        // Read once, so the checks, the data, the configs and the job all use the same provider
        // even if setProvider runs meanwhile.
        final ISCActivityTrackingProvider p = getProvider();
        if (p == null || !p.isActivityTrackingEnabled(eventId, request)) {
            return;
        }
        p.modifyEventData(eventId, eventData, request);
        final List<ISCActivityConfig> configs = p.getConfigs(eventId, eventData, request);
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // The job holds eventData itself, so it sees whatever state that document is in when the
        // timer runs it.
        Runnable job = new Runnable() {
            public void run() {
                p.processWorkerThreadLocal();
                try {
                    for (ISCActivityConfig config : configs) {
                        config.process(eventId, eventData);
                    }
                } finally {
                    p.cleanWorkerThreadLocal();
                }
            }
        };
        int waiting;
        synchronized (remainingJobs) {
            remainingJobs.add(job);
            // The size is read under the lock, so the warning and the batch decision count this
            // job.
            waiting = remainingJobs.size();
        }
        if (p.getWarningTriggerCount() > 0 && waiting > p.getWarningTriggerCount()) {
            cat.warn("Activity tracking: " + waiting + " events wait to be handled");
        }
        // Every event schedules its own timer task; a task that finds the list empty runs nothing.
        // With batch size 50 and max delay 2000, the 50th waiting event is handled at once and
        // earlier ones after 2 s.
        schedule(waiting >= p.getBatchSize() ? 0 : p.getMaxDelay());
    }

    private static synchronized void schedule(long delay) {
        if (timer == null) {
            timer = new Timer("SCActivity", true);
        }
        // Timer.schedule rejects a negative delay, so a negative max delay means at once.
        timer.schedule(new TimerTask() {
            public void run() {
                purgeRemainingJobs();
            }
        }, Math.max(0, delay));
    }

    /**
     * Stops the timer; jobs already waiting stay until purgeRemainingJobs.
     */
    public static synchronized void stopTimer() {
        if (timer != null) {
            // Cancel drops the timer's scheduled tasks; the jobs they would have run stay in
            // remainingJobs.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs the jobs still waiting, in the order they were raised, and empties the list.
     */
    public static void purgeRemainingJobs() {
        List<Runnable> jobs;
        synchronized (remainingJobs) {
            // Copied and cleared under the lock and run outside it, so other threads can add jobs
            // meanwhile and a job is taken by only one caller.
            jobs = new ArrayList<Runnable>(remainingJobs);
            remainingJobs.clear();
        }
        for (Runnable job : jobs) {
            try {
                job.run();
            } catch (RuntimeException e) {
                cat.warn("Activity tracking: event could not be handled: " + e);
            }
        }
    }
}
