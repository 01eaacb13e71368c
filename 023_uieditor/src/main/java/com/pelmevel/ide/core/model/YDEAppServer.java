package com.pelmevel.ide.core.model;

import java.net.HttpURLConnection;
import java.net.URL;

import com.pelmevel.ide.core.YDEUtils;

/**
 * An application server the IDE tools ask for its APIs: its name, its URL and whether it is the
 * default one.
 */
public class YDEAppServer {

	private String name;

	private String appServerURL;

	private boolean isDefault;

	public void setName(String name) {
		this.name = name;
	}

	public void setAppServerURL(String appServerURL) {
		this.appServerURL = appServerURL;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Tries to reach the server. Returns an empty string when it answers, else the reason it
	 * could not be reached.
	 */
	public String testURL() {
		if (YDEUtils.isVoid(appServerURL))
			return "No URL is given for the application server " + name;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(appServerURL).openConnection();
			// Both the connect and the read wait up to 5 seconds.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any HTTP status, an error status included, counts as reachable. Only a failed
			// connection or read yields a message.
			conn.getResponseCode();
			return "";
		} catch (Exception e) {
			return "Cannot reach " + appServerURL + ": " + e.getMessage();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
