/*
 * Manages one process-wide Cassandra connection held in static fields. Loading the class registers
 * a shutdown extension that calls closeSession. The first getInstance call checks that Cassandra
 * is enabled and a keyspace is set, then triggers the holder's singleton, whose constructor runs
 * connectToCassandra. That method configures a Cluster.Builder from the shared
 * PLTCassandraConfiguration, builds the cluster, connects a session to the keyspace and runs a
 * test query. The static cluster, session and keyspace getters each call getInstance first, so any
 * of them opens the connection; closeSession closes and clears both.
 */
package com.ibm.sterling.afc.cassandra;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Configuration;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.HostDistance;
import com.datastax.driver.core.JdkSSLOptions;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.PoolingOptions;
import com.datastax.driver.core.ProtocolOptions;
import com.datastax.driver.core.QueryOptions;
import com.datastax.driver.core.SSLOptions;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.SocketOptions;
import com.datastax.driver.core.exceptions.AlreadyExistsException;
import com.datastax.driver.core.exceptions.AuthenticationException;
import com.datastax.driver.core.exceptions.InvalidQueryException;
import com.datastax.driver.core.exceptions.InvalidTypeException;
import com.datastax.driver.core.exceptions.NoHostAvailableException;
import com.datastax.driver.core.exceptions.ReadTimeoutException;
import com.datastax.driver.core.exceptions.UnavailableException;
import com.datastax.driver.core.exceptions.UnsupportedFeatureException;
import com.datastax.driver.core.exceptions.WriteTimeoutException;
import com.datastax.driver.core.policies.ConstantReconnectionPolicy;
import com.datastax.driver.core.policies.DowngradingConsistencyRetryPolicy;
import com.datastax.driver.core.policies.LoadBalancingPolicy;
import com.datastax.driver.core.policies.LoggingRetryPolicy;
import com.datastax.driver.core.policies.TokenAwarePolicy;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Utility class consisting methods for cassandra session management
 *
 */
public class PLTCassandraUtil {
	/**
	 * Stays true until closeSession runs, so finalize can tell whether a close is happening
	 * without an earlier closeSession call.
	 */
	private static boolean bForcedClose = true;
	private static final YFCLogCategory cat = YFCLogCategory.instance(PLTCassandraUtil.class);
	/**
	 * Filled by connectToCassandra and set back to null by closeSession and close.
	 */
	private static Cluster.Builder builder = null;
	private static Cluster cluster = null;
	private static Session session = null;
	private static final PLTCassandraConfiguration cassandraConfigObj = new PLTCassandraConfiguration();
	/**
	 * Only refreshed by getOpenConnections, which also returns it.
	 */
	private static int openConnections;

    static {
		// Runs at class load, before any connection exists; a registration failure becomes a
		// YFCException during class initialisation.
		initializeForShutdownHook();
	}

	public static PLTCassandraConfiguration getCassandraConfigObject() {
		return cassandraConfigObj;
	}

	/**
	 * Once closeSession has nulled the session this stays true, because connectToCassandra runs
	 * only while the holder's instance is being built.
	 */
	public boolean isConnToCassandraClosed() {
		return (session == null) ? true : false;
	}

	/**
	 * Holder idiom: INSTANCE is created, and the connection opened, only when getInstance first
	 * reads it, and JVM class initialisation runs that once.
	 */
	private static final class ConnectionHolder {
		static final PLTCassandraUtil INSTANCE = new PLTCassandraUtil();

		@Override
		protected void finalize() {
			// If the holder object is ever finalized, the shared session and cluster are closed
			// too.
			PLTCassandraUtil.getInstance().closeSession();
		}
	}

	/*
	 * Constructor - creates the bean and establishes connection to Cassandra cluster if it wasn't already created
	 * by the anyone else
	 */
	private PLTCassandraUtil() {
		// During the holder's initialisation INSTANCE is still null, so the constructor of that
		// single instance passes both checks and connects.
		if (ConnectionHolder.INSTANCE == null) {
			synchronized (PLTCassandraUtil.class) {
				if (ConnectionHolder.INSTANCE == null) {
					connectToCassandra();
				}
			}
		}
	}

	/*
	 * Utility to create a singleton instance
	 */
	public static PLTCassandraUtil getInstance() {
		// Both checks run on every call, before the holder is touched, so a disabled config or
		// blank keyspace never starts a connection attempt.
		if (!getCassandraConfigObject().isEnabled()) {
			throw new IllegalStateException("Cassandra session can't be created when cassandra is not enabled");
		}

		if (YFCCommon.isStringVoid(getCassandraConfigObject().getKeySpace())) {
			throw new RuntimeException("Please define a Cassandra keyspace in property: keyspace.name");
		}

		return ConnectionHolder.INSTANCE;
	}

