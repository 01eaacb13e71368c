package com.obbenor.activity;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Stops the activity timer and purges remaining jobs when the application shuts down.
 *
 */
public class SCActivityAppWatcher implements ServletContextListener {

  @Override
  public void contextDestroyed(ServletContextEvent sce) {
    // The timer is stopped before the purge, so no new jobs are scheduled while the remaining ones
    // are purged.
    SCActivity.stopTimer();
    SCActivity.purgeRemainingJobs();
  }

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    // nothing to do
  }
}
