package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * This class encapsulates the properties and default values for the XAPI client.
 * The properties are read from yifclient.properties on the class path.
 */
@SuppressWarnings("serial")
public class XApiClientProperties implements Cloneable
{
  /**
   * Values read from yifclient.properties and any added through addYIFProperty; consulted only
   * after the override store.
   */
  private Properties _clientProps = new Properties();

  /**
   * Optional store that takes precedence over _clientProps in getYIFProperty and getProperty; null
   * means no override.
   */
  private ISAPIClientPropertyStore _overrideClientProps = null;

  private static XApiClientProperties _instance = null;

  private static Logger cat =
      LoggerFactory.getLogger(XApiClientProperties.class.getName());

  private static final Marker fatal = MarkerFactory.getMarker("FATAL");

  /**
   * Standard Singleton implementation.
   * @throws XApiClientPropertiesNotFoundException if there is problem reading
   * the property file.
   */
  private XApiClientProperties() throws XApiClientPropertiesNotFoundException {
    loadProperties();
  }

  /**
   * allowed derived classes to access this class and possibly reload the
   * properties.
   * @throws XApiClientPropertiesNotFoundException if there is problem reading
   * property file or the properties are
   * not defined well.
   */
  protected XApiClientProperties(boolean reloadProps)
      throws XApiClientPropertiesNotFoundException {
    if (reloadProps) {
      loadProperties();
    }
  }

  /**
   * A missing resource is not an error: the properties simply stay empty. Only a read failure on
   * an existing resource throws.
   */
  private void loadProperties() throws XApiClientPropertiesNotFoundException {
    // load the client side properties from the class path
    InputStream inStream = this.getClass().
        getResourceAsStream("/resources/yifclient.properties");// $NON-NLS-1$
    try {
      if (inStream != null) {
        _clientProps.load(inStream);
      }
    } catch (IOException e) {
      cat.error(fatal, "Could not load yifclient.properties, check class path", e);
      throw new XApiClientPropertiesNotFoundException(e.toString());
    }
  }

  /**
   * getInstance
   * @return singleton instance
   * @throws XApiClientPropertiesNotFoundException
   */
  public static synchronized XApiClientProperties getInstance()
      throws XApiClientPropertiesNotFoundException {
    // Lazily created under the class lock, so concurrent first calls build only one instance.
    if (null == _instance) {
      _instance = new XApiClientProperties();
    }

    return _instance;
  }

  /**
   * This retrieves property with the propName i.e passed.
   * @param propName Property name (key)
   * @return returns String which is the value of property( null is value does
   * not exist for that key)
   */
  public String getProperty(String propName) {
    // Lookup order is override store, then _clientProps via get, then _clientProps via
    // getProperty, which also consults the Properties defaults.
    String val = getYIFProperty(propName);
    if (val != null) {
      return val;
    }

    return _clientProps.getProperty(propName);
  }

  /**
   * Retrieve the value with the propName passed- in.
   * @param propName The property key whose value you need to retrieve
   * @param defVal Default value if the property is not present
   * @return the value of the corresponding key
   */
  public int getIntProperty(String propName, int defVal) {
    String val = getProperty(propName);
    // Blank or whitespace-only values fall back to defVal; any other non-numeric text makes
    // parseInt throw NumberFormatException.
    if (null == val || val.trim().length() == 0) {
      return defVal;
    }
    // The value is parsed untrimmed, so " 5" with surrounding spaces fails rather than yielding 5.
    return Integer.parseInt(val);
  }

  /**
   * Returns the API version for the given API, that is specified in the
   * configuration file yifclient.properties
   *
   * If a versioning is required for a particular API implementation, put an
   * entry of the form "yfs.api.<api-name>.version=<api-version>" into
   * yifclient.properties file. If it is not present, then the default value
   * returned will be "ver77".
   * @param String apiName
   * @return String default xapi version
   */
  public String getVersionForApi(String apiName) {
    // Reads _clientProps directly, so the override store is ignored here. For apiName "getOrder"
    // the key is "yfs.api.getOrder.version".
    String version = _clientProps.getProperty("yfs.api." + apiName + ".version");// $NON-NLS-1$ //$NON-NLS-2$
    if (XApiCommon.isVoid(version)) {
      return "ver77";// $NON-NLS-1$
    }
    return version.trim();
  }

  /**
   * Stores key -> value in the YIFProperties Map.
   * @param key Key value for XAPI Properties
   * @param value Value of the key passed
   */
  public void addYIFProperty(String key, String value) {
    // Writes only to _clientProps; a value in the override store for the same key still wins on
    // lookup.
    _clientProps.put(key, value);
  }

  /**
   * Get the value from the YIFProperties Map by using the key.
   */
  public String getYIFProperty(String key) {
    String val = getOverride(key);
    if (val != null) {
      return val;
    }
    return (String) _clientProps.get(key);
  }

  private String getOverride(String key) {
    if (_overrideClientProps == null) {
      return null;
    }
    return _overrideClientProps.getProperty(key);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    // The clone gets its own copy of the properties, so values added to it leave the original
    // unchanged; the override store is shared.
    XApiClientProperties copy = (XApiClientProperties) super.clone();
    copy._clientProps = (Properties) _clientProps.clone();
    return copy;
  }

  /**
   * sets a custom store for property retrieval ; if the property is not found
   * in this store falls back to check in _clientProps
   * @param store
   */
  public void setPropertyStore(ISAPIClientPropertyStore store) {
    // Passing null removes the override and restores plain _clientProps lookup.
    _overrideClientProps = store;
  }

  /**
   * this interface is to be implemented if client applications wants to have
   * custom mechanism for reading properties
   */
  public interface ISAPIClientPropertyStore {

    /**
     * @param propName
     * @return value of the property
     */
    public abstract String getProperty(String propName);
  }

}