	protected Object readResolve() {
		return getInstance();
	}

	/*
	 * Driver for connecting to cassandra - creates clusterBuilder, then creates a Cluster and then a session
	 */
	private void connectToCassandra() {
		// Builder steps run in order: compression, then pooling with contact points, then
		// credentials and SSL when either flag is set (each method re-checks its own flag), then
		// socket, query and load-balancing options.
		try {
			builder = Cluster.builder();
			addCompressionOptions(builder, getCassandraConfigObject().getCompressionValue());
			addPoolingOptions(builder);
			if (getCassandraConfigObject().isPasswordAuthenticate() || getCassandraConfigObject().isSSLEnabled()) {
				addPasswordAuthentication(builder);
				addSSLOptions(builder);
			}
			addSocketOptions(builder);
			addQueryOptions(builder, getCassandraConfigObject().getConsistencyLevel(),
					getCassandraConfigObject().getFetchSize());
			addLoadBalancingOptions(builder);
			cluster = builder.build();

			// getKeyspaceName calls getInstance again; on the thread already initialising the
			// holder, the JVM returns at once rather than re-entering this constructor.
			session = cluster.connect(getKeyspaceName());

			for (InetSocketAddress addr : getCassandraConfigObject().getCassandraServers()) {
				PLTCassandraPrinter.print("cluster:: Host="+addr.getHostName() + ",Port=" + addr.getPort()
						+ ",Key space=" + getKeyspaceName());
			}
			// Any driver failure in the test query lands in the catch blocks below, so a session
			// that cannot serve queries fails construction.
			PLTCassandraPrinter.print("Testing session object: Got test query result="
					+ session.execute("select now() from system.local").one().getUUID(0));
		}  catch (AuthenticationException | UnavailableException
				| NoHostAvailableException | WriteTimeoutException
				| ReadTimeoutException | AlreadyExistsException
				| InvalidQueryException | InvalidTypeException
				| UnsupportedFeatureException e) {
			// A null cluster shows the failure came before build() finished.
			StringBuffer err = new StringBuffer("Error::");
			if (cluster == null) {
				err.append("NULL CASSANDRA CLUSTER::");
			}
			if(e instanceof AuthenticationException)
				err.append("Error in authentication phase while connecting to a node, the initial contact points");
			else if(e instanceof UnavailableException)
				err.append("Read/Write failure at a replica. Not all the replicas required could be created and/or read");
			else if(e instanceof WriteTimeoutException)
				err.append("Coordinator node timing out waiting for acknowledgements from replica node for the write. Try with larger timeout value in the conf/cassandra.yaml file");
			else if (e instanceof ReadTimeoutException)
				err.append("Coordinator node timing out waiting for acknowledgements from replica node for the read. Try with larger timeout value in the conf/cassandra.yaml file");
			else if (e instanceof AlreadyExistsException)
				err.append("Attempt to create a keyspace (schema) or column family (table) that already exists.");
			else if (e instanceof NoHostAvailableException)
				err.append("All host(s) in the cluster tried for query failed. Check to see if Native Transport binary protocol is enabled in conf/cassandra.yaml file");
			else if (e instanceof InvalidQueryException)
				err.append("Invalid Query Exception in Cassandra Client::connect()");
			else if (e instanceof InvalidTypeException)
				err.append("Miss match of data while binding with the data type of the specific column. Check the data type passed ");
			else if (e instanceof UnsupportedFeatureException)
				err.append("version 1 of the protocol is in use");
			// The driver exception is kept as the cause, with the mapped text as the message.
			throw new RuntimeException(err.toString(), e);
		}catch (Exception e) {
			// Covers everything else, including the RuntimeException from
			// addPasswordAuthentication and the keystore and certificate exceptions from SSL
			// setup.
			StringBuffer err = new StringBuffer("Error::");
			if (cluster == null) {
				err.append("NULL CASSANDRA CLUSTER::");
			}
			err.append(e.getMessage());
			throw new RuntimeException(err.toString(), e);
		}

		// Reached only after a successful connect and test query.
		Metadata metadata = cluster.getMetadata();
		PLTCassandraPrinter.print(String
				.format("Connected to cassandra cluster: %s and key space:%s\n",
						metadata.getClusterName(), getKeyspaceName()));

		for (Host host : metadata.getAllHosts()) {
			PLTCassandraPrinter.print(String.format("Datacenter: %s; Host: %s; Rack: %s\n",
					host.getDatacenter(), host.getAddress(), host.getRack()));
		}
	}

	/*
	 * Sets the protocol compression on the builder
	 */
     private void addCompressionOptions(Cluster.Builder builder, ProtocolOptions.Compression compression) {
        ProtocolOptions options = new ProtocolOptions();
        options.setCompression(compression);
        builder.withCompression(compression);
    }

