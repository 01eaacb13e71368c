package com.pelmevel.interop.services.httpclient;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.net.URLStreamHandler;

import javax.net.ssl.HostnameVerifier;

// store all parameters for Https ; as they may differ for Inbound/Outbound Https
public class HttpsParameters {
	/**
	 * Both store types default to "JKS" until set otherwise.
	 */
	private String _trustStoreType = "JKS";
	/**
	 * The store paths hold resolved values and stay null until their setters are called.
	 */
	private String _trustStore;
	private String _trustStorePassword;

	private String _keyStoreType = "JKS";
	private String _keyStore;
	private String _keyStorePassword;

	/**
	 * These names are null until set; the algorithm names are only stored, never used by this
	 * class.
	 */
	private String trustManagerAlgorithm = null;
	private String keyManagerAlgorithm = null;
	private String hostNameVerifier = null;
	private String urlStreamHandler = null ;

	/**
	 * The disable and system flags are plain stored values; of them, only
	 * disableHostnameVerification changes what a getter here returns.
	 */
	private boolean disableHostnameVerification = false;
	private boolean disableTrustStore = false;
	private boolean disableKeyStore = false;

	private boolean setSystemKeystore = false;
	private boolean setSystemTruststore = false;

	public HttpsParameters() {
	}

	public void setTrustStore(String s) {
		// The path is passed through YFCVariableResolver before it is stored, unlike the password and
		// type setters.
		_trustStore = YFCVariableResolver.getResolvedString(s);
	}

	public String getTrustStore() {
		return _trustStore;
	}

	public void setTrustStoreType(String s) {
		_trustStoreType = s;
	}

	public String getTrustStoreType() {
		return _trustStoreType;
	}

	public void setTrustStorePassword(String s) {
		_trustStorePassword = s;
	}

	public String getTrustStorePassword() {
		return _trustStorePassword;
	}

	public void setKeyStoreType(String s) {
		_keyStoreType = s;
	}

	public String getKeyStoreType() {
		return _keyStoreType;
	}

	public void setKeyStore(String s) {
		// Resolved the same way as the trust store path.
		_keyStore = YFCVariableResolver.getResolvedString(s);
	}

	public String getKeyStore() {
		return _keyStore;
	}

	public void setKeyStorePassword(String s) {
		_keyStorePassword = s;
	}

	public String getKeyStorePassword() {
		return _keyStorePassword;
	}

	/**
	 * Returns the flag itself; unlike isSetSystemKeystore, the name has no is or get prefix.
	 */
	public boolean disableHostnameVerification() {
		return disableHostnameVerification;
	}

	public void setDisableHostnameVerification(boolean disableHostnameVerification) {
		this.disableHostnameVerification = disableHostnameVerification;
	}

	public boolean disableTrustStore() {
		return disableTrustStore;
	}

	public void setDisableTrustStore(boolean disableTrustStore) {
		this.disableTrustStore = disableTrustStore;
	}

	public boolean disableKeyStore() {
		return disableKeyStore;
	}

	public void setDisableKeyStore(boolean disableKeyStore) {
		this.disableKeyStore = disableKeyStore;
	}

	public HostnameVerifier getHostNameVerifier() {
		// Disabled verification accepts every host name; null means no custom verifier is configured.
		if (disableHostnameVerification) {
			// Checked first, so when verification is disabled a configured verifier class is never
			// loaded.
			return (host, session) -> true;
		}
		if (hostNameVerifier == null) {
			return null;
		}
		try {
			// A new instance is made on every call; the class must have a public no-arg constructor and
			// implement HostnameVerifier, or a YFCException is thrown.
			return (HostnameVerifier) Class.forName(hostNameVerifier).newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public void setHostNameVerifier(String className) {
		// Stores only the class name, so a bad name fails later in getHostNameVerifier rather than
		// here.
		this.hostNameVerifier = className;
	}

	public String getTrustManagerAlgorithm() {
		return trustManagerAlgorithm;
	}

	public void setTrustManagerAlgorithm(String trustManagerAlgorithm) {
		this.trustManagerAlgorithm = trustManagerAlgorithm;
	}

	public String getKeyManagerAlgorithm() {
		return keyManagerAlgorithm;
	}

	public void setKeyManagerAlgorithm(String keyManagerAlgorithm) {
		this.keyManagerAlgorithm = keyManagerAlgorithm;
	}

	public boolean isSetSystemKeystore() {
		return setSystemKeystore;
	}

	public void setSetSystemKeystore(boolean setSystemKeystore) {
		this.setSystemKeystore = setSystemKeystore;
	}

	public boolean isSetSystemTruststore() {
		return setSystemTruststore;
	}

	public void setSetSystemTruststore(boolean setSystemTruststore) {
		this.setSystemTruststore = setSystemTruststore;
	}

	/**
	 * Only the name is kept, so a bad class name fails only when getURLStreamHandler is called.
	 */
	public void setURLStreamHandler(String className) {
		this.urlStreamHandler = className;
	}

	public URLStreamHandler getURLStreamHandler() {
		// Null means no handler is configured.
		if (urlStreamHandler == null) {
			return null;
		}
		try {
			// Same rules as getHostNameVerifier: a new instance per call, and any load or cast failure
			// becomes a YFCException.
			return (URLStreamHandler) Class.forName(urlStreamHandler).newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}
}
