package com.ibm.sterling.afc.restx;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * Cleans up the request's ApiUtil when the request ends.
 */
public class ApiUtilMonitor implements ServletRequestListener {
  public void requestInitialized(ServletRequestEvent evt) {
  }
  public void requestDestroyed(ServletRequestEvent evt) {
    // Called at the end of every request, so the ApiUtil stored during that request is closed.
    ApiUtilFactory.close(evt.getServletRequest());
  }
}
