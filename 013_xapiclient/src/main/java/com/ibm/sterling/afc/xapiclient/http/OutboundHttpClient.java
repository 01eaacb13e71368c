package com.ibm.sterling.afc.xapiclient.http;

import com.ibm.sterling.afc.xapiclient.japi.XApiException;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Supports outbound functionality ; i.e send xapi call to non-xapi endpoint
 */
@SuppressWarnings("serial")
public abstract class OutboundHttpClient extends HttpClientBase
{
  /**
   * Used for calls to non-XAPI endpoints, whose replies follow no XAPI error format.
   */
  protected OutboundHttpClient() {
  }
  
  @Override /* Override in subclasses as needed */
  public Document handleResponseDocument(Document replyDoc) throws XApiException, IOException
  {
    // Unlike the base class, "Errors" and "ApiSuccess" roots are not interpreted; every reply is
    // passed through unchanged.
    return replyDoc ;
  }
}
