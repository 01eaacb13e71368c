/*
 * Serves every property lookup from the given EndpointConfig instead of a loaded file, so code
 * that takes the base properties type can read endpoint settings. Adding properties is rejected.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

/**
 * this inherits from XApiClientProperties, this needed as
 * classes such as ClientAPICallHandler
 * currently take XApiClientProperties objects
 */
public class XApiClientPropertiesWrapper extends XApiClientProperties {
  private final EndpointConfig cfg;

  XApiClientPropertiesWrapper(EndpointConfig cfg)
      throws XApiClientPropertiesNotFoundException {
    // False skips loading the properties file, because every read goes to cfg.
    super(false);
    this.cfg = cfg;
  }

  @Override
  public void addYIFProperty(String key, String value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getProperty(String propName) {
    return cfg.getProperty(propName);
  }

  @Override
  public String getVersionForApi(String apiName) {
    // Reads through getProperty, so the version comes from cfg; a void value falls back to ver77.
    String version = getProperty("yfs.api." + apiName + ".version");
    if (XApiCommon.isVoid(version)) {
      return "ver77";// $NON-NLS-1$
    }
    return version.trim();
  }

  @Override
  public String getYIFProperty(String key) {
    return getProperty(key);
  }
}
