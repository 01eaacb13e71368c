/*
 * Loads Cassandra client settings once, in a static initializer, from the "afccassandra" property
 * group into static final fields, and exposes them through getters, so every instance sees the
 * same values. The cluster URL list is parsed into socket addresses while loading, and a malformed
 * entry makes class initialization fail. It also builds driver objects from those settings: a
 * data-center-aware round-robin policy, created lazily and cached in a shared static field, and an
 * SSLContext. The context's trust managers come from one of three sources, and its key managers
 * come from a configured keystore unless that is disabled. createSSLContext is the entry point for
 * the SSL path; the private loaders and setSystemTruststore are reached only through it.
 */
package com.ibm.sterling.afc.cassandra;

import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ProtocolOptions;
import com.datastax.driver.core.policies.DCAwareRoundRobinPolicy;
import com.datastax.driver.core.policies.LoadBalancingPolicy;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/* 
 * 
 * Cassandra configuration for AFC
 * 
 * All values are read from the "afccassandra" property group:
 * 
 * maxconnperhost.number = 128
 * coreconnperhost.number = 8
 * maxsimulreqperconnthreshold.number = 128
 * minsimulreqperconnthreshold.number = 100
 * cluster.url = host:port[,host:port...]
 * keyspace.name =
 * enabled = true
 * dataCenter =
 * 
 * consistency.level = LOCAL_QUORUM
 * 
 * sslenabled = false
 * sslprotocol = TLSv1.2
 * ciphers = TLS_RSA_WITH_AES_128_CBC_SHA # comma separated list
 * 
 * disabletruststore = false
 * disablekeystore = false
 * trusttosystemcertificates = false
 * truststoretype = JKS
 * truststore =
 * truststorepassword =
 * trustmanageralgorithm = IbmX509
 * keystoretype = JKS
 * keystore =
 * keystorepassword =
 * keymanageralgorithm = IbmX509
 * 
 * password.authenticate = false
 * username =
 * password =
 * 
 * # - Optional tuning options
 * 
 * socketreadtimeout = 60000
 * jmxPort = 7199
 * jmxHost = 127.0.0.1
 * fetchSize = 1000
 * compression = LZ4 # LZ4, NONE, SNAPPY
 * 
 */

public class PLTCassandraConfiguration {
    private static final YFCLogCategory cat = YFCLogCategory
	    .instance(PLTCassandraConfiguration.class);

    /**
     * True only if the enabled flag is set and cluster.url yields at least one server; an empty
     * URL list turns Cassandra off even when the flag is true.
     */
    private static final boolean enabled;
    private static final String keyspace;
    private static final int MAX_CONN_PERHOST;
    private static final int CORE_CONN_PERHOST;
    private static final int MAX_SIMUL_REQ_PERCONN_THRESHOLD;
    private static final int MIN_SIMUL_REQ_PERCONN_THRESHOLD;

    private static final boolean passwordAuthenticate;
    private static final String userName;
    private static final String password;

    private static final boolean sslEnabled;
    private static final String sslProtocol;
    private static final String ciphers;
    /**
     * Parsed form of ciphers: trimmed, non-empty entries in their given order, or null when none
     * remain.
     */
    private static final String[] ciphersList;

    // Truststore
    private static final String trustStoreType;
    private static final String trustStore;
    private static final String trustStorePassword;
    private static final String trustManagerAlgorithm;

    // TrustStore Options - additional
    private static final boolean bDisableTrustStore;
    private static final boolean bDisableKeyStore;
    private static final boolean bTrustToSystemCerts;

    // Keystore
    private static final String keyStoreType;
    private static final String keyStore;
    private static final String keyStorePassword;
    private static final String keyManagerAlgorithm;

    private static final ConsistencyLevel consistencyLevel;
    
    /**
     * Holds the parsed cluster.url entries in their listed order; empty, not null, when the
     * property is void.
     */
    private static final List<InetSocketAddress> cassandraServers;
    private static final String urlList;
    private static final String dataCenter;
  
    /**
     * Not final and shared by all instances, because getLoadBalancingPolicy fills it on first use
     * rather than at class load.
     */
    private static LoadBalancingPolicy loadBalancingPolicy = null;



    // Other options
    private static final int socketReadTimeout;
    private static final int jmxPort;
    private static final String jmxHost;
    private static final int fetchSize;
    private static final String compression;

    public int getMaxConnPerHost() {
	return MAX_CONN_PERHOST;
    }

    public int getCoreConnPerHost() {
	return CORE_CONN_PERHOST;
    }

    public int getMaxSimulReqPerConnThreshold() {
	return MAX_SIMUL_REQ_PERCONN_THRESHOLD;
    }

