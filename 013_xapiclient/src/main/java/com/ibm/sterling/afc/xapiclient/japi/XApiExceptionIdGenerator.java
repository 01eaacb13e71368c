/*
 * Supplies one shared generator whose switches decide whether XApiException adds a unique id to
 * descriptions, XML or getErrorUniqueId, and which produces that id.
 */
package com.ibm.sterling.afc.xapiclient.japi;

public class XApiExceptionIdGenerator {
  
  static final XApiExceptionIdGenerator instance;
  static {
    XApiExceptionIdGenerator newImpl;
    try {
      // A subclass found by name replaces this base; if absent, the base is used, with all
      // switches false and a null key, while other failures abort class initialisation.
      Class<?> clazz = Class.forName("com.ibm.sterling.afc.xapiclient.util.XApiExceptionIdGeneratorImpl");
      newImpl = (XApiExceptionIdGenerator) clazz.newInstance();
    } catch (ClassNotFoundException e) {
      newImpl = new XApiExceptionIdGenerator();
    } catch (Exception e) {
      throw new ExceptionInInitializerError(e);
    }
    instance = newImpl;
  }
 
  
  public static XApiExceptionIdGenerator getInstance() {
    return instance;
  }
  
  public boolean appendUniqueExceptionId() {
    return false;
  }
  
  public boolean addUniqueExceptionIdToXml() {
    return false;
  }
  
  public boolean addUniqueExceptionIdToDesc() {
    return false;
  }
  
  public String generateKey() {
    return null;
  }
}
