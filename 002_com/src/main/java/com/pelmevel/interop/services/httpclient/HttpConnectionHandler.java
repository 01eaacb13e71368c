/*
 * Opens an HTTP connection to one of a source's URLs in round-robin order: each call starts one
 * URL after the previous call's start, and on an IOException it tries the next URL, wrapping
 * round, until every URL has been tried once.
 */
package com.pelmevel.interop.services.httpclient;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpConnectionHandler {

	private static final YFCLogCategory cat = YFCLogCategory.instance(HttpConnectionHandler.class);

	public interface PreConnectCallback {
		public void preConnect(URL url, HttpURLConnection conn) throws IOException;
	}

	private final HttpConnectionSource connSource;

	public HttpConnectionHandler(HttpConnectionSource _connSource) {
		this.connSource = _connSource;
	}

	private final Object URLLOCK = new Object();
	private int urlId = 0;

	public final HttpURLConnection createNextConnection(PreConnectCallback callback) throws IOException {
		List<URL> urlList = connSource.getURLs();
		int id;

		synchronized (URLLOCK) {
			// The list is fetched anew on each call, so a counter past a shorter list restarts at
			// 0.
			if (urlId >= urlList.size()) {
				urlId = 0;
			}
			id = urlId;
			urlId++;
		}

		// 'id' is the first URL that should be tried, 'lastId' the last one before giving up.
		final int lastId = (id == 0 ? urlList.size() - 1 : id - 1);

		while (true) {
			URL url = urlList.get(id);
			try {
				HttpURLConnection conn = connSource.createConnection(url);
				// A negative timeout leaves the connection's default in place.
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
				// Only the last URL's exception is rethrown; earlier failures are only logged at
				// debug level.
				if (id == lastId) {
					throw e;
				}
				cat.debug("Unable to connect to " + url + ", will try next");
				id++;
				if (id >= urlList.size()) {
					id = 0;
				}
			}
		}
	}
}