    public int getMinSimulReqPerConnThreshold() {
	return MIN_SIMUL_REQ_PERCONN_THRESHOLD;
    }

    static {

	// Connections per host
	MAX_CONN_PERHOST = Manager.getIntProperty("afccassandra",
		"maxconnperhost.number", 128);
	// Each numeric lookup passes a literal as its third argument, the fallback for that key,
	// matching the defaults listed in the class comment.
	CORE_CONN_PERHOST = Manager.getIntProperty("afccassandra",
		"coreconnperhost.number", 8);
	
	// Simultaneous requests per connection threshold as inheriting from
	// Cassandra driver
	MAX_SIMUL_REQ_PERCONN_THRESHOLD = Manager.getIntProperty("afccassandra",
		"maxsimulreqperconnthreshold.number", 128);
	MIN_SIMUL_REQ_PERCONN_THRESHOLD = Manager.getIntProperty("afccassandra",
		"minsimulreqperconnthreshold.number", 100);

	// Keyspace and Cluster
	keyspace = Manager.getProperty("afccassandra", "keyspace.name");
	urlList = Manager.getProperty("afccassandra", "cluster.url");
	// Parsing runs here, inside the static initializer, so a bad host:port entry surfaces as a
	// failure to initialize this class, not as an error at connect time.
	cassandraServers = getCassandraServers(urlList);
	
	// Depends on cassandraServers, so it must come after the URL list is parsed.
	enabled = Manager.getBooleanProperty("afccassandra", "enabled", true)
		&& cassandraServers.size() > 0;

	// Consistency level to be used for all or most ops
	consistencyLevel = ConsistencyLevel.valueOf(Manager.getStringProperty(
		"afccassandra", "consistency.level", "LOCAL_QUORUM"));
	
	// Data center hint for round robin policy
	dataCenter = Manager.getStringProperty("afccassandra", "dataCenter", "");

	// Password Authentication credentials
	passwordAuthenticate = Manager.getBooleanProperty("afccassandra",
		"password.authenticate", false);
	userName = Manager.getProperty("afccassandra", "username");
	password = Manager.getProperty("afccassandra", "password");

	// SSL Config
	sslEnabled = Manager.getBooleanProperty("afccassandra", "sslenabled",
		false);
	sslProtocol = Manager.getStringProperty("afccassandra", "sslprotocol",
		"TLSv1.2");
	ciphers = Manager.getStringProperty("afccassandra", "ciphers",
		"TLS_RSA_WITH_AES_128_CBC_SHA");
	
	// Must follow the ciphers lookup; for example "A, ,B" becomes {"A","B"}, while a void value
	// gives null.
	ciphersList = getCipherList(ciphers);

	// Truststore
	bDisableTrustStore = Manager.getBooleanProperty("afccassandra",
		"disabletruststore", false);
	bDisableKeyStore = Manager.getBooleanProperty("afccassandra",
		"disablekeystore", false);
	bTrustToSystemCerts = Manager.getBooleanProperty("afccassandra",
		"trusttosystemcertificates", false);
	trustStoreType = Manager.getStringProperty("afccassandra",
		"truststoretype", "JKS");
	trustStore = Manager.getProperty("afccassandra", "truststore");
	trustStorePassword = Manager.getProperty("afccassandra",
		"truststorepassword");
	trustManagerAlgorithm = Manager.getStringProperty("afccassandra",
		"trustmanageralgorithm", "IbmX509");

	// Keystore
	keyStoreType = Manager.getStringProperty("afccassandra", "keystoretype",
		"JKS");
	keyStore = Manager.getProperty("afccassandra", "keystore");
	keyStorePassword = Manager.getProperty("afccassandra",
		"keystorepassword");
	keyManagerAlgorithm = Manager.getStringProperty("afccassandra",
		"keymanageralgorithm", "IbmX509");

	// Tuning
	socketReadTimeout = Manager.getIntProperty("afccassandra",
		"socketreadtimeout", 60000);

	jmxPort = Manager.getIntProperty("afccassandra",
		"jmxPort", 7199);
	jmxHost = Manager.getStringProperty("afccassandra",
		"jmxHost", "127.0.0.1");
	fetchSize = Manager.getIntProperty("afccassandra",
		"fetchSize", 1000);
	compression = Manager.getStringProperty("afccassandra",
		"compression", "LZ4");
	
	// Logs only; the getters still return their values when Cassandra is unavailable, so callers
	// must check isEnabled.
	if (YFCCommon.isStringVoid(keyspace) || enabled == false) {
	    if (cat.isDebugEnabled()) {
		cat.debug("Cassandra will not be available");
	    }
	}
    }

