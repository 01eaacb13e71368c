/*
 * Sends HTTP requests to endpoints supplied by a subclass and turns the replies into XML documents
 * or caller-defined objects. Each request method passes a PreConnectCallback to the shared
 * HttpConnectionHandler. The callback sets cookies from the caller's HttpState, the request
 * method, the headers and Basic credentials before the connection opens. The method then writes
 * the body, saves any cookies the response sets back into the same HttpState, and reads the reply.
 * This order matters: request properties can only be set before the body is written, and the
 * response headers only exist after the write.
 */
package com.pelmevel.interop.services.httpclient;

import com.obbenor.woodstock.util.Base64;
import com.pelmevel.interop.client.ClientAPICallHandler;
import com.pelmevel.interop.services.flowcomponents.HTTPFlowComponent;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public abstract class HttpClientBase implements HttpConnectionSource{
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(HttpClientBase.class);

	protected HttpClientBase() { }

	protected final URL getURL() { throw new UnsupportedOperationException(); }
	
	@Override
	public abstract List<URL> getURLs();
	
	protected abstract String getUserId();
	
	protected abstract String getPassword(); 
	
	/**
	 * Built with this instance as its HttpConnectionSource, so the handler reaches the subclass's
	 * getURLs() through it; one handler serves every call on this object.
	 */
	private HttpConnectionHandler connHandler = new HttpConnectionHandler(this);

	/**
	 * The callback holds all per-request setup, so the handler can apply it to whichever
	 * connection it opens.
	 */
	public final HttpURLConnection createConnection(HttpConnectionHandler.PreConnectCallback callback) 
	throws java.io.IOException {
		return connHandler.createNextConnection(callback);
	}

	/**
	 * Default factory; OutboundHttpsClient overrides it to install its SSL socket factory and
	 * hostname verifier.
	 */
	public HttpURLConnection createConnection(URL url) throws IOException {
		return (HttpURLConnection)url.openConnection();
	}

	public YFCDocument executePost(NameValuePair[] postData)
			throws IOException, SAXException, YFSException {
		// A fresh HttpState is used here, so cookies received during this call are dropped when it
		// returns.
		return executePost(new HttpState(), postData);
	}
	
	public YFCDocument executePost(HttpState state, NameValuePair[] postData)
			throws IOException, SAXException, YFSException{
		try {
			// Passing false turns off the 403 mapping below; the catch is needed only because the
			// three-argument method declares the checked TokenTimeoutException.
			return executePost(state, postData, false);
		} catch (ClientAPICallHandler.TokenTimeoutException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}
	
	public YFCDocument executePost(HttpState state, NameValuePair[] postData, boolean checkForTokenTimeout)
			throws IOException, SAXException, YFSException, ClientAPICallHandler.TokenTimeoutException {
		HttpURLConnection conn = null;
		try {
			conn = createConnection (new HttpConnectionHandler.PreConnectCallback() {
						public void preConnect (URL url, HttpURLConnection conn)
								throws java.io.IOException {
							addCookieRequestHeader(state, conn);
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							//Handle user Id and password for Http Authentication in HttpClientBase
							if(getUserId() != null && getPassword() != null) {
							// The user id and password are joined with a colon and Base64-encoded
							// from default-charset bytes, e.g. "u" and "p" give "u:p" and the
							// header "Basic dTpw"; the header is added only when both are
							// non-null.
							String encodedCred = new String(Base64.encode((getUserId()+":"+getPassword()).getBytes()));
							conn.setRequestProperty("Authorization", "Basic " + encodedCred);
							}
							addContentLengthRequestHeader(conn, postData);
						}
					});
			// Writing the body opens the connection, so every header must already be set by the
			// callback; the response headers read next exist only after this.
			writeRequestBody(conn, postData);
			readCookiesFromResponse(state, conn);
			YFCDocument replyDoc = readResponseDocument(conn);
			return handleResponseDocument(replyDoc);
		} catch (IOException e) {
			// When checking is on, an HTTP 403 becomes a TokenTimeoutException that wraps the
			// error. Any other failure is rethrown unchanged, as is a failure before a connection
			// existed (conn still null).
			if (checkForTokenTimeout && conn != null && conn.getResponseCode() == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(new YFSException(new YFCException(e).getXMLErrorBuf()));
			}
			throw e;
		}
	}

	public YFCDocument executePost(HttpState state, YFCDocument postData)
			throws IOException, SAXException, YFSException {
		// Serializes the document and sends it through the String overload, so it goes out as
		// application/xml in UTF-8.
		return executePost(state, postData.getString());
	}


	/**
	 * Sets the method, the caller's headers and Content-Length, then writes the bytes and records
	 * cookies. It returns the connection unread so the caller decides how to consume the response.
	 * This path never adds an Authorization header.
	 */
	public HttpURLConnection executeRequest(
			final HttpState state, 
			final String requestMethod,
			final byte[] postData,
			final Map<String, String> headers
	) throws IOException, SAXException, YFSException {
		HttpURLConnection conn = createConnection (new HttpConnectionHandler.PreConnectCallback() {
			public void preConnect (URL url, HttpURLConnection conn)
			throws java.io.IOException {
				addCookieRequestHeader(state, conn);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod(requestMethod);
				for (Map.Entry<String,String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
				// Content-Length counts bytes, not characters: a five-character string with one
				// two-byte UTF-8 character gives "6".
				conn.setRequestProperty("Content-Length", Long.toString(postData.length));
			}
		});
		writeRequestBody(conn, postData);
		readCookiesFromResponse(state, conn);
		return conn;
	}

	
	/**
	 * Only Content-Type application/xml is sent as a header, and an IOException here is rethrown
	 * as is, with no 403 mapping.
	 */
	public final YFCDocument executePost(HttpState state, String sPostData)
			throws IOException, SAXException, YFSException {
		HttpURLConnection conn = executeRequest(
				state, 
				"POST", 
				sPostData.getBytes("UTF-8"), 
				Collections.singletonMap(
					"Content-Type", 
					"application/xml"
				)
		);
		YFCDocument replyDoc = readResponseDocument(conn);
		return handleResponseDocument(replyDoc);
	}


	/**
	 * The callback supplies the content type, can adjust the connection before it opens, writes
	 * the body itself and turns the response into any object. Here a 403 always becomes a
	 * TokenTimeoutException.
	 */
	public Object executePost (final HttpState state, final ProtocolCallback callback)
			throws IOException, ClientAPICallHandler.TokenTimeoutException {
					
		HttpURLConnection conn = null;
		try {
			conn = createConnection (new HttpConnectionHandler.PreConnectCallback() {
				public void preConnect (URL url, HttpURLConnection conn) throws java.io.IOException {
					addCookieRequestHeader(state, conn);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					if (callback.getContentType() != null) {
						conn.setRequestProperty("Content-Type", callback.getContentType());
					}
					//Handle user Id and password for Http Authentication in HttpClientBase
					if(getUserId() != null && getPassword() != null) {
					String encodedCred = new String(Base64.encode((getUserId()+":"+getPassword()).getBytes()));
					conn.setRequestProperty("Authorization", "Basic " + encodedCred);
					}
					// Runs last in preConnect, so it can override any header set above.
					callback.initialize(conn);
				}
			});

			callback.writeRequest(conn);
			readCookiesFromResponse(state, conn);
			return callback.readResponse(conn);
			
		} catch (IOException e) {
			if (conn != null && conn.getResponseCode() == 403) {
				throw new ClientAPICallHandler.TokenTimeoutException(new YFSException(new YFCException(e).getXMLErrorBuf()));
			}
			throw e;
		}
	}


	/**
	 * A root element named "Errors" throws YFSException carrying the whole error XML. A root named
	 * "ApiSuccess" returns null, meaning success with no data. Any other root returns the document
	 * unchanged.
	 */
	public YFCDocument handleResponseDocument(YFCDocument replyDoc) throws YFSException, IOException
	{
		// Check for error xml and handle it
		YFCElement root = replyDoc.getDocumentElement();
		if(root.getTagName().equals("Errors"))
		{
			cat.error("Received an error xml");
			throw new YFSException(root.getString());
		}
		else if (root.getTagName().equals("ApiSuccess"))
		{
			cat.debug("Api has succeeded , but returned a null document");
			return null;
		}
		return replyDoc;
	}

	protected void addCookieRequestHeader(HttpState state, HttpURLConnection conn)
	{
		URL punyCodedURL = null;
        try{
            // The host is punycoded so it matches the host under which readCookiesFromResponse
            // stores cookies. If conversion throws or yields an empty URL, the raw connection URL
            // is used instead.
            punyCodedURL =   new URL(HTTPFlowComponent.getPunyCodedURL(conn.getURL().toString()));
        } catch (MalformedURLException e1) {
	    	punyCodedURL = conn.getURL();
	    } catch (Exception ex){
	        punyCodedURL = conn.getURL();
	    }
	    if(punyCodedURL == null || punyCodedURL.toString() == null || punyCodedURL.toString().isEmpty() || punyCodedURL.toString().length() == 0){
	    	punyCodedURL = conn.getURL();
	    }
	    
		// Cookies are matched for path "/" only; a null header means nothing applies and no Cookie
		// property is set.
		Header cookieHeader = Cookie.createCookieHeader(punyCodedURL.getHost(), "/", state.getCookies());
		if(null == cookieHeader)
		{
			cat.debug("Did not retrieve cookie");
			return;
		}
		
		cat.debug("Adding cookie: " +  cookieHeader.getName().toLowerCase() + " Value= " + cookieHeader.getValue());
		conn.setRequestProperty(cookieHeader.getName(), cookieHeader.getValue());
	}

	protected final void addContentLengthRequestHeader (HttpURLConnection conn, NameValuePair[] postData)
	{
	}

	protected final void addContentLengthRequestHeader (HttpURLConnection conn, String postData)
	{
	}

	protected final void writeRequestBody (HttpURLConnection conn, byte[] postData)
	throws java.io.IOException
	{
		conn.getOutputStream().write(postData);
	}
	
	/**
	 * Form-encodes every pair as name=value followed by '&', so pairs a=1 and b="x y" give
	 * "a=1&b=x+y&". Names are encoded with the platform default charset, values with UTF-8. An
	 * empty array sends an empty body.
	 */
	protected final void writeRequestBody (HttpURLConnection conn, NameValuePair[] postData)
	throws java.io.IOException
	{
		java.io.Writer out = new java.io.PrintWriter(conn.getOutputStream());

		for (int i=0; i<postData.length; i++) {
			out.write(URLEncoder.encode(postData[i].getName()));
			out.write('=');
			out.write(URLEncoder.encode(postData[i].getValue(), "UTF-8"));
			out.write('&');
		}
		
		out.flush();
		// Closing the writer closes the request stream, which ends the body before the response is
		// read.
		out.close();
	}

	protected final void writeRequestBody (HttpURLConnection conn, String postData)
	throws java.io.IOException
	{
		// The PrintWriter encodes characters in the platform default charset, unlike
		// executeRequest, which sends UTF-8 bytes.
		java.io.Writer out = new java.io.PrintWriter(conn.getOutputStream());

		out.write(postData);
		
		out.flush();
		out.close();
	}

	
	protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn)
	{
		cat.debug("Set-Cookie2 field is: " +conn.getHeaderField("set-cookie2"));
		cat.debug("Set-Cookie field is : " +conn.getHeaderField("set-cookie"));
		
		// Set-Cookie2 wins when both headers are present; with neither, the name is null and
		// nothing is stored.
		String setCookieName = 
			(null != conn.getHeaderField("set-cookie2"))
				? "set-cookie2"
				: (null == conn.getHeaderField("set-cookie"))
					? null 
					: "set-cookie";

		if(setCookieName != null )
		{
			try
			{
				cat.debug("Found cookies");
				// Any failure here, including a bad punycoded URL, is logged and swallowed, so a
				// cookie problem never fails the request. Unlike addCookieRequestHeader, nothing
				// falls back to the raw URL if the URL constructor throws.
				URL punyCodedURL =   new URL(HTTPFlowComponent.getPunyCodedURL(conn.getURL().toString()));
				if(punyCodedURL == null || punyCodedURL.toString() == null || punyCodedURL.toString().isEmpty() || punyCodedURL.toString().length() == 0){
			    	punyCodedURL = conn.getURL();
			    }
				Cookie cookies[] = Cookie.parse(punyCodedURL.getHost(), punyCodedURL.getPort(),"/", conn, setCookieName);
				state.addCookies(cookies);
			}
			catch (Exception e) {
				cat.error("Error while reading cookie from response", e);
			}
		}
		else
		{
			cat.debug("No cookies found");
		}
	}

	public YFCDocument readResponseDocument(HttpURLConnection conn) 
		throws SAXException, IOException
	{
		InputStream is = conn.getInputStream();
		// The whole body is parsed as XML; the debug line below serializes the document again only
		// when debug logging is on.
		YFCDocument replyDoc = YFCDocument.parse(is);
		if (cat.isDebugEnabled())
			cat.debug("replyDoc is "+replyDoc.getString());
		is.close();
		return replyDoc;
	}

	
	/**
	 * Calls happen in this order: getContentType and initialize before the connection opens, then
	 * writeRequest, then readResponse.
	 */
	public static interface ProtocolCallback
	{
		public String getContentType();
		
		public void initialize(HttpURLConnection conn) throws IOException;
		
		public void writeRequest (HttpURLConnection conn) throws IOException;

		public Object readResponse (HttpURLConnection conn) throws IOException;
	}
	
	/**
	 * Both start at -1; the setters store any int unchecked, and the getters return it as stored.
	 */
	private int connectTimeout = -1;
	private int readTimeout = -1;
	public final void setConnectTimeout(int ms) { connectTimeout = ms; }
	public final void setReadTimeout(int ms) { readTimeout = ms; }

	public final int getConnectTimeout() { return connectTimeout; }
	public final int getReadTimeout() { return readTimeout; }
}
