package com.obbenor.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The activity tracking runtime: raised events wait as jobs until the timer hands them on in
 * batches. At shutdown the timer is stopped and the jobs still waiting are run at once.
 */
public class SCActivity {

    private static Timer timer = null;
    private static final List<Runnable> remainingJobs = new ArrayList<Runnable>();

    /**
     * Stops the timer; jobs already waiting stay until purgeRemainingJobs.
     */
    public static synchronized void stopTimer() {
        if (timer != null) {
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
            jobs = new ArrayList<Runnable>(remainingJobs);
            remainingJobs.clear();
        }
        for (Runnable job : jobs) {
            job.run();
        }
    }
}