    public static String getUrlList() {
        return urlList;
    }

    /**
     * Static twin of getKeyspaceName, returning the same keyspace without an instance.
     */
    public static String getKeySpace() {
	return keyspace;
    }

    public String getKeyspaceName() {
	return keyspace;
    }

    public List<InetSocketAddress> getCassandraServers() {
	return cassandraServers;
    }

    public boolean isEnabled() {
	return enabled;
    }

    public ConsistencyLevel getConsistencyLevel(){
        return consistencyLevel;
    }
    
    public String getDataCenter(){
	return dataCenter;
    }
    
    /**
     * SSL counts as on only when Cassandra itself is enabled, so sslenabled=true has no effect
     * with an empty cluster URL.
     */
    public boolean isSSLEnabled() {
	return enabled && sslEnabled;
    }

    public String getSSLProtocol() {
	return sslProtocol;
    }

    public String getCiphersCSVList() {
	return ciphers;
    }

    public String[] getCiphersList() {
	return ciphersList;
    }

    private boolean isTrustStoreDisabled() {
	return bDisableTrustStore;
    }

    private boolean isKeyStoreDisabled() {
	return bDisableKeyStore;
    }

    private boolean isSystemCertsTrusted() {
	return bTrustToSystemCerts;
    }

    private String getTrustStoreType() {
	return trustStoreType;
    }

    private String getTrustStore() {
	return trustStore;
    }

    private String getTrustStorePassword() {
	return trustStorePassword;
    }

    private String getTrustManagerAlgorithm() {
	return trustManagerAlgorithm;
    }

    private String getKeyStoreType() {
	return keyStoreType;
    }

    private String getKeyStore() {
	return keyStore;
    }

    private String getKeyStorePassword() {
	return keyStorePassword;
    }

    private String getKeyManagerAlgorithm() {
	return keyManagerAlgorithm;
    }

    public boolean isPasswordAuthenticate() {
	return passwordAuthenticate;
    }

    public String getUsername() {
	return userName;
    }

    public String getPassword() {
	return password;
    }

    public int getSocketReadTimeout() {
	return socketReadTimeout;
    }

    public static int getjmxPort() {
	return jmxPort;
    }

    public static String getjmxHost() {
	return jmxHost;
    }

    public int getFetchSize() {
	return fetchSize;
    }

    /**
     * The conversion runs on every call; a value such as "lz4" in the wrong case throws
     * IllegalArgumentException here rather than at load time.
     */
    public ProtocolOptions.Compression getCompressionValue() {
	return ProtocolOptions.Compression.valueOf(compression);
    }

    /**
     * Returns a cached DCAwareRoundRobinPolicy bound to dataCenter. When dataCenter is void the
     * branch is skipped and the field is still null, so callers get null and must fall back to
     * their own default policy. Since dataCenter is final, each call after the first returns the
     * same instance.
     */
    public LoadBalancingPolicy getLoadBalancingPolicy(){
	String dc = getDataCenter();
	if ( ! YFCCommon.isVoid(dc) ){
	    cat.debug("Creating with DCAwareRoundRobinPolicy for Data Center:",dc);
	    if ( loadBalancingPolicy == null ){
		loadBalancingPolicy = new DCAwareRoundRobinPolicy.Builder().withLocalDc(dc)
			    .build();
	    }
	}
	return loadBalancingPolicy;
    }
    
    /**
     * Splits on commas, trims each token, skips empty ones, and converts the rest with
     * getInetAddress. For example "h1:9042, ,h2:9042" yields two addresses. Any parse failure is
     * rethrown unchecked, which aborts the static initializer that calls this.
     */
    private static List<InetSocketAddress> getCassandraServers(String urlList) {
	List<InetSocketAddress> l = new ArrayList<>();
	if (YFCCommon.isStringVoid(urlList)) {
	    return l;
	}
	try {

	    StringTokenizer st = new StringTokenizer(urlList, ",");

	    while (st.hasMoreTokens()) {
		String url = st.nextToken().trim();

		if (YFCCommon.isStringVoid(url))
		    continue;
		InetSocketAddress addr  = getInetAddress(url);
		l.add(addr);
	    }
	    for ( InetSocketAddress sock : l ){
		// Each parsed host and port is echoed once during class loading.
		PLTCassandraPrinter.print("Cassandra host:"+sock.getHostName()+" AND port:"+sock.getPort());
	    }
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}

	return l;
    }
    
