package com.obbenor.tools.logutil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs each added task in its own named thread and waits for all of them. When one task fails,
 * the others are interrupted, so that readers and writers blocked on their queues stop too.
 */
public class ThreadStatusMonitor {

    private static final LogAnalyzerLog log = LogAnalyzerLog.getInstance(ThreadStatusMonitor.class);

    /**
     * Kept in step with callables: the i-th name is that of the i-th task and its thread.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Callable<?>> callables = new ArrayList<Callable<?>>();

    public ThreadStatusMonitor() {
    }

    public void addCallable(String name, Callable<?> callable) {
        names.add(name);
        callables.add(callable);
    }

    /**
     * Starts every task and waits until all have ended.
     * @return true when every task completed without an exception
     */
    public boolean startAndWait() {
        // Tasks add themselves here when they end, so results are read in finishing order, not in
        // the order they were added.
        final BlockingQueue<Task> done = new LinkedBlockingQueue<Task>();
        List<Task> tasks = new ArrayList<Task>();
        for (int i = 0; i < callables.size(); i++) {
            Task task = new Task(names.get(i), callables.get(i), done);
            tasks.add(task);
            new Thread(task, task.name).start();
        }

        boolean success = true;
        // One take per task, as each task adds itself exactly once, whether it completed, failed
        // or was cancelled.
        for (int i = 0; i < tasks.size(); i++) {
            Task task;
            try {
                task = done.take();
            } catch (InterruptedException e) {
                // Interrupted while waiting: the tasks are cancelled and the interrupt flag is set
                // again for the caller.
                cancelAll(tasks);
                Thread.currentThread().interrupt();
                return false;
            }
            try {
                task.get();
                log.debug(task.name + " finished");
            } catch (ExecutionException e) {
                // Only the first failure is printed and cancels the rest; later failures only
                // count.
                if (success) {
                    System.err.println(task.name + " failed: " + e.getCause());
                    success = false;
                    cancelAll(tasks);
                }
            } catch (Exception e) {
                // cancelled after another task failed
                success = false;
            }
        }
        return success;
    }

    private void cancelAll(List<Task> tasks) {
        for (Task t : tasks) {
            // cancel(true) interrupts running tasks; a task already done is left as it is.
            t.cancel(true);
        }
    }

    private static class Task extends FutureTask<Object> {
        final String name;
        private final BlockingQueue<Task> done;

        @SuppressWarnings("unchecked")
        Task(String name, Callable<?> callable, BlockingQueue<Task> done) {
            super((Callable<Object>) callable);
            this.name = name;
            this.done = done;
        }

        /**
         * FutureTask calls done once the task ends by result, exception or cancel.
         */
        protected void done() {
            done.add(this);
        }
    }
}
