package com.ibm.sterling.afc.xapiclient.http;

import com.ibm.sterling.afc.xapiclient.client.ClientAPICallHandler;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.Base64Coder;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;
import com.ibm.sterling.afc.xapiclient.util.XApiXmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Shared POST logic for XAPI HTTP calls; subclasses supply endpoint URLs, credentials and
 * timeouts.
 */
public abstract class HttpClientBase implements HttpConnectionSource {
  private static final Logger cat = LoggerFactory.getLogger(HttpClientBase.class.getName());

  protected HttpClientBase() {
  }

  /**
   * Callers must use getURLs, since there can be several endpoints.
   */
  protected final URL getURL() {
    throw new UnsupportedOperationException();
  }

  @Override
  public abstract List<URL> getURLs();

  protected abstract String getUserId();

  protected abstract String getPassword();

  /**
   * One handler per client, so its round-robin position is shared by all calls made through this
   * client.
   */
  private HttpConnectionHandler connHandler = new HttpConnectionHandler(this);

  /**
   * Picks the next URL in rotation and fails over to the others before giving up.
   */
  public final HttpURLConnection createConnection(HttpConnectionHandler.PreConnectCallback preCon) throws IOException {
    return this.connHandler.createNextConnection(preCon);
  }

  // Default implementation:
  @Override
  public HttpURLConnection createConnection(URL url) throws IOException {
    return (HttpURLConnection) url.openConnection();
  }

  public Document executePost(NameValuePair[] postData) throws IOException, SAXException, XApiException {
    // This version of executePost does not require an HttpState.
    // We create a new one here, invoke the actual executePost,
    // and discard the state. The callee is responsible for
    // maintaining session state between calls, if there is any.
    HttpState state = new HttpState();
    // Cookies set by this response land in a throwaway state, so session tokens are not carried to
    // later calls.
    return executePost(state, postData);
  }

  /**
   * Keep in mind that tokens are actually fetched from session cookies; so if you want token updates to be processed between calls the state among http Calls should be
   * maintained
   * @param state
   * @param postData
   * @return
   * @throws IOException
   * @throws SAXException
   * @throws XApiException
   */
  public Document executePost(HttpState state, NameValuePair[] postData) throws IOException, SAXException, XApiException {
    try {
      // With the flag false the timeout exception is never thrown, so wrapping it only satisfies
      // the checked signature.
      return executePost(state, postData, false);
    } catch (ClientAPICallHandler.TokenTimeoutException e) {
      // It is safe to do this because the flag used above is "false".
      throw XApiException.wrap(e);
    }
  }