    private static InetSocketAddress getInetAddress(String url) throws URISyntaxException{
	URI uri = new URI("uri://" + url.trim());
	String host = uri.getHost();
	Integer port = uri.getPort();
	// An entry without an explicit port, such as "node1", has port -1 and is rejected; a default
	// port is never assumed.
	if (uri.getHost() == null || uri.getPort() == -1 ) {
	    throw new URISyntaxException(uri.toString(),
		    "URI must have host and port parts");
	}
	// This InetSocketAddress constructor tries to resolve the host name, so an unknown host gives
	// an unresolved address rather than an exception.
	InetSocketAddress addr = new InetSocketAddress(host, port);
	return addr;
    }
    
    /**
     * Returns null rather than an empty array for both a void input and a list of only blank
     * entries, so callers need a null check.
     */
    private static String[] getCipherList(String ciphers) {

	try {
	    if (YFCCommon.isStringVoid(ciphers))
		return null;

	    List<String> list = new ArrayList<>();

	    StringTokenizer st = new StringTokenizer(ciphers, ",");

	    while (st.hasMoreTokens()) {
		String cipher = st.nextToken().trim();

		if (YFCCommon.isStringVoid(cipher))
		    continue;
		list.add(cipher);
	    }

	    if (list.isEmpty())
		return null;

	    String[] stringArray = list.toArray(new String[list.size()]);

	    return stringArray;
	} catch (Exception e) {
	    throw new YFCException("Error getting Cipher Suites:"
		    + e.getMessage());
	}
    }
 
    /**
     * Reads a keystore file of the configured trust store type, then builds trust managers from it
     * with the configured algorithm, or the platform default algorithm when that is void. The
     * stream is closed in finally even if load fails.
     */
    private TrustManager[] loadTrustStore(String fileName, String password)
	    throws KeyStoreException, FileNotFoundException, IOException,
	    NoSuchAlgorithmException, CertificateException,
	    UnrecoverableKeyException {

	if (YFCCommon.isVoid(getTrustStoreType())) {
	    throw new YFCException("YIFHTTP003", "Trust store type is void");
	}

	KeyStore trustStore = KeyStore.getInstance(getTrustStoreType());

	FileInputStream fis = null;

	try {
	    fis = new FileInputStream(fileName);
	    trustStore.load(fis, password.toCharArray());
	} finally {
	    if (fis != null)
		fis.close();
	}

	String trustManagerAlg = getTrustManagerAlgorithm();

	if (YFCCommon.isVoid(trustManagerAlg)) {
	    trustManagerAlg = TrustManagerFactory.getDefaultAlgorithm();
	}

	TrustManagerFactory trustManagerFactory = TrustManagerFactory
		.getInstance(trustManagerAlg);

	trustManagerFactory.init(trustStore);

	TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

	return trustManagers;

    }

    /**
     * Same pattern as loadTrustStore, except that the password both unlocks the store file and is
     * passed to the KeyManagerFactory to recover private keys, so the keys must share the store's
     * password.
     */
    private KeyManager[] loadKeyStore(String fileName, String password)
	    throws KeyStoreException, FileNotFoundException, IOException,
	    NoSuchAlgorithmException, CertificateException,
	    UnrecoverableKeyException {

	KeyManager[] kmList = null;

	if (YFCCommon.isVoid(getKeyStoreType())) {
	    throw new YFCException("YIFHTTP003", "Key store type is void");
	}

	KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());

	FileInputStream fis = null;

	try {
	    fis = new FileInputStream(fileName);
	    keyStore.load(fis, password.toCharArray());
	} finally {
	    if (fis != null)
		fis.close();
	}

	String keyManagerAlg = getKeyManagerAlgorithm();

	if (YFCCommon.isVoid(keyManagerAlg)) {
	    keyManagerAlg = KeyManagerFactory.getDefaultAlgorithm();
	}

	KeyManagerFactory keyManagerFactory = KeyManagerFactory
		.getInstance(keyManagerAlg);

	keyManagerFactory.init(keyStore, password.toCharArray());

	kmList = keyManagerFactory.getKeyManagers();

