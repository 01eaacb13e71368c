/*
 * Sends API calls to a remote server over HTTPS and serves as the invocation handler behind a
 * dynamic proxy. Document-style calls are posted as name/value pairs that carry the API name,
 * environment values and the XML input. Any other call is wrapped in a Java-serialized
 * HttpApiInvokeBean and sent through ProtocolV2Callback. Every call on an instance shares one
 * HttpState, whose cookies are read from responses and added to requests through
 * InteropClientHelper. Credentials and timeouts are read from the properties once, in the
 * constructor.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.http.HttpClientBase;
import com.ibm.sterling.afc.xapiclient.http.HttpState;
import com.ibm.sterling.afc.xapiclient.http.HttpsParameters;
import com.ibm.sterling.afc.xapiclient.http.NameValuePair;
import com.ibm.sterling.afc.xapiclient.http.OutboundHttpsClient;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.rmi.RemoteException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class InteropHttpsClient 
  extends OutboundHttpsClient  
  implements InvocationHandler, ClientAPICallHandler.APIClient {
  private static Logger cat = LoggerFactory.getLogger(InteropHttpsClient.class.getName());
	private static Marker fatal = MarkerFactory.getMarker("FATAL");
	private final XApiClientProperties _props;
	/**
	 * Held for the life of the instance and passed to every executePost, so cookies from one
	 * response go out with later requests.
	 */
	private HttpState state = new HttpState();
	
	private final int connectTimeout;
	private final int readTimeout;

	public InteropHttpsClient(final String url, final HttpsParameters params, XApiClientProperties props) {
		super(url,params);
		_props = props;
		// The user id and password are passed to the superclass only when the property is present;
		// otherwise the setters are not called.
		if(_props.getYIFProperty("yif.httpapi.userid") != null) {
		  super.setUserId(_props.getYIFProperty("yif.httpapi.userid"));
		}
	  if(_props.getYIFProperty("yif.httpapi.password") != null) {
      super.setPassword(_props.getYIFProperty("yif.httpapi.password"));
	  }
	  
	  // Both timeouts fall back to -1 when the property is not set and are returned unchanged by
	  // the getters at the end of the class.
	  connectTimeout = _props.getIntProperty("yif.httpapi.connectTimeout", -1);
	  readTimeout = _props.getIntProperty("yif.httpapi.readTimeout", -1);
	}

  /**
   * Reads userId, progId and rollbackOnly from the root element's attributes. A void userId or
   * progId throws before any stub is built, and no request is sent.
   */
  public XApiEnvironment createEnvironment(Document envDoc)
      throws XApiException, RemoteException {
    Element yEnv = envDoc.getDocumentElement();
    String userId = yEnv.getAttribute("userId");
    if (XApiCommon.isVoid(userId)) {
      throw XApiException.wrap("User Id must be populated", null);
    }
    String progId = yEnv.getAttribute("progId");
    if (XApiCommon.isVoid(progId)) {
      throw XApiException.wrap("Prog Id must be populated", null);
    }
    boolean rollbackOnly = XApiXmlUtil.getBooleanAttribute(yEnv, "rollbackOnly");
    InteropEnvStub envStub = new InteropEnvStub(userId, progId);
    envStub.setRollbackOnly(rollbackOnly);
    return envStub;
  }

  /**
   * The order of checks matters, because the name checks run before the argument-shape check.
   * releaseEnvironment returns null without any network call. A method named, say, foo and called
   * with (env, doc) matches none of the names, so it becomes invoke(env, "foo", doc, false). A
   * call with any other arguments goes to invokeApiV2.
   */
  @Override
  public Object invoke(Object wontusethis, Method m, Object[] args)
      throws Throwable {
    if (m.getName().equals("releaseEnvironment")) {
      return null;
    }
    if (m.getName().equals("createEnvironment")) {
      return createEnvironment((Document) args[0]);
    }
    if (m.getName().equals("invoke")) {
      return invoke((XApiEnvironment) args[0], (String) args[1],
          (Document) args[2],false);
    }
    if (m.getName().equals("executeFlow")) {
      return invoke((XApiEnvironment) args[0], (String) args[1],
          (Document) args[2],true);
    }
    if (args.length == 2 && args[0] instanceof XApiEnvironment
        && args[1] instanceof Document) {
      return invoke((XApiEnvironment) args[0], m.getName(), (Document) args[1],
          false);
    }
    return invokeApiV2(m,args);
  }

  /**
   * Builds the environment pairs and adds InteropApiName. It then writes the environment into
   * apiData itself, before apiData is turned into the InteropApiData string, so the caller's
   * document is changed and the posted XML includes the environment.
   */
  public Document invoke(XApiEnvironment env, String apiName, Document apiData, boolean isFlow)
      throws XApiException, RemoteException, ClientAPICallHandler.TokenTimeoutException {
    try {
      InteropEnvStub envStub = InteropEnvHelper.getInstance()
          .getStubFromEnvironment(env);
      List<NameValuePair> nvpList = InteropHttpClient.getEnvNVP(_props, envStub, apiName, isFlow);
      // InteropApiName
      nvpList.add(new NameValuePair("InteropApiName",
          apiName));

      // Add envAttrs to apiData as child of a new element
      InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName,
          apiData,_props);
      // InteropApiData
      nvpList.add(new NameValuePair("InteropApiData",
          XApiXmlUtil.getString(apiData)));
      // The true argument and the conversion of the reply into a Document are left to the
      // superclass executePost.
      Document retVal = executePost(state,nvpList.toArray(new NameValuePair[nvpList.size()]), true);
      // Flows skip the post-processing; plain API calls have it run with the environment and input
      // document as arguments.
      if (!isFlow) {
        // call postprocess here
        ApiClientUtil.postProcessReturn(apiName, new Object[] { env, apiData },
            retVal);
      }
      return retVal;
    } catch (IOException e) {
      throw XApiException.wrap(e);
    } catch (SAXException e) {
      throw XApiException.wrap(e);
    }
  }
  
	/**
	 * Serializes the request bean directly onto the connection and reads a bean back from the
	 * response, using the application/x-sciapi2 content type.
	 */
	private static class ProtocolV2Callback implements HttpClientBase.ProtocolCallback {
    private final HttpApiInvokeBean apibean;
    public ProtocolV2Callback(HttpApiInvokeBean bean) {
      this.apibean = bean;
    }
    @Override
    public String getContentType() {
      return "application/x-sciapi2";
    }
    @Override
    public void writeRequest(HttpURLConnection conn) throws IOException {
      ObjectOutputStream out = new ObjectOutputStream(
          new BufferedOutputStream(conn.getOutputStream()));
      out.writeObject(apibean);
      out.close();
    }
    @Override
    public Object readResponse(HttpURLConnection conn) throws IOException {
      ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(conn
          .getInputStream()));
      // Set before readObject, so the filter applies to the whole object graph being read.
      in.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
      HttpApiInvokeBean resultBean = null;
      try {
        resultBean = (HttpApiInvokeBean) in.readObject();
      } catch (ClassNotFoundException e) {
        throw XApiException.wrap(e);
      } finally {
        in.close();
      }
      // The result is the first entry of the returned bean's arguments. A null or empty array
      // gives null. A Document rooted at Errors is thrown as an XApiException holding its XML
      // text, and a Document rooted at ApiSuccess gives null. Any other value is returned as is.
      Object ret[] = resultBean.getArguments();
      if (null != ret && ret.length != 0) {
        if (ret[0] instanceof Document) {
          Document retDoc = (Document) ret[0];
          Element root = retDoc.getDocumentElement();
          // detect if it is an exception thrown by the remote side.
          if (root.getTagName().equals("Errors")) {
            // Has an error
            cat.error("Received an error xml");
            throw new XApiException(XApiXmlUtil.getString(root));
          } else if (root.getTagName().equals("ApiSuccess")) {
            cat.debug("Api has succeeded , but returned a null document");
            return null;
          } else {
            return ret[0];
          }
        } else {
          return ret[0];
        }
      } else {
        // null should be returned
        cat.debug("Api has succeeded, but returned nothing");
        return null;
      }
    }
  }
	
  /**
   * Uses the proxied method's name as the API name and its raw arguments as the bean payload, then
   * runs the same post-processing as document calls on the result.
   */
  private Object invokeApiV2(Method m, Object[] args) throws ClientAPICallHandler.TokenTimeoutException {
    try {
      cat.debug("Invoking API " + m.getName());
      HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
      invokeBean.setApiName(m.getName());
      invokeBean.setArguments(args);
      HttpClientBase.ProtocolCallback protocol = new ProtocolV2Callback(invokeBean);
      Object ret = super.executePost(state, protocol);
      //call postprocess here
      ApiClientUtil.postProcessReturn(m.getName(), args, ret);
      return ret;
    } catch (ProtocolException e) {
      throw XApiException.wrap(e);
    } catch (IOException e) {
      cat.error(fatal, "Could not serialize doc over http stream", e);
      throw XApiException.wrap(e);
    }
  }

  @Override
  public String getProperty(String propName) {
    return _props.getProperty(propName);
  }

  /**
   * Cookie handling is delegated to InteropClientHelper, both for adding them to requests and for
   * reading them from responses, always against the shared state.
   */
  @Override
  protected void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
    InteropClientHelper.addCookieRequestHeader(state, conn);
  }

  @Override
  protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
    InteropClientHelper.readCookiesFromResponse(state, conn);
  }
  
  @Override
  public int getConnectTimeout() {
    return connectTimeout;
  }

  @Override
  public int getReadTimeout() {
    return readTimeout;
  }
}
