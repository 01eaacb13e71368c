/*
 * Wraps an HTTP request so its body can be read more than once. The constructor drains the
 * original input stream into a byte array, and every getInputStream or getReader call starts a new
 * stream over those same bytes. The wrapper must be built before anything else reads the original
 * body, since only bytes still unread at that moment are captured.
 */
package com.obbenor.ui.web.platform.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

/**
 * This class is used to make Stream Request as Multi Read.
 * 
 */

public class SCUIMultiReadStreamRequestWrapper extends  HttpServletRequestWrapper {

	/**
	 * Whole body captured at construction and held in memory; it is never modified afterwards.
	 */
	private byte[] body;
	
	public SCUIMultiReadStreamRequestWrapper(HttpServletRequest request) throws java.io.IOException {
        super(request);
        body = IOUtils.toByteArray(request.getInputStream());
    }
	
	@Override
	public ServletInputStream getInputStream() throws java.io.IOException {
		// A fresh stream per call means each caller starts at byte zero, whatever earlier readers
		// consumed.
		final ByteArrayInputStream aByteArrayInputStream = new ByteArrayInputStream(body);
		ServletInputStream aServletInputStream = new ServletInputStream() {
	
			@Override
			public int read() throws IOException {
				return aByteArrayInputStream.read();
			}

			@Override
			public boolean isFinished() {
				// Finished once the in-memory copy has no bytes left; an empty body counts as
				// finished at once.
				return aByteArrayInputStream.available() == 0;
			}

			@Override
			public boolean isReady() {
				// The bytes are already in memory, so a read never has to wait.
				return true;
			}

			@Override
			public void setReadListener(javax.servlet.ReadListener readListener) {
				// Listener-driven asynchronous reading is not offered; only blocking reads work.
				throw new UnsupportedOperationException();
			}
		};
		return aServletInputStream;
	}
	
	public BufferedReader getReader() throws java.io.IOException {
		// The reader decodes with the request's declared encoding, or the platform default when
		// none is declared.
		String encoding = getCharacterEncoding();
		// Built on getInputStream, so each reader also begins from the start of the body.
		return new BufferedReader(encoding == null ? new InputStreamReader(getInputStream())
				: new InputStreamReader(getInputStream(), encoding));
	}

	
}
