/*
 * Acts as an HTTP client for remote API calls. A dynamic-proxy invocation handler routes each
 * interface call either to an XML form post or to a Java-serialized bean exchange, and both are
 * sent over connections opened by the shared HttpConnectionHandler. The constructor resolves
 * endpoint URLs, credentials and timeouts from override parameters, falling back to client
 * properties, then proves connectivity by opening and closing a test connection. The handler reads
 * URLs, timeouts and properties back from this object through the HttpConnectionSource methods.
 * Cookies received in responses are kept in one HttpState and replayed on later requests, and a
 * 403 reply becomes a token-timeout exception.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.http.HttpConnectionHandler;
import com.ibm.sterling.afc.xapiclient.http.HttpConnectionSource;
import com.ibm.sterling.afc.xapiclient.http.HttpState;
import com.ibm.sterling.afc.xapiclient.http.NameValuePair;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientCreationException;
import com.ibm.sterling.afc.xapiclient.japi.XApiEnvironment;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.Base64Coder;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * interop of http client
 * 
 * 
 */
public class InteropHttpClient implements InvocationHandler,
		HttpConnectionSource, ClientAPICallHandler.APIClient {

	/** url list of for HTTP API */
	private final List<URL> urlList = new ArrayList<URL>();

	/** connection handler */
	private final HttpConnectionHandler connHandler = new HttpConnectionHandler(
			this);

	/** user name for the destination url */
	private String userId = null;

	/** password for the destination url */
	private String password = null;

	/** url */
	String urlString;

	/** boundary */
	String boundary;

	/** read time out */
	private final int readTimeout;

	/** connection time out */
	private final int connectTimeout;

	/** HTTP state */
	private HttpState state = new HttpState();

	/** category for logging message */
	private static Logger cat = LoggerFactory.getLogger(InteropHttpClient.class
			.getName());

	/** fatal marker */
	private static Marker fatal = MarkerFactory.getMarker("FATAL");

	/** client properties for environment */
	private final XApiClientProperties _props;

	/**
	 * constructor
	 * 
	 * @param props
	 *            xapi client properties
	 * @param overrideParams
	 *            override parameters for the client. pass null to use default
	 *            parameter
	 * 
	 * @throws XApiClientCreationException
	 *             if URL is empty or if the endpoint is not reachable
	 */
	public InteropHttpClient(XApiClientProperties props, Map overrideParams)
			throws XApiClientCreationException {
		// Each setting is taken first from overrideParams and, where that leaves it void, from the
		// client properties.
		_props = props;
		try {
			if (overrideParams != null) {

				// The override URL is converted to Punycode when possible; a null or empty result
				// means no conversion was made, and the raw override value is used instead.
				String punyUrl = XApiCommon
						.getPunyCodedURL((String) overrideParams
								.get("yif.httpapi.url"));
				if (punyUrl == null || punyUrl.isEmpty()
						|| punyUrl.length() == 0) {
					urlString = (String) overrideParams
							.get("yif.httpapi.url");
				} else {
					// URL would have been converted to Punycode. Use that
					urlString = punyUrl;
				}
				boundary = (String) overrideParams
						.get("yif.mime.boundary");
				userId = (String) overrideParams
						.get("yif.httpapi.userid");
				password = (String) overrideParams
						.get("yif.httpapi.password");
			}
			// Runs both when no override map was given and when the map lacked a URL, so the
			// properties supply the URL in either case.
			if (XApiCommon.isVoid(urlString)) {

				String punyUrl = XApiCommon.getPunyCodedURL(_props.getProperty("yif.httpapi.url"));
				if (punyUrl == null || punyUrl.isEmpty()
						|| punyUrl.length() == 0) {
					urlString = _props.getProperty("yif.httpapi.url");
				} else {
					// URL would have been converted to Punycode. Use that
					urlString = punyUrl;
				}
			}
			if (XApiCommon.isVoid(boundary)) {
				boundary = _props
						.getProperty("yif.mime.boundary");
			}
			// Used only when neither the override map nor the properties supply a boundary.
			if (XApiCommon.isVoid(boundary)) {
				boundary = "JJKHASDksks9485978Ksdamma9037";
			}
			if (XApiCommon.isVoid(userId)) {
				userId = _props.getProperty("yif.httpapi.userid");
			}
			if (XApiCommon.isVoid(password)) {
				password = _props
						.getProperty("yif.httpapi.password");
			}
			// -1 is the default passed in for each timeout property; the values reach the
			// connection handler through getConnectTimeout and getReadTimeout.
			connectTimeout = _props.getIntProperty("yif.httpapi.connectTimeout", -1);
			readTimeout = _props.getIntProperty("yif.httpapi.readTimeout", -1);

			String missingUrlError = "URL for HTTP Api cannot be empty";
			// The check follows all the fallbacks, so it fails only when neither source gives a
			// URL.
			if (XApiCommon.isVoid(urlString)) {
				cat.error(missingUrlError);
				throw new XApiClientCreationException(missingUrlError);
			}
			cat.debug("Testing connectivity");
			StringTokenizer tkr = new StringTokenizer(urlString, ", ");
			while (tkr.hasMoreTokens()) {
				String urlOrigString = tkr.nextToken();
				String url = XApiCommon.getPunyCodedURL(urlOrigString);
				if (url == null || url.isEmpty() || url.length() == 0) {
					url = urlOrigString;
				}
				if (!XApiCommon.isVoid(url)) {
					urlList.add(new URL(url));
				}
			}
			// Reached when the string held only delimiters, e.g. ", "; IllegalArgumentException is
			// unchecked and not among the caught types, so it leaves the constructor unwrapped.
			if (urlList.isEmpty()) {
				throw new IllegalArgumentException("Required url");
			}
			// Opens one connection through the handler, which reads urlList via getURLs, purely as
			// a reachability test; an IOException here becomes an XApiClientCreationException.
			HttpURLConnection connection = connHandler
					.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
						@Override
						public void preConnect(URL url, HttpURLConnection conn)
								throws IOException {
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");
						}
					});
			cat.debug("Test success. Http Connection opened, ready to post");
			connection.disconnect();
			cat.debug("Disconnecting the test connection");
		} catch (MalformedURLException e) {
			// MalformedURLException and ProtocolException are IOException subclasses, so their
			// clauses must precede the IOException clause; all three are wrapped the same way.
			throw new XApiClientCreationException(e.toString());
		} catch (ProtocolException e) {
			throw new XApiClientCreationException(e.toString());
		} catch (IOException e) {
			throw new XApiClientCreationException(e.toString());
		}

	}

	@Override
	public HttpURLConnection createConnection(URL url) throws IOException {
		// Implements HttpConnectionSource for the handler; the URL is run through Punycode
		// conversion again, and the original is kept when conversion returns null or empty.
		String punyCoded = XApiCommon.getPunyCodedURL(url.toString());
		URL punyCodedURL = (punyCoded == null || punyCoded.isEmpty()) ? url
				: new URL(punyCoded);
		HttpURLConnection connection = (HttpURLConnection) punyCodedURL
				.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		return connection;
	}

	@Override
	public List<URL> getURLs() {
		// Returns the field itself, so the handler sees the URLs the constructor added.
		return this.urlList;
	}

	public XApiEnvironment createEnvironment(Document envDoc)
			throws XApiException, RemoteException {
		// Builds a client-side environment stub from the root element's attributes without any
		// network call; userId and progId are required and are reported through two different
		// XApiException forms.
		Element yEnv = envDoc.getDocumentElement();
		String userId = yEnv.getAttribute("userId");
		if (XApiCommon.isVoid(userId)) {
			throw XApiException.wrap("User Id must be populated", null);
		}
		String progId = yEnv.getAttribute("progId");
		if (XApiCommon.isVoid(progId)) {
			throw new XApiException(
					new XApiException("Prog Id must be populated", null)
							.getXMLErrorBuf());
		}
		String adapterName = yEnv.getAttribute("adapterName");
		String systemName = yEnv.getAttribute("systemName");
		// Adapter and system names are replaced as a pair: with adapterName "A" and an empty
		// systemName, both become the defaults.
		if (XApiCommon.isVoid(adapterName) || XApiCommon.isVoid(systemName)) {
			adapterName = "DefaultAdapter";
			systemName = "DefaultSystem";
		}
		InteropEnvStub envStub = new InteropEnvStub(envDoc);
		envStub.setAdapterName(adapterName);
		envStub.setSystemName(systemName);
		return envStub;
	}

	@Override
	public Object invoke(Object wontusethis, final Method m, final Object[] args)
			throws Throwable {
		// Dispatch is by method name only, so any overload with these names takes the same branch;
		// releaseEnvironment makes no server call and returns null.
		if (m.getName().equals("releaseEnvironment")) {
			return null;
		} else if (m.getName().equals("createEnvironment")) {
			return createEnvironment((Document) args[0]);
		} else if (m.getName().equals("invoke")) {
			// invoke and executeFlow share the XML path and differ only in the isFlow flag.
			return invoke((XApiEnvironment) args[0], (String) args[1],
					(Document) args[2], false);
		} else if (m.getName().equals("executeFlow")) {
			return invoke((XApiEnvironment) args[0], (String) args[1],
					(Document) args[2], true);
		} else if (args.length == 2 && args[0] instanceof XApiEnvironment
				&& args[1] instanceof Document
				&& m.getReturnType().equals(Document.class)) {
			// Methods taking an environment and a document are sent as
			// regular APIs named after the method
			return invoke((XApiEnvironment) args[0], m.getName(),
					(Document) args[1], false);
		}
		// Every call not matched above goes through the serialized-object protocol.
		return invokeApiV2(m, args);
	}

	private Object invokeApiV2(final Method m, final Object[] args)
			throws ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection conn = null;
		try {
			cat.debug("Invoking API " + m.getName());

			// The whole call is one serialized bean carrying the method name and raw argument
			// array; the reply bean's argument array carries the result in its first slot.
			HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
			invokeBean.setApiName(m.getName());
			invokeBean.setArguments(args);
			final InteropHttpClient client = this;
			conn = connHandler
					.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
						@Override
						public void preConnect(URL url, HttpURLConnection conn)
								throws IOException {

							// Basic authentication is added only when both credentials are
							// non-null; e.g. userId "u" and password "p" send the Base64 form of
							// "u:p".
							if (client.userId != null && client.password != null) {
								String encodedCred = new String(
										new Base64Coder()
												.encode((client.userId + ":" + client.password)
														.getBytes()));
								conn.setRequestProperty("Authorization",
										"Basic " + encodedCred);
							}
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type",
									"application/x-sciapi2");
							// Cookies collected from earlier responses in the shared HttpState are
							// attached before connecting, so the server session carries across
							// calls.
							InteropClientHelper.addCookieRequestHeader(
									InteropHttpClient.this.state, conn);
						}
					});

			ObjectOutputStream out = new ObjectOutputStream(
					new BufferedOutputStream(conn.getOutputStream()));
			out.writeObject(invokeBean);
			// Closing the stream completes the request body before the response is read.
			out.close();

			InteropClientHelper.readCookiesFromResponse(state, conn);
			ObjectInputStream in = new ObjectInputStream(
					new BufferedInputStream(conn.getInputStream()));
			// The filter limits which classes may be deserialized from the reply, using the filter
			// defined on HttpApiInvokeBean.
			in.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
			HttpApiInvokeBean resultBean = (HttpApiInvokeBean) in.readObject();

			in.close();

			Object[] ret = resultBean.getArguments();
			// A null or empty argument array is taken as a successful call with no result.
			if (ret == null || ret.length == 0) {
				cat.debug("Api has succeeded, but returned nothing");
				return null;
			}
			// Only a Document result is inspected: an Errors root becomes an XApiException, an
			// ApiSuccess root means success with no data, and a two-argument login call with an
			// environment stores the returned UserToken on that environment.
			if (ret[0] instanceof Document) {
				Document retDoc = (Document) ret[0];
				Element root = retDoc.getDocumentElement();
				if (root.getTagName().equals("Errors")) {
					cat.error("Received an error xml");
					throw new XApiException(XApiXmlUtil.getString(root));
				} else if (root.getTagName().equals("ApiSuccess")) {
					cat.debug("Api has succeeded , but returned a null document");
					return null;
				}
				else if("login".equals(m.getName())  && args.length == 2 && args[0] instanceof XApiEnvironment ) {
					String userToken = root.getAttribute("UserToken");
					if (! XApiCommon.isVoid(userToken) ) {
						((XApiEnvironment)args[0]).setTokenID(userToken);
					}
				}
			}
			return ret[0];
		} catch (ProtocolException e) {
			throw XApiException.wrap(e);
		} catch (ClassNotFoundException e) {
			throw XApiException.wrap(e);
		} catch (IOException e) {
			// A failed read or write may still carry a status: 403 is reported as a token timeout,
			// while any other status, or none (-1, which also covers getResponseCode itself
			// failing), is logged and wrapped.
			int errorCode = -1;
			try {
				if (conn != null) {
					errorCode = conn.getResponseCode();
				}
			} catch (IOException ex) {
				XApiCommon.noop();
			}
			if (errorCode == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(XApiException.wrap(e));
			} else {
				cat.error(fatal, "Could not serialize doc over http stream", e);
				throw XApiException.wrap(e);
			}
		}
	}

	public Document invoke(XApiEnvironment env, final String apiName,
			Document apiData, boolean isFlow) throws XApiException,
			RemoteException, ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection connection = null;
		try {
			// Resolves the stub behind the caller's environment; its fields feed the form
			// parameters built by getEnvNVP.
			InteropEnvStub envStub = InteropEnvHelper.getInstance()
					.getStubFromEnvironment(env);

			final InteropHttpClient client = this;
			connection = connHandler
					.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
						@Override
						public void preConnect(URL url, HttpURLConnection conn)
								throws IOException {

							if (client.userId != null && client.password != null) {
								String encodedCred = new String(
										new Base64Coder()
												.encode((client.userId + ":" + client.password)
														.getBytes()));
								conn.setRequestProperty("Authorization",
										"Basic " + encodedCred);
							}

							InteropClientHelper.addCookieRequestHeader(
									InteropHttpClient.this.state, conn);
						}
					});

			// The body is form-encoded: each environment pair as name=value&, then InteropApiName,
			// then InteropApiData last with no trailing ampersand.
			Writer out = new PrintWriter(connection.getOutputStream());
			List<NameValuePair> nvpList = getEnvNVP(_props, envStub, apiName,
					isFlow);
			for (NameValuePair nvp : nvpList) {
				out.write(nvp.getName() + "=");
				out.write(URLEncoder.encode(nvp.getValue()));
				out.write('&');
			}
			out.write("InteropApiName=");
			cat.debug("Api name is : " + apiName);
			out.write(URLEncoder.encode(apiName));
			out.write('&');

			out.write("InteropApiData=");
			// apiData is passed to addEnvToDocument before serialization and to
			// cleanUpEnvInDocument after the reply, so both act on the caller's own document.
			InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName,
					apiData, _props);

			// Only the document is encoded with an explicit UTF-8 charset.
			String apiString = URLEncoder.encode(
					XApiXmlUtil.serializeToString(apiData), "UTF-8");
			out.write(apiString);
			out.flush();
			out.close();

			// Cookies from this response are stored for the next request before the body is
			// parsed.
			InteropClientHelper.readCookiesFromResponse(state, connection);
			InputStream is = connection.getInputStream();
			Document replyDoc = XApiXmlUtil.parse(is);
			cat.debug("replyDoc is " + XApiXmlUtil.getString(replyDoc));
			is.close();
			connection.disconnect();

			InteropEnvHelper.getInstance().cleanUpEnvInDocument(envStub,
					apiData);
			Element root = replyDoc.getDocumentElement();
			// Same reply handling as invokeApiV2, except that login updates the token only for
			// plain API calls, not flows.
			if (root.getTagName().equals("Errors")) {
				cat.error("Received an error xml");
				throw new XApiException(XApiXmlUtil.getString(root));
			} else if (root.getTagName().equals("ApiSuccess")) {
				cat.debug("Api has succeeded , but returned a null document");
				return null;
			}
			else if("login".equals(apiName) && ! isFlow ) {
				String userToken = root.getAttribute("UserToken");
				if (! XApiCommon.isVoid(userToken) ) {
					env.setTokenID(userToken);
				}
			}	
			return replyDoc;
		} catch (SAXException e) {
			cat.error(fatal, "SAX Exception while executing api");
			throw XApiException.wrap(e);
		} catch (ProtocolException e) {
			throw XApiException.wrap(e);
		} catch (IOException e) {
			// Same status mapping as invokeApiV2: 403 becomes a token timeout, and anything else
			// is logged and wrapped.
			int errorCode = -1;
			try {
				if (connection != null) {
					errorCode = connection.getResponseCode();
				}
			} catch (IOException ex) {
				XApiCommon.noop();
			}
			if (errorCode == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(XApiException.wrap(e));
			} else {
				cat.error(fatal, "Could not serialize doc over http stream", e);
				throw XApiException.wrap(e);
			}
		}
	}

	/**
	 * @param props
	 *            client props
	 * @param env
	 *            env stub
	 * @param apiName
	 *            api name
	 * @param isFlow
	 *            true, if the name is for flow invocation
	 * @return returns name value pairs for the environment
	 */
	public static List<NameValuePair> getEnvNVP(XApiClientProperties props,
			InteropEnvStub env, String apiName, boolean isFlow) {
		// Pairs are built in a fixed order; the optional ones (userToken, resourceId,
		// rollbackOnly, clientProperties) are added only when set, so absent values are never sent
		// as empty fields.
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		ret.add(new NameValuePair("YFSEnvironment.userId", env
				.getUserId()));
		if (! XApiCommon.isVoid(env.getTokenID())) {
			ret.add(new NameValuePair("YFSEnvironment.userToken", env
					.getTokenID()));		
		}
		ret.add(new NameValuePair("YFSEnvironment.progId", env
				.getProgId()));
		ret
				.add(new NameValuePair("YFSEnvironment.version", props
						.getVersionForApi(apiName)));
		// IsFlow is Y for flows and N for APIs, except that createEnvironment called as a non-flow
		// sends no IsFlow pair at all.
		if (isFlow) {
			ret.add(new NameValuePair("IsFlow", "Y"));
		} else {
			if (! apiName.equals("createEnvironment")) {
				ret.add(new NameValuePair("IsFlow", "N"));
			}
		}
		if (! XApiCommon.isVoid(env.getResourceId())) {
			ret.add(new NameValuePair("YFSEnvironment.resourceId",
					env.getResourceId()));
		}
		ret.add(new NameValuePair("YFSEnvironment.adapterName",
				env.getAdapterName()));
		ret.add(new NameValuePair("YFSEnvironment.systemName",
				env.getSystemName()));
		if (env.isRollbackOnly()) {
			ret.add(new NameValuePair("YFSEnvironment.rollbackOnly", "Y"));
		}

		// Client properties are sent only when the setting is exactly the string "true"; each map
		// entry becomes a Property element with key and value turned to strings, e.g. key a and
		// value 1 give propertyName "a" and propertyValue "1".
		if ("true".equals(props
				.getProperty("yif.httpapi.useClientProperties"))) {

			if (env.getClientProperties() != null) {
				Document doc = XApiXmlUtil
						.createDocument("ClientProperties");
				Element clientElem = doc.getDocumentElement();
				for (Object obj : env.getClientProperties().entrySet()) {
					Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
					Element child = XApiXmlUtil.createChild(clientElem,
							"Property");
					child.setAttribute("propertyName", String
							.valueOf(entry.getKey()));
					child.setAttribute("propertyValue", String
							.valueOf(entry.getValue()));
				}
				ret.add(new NameValuePair("YFSEnvironment.clientProperties",
						XApiXmlUtil.getString(doc)));
			}
		}
		return ret;
	}

	@Override
	public String getProperty(String propName) {
		// This and the two timeout getters let the connection handler read properties and the
		// timeouts fixed in the constructor.
		return _props.getProperty(propName);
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
