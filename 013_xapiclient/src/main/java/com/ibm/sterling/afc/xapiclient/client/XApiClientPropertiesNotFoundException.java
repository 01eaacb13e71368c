/*
 * Checked exception raised when the client properties file cannot be read.
 */
package com.ibm.sterling.afc.xapiclient.client;

@SuppressWarnings("serial")
public class XApiClientPropertiesNotFoundException extends Exception {

  public XApiClientPropertiesNotFoundException(String e) {
    super(e);
  }
}
