/*
 * Sends a service message over HTTP or HTTPS as one step in a chain of flow components, then
 * passes the reply to the next component. The setters fill in the URL, method, parameters,
 * timeouts and security settings. init then builds one outbound client that later calls reuse, and
 * it reads the URL, secure flag and timeouts, so those setters must run before it. send skips all
 * work in rollback-only mode. Otherwise executeHTTPRequest takes one of three paths: a REST-style
 * request driven by a pluggable transformer, a raw XML post, or a form post with one named
 * variable. HTTP state is bound per thread from a small pool of shared state objects whose size is
 * capped by configuration.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.client.ClientAPICallHandler;
import com.pelmevel.interop.japi.YIFHTTPDataTransformer;
import com.pelmevel.interop.japi.YIFHttpParams;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.httpclient.HttpClientBase;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.interop.services.httpclient.NameValuePair;
import com.pelmevel.interop.services.httpclient.OutboundHttpClient;
import com.pelmevel.interop.services.httpclient.OutboundHttpsClient;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HTTPFlowComponent implements FlowComponent {
	private static YFCLogCategory cat = YFCLogCategory.instance(HTTPFlowComponent.class);

	private FlowComponent _next;
	private boolean _isSecure = false;
	private boolean _sendRawXML = false;
	private boolean _restCall = false;
	private String _postVariable;
	private HttpParamList _params = null;
	private String _url;
	/**
	 * Upper bound on distinct HttpState objects created by each component, read from
	 * httpcomponent.httpstate.limit with a default of 1.
	 */
	private static int HTTPSTATE_THRESHOLD = YFCConfigurator.getInstance().getIntProperty("httpcomponent.httpstate.limit", 1);

	/**
	 * While the pool holds fewer states than the limit, this creates a new one; otherwise it takes
	 * the head and re-queues it at the tail, so threads get states round-robin. Example with limit
	 * 2: thread 1 gets new A, giving [A]; thread 2 gets new B, giving [A,B]; thread 3 polls A and
	 * re-offers it, giving [B,A], so A is now shared by two threads.
	 */
	private synchronized SharedHttpState getSharedHttpState() {
		// The clamp matters: with a limit of 0, size 0 < 0 is false, poll returns null and share()
		// would throw.
		HTTPSTATE_THRESHOLD = HTTPSTATE_THRESHOLD < 1 ? 1 : HTTPSTATE_THRESHOLD;
		SharedHttpState sharedState = null;
		if (_queue.size() < HTTPSTATE_THRESHOLD) {
			sharedState = new SharedHttpState();
		} else {
			sharedState = _queue.poll();
		}
		sharedState.share();
		_queue.offer(sharedState);
		return sharedState;
	}

	/**
	 * Binds each thread to one SharedHttpState the first time getHttpState runs on it; remove
	 * lowers that state's share count before dropping the binding.
	 */
	private ThreadLocal<SharedHttpState> _states = new ThreadLocal<SharedHttpState>() {
		@Override
		protected SharedHttpState initialValue() {
			return getSharedHttpState();
		}

		@Override
		public void remove() {
			get().unshare();
			super.remove();
		}
	};
	/**
	 * Pool of created states, accessed only inside the synchronized getSharedHttpState.
	 */
	private Queue<SharedHttpState> _queue = new LinkedList<>();
	private HttpsParameters _httpsParams;

	/**
	 * Pairs an HttpState with the number of threads currently bound to it, counted up in
	 * getSharedHttpState and down in the thread-local remove.
	 */
	class SharedHttpState {
		HttpState _state;
		volatile int sharedAmong = 0;

		SharedHttpState() {
			_state = new HttpState();
		}

		void share() {
			sharedAmong++;
		}

		void unshare() {
			sharedAmong--;
		}
	}

	private HttpState getHttpState() {
		return _states.get()._state;
	}

	private String _httpMethod = "POST";
	private Class<?> _contentHandlerClass = null;
	/**
	 * -1 marks a timeout as not configured; init passes the value to the client unchanged.
	 */
	private int _connectionTimeout = -1;
	private int _readTimeout = -1;

	/**
	 * Once init has built the client, later changes to the timeouts or security settings no longer
	 * reach it.
	 */
	private boolean _initialized = false;
	private OutboundHttpClient _httpClient;

	public void setHttpsParameters(HttpsParameters httpsParams) {
		_httpsParams = httpsParams;
	}

	public HttpsParameters getHttpsParameters() {
		return _httpsParams;
	}

	public void setParamList(HttpParamList p) {
		_params = p;
	}

	public boolean getIsSecure() {
		return _isSecure;
	}

	public void setIsSecure(boolean isSecure) {
		_isSecure = isSecure;
	}

	public boolean isRawXMLSent() {
		return _sendRawXML;
	}

	public void setIsRawXMLSent(boolean bSendRawXML) {
		_sendRawXML = bSendRawXML;
	}

	public boolean isRestCall() {
		return _restCall;
	}

	public void setIsRestCall(boolean b) {
		_restCall = b;
	}

	/**
	 * For REST calls the client gets no URL here, because postBytes sets the URLs on every
	 * request; other modes fix the resolved _url into the client now.
	 */
	public void init() throws YFSException {
		if (_initialized)
			return;

		if (getIsSecure()) {
			_httpClient = new OutboundHttpsClient(isRestCall() ? null : _url, _httpsParams);
		} else {
			_httpClient = new OutboundHttpClient(isRestCall() ? null : _url, null);
		}

		_httpClient.setConnectTimeout(_connectionTimeout);
		_httpClient.setReadTimeout(_readTimeout);

		_initialized = true;
	}

	/**
	 * REST URLs are stored raw because postBytes resolves their variables per message; other URLs
	 * have their host punycoded (falling back to the raw string) and their variables resolved once
	 * here.
	 */
	public void setURL(String url) {
		if (isRestCall()) {
			this._url = url;
		} else {
			String punycodedURL = getPunyCodedURL(url);

			if (punycodedURL == null || punycodedURL.isEmpty() || punycodedURL.length() == 0) {
				this._url = YFCVariableResolver.getResolvedString(url); 
			} else {
				this._url = YFCVariableResolver
						.getResolvedString(punycodedURL); 
			}

		}
	}

	public void setPostVariable(String s) {
		_postVariable = s;
	}

	public String getPostVariable() {
		return _postVariable;
	}

	public void setHTTPMethod(String method) {
		_httpMethod = method;
	}

	/**
	 * A blank name selects the default XML transformer in postBytes; an unknown class fails at
	 * configuration time as a YFCException.
	 */
	public void setContentHandlerClass(String className) {
		try {
			_contentHandlerClass = YFCCommon.isVoid(className) ? null : Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new YFCException(e);
		}
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	/**
	 * Posts the Servicemessage data.
	 * 
	 * @param msg
	 *            Servicemessage to post
	 * @return Response received from another system
	 * @throws YFSException
	 */
	public ServiceMessage executeHTTPRequest(YFSContext env, ServiceMessage msg) throws YFSException {
		cat.assertLog(null != msg, "ServiceMessage cannot be null here");
		// REST mode takes precedence over raw XML; the single-variable form post is the fallback.
		if (isRestCall()) {
			return postBytes(env, msg);
		} else if (isRawXMLSent()) {
			return postDocument(msg);
		} else {
			return postNameValuePairs(msg);
		}
	}

	/**
	 * Resolves the parameters against this message and sorts them into query, header and body
	 * groups. It builds one URL per entry in _url, then runs the transformer through a
	 * ByteRequest.
	 */
	private ServiceMessage postBytes(YFSContext ctx, ServiceMessage msg) throws YFSException {
		try {
			HttpParamList resolvedParams = _params.resolve(msg);
			YIFHTTPDataTransformer transformer;

			// A fresh transformer is made on every call, so request data set by initRequestData is
			// not carried over between calls.
			if (_contentHandlerClass != null) {
				transformer = (YIFHTTPDataTransformer) _contentHandlerClass.newInstance();
			} else {
				transformer = new DefaultXMLHttpCall();
			}

			final Map<String, String> reqHeaders = new HashMap<>();
			List<HttpParam> qryList = new ArrayList<>();
			Map<String, String> bodyParams = new LinkedHashMap<>();

			for (HttpParam p : resolvedParams) {
				switch (p.getType()) {
				case QUERY:
					qryList.add(p);
					break;
				case HEADER:
					// With a repeated header name, the later value overwrites the earlier one.
					reqHeaders.put(p.getName(), p.getValue());
					break;
				case BODY:
					bodyParams.put(p.getName(), p.getValue());
				}

			}

			List<String> newURLs = new ArrayList<>();
			StringTokenizer tkr = new StringTokenizer(_url, ", ");

			while (tkr.hasMoreTokens()) {
				String oldURL = resolvedParams.resolveVariables(tkr.nextToken());

				if (qryList.isEmpty()) {
					newURLs.add(oldURL);
				} else {
					// The capacity is an estimate of about 50 characters per query parameter; the
					// builder still grows if needed.
					StringBuilder newURL = new StringBuilder(oldURL.length() + 50 * qryList.size());
					newURL.append(oldURL);

					if (oldURL.indexOf('?') >= 0) {
						newURL.append('&');
					} else {
						newURL.append('?');
					}
					for (int i = 0; i < qryList.size(); ++i) {
						if (i > 0)
							newURL.append('&');
						HttpParam pair = qryList.get(i);

						newURL.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}

					newURLs.add(newURL.toString());
				}
			}
			transformer.initRequestData(new DefaultHttpParams(msg, resolvedParams));

			HttpClientBase.ProtocolCallback req = new ByteRequest(ctx, _httpMethod, transformer, reqHeaders);
			Document doc;
			// setURLs and executePost are paired under the client lock, so another thread cannot
			// swap the URLs between the two calls.
			synchronized (_httpClient) {
				_httpClient.setURLs(newURLs);
				doc = (Document) _httpClient.executePost(getHttpState(), req);
			}

			// A null result (no response body) leaves the message unchanged; otherwise the XML
			// string is cleared so the new document is the only payload.
			if (doc != null) {
				msg.setXMLData(null);
				msg.setXMLDoc(doc);
			}
			return msg;
		} catch (ClientAPICallHandler.TokenTimeoutException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (InstantiationException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (IllegalAccessException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	/**
	 * Returns null when the response has no body: a declared length of 0, status 204, or an
	 * unknown length (-1) whose first read hits end of stream. The one-byte peek uses mark/reset
	 * or a pushback stream, so the caller still reads the full body.
	 */
	public static InputStream getInputStream(HttpURLConnection conn) throws IOException {
		InputStream in;
		if (conn.getContentLengthLong() == 0) {
			in = null;
		} else if (conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
			in = null;
		} else if (conn.getContentLengthLong() == -1) {
			int firstByte = -1;
			InputStream tmpStream = conn.getInputStream();

			if (tmpStream.markSupported()) {
				tmpStream.mark(1);
				firstByte = tmpStream.read();
				tmpStream.reset();
			} else {
				tmpStream = new PushbackInputStream(tmpStream);
				firstByte = tmpStream.read();
				if (firstByte != -1) {
					((PushbackInputStream) tmpStream).unread(firstByte);
				}
			}
			in = (firstByte == -1) ? null : tmpStream;
		} else {
			in = conn.getInputStream();
		}
		
		return in;
	}
	
	/**
	 * Sends the serialized document when one is set, otherwise the XML string, and replaces the
	 * message document with the parsed reply.
	 */
	private ServiceMessage postDocument(ServiceMessage msg) throws YFSException {
		String inData;
		if (msg.getXMLDoc() != null) {
			inData = YFCDocument.getDocumentFor(msg.getXMLDoc()).getString();
		} else {
			inData = msg.getXMLData();
		}
		cat.assertLog(inData != null, "Input data should not be null");
		try {
			YFCDocument retDoc = _httpClient.executePost(getHttpState(), inData);
			cat.assertLog(null != retDoc, "Returned document cannot be null here");
			if (null != retDoc) {
				msg.setXMLDoc(retDoc.getDocument());
			}
			return msg;
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (SAXException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	/**
	 * Sends the message XML as the first pair, named by the post variable, followed by each BODY
	 * parameter. These are taken from _params as configured, without the per-message resolve that
	 * postBytes applies.
	 */
	private ServiceMessage postNameValuePairs(ServiceMessage msg) throws YFSException {
		String inData;
		if (msg.getXMLDoc() != null) {
			inData = YFCDocument.getDocumentFor(msg.getXMLDoc()).getString();
		} else {
			inData = msg.getXMLData();
		}
		cat.assertLog(inData != null, "Input data should not be null");
		NameValuePair nv = new NameValuePair(getPostVariable(), inData);
		final List<NameValuePair> nvList = new ArrayList<NameValuePair>();
		nvList.add(nv);
		for (final HttpParam p : _params) {
			if (p.getType() == HttpParam.Type.BODY)
				nvList.add(new NameValuePair(p.getName(), p.getValue()));
		}
		try {
			// The list always holds at least the message pair, so the one-element array passed to
			// toArray is filled.
			YFCDocument retDoc = _httpClient.executePost(getHttpState(), nvList.toArray(new NameValuePair[1]));
			cat.assertLog(null != retDoc, "Returned document cannot be null here");
			if (null != retDoc) {
				msg.setXMLDoc(retDoc.getDocument());
			}
			return msg;
		} catch (IOException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		} catch (SAXException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}

	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		cat.debug("In HTTPFlowComponent ");
		// In rollback-only mode the call is skipped and the input message is returned unchanged,
		// so the next component is not reached.
		if (env.isRollbackOnly()) {
			cat.debug("In rollback only mode, so returning from HTTP component.");
			return inMsg;
		}
		// Unless retry-everything is enabled, the context is marked not rollback-safe before the
		// external call is made.
		if( !YFCDeadLockConfig.isRetryEverythingEnabled() ) {
			((YFSContext)env).setRollbackSafe(false);
		}
		ServiceMessage outMsg = executeHTTPRequest((YFSContext) env, inMsg);
		// The HTTP reply, not the original input, becomes the input of the next component.
		if (_next != null) {
			return _next.send(env, outMsg);
		} else {
			return outMsg;
		}
	}

	@Override
	public String toString() {
		return ("HTTPFlowComponent");
	}

	/**
	 * Default transformer. When BODY parameters exist it sends them url-encoded as a form body;
	 * otherwise it sends the message itself as application/xml bytes.
	 */
	private static class DefaultXMLHttpCall implements YIFHTTPDataTransformer {
		private String contentType;
		private byte[] data;
		
		public void initRequestData(YIFHttpParams inputData) throws IOException {
			data = inputData.getBodyParameters();

			if (data == null) {
				contentType = "application/xml";
				data = inputData.getInputAsBytes();
			} else {
				contentType = "application/x-www-form-urlencoded";
			}
		}

		/**
		 * ByteRequest applies the configured headers before calling this, so Accept and
		 * Content-Type are only defaulted when they were not configured; Content-Length always
		 * follows the data size.
		 */
		public void beforeHTTPConnect(YFSEnvironment env, HttpURLConnection conn) throws IOException {
			if (conn.getRequestProperty("Accept") == null) {
				conn.setRequestProperty("Accept", "application/xml");
			}
			if (data != null && conn.getDoOutput()) {
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setRequestProperty("Content-Length", Long.toString(data.length));
			}
		}

		/**
		 * For methods with output disabled (anything but POST, PUT or PATCH), nothing is written
		 * even when data exists.
		 */
		public void sendHTTPData(YFSEnvironment env, HttpURLConnection conn) throws IOException {
			if (conn.getDoOutput()) {
				conn.getOutputStream().write(data);
			}
		}

		/**
		 * Returns null for an empty response, which makes postBytes keep the original message
		 * content.
		 */
		public Document readHTTPResponse(YFSEnvironment env, final HttpURLConnection conn)
				throws YFSException, IOException {
			try {
				InputStream in = getInputStream(conn);
				if (in == null)
					return null;

				return YFCDocument.parse(in).getDocument();
			} catch (SAXException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}

	}

	/**
	 * Read-only view of the message and its resolved parameters, handed to transformers through
	 * initRequestData.
	 */
	private static class DefaultHttpParams implements YIFHttpParams {
		private final ServiceMessage msg;
		private final HttpParamList resolvedParams;

		public DefaultHttpParams(ServiceMessage msg, HttpParamList resolvedParams) {
			this.msg = msg;
			this.resolvedParams = resolvedParams;
		}

		public Document getInputAsDocument() {
			if (msg.getXMLDoc() != null) {
				return msg.getXMLDoc();
			} else {
				// TODO cache document
				return YFCDocument.getDocumentFor(msg.getXMLData()).getDocument();
			}
		}

		public String getInputAsString() {
			if (msg.getXMLDoc() != null) {
				// TODO cache string
				return YFCDocument.getDocumentFor(msg.getXMLDoc()).getString();
			} else {
				return msg.getXMLData();
			}
		}

		@Override
		public byte[] getInputAsBytes() {
			// With neither a document nor an XML string, this returns an empty array rather than
			// null.
			try {
				if (msg.getXMLDoc() != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					YFCDocument.getDocumentFor(msg.getXMLDoc()).serialize(bos);
					return bos.toByteArray();
				} else {
					return msg.getXMLData() != null ? msg.getXMLData().getBytes("UTF-8") : new byte[0];
				}
			} catch (IOException e) {
				throw new YFCException(e);
			}
		}

		public Map<String, String> getParams(ParamType type) {
			return resolvedParams.asMap(type);
		}

		/**
		 * Joins the BODY parameters as url-encoded name=value pairs, e.g. a="1" and b="x&y" give
		 * "a=1&b=x%26y". It returns null when there are none, which signals the default
		 * transformer to fall back to XML.
		 */
		public byte[] getBodyParameters() {
			try {
				StringBuilder buff = new StringBuilder();
				for (HttpParam p : resolvedParams) {
					if (p.getType().equals(HttpParam.Type.BODY)) {
						if (buff.length() > 0)
							buff.append('&');

						buff.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
				}
				return buff.length() == 0 ? null : buff.toString().getBytes("UTF-8");

			} catch (UnsupportedEncodingException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}

	}

	/**
	 * Adapts a transformer to the client's protocol callback, forwarding the connection setup,
	 * writing and reading to it together with the method and headers.
	 */
	private static class ByteRequest implements HttpClientBase.ProtocolCallback {
		private final String reqMethod;
		private final YIFHTTPDataTransformer transformer;
		private final Map<String, String> headers;
		private final YFSContext ctx;

		public ByteRequest(YFSContext ctx, String reqMethod, YIFHTTPDataTransformer transformer,
				Map<String, String> headers) {
			super();
			this.ctx = ctx;
			this.reqMethod = reqMethod;
			this.transformer = transformer;
			this.headers = headers;
		}

		/**
		 * Returns null so that the content type is left to the transformer, which sets it in
		 * beforeHTTPConnect.
		 */
		public String getContentType() {
			return null;
		}

		public void writeRequest(HttpURLConnection conn) throws IOException {
			transformer.sendHTTPData(ctx, conn);
		}

		public Object readResponse(final HttpURLConnection conn) throws IOException {
			return transformer.readHTTPResponse(ctx, conn);
		}

		/**
		 * Output is enabled only for POST, PUT and PATCH; a null method leaves the connection's
		 * defaults in place. Configured headers are set before the transformer runs, so the
		 * transformer's defaults do not override them.
		 */
		public void initialize(HttpURLConnection conn) throws IOException {
			if (reqMethod != null) {
				conn.setRequestMethod(reqMethod);
				if (!"POST".equals(reqMethod) && !"PUT".equals(reqMethod) && !"PATCH".equals(reqMethod)) {
					conn.setDoOutput(false);
				} else {
					conn.setDoOutput(true);
				}
			}

			for (Map.Entry<String, String> entry : headers.entrySet()) {
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}

			transformer.beforeHTTPConnect(ctx, conn);
		}
	}

	/**
	 * Rebuilds the URL with its host converted to ASCII (punycode).
	 * Returns the original string if the URL cannot be parsed or rebuilt.
	 * 
	 * @param origURLString
	 * @return
	 */
	public static String getPunyCodedURL(String origURLString) {
		
		String punyCodedURL = null;
		
		try {
			URL url = new URL(origURLString);

			String host = url.getHost();
			String proto = url.getProtocol();
			int port = url.getPort();
			
			 // Original URL without Protocol / Host / Port
			String res = url.getPath();
			
				if (url.getQuery() != null) {
					res = res + "?" + url.getQuery();
				}

				if (url.getRef() != null) {
					res = res + "#" + url.getRef();
				}

			 // An empty host, or a host that IDN rejects (caught by the generic handler below),
			 // leaves the original string in use.
			 String pchost = IDN.toASCII(host);
				
				if (pchost == null || pchost.isEmpty() || pchost.length() == 0) {
					return origURLString;
				} else {
					// The protocol is used as is, without validation
					if (port != -1) {
						host = pchost + ":" + port;
					} else {
						host = pchost;
					}
					if (url.getUserInfo() != null) {
						host = url.getUserInfo() + "@" + host;
					}
					
					if (proto == null) {
						punyCodedURL = host + res;
					} else {
						punyCodedURL = proto + "://" + host + res;
					}
				}
		} catch (MalformedURLException e) {
			return origURLString;
		} catch (Exception ee) {
			return origURLString;
		}
		
		
		if (punyCodedURL == null || punyCodedURL.isEmpty() || punyCodedURL.length() == 0) {
		    return origURLString;
		} else {
			return punyCodedURL;
		}
	}
	
	/**
	 * Clamps to the int range instead of wrapping, so 3,000,000,000 ms becomes 2147483647 rather
	 * than a negative value.
	 */
	private int truncateInt(long ms) {
		if (ms > Integer.MAX_VALUE) {
			ms = Integer.MAX_VALUE;
		} else if (ms < Integer.MIN_VALUE) {
			ms = Integer.MIN_VALUE;
		}

		return (int) ms;
	}
	
	public void setConnectionTimeout(long ms) {
		_connectionTimeout = truncateInt(ms);
	}

	public void setReadTimeout(long ms) {
		_readTimeout = truncateInt(ms);
	}
}
