/*
 * Opens HTTP connections by rotating through the source's URL list and moving to the next URL when
 * one fails with an I/O error. A lock-guarded counter picks the starting URL, so successive calls
 * start at successive URLs. Each attempt applies the source's timeouts, runs the caller's
 * pre-connect callback, then connects.
 */
package com.ibm.sterling.afc.xapiclient.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpConnectionHandler {

  private static final Logger cat = LoggerFactory.getLogger(HttpConnectionHandler.class.getName());

  public interface PreConnectCallback {
    public void preConnect(URL url, HttpURLConnection conn) throws IOException;
  }

  private final HttpConnectionSource connSource;

  public HttpConnectionHandler(HttpConnectionSource _connSource) {
    this.connSource = _connSource;
  }

  private final Object URLLOCK = new Object();
  /**
   * Next starting index, read and advanced only under URLLOCK.
   */
  private int urlId = 0;

  public final HttpURLConnection createNextConnection(PreConnectCallback callback) throws IOException {
    List<URL> urlList = connSource.getURLs();
    int id;

    synchronized (URLLOCK) {
      // Wraps to 0 once the counter reaches the end, which also covers a list that got shorter
      // since the last call.
      if (urlId >= urlList.size()) {
        urlId = 0;
      }
      id = urlId;
      urlId++;
    }

    // 'id' is the first URL that should be tried.
    // 'lastId' is the last URL to try before giving up.
    final int lastId = (id == 0 ? urlList.size() - 1 : id - 1);

    while (true) {
      URL url = urlList.get(id);
      try {
        HttpURLConnection conn = connSource.createConnection(url);
        // A negative timeout keeps the connection's default.
        if (connSource.getConnectTimeout() >= 0) {
          conn.setConnectTimeout(connSource.getConnectTimeout());
        }
        if (connSource.getReadTimeout() >= 0) {
          conn.setReadTimeout(connSource.getReadTimeout());
        }
        callback.preConnect(url, conn);
        conn.connect();
        return conn;
      } catch (IOException e) {
        // With three URLs and a start of 2, lastId is 1, so it tries 2, 0 and 1, then rethrows the
        // last error.
        if (id == lastId) {
          throw e;
        }
        cat.trace("Unable to connect to " + url + ", will try next");// $NON-NLS-1$
        id++;
        if (id >= urlList.size()) {
          id = 0;
        }
      } // end catch
    } // end while
  }
}