  public Document executePost(final HttpState state, final NameValuePair[] postData, boolean checkForTokenTimeout) throws IOException, SAXException, XApiException,
      ClientAPICallHandler.TokenTimeoutException {
    HttpURLConnection conn = null;
    try {
      // The callback runs once per URL attempt, so headers are set again on each failover
      // connection.
      conn = createConnection(new HttpConnectionHandler.PreConnectCallback() {
        @Override
        public void preConnect(URL url, HttpURLConnection conn) throws IOException {
          addCookieRequestHeader(state, conn);
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setRequestMethod("POST");// $NON-NLS-1$
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");// $NON-NLS-1$ //
                                                                                       // $NON-NLS-2$
          // If there's authentication information in the connection, create
          // an authentication header.
          if (getUserId() != null && getPassword() != null) {
            // Credentials are encoded with the platform default charset, and sent only when both
            // user id and password are non-null.
            String encodedCred = new String(new Base64Coder().encode((getUserId() + ":" + getPassword()).getBytes()));//$NON-NLS-1$ //$NON-NLS-2$
            conn.setRequestProperty("Authorization", "Basic " + encodedCred);//$NON-NLS-1$//$NON-NLS-2$
          }
          // hook for subclasses to set a content length header
          addContentLengthRequestHeader(conn, postData);

        }
      });

      // Writing the body sends the request; reading headers or the response before this would give
      // no output stream.
      writeRequestBody(conn, postData);

      // Cookies are captured before parsing, so they are kept even if the reply body turns out to
      // be an error document.
      readCookiesFromResponse(state, conn);

      Document replyDoc = readResponseDocument(conn);
      return handleResponseDocument(replyDoc);
    } catch (IOException e) {
      // A 403 is reported as a token timeout only when the caller asked for it; otherwise the
      // IOException is rethrown.
      if (checkForTokenTimeout)
      {
        // a client-tier token timeout
        if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) // 403)
        {
          throw new ClientAPICallHandler.TokenTimeoutException(XApiException.wrap(e));
        }
      }

      // Most of the time, we don't know or care about (specific)
      // token timeouts on the client; for now, just
      // rethrow the error unchanged.
      throw e;
    } // end catch
  }

  public Document executePost(HttpState state, Document postData) throws IOException, SAXException, XApiException {
    // Convert the document into a string
    String sPostData = XApiXmlUtil.getString(postData);
    return executePost(state, sPostData);
  }

  // Similar to the above, but sends the document as text rather than
  // as name=value pairs.
  public Document executePost(final HttpState state, final String sPostData) throws IOException, SAXException, XApiException {
    // This path sends no Authorization header, unlike the name-value and callback variants.
    HttpURLConnection conn = createConnection(new HttpConnectionHandler.PreConnectCallback() {
      @Override
      public void preConnect(URL url, HttpURLConnection conn) throws IOException {
        addCookieRequestHeader(state, conn);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");// $NON-NLS-1$
        conn.setRequestProperty("Content-Type", "application/xml");// $NON-NLS-1$ //
                                                                   // $NON-NLS-2$
        // hook for subclasses to set a content length header
        addContentLengthRequestHeader(conn, sPostData);

      }
    });

    writeRequestBody(conn, sPostData);

    readCookiesFromResponse(state, conn);

    Document replyDoc = readResponseDocument(conn);
    return handleResponseDocument(replyDoc);
  }

  /**
   * Posts a request whose body and response are handled by the given callback;
   * needed to support non-xml protocols
   * @param state
   * @param callback
   * @return
   * @throws IOException
   * @throws ClientAPICallHandler.TokenTimeoutException
   */
  public Object executePost(final HttpState state, final ProtocolCallback callback) throws IOException, ClientAPICallHandler.TokenTimeoutException {
    HttpURLConnection conn = null;
    try {
      conn = createConnection(new HttpConnectionHandler.PreConnectCallback() {
        @Override
        public void preConnect(URL url, HttpURLConnection conn) throws IOException {
          addCookieRequestHeader(state, conn);
          conn.setDoOutput(true);
          conn.setDoInput(true);
          conn.setRequestMethod("POST");// $NON-NLS-1$
          conn.setRequestProperty("Content-Type", callback.getContentType());// $NON-NLS-1$ //
                                                                             // $NON-NLS-2$
          // If there's authentication information in the connection, create
          // an authentication header.
          if (getUserId() != null && getPassword() != null) {
            String encodedCred = new String(new Base64Coder().encode((getUserId() + ":" + getPassword()).getBytes()));//$NON-NLS-1$ //$NON-NLS-2$
            conn.setRequestProperty("Authorization", "Basic " + encodedCred);//$NON-NLS-1$//$NON-NLS-2$
          }

        }
      });
      callback.writeRequest(conn);
      readCookiesFromResponse(state, conn);
      return callback.readResponse(conn);
    } catch (IOException e) {
      // Here a 403 is always turned into a token timeout, with no flag to switch it off.
      if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
        // a client-tier token timeout
        throw new ClientAPICallHandler.TokenTimeoutException(XApiException.wrap(e));
      }

      // Most of the time, we don't know or care about (specific)
      // token timeouts on the client; for now, just
      // rethrow the error unchanged.
      throw e;
    } // end catch
  }

  /**
   * An "Errors" root becomes an XApiException and an "ApiSuccess" root yields null; any other
   * document is returned as is.
   */
  public Document handleResponseDocument(Document replyDoc) throws XApiException, IOException {
    Element root = replyDoc.getDocumentElement();

    if (root.getTagName().equals("Errors")) { // $NON-NLS-1$
      cat.error("Received an error xml");// $NON-NLS-1$
      throw new XApiException(XApiXmlUtil.getString(root));
    } else if (root.getTagName().equals("ApiSuccess")) {// $NON-NLS-1$
      cat.debug("Api has succeeded , but returned a null document");// $NON-NLS-1$
      return null;
    }

    return replyDoc;
  }

  // If we have any cookies available, add them as a header.
  protected void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
    // Cookies are matched against the punycoded host; if conversion fails or gives an empty URL,
    // the raw connection URL is used instead.
    URL punyCodedURL = null;
    try {
      punyCodedURL = new URL(XApiCommon.getPunyCodedURL(conn.getURL().toString()));
    } catch (MalformedURLException e) {
      punyCodedURL = conn.getURL();
    } catch (Exception e) {
      punyCodedURL = conn.getURL();
    }

    if (punyCodedURL == null || punyCodedURL.toString() == null || punyCodedURL.toString().isEmpty() || punyCodedURL.toString().length() == 0) {
      punyCodedURL = conn.getURL();
    }

    // Path "/" is always used, so cookie path scoping is not applied.
    Header cookieHeader = Cookie.createCookieHeader(punyCodedURL.getHost(), "/", state.getCookies());// $NON-NLS-1$

    if (null == cookieHeader) {
      cat.debug("Did not retrieve cookie");// $NON-NLS-1$
      return;
    }

    cat.debug(
        "Adding cookie: " + cookieHeader.getName().toLowerCase());// $NON-NLS-1$
    conn.setRequestProperty(cookieHeader.getName(), cookieHeader.getValue());
  }

  /**
   * Empty by default, so requests go out without an explicit Content-Length unless a subclass sets
   * one.
   */
  @SuppressWarnings("unused")
  protected void addContentLengthRequestHeader(HttpURLConnection conn, NameValuePair[] postData) {
  }

  @SuppressWarnings("unused")
  protected void addContentLengthRequestHeader(HttpURLConnection conn, String postData) {
  }

  protected void writeRequestBody(HttpURLConnection conn, NameValuePair[] postData) throws IOException {
    Writer out = new PrintWriter(conn.getOutputStream());
    for (int i = 0; i < postData.length; i++) {
      // Names are encoded with the platform default charset, while values use UTF-8.
      out.write(URLEncoder.encode(postData[i].getName()));// $NON-NLS-1$
      out.write('=');// $NON-NLS-1$
      out.write(URLEncoder.encode(postData[i].getValue(),"UTF-8"));// $NON-NLS-1$
      // Every pair is followed by '&', so the body ends with a trailing '&'; an empty array sends
      // an empty body.
      out.write('&');// $NON-NLS-1$
    }
    out.flush();
    out.close();
  }

  // Similar to the above, but just writes the string to the output
  protected void writeRequestBody(HttpURLConnection conn, String postData) throws IOException {
    Writer out = new PrintWriter(conn.getOutputStream());
    out.write(postData);
    out.flush();
    out.close();
  }

  protected void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
    // Read the cookie from the response header, if available.
    // Also, do this using Set-Cookie2 if available.

    cat.debug("Set-Cookie2 field present: " + (null != conn.getHeaderField("set-cookie2")));// $NON-NLS-1$//$NON-NLS-2$

    cat.debug("Set-Cookie field present : " + (null != conn.getHeaderField("set-cookie")));// $NON-NLS-1$//$NON-NLS-2$

    String setCookieName = null;
    // Set-Cookie2 is preferred; when both headers exist, Set-Cookie is ignored.
    if (null != conn.getHeaderField("set-cookie2"))// $NON-NLS-1$
    {
      setCookieName = "set-cookie2";// $NON-NLS-1$
    } else if (null != conn.getHeaderField("set-cookie"))// $NON-NLS-1$
    {
      setCookieName = "set-cookie";// $NON-NLS-1$
    }

    if (setCookieName != null) {
      try {
        cat.debug("Found cookies");// $NON-NLS-1$
        URL punyCodedURL = new URL(XApiCommon.getPunyCodedURL(conn.getURL().toString()));

        if (punyCodedURL == null || punyCodedURL.toString() == null || punyCodedURL.toString().isEmpty() || punyCodedURL.toString().length() == 0) {
          punyCodedURL = conn.getURL();
        }

        // Each header of that name sets its own cookie; getHeaderField(name) gives only the last.
        for (int i = 0; conn.getHeaderFieldKey(i) != null || conn.getHeaderField(i) != null; i++) {
          if (setCookieName.equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
            Cookie cookies[] = Cookie.parse(punyCodedURL.getHost(), punyCodedURL.getPort(), "/", new Header(setCookieName, conn.getHeaderField(i)));// $NON-NLS-1$
            state.addCookies(cookies);
          }
        }
      } catch (Exception e) {
        cat.error("Error while reading cookie from response", e);// $NON-NLS-1$
      }
    } else {
      cat.debug("No cookies found");// $NON-NLS-1$
    }
  }

  /**
   * Parses the response body of the connection into a document.
   * @param conn
   * @return
   */
  public Document readResponseDocument(HttpURLConnection conn) throws SAXException, IOException {
    // The stream is not closed if parsing throws.
    InputStream is = conn.getInputStream();
    Document replyDoc = XApiXmlUtil.parse(is);

    if (cat.isDebugEnabled()) {
      cat.debug("replyDoc is " + XApiXmlUtil.getString(replyDoc));
    }

    is.close();

    return replyDoc;
  }

  /**
   * This helper interface is needed to support non-xml protocols
   */
  public interface ProtocolCallback {
    public String getContentType();

    public void writeRequest(HttpURLConnection conn) throws IOException;

    public Object readResponse(HttpURLConnection conn) throws IOException;
  }
}
