package com.pelmevel.util;

import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts name/value data to a URL as a form (application/x-www-form-urlencoded). */
public class YFCHttpConnector {

	/** The reply is read and dropped; an HTTP status of 400 or more fails. */
	public static void post(String url, YFCDataBuf data) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		// The data is sent as is in UTF-8, and nothing here encodes it.
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			try (OutputStream out = con.getOutputStream()) {
				out.write(data.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the status completes the request. For a status of 400 or more,
			// getInputStream would throw IOException, so the status is checked first.
			int status = con.getResponseCode();
			if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
				YFCException ex = new YFCException("YFS10082");
				ex.setAttribute("URL", url);
				ex.setAttribute("HttpStatus", String.valueOf(status));
				throw ex;
			}
			// The reply is read to its end before disconnecting.
			try (InputStream in = con.getInputStream()) {
				while (in.read() >= 0) {
					// drain the reply
				}
			}
		} finally {
			// This runs on every path, including the status failure above.
			con.disconnect();
		}
	}
}
