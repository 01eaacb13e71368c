/*
 * Checked exception for HTTP failures, with or without a message.
 */
package com.ibm.sterling.afc.xapiclient.http;

@SuppressWarnings("serial")
public class HttpException extends Exception {
  public HttpException() {
  }

  public HttpException(String message) {
    super(message);
  }
}