     /*
    	 * Applies the configured connection thresholds and pool sizes for local hosts
    	 */
	private PoolingOptions getPoolingOptions(Configuration builderConf) {
	    PoolingOptions poolOptions = builderConf.getPoolingOptions();
	    // Only LOCAL-distance hosts get these values. The threshold is how many simultaneous
	    // requests one connection carries before the pool opens another, between the core and max
	    // counts.
	    poolOptions.setNewConnectionThreshold(HostDistance.LOCAL, getCassandraConfigObject().getMaxSimulReqPerConnThreshold());
	    poolOptions.setCoreConnectionsPerHost(HostDistance.LOCAL, getCassandraConfigObject().getCoreConnPerHost());
        poolOptions.setMaxConnectionsPerHost(HostDistance.LOCAL, getCassandraConfigObject().getMaxConnPerHost());
		return poolOptions;
	}

	public static int getOpenConnections() {
		// Goes through getCluster, so reading it may open the connection.
		openConnections = getCluster().getMetrics().getOpenConnections().getValue();
		return openConnections;
	}

	public static Cluster getCluster() {
		// validate for exception
		if (!getCassandraConfigObject().isEnabled()) {
			throw new IllegalStateException("Cassandra ccluster can't be created when cassandra is not enabled");
		}
		// Called for its checks and to trigger the connection. After closeSession the field stays
		// null, so null is returned.
		getInstance();
		return cluster;
	}

	public static Session getSession() {
		//validate for exception
		if(!getCassandraConfigObject().isEnabled()) {
			throw new IllegalStateException("Cassandra session can't be created when cassandra is not enabled");
		}
		getInstance();
		return session;
	}

	public static String getKeyspaceName() {
		if(!getCassandraConfigObject().isEnabled()) {
			throw new IllegalStateException("Cassandra key space can not be accessed when cassandra is not enabled");
		}
		getInstance();
		return getCassandraConfigObject().getKeySpace();
	}

	public static boolean isEnabled() {
		return getCassandraConfigObject().isEnabled();
	}

	/**
	 * The static synchronized modifier and the inner block use the same class monitor. Null checks
	 * make a second call close nothing, though it still logs and clears the flag.
	 */
	public synchronized static void closeSession() {
		synchronized (PLTCassandraUtil.class) {
			close();
			if(cluster != null) {
				cluster.close();
				cluster = null;
			}
			// Tells finalize that an explicit close already happened, so it logs no exception.
			bForcedClose = false;
		}
		return;
	}

	private static void close() {
		try {
			if (session != null) {
				session.close();
				session = null;
			}
		} finally {
			// Logs even when session.close throws or no session was open.
			PLTCassandraPrinter.print("Cassandra session closed for keyspace:" +
								getCassandraConfigObject().getKeySpace());
		}
	}

	/**
	 *  Gets all hosts in the cluster
	 */
	public Collection<Host> getAllHosts() {
		return getSession().getCluster().getMetadata().getAllHosts();
	}

	/**
	 * For password authentication
	 */
	private void addPasswordAuthentication(Cluster.Builder builder)
			throws KeyStoreException, FileNotFoundException, IOException,
			NoSuchAlgorithmException, CertificateException,
			AuthenticationException {

		if (builder == null)
			return;

		if (getCassandraConfigObject().isPasswordAuthenticate()) {
			String username = getCassandraConfigObject().getUsername();
			String password = getCassandraConfigObject().getPassword();
			// Both values are required; a blank one throws, and connectToCassandra's generic catch
			// wraps it with the "Error::" prefix.
			if (YFCCommon.isStringVoid(username) || YFCCommon.isStringVoid(password)) {
				PLTCassandraPrinter
						.print("No username-password authentication: Invalid user name or password syntax");
				throw new RuntimeException(new AuthenticationException(null,
						"Username and/or password are incorrect"));
			}
			builder.withCredentials(username, password);
		}
	}

	/**
	 * For SSL feature
	 */
	private void addSSLOptions(Cluster.Builder builder) throws KeyStoreException,
			FileNotFoundException, IOException, NoSuchAlgorithmException,
			CertificateException, AuthenticationException {

		if (builder == null)
			return;

		if (getCassandraConfigObject().isSSLEnabled()) {
			// A JVM-wide system property, so the TLS handshake tracing affects every SSL
			// connection in the process, not just Cassandra's.
			if (cat.isDebugEnabled())
				System.setProperty("javax.net.debug", "ssl,handshake,all");
			SSLContext sc = getCassandraConfigObject().createSSLContext();
			final SSLOptions sslOptions = JdkSSLOptions.builder()
					.withSSLContext(sc)
					.withCipherSuites(getCassandraConfigObject().getCiphersList())
					.build();
			builder.withSSL(sslOptions);
		}
	}

