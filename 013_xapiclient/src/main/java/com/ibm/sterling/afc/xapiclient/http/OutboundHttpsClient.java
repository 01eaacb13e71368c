/*
 * Builds HTTPS connections for the parent HTTP client from a URL string separated by commas or
 * spaces and a parameter object. The constructor converts each URL with punycode and parses it. It
 * then assembles trust managers and key managers from store files, from JVM system properties, or,
 * when they are disabled, from an accept-all trust manager or none, and initializes one
 * SSLContext. createConnection later opens each HttpsURLConnection with that context's socket
 * factory and an optional hostname verifier. Credentials for the parent's authentication are kept
 * separately in userId and password, which are set through protected setters.
 */
package com.ibm.sterling.afc.xapiclient.http;

import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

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
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OutboundHttpsClient extends OutboundHttpClient{
	
	private static Logger cat = LoggerFactory.getLogger(OutboundHttpClient.class.getName());

	/**
	 * Filled only by the constructor and exposed read-only through getURLs.
	 */
	private List<URL> _urlList = new ArrayList<URL>();
	 private final HttpsParameters _params;
	 /**
	  * Assigned only after SSLContext.init succeeds, so any instance that finished construction
	  * holds an initialized context.
	  */
	 private SSLContext context;
	 private String userId = null;
	 private String password = null;
	 
	 //============================ implementations of abstract methods ======================================
		@Override
		public List<URL> getURLs() {
			return Collections.unmodifiableList(_urlList);
		}

		@Override
		public HttpURLConnection createConnection(URL url) throws IOException {

			HostnameVerifier verifier = _params.getHostNameVerifier();
			// A verifier given in the parameters wins. An accept-all verifier is built only when
			// none is given and verification is disabled. With neither, the connection keeps its
			// default verifier.
			if (verifier == null && _params.disableHostnameVerification()) {
				verifier = new HostnameVerifier() {

					@Override
					public boolean verify(String hostname, SSLSession session) {
						return true; 
					}
				};
			}

			// If the URL's handler returns a connection that is not an HttpsURLConnection, this
			// cast throws ClassCastException.
			HttpsURLConnection urlc = (HttpsURLConnection)url.openConnection();
			urlc.setSSLSocketFactory(context.getSocketFactory());
			if(verifier !=null){
			urlc.setHostnameVerifier(verifier);
			}
			return urlc;
		}
		//============================ implementations of abstract methods ends ======================================
		
    public OutboundHttpsClient(String urls, HttpsParameters params) {

		_params=params;
        
        try
		{
			// Built in a local and copied to the field only at the end, so a failure anywhere
			// leaves the field unset.
			SSLContext context = SSLContext.getInstance("SSL");

			final StringTokenizer tkr = new StringTokenizer(urls, ", ");
			while (tkr.hasMoreTokens()) {
				final String orig_url = tkr.nextToken();
				// If the punycode conversion yields null or empty, the original token is used.
				// Blank results are then skipped.
				String url = XApiCommon.getPunyCodedURL(orig_url);
				if(url == null || url.isEmpty() || url.length() == 0 ) 
					url = orig_url;
				if (XApiCommon.isVoid(url))
					continue;
				_urlList.add(new URL(null, url, _params.getURLStreamHandler()));
			}

			// At least one usable URL is required, or construction fails.
			if (_urlList.isEmpty()) {
				throw new IllegalArgumentException("Required url");
			}

			TrustManager[] trustManagers;
			if (_params.disableTrustStore()) {
				trustManagers = getTrustAllManager();
			} else {
				if (XApiCommon.isVoid(_params.getTrustStorePassword())) {
					throw new XApiException("YIFHTTP004", "Trust store password is void");
				}
				if (XApiCommon.isVoid(_params.getTrustStore())) {
					throw new XApiException("YIFHTTP005", "Trust store is void");
				}
				// These locals shadow the password field, which stays untouched here.
				final String password = _params.getTrustStorePassword();
				final String fileName = _params.getTrustStore();

				trustManagers =loadTrustStore(fileName, password);

				// With the system option, the store is still loaded first, so a bad file or
				// password fails early. Then the JVM-wide properties are set, and null trust
				// managers make init use the default factory instead.
				if( _params.isSetSystemTruststore()){
					System.getProperties().put( "javax.net.ssl.trustStore", _params.getTrustStore() );
					System.getProperties().put( "javax.net.ssl.trustStorePassword", _params.getTrustStorePassword() );
					trustManagers=null;
				}
			}

			final KeyManager[] keyManagers;
			// A null key manager array makes init use the default key manager factory.
			if (_params.disableKeyStore()) {
				keyManagers = null;
			} else {
				if (XApiCommon.isVoid(_params.getKeyStore())) {
					throw new XApiException("YIFHTTP006", "Key Store is void");
				}
				if (XApiCommon.isVoid(_params.getKeyStorePassword())) {
					throw new XApiException("YIFHTTP007", "Key Store Password is void");
				}
				final String password = _params.getKeyStorePassword();
				final String fileName = _params.getKeyStore();
				// Unlike the trust store, the system option here skips loading the key store file
				// entirely.
				if(_params.isSetSystemKeystore()){
					System.getProperties().put( "javax.net.ssl.keyStore", _params.getKeyStore() );
					System.getProperties().put( "javax.net.ssl.keyStorePassword", _params.getKeyStorePassword()); 
					keyManagers=null;
				}else{
					keyManagers = loadKeyStore(fileName, password);
				}
			}

			context.init(keyManagers, trustManagers, null);

			this.context = context;

		}catch(Exception e){
			throw new XApiException(e);
		}
    }
    
	private TrustManager[] loadTrustStore(final String fileName,final String password) throws KeyStoreException, FileNotFoundException, IOException,NoSuchAlgorithmException, CertificateException {
		// The type, such as JKS or PKCS12, is checked before any file is opened.
		if (XApiCommon.isVoid(_params.getTrustStoreType())) {
			throw new XApiException("YIFHTTP003", "Trust store type is void");
		}
		final KeyStore trustStore = KeyStore.getInstance(_params.getTrustStoreType());
		final char[] trustStorePassword = password.toCharArray();
		final FileInputStream fis = new FileInputStream(fileName);
		trustStore.load(fis, trustStorePassword);
		fis.close();
		
		String trustManagerAlg = _params.getTrustManagerAlgorithm();
		if (XApiCommon.isVoid(trustManagerAlg)) {
			// Without a configured algorithm, the JVM's default trust manager algorithm is used.
			trustManagerAlg = TrustManagerFactory.getDefaultAlgorithm();
		}
		final TrustManagerFactory trustManagerFactory = TrustManagerFactory
		.getInstance(trustManagerAlg);
		trustManagerFactory.init(trustStore);
		final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

		return trustManagers;
	}
	    
	private KeyManager[] loadKeyStore(final String fileName, final String password)throws KeyStoreException, FileNotFoundException, IOException,NoSuchAlgorithmException, CertificateException,UnrecoverableKeyException {
    	
		if (XApiCommon.isVoid(_params.getKeyStoreType())) {
			throw new XApiException("YIFHTTP003", "Key store type is void");
		}

		final KeyStore keyStore = KeyStore.getInstance(_params.getKeyStoreType());
		final char[] trustStorePassword = password.toCharArray();
		final FileInputStream fis = new FileInputStream(fileName);
		keyStore.load(fis, trustStorePassword);
		fis.close();
		
		String keyManagerAlg = _params.getKeyManagerAlgorithm();
		if (XApiCommon.isVoid(keyManagerAlg)) {
			keyManagerAlg = KeyManagerFactory.getDefaultAlgorithm();
		}
		final KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance(keyManagerAlg);

		// The store password also unlocks the private keys, so keys protected by a different
		// password fail with UnrecoverableKeyException.
		keyManagerFactory.init(keyStore, password.toCharArray());

		return keyManagerFactory.getKeyManagers();
    }
    
    private TrustManager[] getTrustAllManager() {
    	// A single X509TrustManager whose checks never throw, so any certificate chain is
    	// accepted.
    	return new TrustManager[] { new X509TrustManager() {

			@Override
			public void checkClientTrusted(final X509Certificate[] chain, final String authType)
					throws CertificateException {
				// Trust everyone
			}

			@Override
			public void checkServerTrusted(final X509Certificate[] chain, final String authType)
					throws CertificateException {
				// Trust everyone
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		} };
    }
    
	@Override
	protected String getUserId() {
		return userId;
	}

	protected void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	protected String getPassword() {
		return password;
	}

	protected void setPassword(final String password) {
		this.password = password;
	}
}
