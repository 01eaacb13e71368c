/*
 * Builds an XApi client for a protocol name. Client properties are loaded once on first use,
 * unless a set is given to the package constructor. Each request may supply an override map, which
 * is laid over a copy of those properties. HTTP and HTTPS give proxies that run through
 * ClientAPICallHandler around an HTTP or HTTPS client. LOCAL loads a factory class by name and
 * wraps its result with LocalApiHandler, while AUTO and unknown names go through AutoApiClient.
 * With no protocol name, the forced-protocol property decides, falling back to AUTO.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.http.HttpsParameters;
import com.ibm.sterling.afc.xapiclient.japi.XApi;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientCreationException;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientFactory;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiVariableResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class XApiClientFactoryImpl extends XApiClientFactory {

  private static Logger cat = LoggerFactory.getLogger(XApiClientFactoryImpl.class.getName());
  /**
   * Failures that stop a client from being built are logged with this marker.
   */
  private static Marker fatal = MarkerFactory.getMarker("FATAL");

  public static final String HTTP = "HTTP";
  public static final String HTTPS = "HTTPS";
  public static final String LOCAL = "LOCAL";
  public static final String AUTO = "AUTO";

  private XApiClientProperties clientProps;
  /**
   * Guards the lazy load in loadProperties; once true, the properties are never reloaded.
   */
  private boolean propertiesLoaded = false;
  
  /**
   * Synchronized and re-checking the flag, so concurrent first calls load the properties only
   * once. A missing properties resource is logged and rethrown as XApiClientCreationException, and
   * because the flag stays false, a later call tries the load again.
   */
  private synchronized void loadProperties() throws XApiClientCreationException {
    if ( true == propertiesLoaded){
      return;
    }
    
    cat.debug("Loading client properties");
    try {
      clientProps = XApiClientProperties.getInstance();
    } catch (XApiClientPropertiesNotFoundException e) {
      cat.error(fatal, "Could not load yifclient.properties, check class path", e);
      cat.error(fatal, "Interop Client Factory failed to initialize");
      throw new XApiClientCreationException(e.toString());
    }

    propertiesLoaded = true;
  }
  
  public XApiClientFactoryImpl() {}
  
  /**
   * Marks the given set as loaded, so loadProperties never fetches
   * XApiClientProperties.getInstance for this factory.
   */
  XApiClientFactoryImpl(XApiClientProperties props){
    clientProps = props;
    propertiesLoaded = true;
    
  }
    

  @Override
  public XApi getApi() throws XApiClientCreationException {
    if (false == propertiesLoaded){
      loadProperties();
    }
    // A missing or empty value, as judged by XApiCommon.isVoid, means AUTO; for example, no
    // yif.apifactory.forceprotocol entry leads to getApi("AUTO").
    String protocolName = clientProps.getProperty("yif.apifactory.forceprotocol");
    if (XApiCommon.isVoid(protocolName)) {
      protocolName = AUTO;
    }
    return getApi(protocolName);
  }

  @Override
  public XApi getApi(String protocolName) throws XApiClientCreationException {
    return getApi(protocolName, null);
  }

  @Override
  public XApi getApi(String protocolName, Map overrideParams) throws XApiClientCreationException {
    if (false == propertiesLoaded){
      loadProperties();
    }   
    if (XApiCommon.isVoid(protocolName)) {
      throw new XApiClientCreationException("Protocol Name is empty");
    }

    if (protocolName.equalsIgnoreCase(HTTP)) {
      cat.debug("Creating an HTTP Client");
      XApiClientProperties props = mergeOverrides(overrideParams);
      // The client receives both the merged properties and the raw override map.
      InteropHttpClient httpClient = new InteropHttpClient(props, overrideParams);
      return (XApi) Proxy.newProxyInstance(XApi.class.getClassLoader(),
          new Class[] { XApi.class }, new ClientAPICallHandler(httpClient));
    }

    if (protocolName.equalsIgnoreCase(HTTPS)) {
      cat.debug("Creating an HTTPS client");
      XApiClientProperties props = mergeOverrides(overrideParams);
      InteropHttpsClient httpsClient = getHttpsClient(props, overrideParams);
      return (XApi) Proxy.newProxyInstance(XApi.class.getClassLoader(),
          new Class[] { XApi.class }, new ClientAPICallHandler(httpsClient));
    }

    // The local factory is found by name, and its getApi(String, Map) is called on a new instance
    // with "LOCAL" and the overrides. Each reflective failure is logged with the fatal marker,
    // then turned into one XApiClientCreationException after the catch blocks.
    if (protocolName.equalsIgnoreCase(LOCAL)) {
      cat.debug("Creating a local client");
      
      try {
          //use the yifclientfactory to create a localapi
          Class myClass = Class.forName("com.pelmevel.interop.client.YIFClientFactoryImpl");
          Method method =  myClass.getMethod("getApi", new Class[]{String.class,Map.class});
          Object myYifApi = method.invoke(myClass.newInstance(),new Object[]{"LOCAL",overrideParams});
          //wrap the api in a proxy so that calls are routed through the handler
          return (XApi)Proxy.newProxyInstance(XApi.class.getClassLoader(),
              new Class[] { XApi.class }, new LocalApiHandler(myYifApi));
                   
     }
      catch(ClassNotFoundException e)
      {
    	  cat.error(fatal, "Could not find the factory impl",e); 
      } catch (IllegalAccessException e) {
    	  cat.error(fatal, "Could not access the factory impl",e);
      }
      catch (InstantiationException e) {
    	  cat.error(fatal, "InstantiationException",e);
      } catch (SecurityException e) {
    	  cat.error(fatal, "SecurityException",e);
      } catch (NoSuchMethodException e) {
    	  cat.error(fatal, "NoSuchMethodException",e);
      } catch (IllegalArgumentException e) {
    	  cat.error(fatal, "IllegalArgumentException",e);
      } catch (InvocationTargetException e) {
    	  cat.error(fatal, "InvocationTargetException",e);
      }
      throw new XApiClientCreationException("Could not create a local client");
    }

    // The AutoApiClient itself is the invocation handler of the returned proxy.
    if (protocolName.equalsIgnoreCase(AUTO)) {
      cat.debug("Creating an AUTO client");
      AutoApiClient client = getAutoApiClient(overrideParams);
      return (XApi) Proxy.newProxyInstance(XApi.class.getClassLoader(), new Class[] { XApi.class },
          client);
    }
    cat.debug("Creating a custom "+ protocolName + " client");
    // not a built-in protocol, so treat it as a custom client
    AutoApiClient client = getAutoApiClient(overrideParams);
    // Any other name, such as "MYPROTO", is handed to an AutoApiClient built with the same
    // overrides.
    return client.getApi(protocolName);
  }

  /**
   * Picks the default API from yif.apifactory.protocol. An empty value or AUTO falls back to HTTP,
   * so AUTO does not call back into the AUTO branch here. Any other value goes back through getApi
   * with the same overrides.
   */
  private AutoApiClient getAutoApiClient(Map overrideParams) throws XApiClientCreationException {
    String protocol = clientProps.getProperty("yif.apifactory.protocol");
    XApi defaultApi = null;
    if (XApiCommon.isVoid(protocol) || AUTO.equalsIgnoreCase(protocol)) {
      //have the default protocol to be HTTP 
      defaultApi = getApi(HTTP, overrideParams);
    } else {
      defaultApi = getApi(protocol, overrideParams);
    }
    AutoApiClient client = new AutoApiClient(defaultApi, clientProps, overrideParams);
    return client;
  }
  
  /**
   * Only "true" or "y", in any letter case, count as true; a missing key or any other text gives
   * false.
   */
  private boolean getBoolean(XApiClientProperties cp,String key)
  {
	  String val = cp.getProperty(key);
	  return ("true".equalsIgnoreCase(val) || "y".equalsIgnoreCase(val));
  }

  /**
   * Reads the URL from the override map first and from cp otherwise. If both are empty, it fails
   * before any SSL settings are read. It then fills HttpsParameters from cp, and the client gets a
   * separately merged property set.
   */
  public InteropHttpsClient getHttpsClient(XApiClientProperties cp, Map overrideParams) throws XApiClientCreationException {
    String httpsUrl = null;
    if (overrideParams != null) {
      httpsUrl = (String) overrideParams.get("yif.httpapi.url");
    }
    // For example, an override map with no yif.httpapi.url entry, or an empty one, falls back to
    // the property of that name.
    if (XApiCommon.isVoid(httpsUrl)) {
      httpsUrl = cp.getProperty("yif.httpapi.url");
    }
    String missingUrlError = "URL for HTTPS cannot be void";
    if (XApiCommon.isVoid(httpsUrl)) {
      throw new XApiClientCreationException( missingUrlError);
    }
    
    // Create HTTPSParams
    HttpsParameters params = new HttpsParameters();
    
    // Only the trust store path is resolved through XApiVariableResolver against cp; the key store
    // path and both passwords are used as stored.
    params.setTrustStore(XApiVariableResolver.getResolvedString(cp.getProperty("javax.net.ssl.trustStore"), true, cp));
    params.setTrustStorePassword(cp.getProperty("javax.net.ssl.trustStorePassword"));
    params.setKeyStore(cp.getProperty("javax.net.ssl.keyStore"));
    params.setKeyStorePassword(cp.getProperty("javax.net.ssl.keyStorePassword"));
    
    params.setTrustManagerAlgorithm(cp.getProperty("yif.httpapi.trustManagerAlgorithm"));
    params.setHostNameVerifier(cp.getProperty("yif.httpapi.hostnameVerifier"));
    params.setURLStreamHandler(cp.getProperty("yif.httpapi.urlStreamHandler"));
	
    // Each flag goes through getBoolean, so a missing key leaves the feature at false.
    params.setDisableHostnameVerification(getBoolean(cp,"yif.httpapi.disableHostnameVerification"));
    params.setDisableKeyStore(getBoolean(cp,"yif.httpapi.disableKeyStore"));
    params.setDisableTrustStore(getBoolean(cp,"yif.httpapi.disableTrustStore"));
    params.setSetSystemKeystore(getBoolean(cp,"yif.httpapi.setSystemKeystore"));
    params.setSetSystemTruststore(getBoolean(cp,"yif.httpapi.setSystemTruststore"));
    
    XApiClientProperties clientProp =  mergeOverrides(overrideParams);
    InteropHttpsClient httpsClient = new InteropHttpsClient(httpsUrl, params, clientProp);
    return httpsClient;
  }
  /**
   * Takes the same reflective route as the LOCAL branch of getApi, but calls the factory's
   * no-argument getLocalApi. Any caught failure is logged with the fatal marker and null is
   * returned instead of throwing.
   */
  @Override
  public XApi getLocalApi() throws XApiClientCreationException 
  {
  	    cat.debug("Creating a local client");
  	    
  	    Object retVal = null;

  	    try {
  	          //use the yifclientfactory to create a localapi
  	          Class myClass = Class.forName("com.pelmevel.interop.client.YIFClientFactoryImpl");
  	          Method method =  myClass.getMethod("getLocalApi", new Class[]{});
  	          Object myYifApi = method.invoke(myClass.newInstance());
  	          //wrap the api in a proxy so that calls are routed through the handler
  	          retVal =  (XApi)Proxy.newProxyInstance(XApi.class.getClassLoader(),
  	              new Class[] { XApi.class }, new LocalApiHandler(myYifApi));
  	                   
  	     }
  	      catch(ClassNotFoundException e)
  	      {
  	    	  cat.error(fatal, "Could not find the factory impl", e); 
  	      } catch (IllegalAccessException e) {
  	    	  cat.error(fatal, "Could not access the factory impl", e);
  	      }
  	      catch (InstantiationException e) {
  	    	  cat.error(fatal, "InstantiationException", e);
  	      } catch (SecurityException e) {
  	    	  cat.error(fatal, "SecurityException", e);
  	      } catch (NoSuchMethodException e) {
  	    	  cat.error(fatal, "NoSuchMethodException", e);
  	      } catch (IllegalArgumentException e) {
  	    	  cat.error(fatal, "IllegalArgumentException", e);
  	      } catch (InvocationTargetException e) {
  	    	  cat.error(fatal, "InvocationTargetException", e);
  	      }
  	      return (XApi) retVal;
  }
  
  /**
   * Returns the client properties, or a copy of them with the non-null override values applied.
   * @param overrideParams
   * @return
   */
  private XApiClientProperties mergeOverrides(Map  overrideParams){
	XApiClientProperties clonedClientProps=null;
    // With no overrides, the shared instance itself is returned, so the caller gets the same
    // object every such client uses.
    if (overrideParams == null){
    	return clientProps;
    }
    try{
    	// Overrides are written into a clone, so the shared properties stay as they were.
    	clonedClientProps = (XApiClientProperties)clientProps.clone();
    } catch(CloneNotSupportedException ex){
		cat.error("Could not clone SAPIClientProperties."+ ex);
    }
    for(Iterator it = overrideParams.keySet().iterator(); it.hasNext();){
    	Object key= it.next();
    	String value = (String)overrideParams.get(key);
    	// Null values are skipped, so an override can add or replace a property but never remove
    	// one. Every non-null value, and the key that goes with it, must be a String, or the casts
    	// throw ClassCastException.
    	if(value != null){
    		clonedClientProps.addYIFProperty((String) key,value);
    	}
    }
    return clonedClientProps;
    
  } 
  
}