	/**
	 * Add the driver socket options
	 */
	private void addSocketOptions(Cluster.Builder builder) {

		if (builder == null)
			return;

		final SocketOptions socketOptions = new SocketOptions();
		// TCP_NODELAY turns off Nagle batching so small requests go out at once; keep-alive probes
		// idle connections.
		socketOptions.setTcpNoDelay(true);
		socketOptions.setKeepAlive(true);
		// Fixed 60000 ms, which is 60 seconds, to connect; the read timeout comes from
		// configuration.
		socketOptions.setConnectTimeoutMillis(60000);
		socketOptions.setReadTimeoutMillis(getCassandraConfigObject().getSocketReadTimeout());

		builder.withSocketOptions(socketOptions);
	}

	/**
	 * Query options
	 */
	private void addQueryOptions(Cluster.Builder builder, ConsistencyLevel cl,
			int fetchSize) {
		if (builder == null)
			return;

		final QueryOptions options = new QueryOptions();
		options.setConsistencyLevel(cl);
		// A fetch size of zero or less keeps the driver's default page size.
		if (fetchSize > 0)
			options.setFetchSize(fetchSize);
		builder.withQueryOptions(options);
	}

	/**
	 * Add load balancing options
	 */
	private void addLoadBalancingOptions(Cluster.Builder builder) {
		if (builder == null)
			return;
		LoadBalancingPolicy lbp = getCassandraConfigObject().getLoadBalancingPolicy();
		// The configured policy is wrapped so requests go first to replicas owning the partition's
		// token. Without one, the driver default applies.
		if (!YFCCommon.isVoid(lbp))
			builder.withLoadBalancingPolicy(new TokenAwarePolicy(lbp));
	}

	/**
	 * Add Pooling options
	 */
	private void addPoolingOptions(Cluster.Builder builder) {
		if (builder == null)
			return;

        PoolingOptions poolOptions = getPoolingOptions(builder.getConfiguration());

		// Contact points come from configuration. Retries may drop to a lower consistency level,
		// each decision is logged, and reconnection is tried every 1000 ms.
		builder.addContactPointsWithPorts(getCassandraConfigObject().getCassandraServers()).withPoolingOptions(poolOptions)
		.withRetryPolicy(new LoggingRetryPolicy(DowngradingConsistencyRetryPolicy.INSTANCE)).withReconnectionPolicy
		(new ConstantReconnectionPolicy(1000));
	}

	private static class ExtensionImpl implements YCPExtension {

		public void contribute(YFSContext oEnv, String extensionPoint,
				Object context) {
			// Ignores its arguments; any contribution to the extension point closes the shared
			// session and cluster.
			closeSession();
		}
	}

	/**
	 * Registers the session close on the runtime shutdown extension point
	 */
	protected static void initializeForShutdownHook() {
		try {
			YCPExtensionPointRegistry reg = YCPExtensionPointRegistry.getInstance();
			reg.registerExtension("RuntimeShutdownEP", new ExtensionImpl());
		} catch (Exception e) {
			throw new YFCException("Cassandra shutdown hook registration failed:" +
								e.getMessage());
		}
	}

	/**
	 * Back up just in case the shutdown extension does not close the session
	 */
	@Override
	protected void finalize() {
		// closeSession is static, so finalizing any instance closes the shared connection. Errors
		// are only logged, and super.finalize still runs.
		try {
			if (bForcedClose)
				LogService.logException(new Exception(
						"Cassandra Session is being closed by finalizer"));
			closeSession();
		} catch (Throwable t) {
			LogService.logException(new Exception(
					"Cassandra shutdown failed:" + t.getMessage()));
		} finally {
			try {
				super.finalize();
			} catch( Throwable t ) {
				LogService.logException(new Exception(
						"Cassandra shutdown failed in super:" + t.getMessage()));
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CassandraConnection [Host=");
		// Lists the configured contact points, not the hosts actually connected.
		builder.append(cassandraConfigObj.getCassandraServers());
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Testing the connection to cassandra
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {

		// getKeyspaceName opens the connection and throws if Cassandra is disabled or no keyspace
		// is set.
		System.out.println("Connection Established: keyspace="
				+ getKeyspaceName());

		// Lists the tables of the keyspace named "demo", not the configured keyspace.
		List<String> list = PLTCassandraDataStore.getInstance()
				.getAllCassandraTableNames("demo");
		for (int i = 0; i < list.size(); i++) {
			System.out.println("Table:" + list.get(i));
		}
		// Closes explicitly, so a later finalize does not log a forced-close exception.
		closeSession();
	}// end of main
}// ~ end of class PLTCassandraUtil
