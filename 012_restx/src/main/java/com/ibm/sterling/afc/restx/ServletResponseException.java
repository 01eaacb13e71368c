/*
 * Unchecked exception carrying an HTTP status plus attribute, more-info and header maps;
 * RestServlet throws it for 405 and 415 and renders it through a type handler.
 */
package com.ibm.sterling.afc.restx;

import java.util.HashMap;
import java.util.Map;

public class ServletResponseException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  private final int status;
  public ServletResponseException(int status) {
    // The super message is the bare status, but getMessage is overridden: status 405 with no
    // attributes reads "405: {}".
    super(Integer.toString(status));
    this.status = status;
  }
  public ServletResponseException(int status, Exception cause) {
    super(Integer.toString(status), cause);
    this.status = status;
  }
  public int getStatus() {
    return status;
  }

  /**
   * The getters return these live maps, so callers can change them directly.
   */
  private Map<String, String> moreInfo = new HashMap<String, String>();
  private Map<String, String> attributes = new HashMap<String, String>();
  private Map<String, String> headers = new HashMap<String, String>();
  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }
  public String getAttribute(String name) {
    return attributes.get(name);
  }
  public Map<String, String> getAttributes() {
    return attributes;
  }
  public void setMoreInfo(String name, String value) {
    moreInfo.put(name, value);
  }
  public String getMoreInfo(String name) {
    return moreInfo.get(name);
  }
  public boolean hasMoreInfo() {
    return !moreInfo.isEmpty();
  }
  public Map<String, String> getMoreInfo() {
    return moreInfo;
  }

  public void setHeader(String name, String val) {
    headers.put(name, val);
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  @Override
  public String getMessage() {
    // Adds the attribute map to the status; moreInfo and headers are left out.
    return status + ": " + attributes;
  }
}
