/*
 * Extends the outbound client to HTTPS. The constructor builds one SSLContext from
 * HttpsParameters, and each connection from createConnection(URL) uses that context's socket
 * factory plus any configured hostname verifier. Trust and key material each come from a keystore
 * file, from the JVM-wide javax.net.ssl system properties when the parameters ask for it, or from
 * the SSLContext defaults when disabled. Any failure while building the context leaves the
 * constructor as a YFCException. User id and password can be set here, which turns on Basic
 * authentication in the base class.
 */
package com.pelmevel.interop.services.httpclient;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class OutboundHttpsClient extends OutboundHttpClient {
	/**
	 * Logs under OutboundHttpClient's category, not this class's.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(OutboundHttpClient.class.getName());


	private final HttpsParameters _params;

	public OutboundHttpsClient(String urls, HttpsParameters params) {
		super (urls, params.getURLStreamHandler());
		_params = params;

		try {
			SSLContext context = SSLContext.getInstance("SSL");

			TrustManager[] trustManagers;
			// Disabling wins over all other settings; otherwise the password is checked before the
			// file name, and either being void throws before any file is read.
			if (_params.disableTrustStore()) {
				trustManagers = null;
			} else if (YFCCommon.isVoid(_params.getTrustStorePassword())) {
				throw new YFCException("", "Trust store password is void");
			} else if (YFCCommon.isVoid(_params.getTrustStore())) {
				throw new YFCException("", "Trust store is void");
			} else {
				String password = _params.getTrustStorePassword();
				String fileName = _params.getTrustStore();
				trustManagers = loadTrustStore(fileName, password);
				// The trust store file is still loaded first, so a bad path or password fails
				// here. Its settings then go into process-wide system properties that affect every
				// SSL user in the JVM, and null trust managers make SSLContext.init use the
				// defaults.
				if (_params.isSetSystemTruststore()) {
					System.getProperties().put("javax.net.ssl.trustStore", _params.getTrustStore());
					System.getProperties().put("javax.net.ssl.trustStorePassword", _params.getTrustStorePassword());
					trustManagers = null;
				}
			}


			KeyManager[] keyManagers;
			if (_params.disableKeyStore()) {
				keyManagers = null;
			} else if (YFCCommon.isVoid(_params.getKeyStore())) {
				throw new YFCException("", "Key Store is void");
			} else if (YFCCommon.isVoid(_params.getKeyStorePassword())) {
				throw new YFCException("", "Key Store Password is void");
			} else {
				String password = _params.getKeyStorePassword();
				String fileName = _params.getKeyStore();
				
				// Unlike the trust store, the key store file is not opened here when the system
				// key store is chosen.
				if (_params.isSetSystemKeystore()) {
					System.getProperties().put("javax.net.ssl.keyStore", _params.getKeyStore());
					System.getProperties().put("javax.net.ssl.keyStorePassword", _params.getKeyStorePassword());
					keyManagers = null;
				} else {
					keyManagers = loadKeyStore(fileName, password);
				}
			}

			// Null arrays select the provider's default managers, and a null SecureRandom selects
			// the default source of randomness.
			context.init(keyManagers, trustManagers, null);
			this.context = context;

		} catch (Exception e) {
			throw new YFCException (e);
		}

	}
	
	/**
	 * The store type is required, while the algorithm falls back to TrustManagerFactory's default
	 * when void.
	 */
	private TrustManager[] loadTrustStore(String fileName, String password) throws KeyStoreException, FileNotFoundException, IOException, NoSuchAlgorithmException, CertificateException {
		if (YFCCommon.isVoid(_params.getTrustStoreType())) {
			throw new YFCException("", "Trust store type is void");
		}
		KeyStore trustStore = KeyStore.getInstance(_params.getTrustStoreType());
		char[] trustStorePassword = password.toCharArray();
		FileInputStream fis = new FileInputStream(fileName);
		trustStore.load(fis, trustStorePassword);
		fis.close();

		String trustManagerAlg = _params.getTrustManagerAlgorithm();
		if (YFCCommon.isVoid(trustManagerAlg))
			trustManagerAlg = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance (trustManagerAlg);

		trustManagerFactory.init(trustStore);
		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		return trustManagers;
	}
	
	/**
	 * The same password opens the store and recovers the private keys.
	 */
	private KeyManager[] loadKeyStore(String fileName, String password) throws KeyStoreException, FileNotFoundException, IOException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException {
		if (YFCCommon.isVoid(_params.getKeyStoreType())) {
			throw new YFCException("", "Key store type is void");
		}
		KeyStore keyStore = KeyStore.getInstance(_params.getKeyStoreType());
		char[] trustStorePassword = password.toCharArray();
		FileInputStream fis = new FileInputStream(fileName);
		keyStore.load(fis, trustStorePassword);
		fis.close();

		String keyManagerAlg = _params.getKeyManagerAlgorithm();
		if (YFCCommon.isVoid(keyManagerAlg))
			keyManagerAlg = KeyManagerFactory.getDefaultAlgorithm();

		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance (keyManagerAlg);


		keyManagerFactory.init(keyStore, password.toCharArray());
		return keyManagerFactory.getKeyManagers();
	}

	@Override
	public HttpURLConnection createConnection (URL url) throws IOException {
		HostnameVerifier verifier = _params.getHostNameVerifier();

		// The cast throws ClassCastException unless the URL opens an HTTPS connection; the context
		// is always set once the constructor has returned.
		HttpsURLConnection urlc = (HttpsURLConnection) url.openConnection();
		urlc.setSSLSocketFactory (context.getSocketFactory());
		if (verifier != null)
			urlc.setHostnameVerifier(verifier);

		return urlc;
	}

	private SSLContext context;


	/**
	 * Both start null, so Basic authentication stays off until both setters have been called with
	 * non-null values.
	 */
	private String userId = null;
	private String password = null;

	@Override
	protected String getUserId() {	
		return userId;
	}

	protected void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getPassword() {
		return password;
	}

	protected void setPassword(String password) {
		this.password = password;
	}


}
