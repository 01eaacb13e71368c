/*
 * Keeps one ApiUtil per servlet request in the request attribute "_ApiUtil_". getInstance creates
 * it on first use through the replaceable factoryInstance. close, which ApiUtilMonitor calls when
 * the request is destroyed, closes it.
 */
package com.ibm.sterling.afc.restx;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class ApiUtilFactory {

  protected ApiUtil newApiUtil(RestConfig cfg) {
    return new RemoteApiUtil(cfg);
  }

  /**
   * Get the current APIUtil instance.
   */
  public static ApiUtil getInstance(RestConfig cfg,HttpServletRequest req) {
    ApiUtil util = (ApiUtil)req.getAttribute("_ApiUtil_");
    if (util==null) {
      util = factoryInstance.newApiUtil(cfg);
      req.setAttribute("_ApiUtil_", util);
    }
    return util;
  }

  /**
   * cleanup the APIUtil instance, if created.
   */
  public static void close(ServletRequest req) {
    ApiUtil util = (ApiUtil)req.getAttribute("_ApiUtil_");
    if (util != null) {
      try {
        util.close();
      } catch (Exception e) {
        // Failures are only printed, so request teardown continues.
        e.printStackTrace();
      }
    }
  }

  private static ApiUtilFactory factoryInstance = new ApiUtilFactory();

  /**
   * Sets the ApiUtilFactory to use, returning the previous one.
   */
  static ApiUtilFactory setApiUtilFactory(ApiUtilFactory factory) {
    // Returning the previous factory lets the caller restore it afterwards.
    ApiUtilFactory old = factoryInstance;
    factoryInstance = factory;
    return old;
  }


}
