/*
 * Supplies HttpConnectionHandler's URL list, creates each URL's connection before it connects, and
 * gives the connect and read timeouts in milliseconds.
 */
package com.pelmevel.interop.services.httpclient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public interface HttpConnectionSource {

	public List<URL> getURLs();

	public HttpURLConnection createConnection(URL url) throws IOException;

	public int getConnectTimeout();

	public int getReadTimeout();
}
