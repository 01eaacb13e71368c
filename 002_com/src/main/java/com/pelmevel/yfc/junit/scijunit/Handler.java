package com.pelmevel.yfc.junit.scijunit;

import com.pelmevel.yfc.junit.SCITestCase;
import com.pelmevel.yfc.junit.SCITestUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * This class can be used by test cases to handle "scijunit://" URLs. The
 * 'scijunit' URL protocol is not a real protocol - it requires the current test
 * case to supply, via getURLStreamHandler(), the URLStreamHandler to delegate to.
 */
public class Handler extends URLStreamHandler {
	/**
	 * Resolves the real handler per call from the current test case, so each test can supply its
	 * own stream handler without re-registering the protocol.
	 */
	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		SCITestCase tc = SCITestUtil.getCurrentTestCase();
		if (tc == null)
			throw new IOException("Unable to find current SCITestCase");
		try {
			Method getStreamHandler = tc.getClass().getMethod("getURLStreamHandler"); //$NON-NLS-1$
			URLStreamHandler delegate = (URLStreamHandler) getStreamHandler.invoke(tc);
			// The delegate's openConnection is protected, so it is looked up on the delegate's own
			// class and made accessible. A handler that only inherits it would raise
			// NoSuchMethodException here.
			Method delegateOpen = delegate.getClass().getDeclaredMethod("openConnection", new Class[] { URL.class }); //$NON-NLS-1$
			delegateOpen.setAccessible(true);
			return (URLConnection) delegateOpen.invoke(delegate, new Object[] { url });
		} catch (NoSuchMethodException e) {
			// Reached when the test case lacks a public no-arg getURLStreamHandler. Any other
			// reflective failure is wrapped by the catch below.
			throw new IOException(
					"Test Case must implement 'public URLStreamHandler getURLStreamHandler()' to use scijunit://"); //$NON-NLS-1$
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
