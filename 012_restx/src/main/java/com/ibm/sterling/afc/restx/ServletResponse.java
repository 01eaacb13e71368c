/*
 * Mutable holder for a status code, headers, content type, body and output encoding that
 * RestServlet copies onto the HTTP response, with JSON as the content type when none is set.
 */
package com.ibm.sterling.afc.restx;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServletResponse {
  /**
   * Keyed by header name, so adding a name again replaces its value; getHeaders returns a
   * read-only view.
   */
  private Map<String, String> headerMap = new HashMap<String, String>();
  private EncodingUtil.Encoding outputEncoding;
  private String contentType;
  private String body;
  /**
   * The constructor always replaces this 200 with the status it is given.
   */
  private int statusCode = 200; 
  
  public ServletResponse(int statusCode) {
    this.statusCode = statusCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setContentType(String type) {
    this.contentType = type;
  }

  public String getContentType() {
    return contentType;
  }

  public ServletResponse addHeader(String name, String val) {
    headerMap.put(name, val);
    return this;
  }

  public void addHeaders(Map<String, String> respHeaders) {
    headerMap.putAll(respHeaders);
  }

  public Map<String, String> getHeaders() {
    return Collections.unmodifiableMap(headerMap);
  }

  /**
   * A null body makes RestServlet send only the status and headers.
   */
  public void setBody(String body) {
    this.body = body;
  }
  
  public String getBody() {
    return this.body;
  }

  public EncodingUtil.Encoding getOutputEncoding() {
    return outputEncoding;
  }

  public void setOutputEncoding(EncodingUtil.Encoding outputEncoding) {
    this.outputEncoding = outputEncoding;
  }

}
