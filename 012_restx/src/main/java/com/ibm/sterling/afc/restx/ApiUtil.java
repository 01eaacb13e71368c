package com.ibm.sterling.afc.restx;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Encapsulates the connection state with the server.
 *
 */
public interface ApiUtil extends Serializable {

  /**
   * Get the API invoker for the request.  All terminology referencing "request" is for reference only:
   * implementors must cache state and/or resources as appropriate to avoid re-entrancy issues.
   */
  IApiInvoker getApi(HttpServletRequest req) throws Exception;

  /**
   * Returns the environment for loginId, given the current request and response; it may throw any
   * exception.
   */
  YFSEnvironment getEnv(String loginId, HttpServletRequest req, HttpServletResponse resp) throws Exception;

  /**
   * Clean up any permanent state/resources.  This will be invoked at the end of every http request.
   */
  void close() throws Exception;

}