	return kmList;
    }

    /**
     * Publishes the configured trust store path, password and type as javax.net.ssl system
     * properties for the whole JVM, instead of loading the file here. These are process-wide
     * settings, so they affect any other SSL code in the same JVM.
     */
    private void setSystemTruststore() throws KeyStoreException,
	    FileNotFoundException, IOException, NoSuchAlgorithmException,
	    CertificateException {

	String TSfilename = getTrustStore();
	String TSpassword = getTrustStorePassword();
	String trustStoreType = getTrustStoreType();

	String[][] props = {
		{ "javax.net.ssl.trustStore", TSfilename },
		{ "javax.net.ssl.trustStorePassword", TSpassword },
		{ "javax.net.ssl.trustStoreType", trustStoreType }

	};
	for (int i = 0; i < props.length; i++) {
	    System.getProperties().setProperty(props[i][0], props[i][1]);
	    System.setProperty(props[i][0], props[i][1]);
	    System.getProperties().put(props[i][0], props[i][1]);
	}

	if (cat.isDebugEnabled()) {
	    // Turns on JSSE handshake tracing globally whenever this logger's debug level is active.
	    System.setProperty("javax.net.debug", "ssl,handshake,all");
	}

	if (!YFCCommon.isStringVoid(getSSLProtocol()))
	    System.setProperty("https.protocols", getSSLProtocol());

    }

    /**
     * init with a null KeyStore yields the platform's default trust managers, built from the JVM's
     * standard certificate store. Any failure is rethrown with only the original message.
     */
    private TrustManager[] getTrustAllManager() {
	try {
	    TrustManagerFactory trustManagerFactory = TrustManagerFactory
		    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    trustManagerFactory.init((KeyStore) null);
	    return trustManagerFactory.getTrustManagers();
	} catch (Exception e) {
	    throw new YFCException("Error loading default trust managers:"
		    + e.getMessage());
	}

    }

    /**
     * Picks trust managers in one of three ways: the platform defaults when the trust store is
     * disabled; null after setSystemTruststore when system certificates are trusted; otherwise,
     * ones loaded from the configured file once its type, password and path are all checked as
     * non-void. Key managers are null when the keystore is disabled, and otherwise loaded after
     * the same checks. Every exception, including the explicit YFCExceptions, is rewrapped in a
     * new YFCException carrying only the message.
     */
    public SSLContext createSSLContext() throws KeyStoreException,
	    FileNotFoundException, IOException, NoSuchAlgorithmException,
	    CertificateException {

	SSLContext sslContext = null;

	try {

	    TrustManager[] trustManagers = null;

	    if (isTrustStoreDisabled()) {
		trustManagers = getTrustAllManager();
	    } else {
		if (isSystemCertsTrusted()) {
		    setSystemTruststore();
		    // Passing null to SSLContext.init makes the platform pick its default trust managers,
		    // which are intended to follow the system properties set just above.
		    trustManagers = null;
		} else {
		    // assertLog only records the failed condition; the explicit check that follows is what
		    // stops the call.
		    cat.assertLog(!YFCCommon.isVoid(getTrustStoreType()),
			    "Trust store type cannot be null here");
		    if (YFCCommon.isVoid(getTrustStoreType())) {
			throw new YFCException("YIFHTTP003",
				"Trust store type is void");
		    }
		    cat.assertLog(!YFCCommon.isVoid(getTrustStorePassword()),
			    "Trust store password cannot be null here");
		    if (YFCCommon.isVoid(getTrustStorePassword())) {
			throw new YFCException("YIFHTTP004",
				"Trust store password is void");
		    }
		    cat.assertLog(!YFCCommon.isVoid(getTrustStore()),
			    "Trust store cannot be null here");
		    if (YFCCommon.isVoid(getTrustStore())) {
			throw new YFCException("YIFHTTP005",
				"Trust store is void");
		    }

		    String trustPassword = getTrustStorePassword();
		    String trustfileName = getTrustStore();

		    trustManagers = loadTrustStore(trustfileName, trustPassword);
		}

	    }

	    KeyManager[] keyManagers = null;

	    if (isKeyStoreDisabled()) {
		keyManagers = null;
	    } else {
		if (YFCCommon.isVoid(getKeyStoreType())) {
		    throw new YFCException("YIFHTTP003", "Key store type is void");
		} 
		if (YFCCommon.isVoid(getKeyStore())) {
		    throw new YFCException("YIFHTTP006", "Key Store is void");
		}
		if (YFCCommon.isVoid(getKeyStorePassword()) ){
		    throw new YFCException("YIFHTTP007", "Key Store Password is void");
		}
		    
		String keyPassword = getKeyStorePassword();
		String keyfileName = getKeyStore();

		keyManagers = loadKeyStore(keyfileName, keyPassword);

	    }

	    // getSSLProtocol supplies the protocol name, TLSv1.2 by default; an unsupported name
	    // throws NoSuchAlgorithmException, which the catch below rewraps.
	    sslContext = SSLContext.getInstance(getSSLProtocol());

	    // A null key manager array means no client certificate is offered during the handshake.
	    sslContext.init(keyManagers, trustManagers, new SecureRandom());

	    return sslContext;

	} catch (Exception e) {
	    throw new YFCException(
		    "Error creating the initializing the SSL Context:"
			    + e.getMessage());
	}
    }
    
}
