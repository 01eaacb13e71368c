package com.ibm.sterling.afc.xapiclient.http;

/**
 * One name=value field of a form post.
 */
public class NameValuePair {
  private final String name;
  private final String value;

  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
