package com.pelmevel.interop.client;

import com.obbenor.woodstock.util.Base64;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.services.httpclient.HttpConnectionHandler;
import com.pelmevel.interop.services.httpclient.HttpConnectionSource;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The HTTP client of the API proxy: posts each call to the API servlet (InteropHttpServlet) as a
 * form of InteropApiName, InteropApiData, IsFlow and the YFSEnvironment.* fields, or other methods
 * as a serialized HttpApiInvokeBean (application/x-sciapi2). Several URLs (comma-separated) are
 * tried in turn; the session cookie is sent back; a 403 reply is an expired user token.
 */
public class InteropHttpClient implements InvocationHandler, HttpConnectionSource, ClientAPICallHandler.APIClient {

	private static final YFCLogCategory cat = YFCLogCategory.instance(InteropHttpClient.class);

	private final List<URL> urlList = new ArrayList<URL>();
	private final HttpConnectionHandler connHandler = new HttpConnectionHandler(this);
	private final HttpState state = new HttpState();
	private final YIFClientProperties _props;
	private String urlString;
	private String userId;
	private String password;
	private final int connectTimeout;
	private final int readTimeout;

	/**
	 * @param overrideParams settings that replace those of props ("yif.httpapi.url",
	 *            "yif.httpapi.userid", "yif.httpapi.password"); null for none
	 * @throws YIFClientCreationException when no URL is set or none of them can be reached
	 */
	public InteropHttpClient(YIFClientProperties props, Map overrideParams) throws YIFClientCreationException {
		_props = props;
		if (overrideParams != null) {
			urlString = (String) overrideParams.get("yif.httpapi.url");
			userId = (String) overrideParams.get("yif.httpapi.userid");
			password = (String) overrideParams.get("yif.httpapi.password");
		}
		if (YFCCommon.isVoid(urlString)) {
			urlString = _props.getProperty("yif.httpapi.url");
		}
		if (YFCCommon.isVoid(userId)) {
			userId = _props.getProperty("yif.httpapi.userid");
		}
		if (YFCCommon.isVoid(password)) {
			password = _props.getProperty("yif.httpapi.password");
		}
		connectTimeout = _props.getIntProperty("yif.httpapi.connectTimeout", -1);
		readTimeout = _props.getIntProperty("yif.httpapi.readTimeout", -1);
		if (YFCCommon.isVoid(urlString)) {
			cat.error("URL for HTTP Api cannot be empty");
			throw new YIFClientCreationException("URL for HTTP Api cannot be empty");
		}
		try {
			StringTokenizer tkr = new StringTokenizer(urlString, ", ");
			while (tkr.hasMoreTokens()) {
				urlList.add(new URL(tkr.nextToken()));
			}
			cat.debug("Testing connectivity");
			HttpURLConnection connection = connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
				public void preConnect(URL url, HttpURLConnection conn) throws IOException {
				}
			});
			connection.disconnect();
		} catch (MalformedURLException e) {
			throw new YIFClientCreationException(e.toString());
		} catch (IOException e) {
			throw new YIFClientCreationException(e.toString());
		}
	}

	public HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		return connection;
	}

	public List<URL> getURLs() {
		return urlList;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public String getProperty(String propName) {
		return _props.getProperty(propName);
	}

	/**
	 * The environment stays on the client: a stub of the userId, progId and rollbackOnly of the
	 * document (and its templates), sent with every call.
	 */
	public YFSEnvironment createEnvironment(Document envDoc) throws YFSException, RemoteException {
		YFCElement yEnv = YFCDocument.getDocumentFor(envDoc).getDocumentElement();
		if (YFCCommon.isVoid(yEnv.getAttribute("userId"))) {
			throw new YFSException(new YFCException("User Id must be populated").getXMLErrorBuf());
		}
		if (YFCCommon.isVoid(yEnv.getAttribute("progId"))) {
			throw new YFSException(new YFCException("Prog Id must be populated").getXMLErrorBuf());
		}
		InteropEnvStub envStub = new InteropEnvStub(envDoc);
		String adapterName = yEnv.getAttribute("adapterName");
		String systemName = yEnv.getAttribute("systemName");
		if (YFCCommon.isVoid(adapterName) || YFCCommon.isVoid(systemName)) {
			adapterName = "DefaultAdapter";
			systemName = "DefaultSystem";
		}
		envStub.setAdapterName(adapterName);
		envStub.setSystemName(systemName);
		return envStub;
	}

	public Object invoke(Object wontusethis, Method m, Object[] args) throws Throwable {
		if (m.getName().equals("releaseEnvironment")) {
			return null;
		} else if (m.getName().equals("createEnvironment")) {
			return createEnvironment((Document) args[0]);
		} else if (m.getName().equals("invoke")) {
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2], false);
		} else if (m.getName().equals("executeFlow")) {
			return invoke((YFSEnvironment) args[0], (String) args[1], (Document) args[2], true);
		} else if (args != null && args.length == 2 && args[0] instanceof YFSEnvironment && args[1] instanceof Document) {
			// a method taking an environment and a document is the API of its name
			return invoke((YFSEnvironment) args[0], m.getName(), (Document) args[1], false);
		}
		return invokeApiV2(m, args);
	}

	private HttpURLConnection connect(final String contentType) throws IOException {
		return connect(contentType, null);
	}

	/**
	 * Opens the next connection with the Basic authorization, the content type, the kept cookies
	 * and, when given, the X-Interop-Data header.
	 */
	private HttpURLConnection connect(final String contentType, final String interopData) throws IOException {
		return connHandler.createNextConnection(new HttpConnectionHandler.PreConnectCallback() {
			public void preConnect(URL url, HttpURLConnection conn) throws IOException {
				if (interopData != null) {
					conn.setRequestProperty("X-Interop-Data", interopData);
				}
				if (userId != null && password != null) {
					conn.setRequestProperty("Authorization",
							"Basic " + new String(Base64.encode((userId + ":" + password).getBytes("UTF-8")), "US-ASCII"));
				}
				conn.setRequestProperty("Content-Type", contentType);
				InteropClientHelper.addCookieRequestHeader(state, conn);
			}
		});
	}

	/**
	 * Throws the TokenTimeoutException of a 403 reply, else the YFSException of the failure.
	 */
	private YFSException failure(HttpURLConnection conn, IOException e) throws ClientAPICallHandler.TokenTimeoutException {
		int errorCode = -1;
		try {
			if (conn != null) {
				errorCode = conn.getResponseCode();
			}
		} catch (IOException ex) {
			YFCCommon.noop();
		}
		YFSException yfe = new YFSException(new YFCException(e).getXMLErrorBuf());
		if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
			throw new ClientAPICallHandler.TokenTimeoutException(yfe);
		}
		cat.error("Could not send the call over http", e);
		return yfe;
	}

	/**
	 * Posts the call as a form; an Errors reply is thrown as YFSException, ApiSuccess gives null.
	 */
	public Document invoke(YFSEnvironment env, String apiName, Document apiData, boolean isFlow)
			throws YFSException, RemoteException, ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection connection = null;
		try {
			InteropEnvStub envStub = InteropEnvHelper.getInstance().getStubFromEnvironment(env);
			List<NameValuePair> nvpList = getEnvNVP(_props, envStub, apiName, isFlow);
			nvpList.add(new NameValuePair("InteropApiName", apiName));
			InteropEnvHelper.getInstance().addEnvToDocument(envStub, apiName, apiData, _props);
			nvpList.add(new NameValuePair("InteropApiData", YFCDocument.getDocumentFor(apiData).getString()));
			InteropEnvHelper.getInstance().cleanUpEnvInDocument(envStub, apiData);

			connection = connect("application/x-www-form-urlencoded; charset=UTF-8");
			Writer out = new java.io.OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			for (Iterator<NameValuePair> i = nvpList.iterator(); i.hasNext();) {
				NameValuePair nvp = i.next();
				out.write(URLEncoder.encode(nvp.getName(), "UTF-8"));
				out.write('=');
				out.write(URLEncoder.encode(nvp.getValue() == null ? "" : nvp.getValue(), "UTF-8"));
				if (i.hasNext()) {
					out.write('&');
				}
			}
			out.close();

			InteropClientHelper.readCookiesFromResponse(state, connection);
			InputStream is = connection.getInputStream();
			YFCDocument replyDoc = YFCDocument.parse(is);
			is.close();
			connection.disconnect();
			if (cat.isDebugEnabled()) {
				cat.debug("replyDoc is " + replyDoc.getString());
			}
			YFCElement root = replyDoc.getDocumentElement();
			if (root.getTagName().equals("Errors")) {
				cat.error("Received an error xml");
				throw new YFSException(root.getString());
			} else if (root.getTagName().equals("ApiSuccess")) {
				cat.debug("Api has succeeded, but returned a null document");
				return null;
			}
			return replyDoc.getDocument();
		} catch (SAXException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (IOException e) {
			throw failure(connection, e);
		}
	}

	private Object invokeApiV2(Method m, Object[] args) throws ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection conn = null;
		try {
			HttpApiInvokeBean invokeBean = new HttpApiInvokeBean();
			invokeBean.setApiName(m.getName());
			invokeBean.setArguments(args);
			conn = connect("application/x-sciapi2");
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(conn.getOutputStream()));
			out.writeObject(invokeBean);
			out.close();

			InteropClientHelper.readCookiesFromResponse(state, conn);
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(conn.getInputStream()));
			in.setObjectInputFilter(HttpApiInvokeBean.SERIAL_FILTER);
			HttpApiInvokeBean resultBean = (HttpApiInvokeBean) in.readObject();
			in.close();
			Object[] ret = resultBean.getArguments();
			if (ret == null || ret.length == 0) {
				return null;
			}
			if (ret[0] instanceof Document) {
				YFCElement root = YFCDocument.getDocumentFor((Document) ret[0]).getDocumentElement();
				if (root.getTagName().equals("Errors")) {
					throw new YFSException(root.getString());
				} else if (root.getTagName().equals("ApiSuccess")) {
					return null;
				}
			}
			return ret[0];
		} catch (ClassNotFoundException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (IOException e) {
			throw failure(conn, e);
		}
	}

	/**
	 * The environment as form fields: YFSEnvironment.userId, userToken, progId, version, resourceId,
	 * adapterName, systemName, rollbackOnly, clientProperties (when
	 * "yif.httpapi.useClientProperties" is true), and IsFlow.
	 */
	public static List<NameValuePair> getEnvNVP(YIFClientProperties props, InteropEnvStub env, String apiName, boolean isFlow) {
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		ret.add(new NameValuePair("YFSEnvironment.userId", env.getUserId()));
		if (!YFCCommon.isVoid(env.getTokenID())) {
			ret.add(new NameValuePair("YFSEnvironment.userToken", env.getTokenID()));
		}
		ret.add(new NameValuePair("YFSEnvironment.progId", env.getProgId()));
		ret.add(new NameValuePair("YFSEnvironment.version",
				YFCCommon.isVoid(env.getVersion()) ? props.getVersionForApi(apiName) : env.getVersion()));
		if (isFlow) {
			ret.add(new NameValuePair("IsFlow", "Y"));
		} else if (!apiName.equals("createEnvironment")) {
			ret.add(new NameValuePair("IsFlow", "N"));
		}
		if (!YFCCommon.isVoid(env.getResourceId())) {
			ret.add(new NameValuePair("YFSEnvironment.resourceId", env.getResourceId()));
		}
		ret.add(new NameValuePair("YFSEnvironment.adapterName", env.getAdapterName()));
		ret.add(new NameValuePair("YFSEnvironment.systemName", env.getSystemName()));
		if (env.isRollbackOnly()) {
			ret.add(new NameValuePair("YFSEnvironment.rollbackOnly", "Y"));
		}
		if ("true".equals(props.getProperty("yif.httpapi.useClientProperties")) && env.getClientProperties() != null) {
			YFCDocument doc = YFCDocument.createDocument("ClientProperties");
			for (Object obj : env.getClientProperties().entrySet()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
				YFCElement child = doc.getDocumentElement().createChild("Property");
				child.setAttribute("propertyName", String.valueOf(entry.getKey()));
				child.setAttribute("propertyValue", String.valueOf(entry.getValue()));
			}
			ret.add(new NameValuePair("YFSEnvironment.clientProperties", doc.getString()));
		}
		return ret;
	}

	/**
	 * Reads the out-of-band data of the token from the server: a form post of InteropDataToken,
	 * InteropDataType, InteropBlobTable and the user properties; the reply body is the data.
	 */
	public InputStream getData(String token, int type, HashMap userProps, JDBCBlobTable target) throws YFSException {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			form.append("InteropDataToken=").append(URLEncoder.encode(token, "UTF-8"));
			form.append("&InteropDataType=").append(type);
			form.append("&InteropBlobTable=").append(target.name());
			appendUserProps(form, userProps);
			conn = connect("application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InteropClientHelper.readCookiesFromResponse(state, conn);
			return conn.getInputStream();
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	/**
	 * Sends out-of-band data to the server (the request body, with InteropDataType,
	 * InteropBlobTable, InteropReferenceTable and the user properties in the query); the reply is
	 * the token that stands for it.
	 */
	public String setData(InputStream is, int type, HashMap userProps, JDBCBlobTable target, String referenceTable) throws YFSException {
		try {
			StringBuilder query = new StringBuilder();
			query.append("InteropDataType=").append(type);
			query.append("&InteropBlobTable=").append(target.name());
			query.append("&InteropReferenceTable=").append(URLEncoder.encode(referenceTable == null ? "" : referenceTable, "UTF-8"));
			appendUserProps(query, userProps);
			HttpURLConnection conn = connect("application/octet-stream", query.toString());
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			InteropClientHelper.readCookiesFromResponse(state, conn);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8").trim();
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	private static void appendUserProps(StringBuilder form, HashMap userProps) throws IOException {
		if (userProps == null) {
			return;
		}
		for (Object o : userProps.entrySet()) {
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			form.append('&').append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"));
			form.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
	}
}
