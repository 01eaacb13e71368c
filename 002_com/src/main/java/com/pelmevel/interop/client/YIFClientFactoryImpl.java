package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.BaseDataRetriever;
import com.obbenor.woodstock.util.frame.DataRetrievalException;
import com.obbenor.woodstock.util.frame.DataSetter;
import com.obbenor.woodstock.util.frame.DataSetterException;
import com.obbenor.woodstock.util.frame.jdbc.JDBCBlobTable;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of {@link YIFClientFactory}
 * <p>
 * For supported protocols and the parameters of those protocols refer to
 * "yifclient.properties".
 */

public class YIFClientFactoryImpl extends YIFClientFactory {

	public static final String EJB3 = "EJB3";
	public static final String EJB = "EJB";
	public static final String DOMEJB = "DOMEJB";
	public static final String HTTP = "HTTP";
	public static final String HTTPS = "HTTPS";
	public static final String LOCAL = "LOCAL";
	public static final String UILOCAL = "UILOCAL";
	public static final String AUTO = "AUTO";

	private YIFClientProperties clientProps;

	private YFCLogCategory cat = YFCLogCategory.instance(YIFClientFactoryImpl.class);
	private boolean propertiesLoaded = false;
	/**
	 * The default honours the edge setting. Only the constructor below can turn it off.
	 */
	private boolean considerEdgeDeployment = true;
	private static final String isEdgeDeploymentEnabled = YFCConfigurator.getInstance().getProperty("yfs", "yfs.enableedgedeployment", "N");

	/**
	 * Loads the client properties once; later calls return without reloading.
	 * @throws YIFClientCreationException
	 */
	private synchronized void loadProperties() throws YIFClientCreationException
	{
		// Public callers test the flag without locking. This synchronized re-check keeps two
		// threads from both loading the properties.
		if (true == this.propertiesLoaded)
		{
			return;
		}
		
		cat.debug("Loading client properties");

		//load the client props
		try
		{
			this.clientProps = YIFClientProperties.getInstance();
		}
		catch (ClientPropertiesNotFoundException e)
		{
			this.cat.fatal(G11N.getString("resources/afc", "Could not load yifclient.properties, check class path"), e);
			this.cat.fatal(G11N.getString("resources/afc", "Interop Client Factory failed to initialize")); 
			throw new YIFClientCreationException(e.toString());
		}

		// The flag is set only after the properties load. A failed load throws, leaves it false,
		// and lets a later call try again.
		this.propertiesLoaded = true;
	}

	/**
	 * The protocol of the blob calls that name none, read after the properties are loaded. Blob
	 * calls default to "yif.apifactory.protocol"; getApi() reads "yif.apifactory.forceprotocol"
	 * instead, so the two settings can differ.
	 */
	private String getDefaultProtocol() throws YIFClientCreationException
	{
		this.loadProperties();
		return clientProps.getProperty("yif.apifactory.protocol");
	}
	
	/**
	 * Initializes YFS once and, unless the local cache is disabled, sets up cache management.
	 * @throws YIFClientCreationException
	 */
	private void doCommonInitializations() throws YIFClientCreationException
	{
		try
		{
			// Initialization runs once per JVM. The flag is set only at the end, so a failure at
			// any step leaves it unset and the next LOCAL request retries the whole sequence.
			if (true == YFSInitializer.getIsInitialized())
			{
				return;
			}
			
			//Load the initializer class explicitly before initializing it.
			Class.forName("com.pelmevel.yfs.japi.util.YFSInitializer");
			
			YFSInitializer.initialize();
			
			String cacheFlag = System.getProperty("yfs.enableLocalCache");
			
			// The local cache is on by default. It is skipped only when the system property is set
			// to a value that Utils.isTrue does not accept.
			if ( YFCCommon.isVoid(cacheFlag) ||
					 Utils.isTrue(cacheFlag) )
			{
				YCPSystem.initializeCacheManagement();
				YCPCacheSetup.getInstance().init();
				
				// Marks remote-manager calls as in-process once the local cache is set up.
				YFCRemoteManager.setIsLocalInvocation(true);
			}
			
			YFSInitializer.setIsInitialized(true);
		}
		catch (Exception ex)
		{
			// Every failure is reported under the same message, whatever its cause. The real
			// exception appears only in the log.
			this.cat.error(ex);
			throw new YIFClientCreationException("Unable to initialize error codes");
		}
	}	

	
	/**
	 * Main constructors
	 */
	public YIFClientFactoryImpl()
	{
		// Client properties from yifclient.properties are loaded only when the implementation is actually used.
	}

	/**
	 * Used with properties already in hand, so no lazy load ever runs for this instance.
	 */
	YIFClientFactoryImpl(YIFClientProperties props)
	{
		this.clientProps = props;
		this.propertiesLoaded = true;
	}
	/**
	 * Passing false makes getApi ignore the edge setting even when it is enabled in the
	 * configuration.
	 */
	public YIFClientFactoryImpl(YIFClientProperties props, boolean considerEdgeDeployment)
	{
		this.clientProps = props;
		this.propertiesLoaded = true;
		this.considerEdgeDeployment = considerEdgeDeployment;
	}

    /**
     * See {@link #getOutOfBandBlob(String, HashMap, JDBCBlobTable)}. In this version the {@link JDBCBlobTable} 
     * is defaulted to {@link JDBCBlobTable#CONFIGURATION_DATA}
     */
	@Override
	public InputStream getOutOfBandBlob(String token, HashMap userProps) throws YIFClientCreationException
	{
		return this.getOutOfBandBlob(token, userProps, JDBCBlobTable.CONFIGURATION_DATA);
	}

    /**
     * Protocol is assumed to be the default one for the client factory.<br>
     * See {@link #getOutOfBandBlob(String, int, String, HashMap, JDBCBlobTable)}.
     */
	@Override
	public InputStream getOutOfBandBlob(String token, HashMap userProps, JDBCBlobTable target)
	throws YIFClientCreationException
	{
		// DataRetrievalType = -1 (unknown)
		return this.getOutOfBandBlob(token, -1, getDefaultProtocol(), userProps, target);
	}

    /**
     * See {@link #getOutOfBandBlob(String, int, HashMap, JDBCBlobTable)}. In this version the {@link JDBCBlobTable} 
     * is defaulted to {@link JDBCBlobTable#CONFIGURATION_DATA}
     */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, HashMap userProps) throws YIFClientCreationException
	{
		return this.getOutOfBandBlob(token, type, userProps, JDBCBlobTable.CONFIGURATION_DATA);
	}

    /**
     * Protocol is assumed to be the default one for the client factory.<br>
     * See {@link #getOutOfBandBlob(String, int, String, HashMap, JDBCBlobTable)}.
     */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, HashMap userProps, JDBCBlobTable target)
	throws YIFClientCreationException
	{
		return this.getOutOfBandBlob(token, type, getDefaultProtocol(), userProps, target);
	}

    /**
     * See {@link #getOutOfBandBlob(String, int, String, HashMap, JDBCBlobTable)}. 
     * In this version the {@link JDBCBlobTable} is defaulted to {@link JDBCBlobTable#CONFIGURATION_DATA}
     */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, String protocolName, HashMap userProps)
			throws YIFClientCreationException
	{
		return this.getOutOfBandBlob(token, type, protocolName, userProps, JDBCBlobTable.CONFIGURATION_DATA);
	}

	/**
	 * Returns the data (as an {@link InputStream}) identified by the the given
	 * token.<br>
	 * For the LOCAL option, the data is read directly; any other protocol name
	 * retrieves the data through the HTTP client.
	 * 
	 * @param token
	 *            Data token
	 * @param type
	 *            Data retrieval type
	 * @param protocolName
	 *            {@link #EJB}/{@link #HTTP}/
	 *            {@link #HTTPS}/{@link #LOCAL}
	 * @param userProps
	 *            Additional properties
	 * @param target
	 *            JDBC blob table to be used
	 * @return The input stream
	 */
	@Override
	public InputStream getOutOfBandBlob(String token, int type, String protocolName, HashMap userProps,
            JDBCBlobTable target) throws YIFClientCreationException
	{
		// Each public entry point loads the properties lazily, because the no-argument constructor
		// does not load them.
		if (false == this.propertiesLoaded)
		{
			this.loadProperties();
		}

		InputStream is = null;

		// The comparison ignores case, and protocolName must not be null. Every value other than
		// LOCAL, EJB included, is served over HTTP.
		if (protocolName.equalsIgnoreCase(LOCAL))
		{
			try
			{
				// The type may be -1 when the caller did not give one, as in the shorter
				// overloads.
				BaseDataRetriever dr = BaseDataRetriever.getDataRetriever(token, type, target);
				is = dr.getData();
			}
			catch (DataRetrievalException dre)
			{
				dre.printStackTrace();
				this.cat.fatal(G11N.getString("resources/afc",
						"DataRetrievalException in YIFClientFactoryImpl.getOutofBandBlob"), dre);
				throw new YIFClientCreationException("DataRetrievalException: " + dre.getMessage());
			}
		}
		else
		{
			try
			{
				this.cat.debug("Creating an HTTP Client");
				// A new HTTP client is built on every call with no override map, so only the
				// factory's properties apply.
				InteropHttpClient httpClient = new InteropHttpClient(this.clientProps, null);
				is = httpClient.getData(token, type, userProps, target);
			}
			catch (YFSException e)
			{
				this.cat.fatal(G11N.getString("resources/afc",
						"DataRetrievalException in YIFClientFactoryImpl.getOutofBandBlob"), e);
				throw new YIFClientCreationException("DataRetrievalException: " + e.getMessage());
			}
		}

		return is;
	}

    /**
     * Blob is set using the default protocol for the factory. In addition the data type is unknown (-1)<br>
     * See {@link #setOutOfBandBlob(InputStream, int, String, HashMap, JDBCBlobTable, String)}
     */
	@Override
	public String setOutOfBandBlob(InputStream is, HashMap userProps) throws YIFClientCreationException
	{
		return this.setOutOfBandBlob(is, -1, getDefaultProtocol(), userProps,
                JDBCBlobTable.CONFIGURATION_DATA, "");
	}

    /**
     * The default protocol is used for the factory. In addition data type is unknown (-1). See also
     * {@link #setOutOfBandBlob(InputStream, int, String, HashMap, JDBCBlobTable, String)}.
     */
	@Override
	public String setOutOfBandBlob(InputStream is, HashMap userProps, JDBCBlobTable target, String referenceTable)
			throws YIFClientCreationException
	{
		return this.setOutOfBandBlob(is, -1, getDefaultProtocol(), userProps, target,
				referenceTable);
	}

    /**
     * The blob is set using the default protocol for the factory. See 
     * {@link #setOutOfBandBlob(InputStream, int, String, HashMap, JDBCBlobTable, String)}.
     */
	@Override
	public String setOutOfBandBlob(InputStream is, int type, HashMap userProps) throws YIFClientCreationException
	{
		return this.setOutOfBandBlob(is, type, getDefaultProtocol(), userProps,
                JDBCBlobTable.CONFIGURATION_DATA, "");
	}

    /**
     * The default protocol is used for the factory. See 
     * {@link #setOutOfBandBlob(InputStream, int, String, HashMap, JDBCBlobTable, String)}.
     */
	@Override
	public String setOutOfBandBlob(InputStream is, int type, HashMap userProps, JDBCBlobTable target,
            String referenceTable) throws YIFClientCreationException
	{
		return this.setOutOfBandBlob(is, type, getDefaultProtocol(), userProps, target,
				referenceTable);

	}

    /**
     * The blob is set using the specified protocol and {@link JDBCBlobTable#CONFIGURATION_DATA}. See also 
     * {@link #setOutOfBandBlob(InputStream, int, String, HashMap, JDBCBlobTable, String)}.
     */
	@Override
	public String setOutOfBandBlob(InputStream is, int type, String protocolName, HashMap userProps)
			throws YIFClientCreationException
	{
		return this.setOutOfBandBlob(is, type, protocolName, userProps, JDBCBlobTable.CONFIGURATION_DATA, "");
	}	
	
	/**
	 * Returns a token representing the input stream passed in.
	 * 
	 * @return The token
	 */
	@Override
	public String setOutOfBandBlob(InputStream is, int type, String protocolName, HashMap userProps,
            JDBCBlobTable target, String referenceTable) throws YIFClientCreationException
	{
		if (false == this.propertiesLoaded)
		{
			this.loadProperties();
		}

		String token = null;
		if (protocolName.equalsIgnoreCase(LOCAL))
		{
			try
			{
				// The overloads without a reference table pass an empty string here.
				DataSetter ds = new DataSetter(type, target, referenceTable);
				token = ds.setData(is);
			}
			catch (DataSetterException dse)
			{
				this.cat.fatal(G11N.getString("resources/afc",
						"DataSetterException in YIFClientFactoryImpl.setOutofBandBlob"), dse);
				throw new YIFClientCreationException("DataSetterException: " + dse.getMessage());
			}
		}
		else
		{
			try
			{
				this.cat.debug("Creating an HTTP Client");
				InteropHttpClient httpClient = new InteropHttpClient(this.clientProps, null);
				token = httpClient.setData(is, type, userProps, target, referenceTable);
			}
			catch (YFSException e)
			{
				this.cat.fatal(G11N.getString("resources/afc",
						"DataSetterException in YIFClientFactoryImpl.setOutofBandBlob"), e);
				throw new YIFClientCreationException("DataSetterException: " + e.getMessage());
			}
		}

		return token;
	}

    /**
     * This api uses the protocol name in <code>yifclient.properties</code> file.<br>
     * If nothing is specified here then "AUTO" protocol is used.<br>
     * See {@link #getApi(String)}
     */
	@Override
	public YIFApi getApi() throws YIFClientCreationException
	{
		if (false == this.propertiesLoaded)
		{
			this.loadProperties();
		}

		// A blank forced protocol means AUTO. AUTO then chooses the default API from
		// "yif.apifactory.protocol".
		String protocolName = clientProps.getProperty("yif.apifactory.forceprotocol");
		if (YFCCommon.isVoid(protocolName))
        {
			protocolName = AUTO;
        }
		
		return this.getApi(protocolName);
	}

    /**
     * See {@link #getApi(String, Map)}
     */
	@Override
	public YIFApi getApi(String protocolName) throws YIFClientCreationException
	{
		return this.getApi(protocolName, null);
	}

    /**
     * The protocol name string takes one of {@link #EJB}/{@link #HTTP}/{@link #HTTPS}/{@link #LOCAL}/{@link #AUTO}.<br>
     * The overrideParams arges provides all the parameters defined in <code>yifclient.properties</code> in the
     * form of a {@link HashMap}. If the same parameter is specified in the HashMap, the one in this map will override 
     * the one in property file. Specifying null for this makes this api behave like {@link #getApi(String)}.
     *  
     * @see #getApi(String, Map, boolean)
     * 
     */
    @Override
    public YIFApi getApi(String protocolName, Map overrideParams) throws YIFClientCreationException
    {
      return this.getApi(protocolName, overrideParams, considerEdgeDeployment);
    }
    
    /**
     * Internal form that lets the AUTO and edge helpers build their default API without edge
     * handling.
     */
    YIFApi getApi(String protocolName, Map overrideParams, boolean considerEdgeDeployment) throws YIFClientCreationException
	{
		if (false == this.propertiesLoaded)
		{
			this.loadProperties();
		}

		// Checked after the properties load, so a missing properties file is reported before an
		// empty name.
		if (YFCCommon.isVoid(protocolName))
        {
			throw new YIFClientCreationException("Protocol Name is empty");
        }

		// The edge flag is read once, when the class loads, from the "yfs" configuration. When it
		// is "Y" and this factory honours it, every protocol, including AUTO and custom names,
		// goes through the edge client first.
		if(considerEdgeDeployment && "Y".equalsIgnoreCase(isEdgeDeploymentEnabled)){
		  this.cat.debug("Creating a edge deployment client");
          EdgeDeploymentAutoApiClient client = getEdgeAutoApiClient(overrideParams, protocolName);
          return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[] { YIFApi.class },
              client);
		}
		
		// The EJB3, DOMEJB and EJB clients each get the merged properties only. The HTTP and HTTPS
		// clients also get the raw override map.
		if (protocolName.equalsIgnoreCase(EJB3))
		{
			this.cat.debug("Creating an DOM EJB Client");
			InteropEJB3Client ejbApi = new InteropEJB3Client(this.mergeOverrides(overrideParams));
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[]
					{ YIFApi.class }, new ClientAPICallHandler(ejbApi));

		}

		if (protocolName.equalsIgnoreCase(DOMEJB))
		{
			this.cat.debug("Creating an DOM EJB Client");
			InteropEJBClient ejbApi = new InteropEJBClient(this.mergeOverrides(overrideParams));
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[]
					{ YIFApi.class }, new ClientAPICallHandler(ejbApi));

		}

		if (protocolName.equalsIgnoreCase(EJB))
		{
			this.cat.debug("Creating an EJB Client");
			InteropStringEJBClient ejbApi = new InteropStringEJBClient(this.mergeOverrides(overrideParams));
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[]
					{ YIFApi.class }, new ClientAPICallHandler(ejbApi));
		}

		if (protocolName.equalsIgnoreCase(HTTP))
		{
			this.cat.debug("Creating an HTTP Client");

			YIFClientProperties props = this.mergeOverrides(overrideParams);

			InteropHttpClient httpClient = new InteropHttpClient(props, overrideParams);
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[]
					{ YIFApi.class }, new ClientAPICallHandler(httpClient));
		}

		if (protocolName.equalsIgnoreCase(HTTPS))
		{
			this.cat.debug("Creating an HTTPS client");

			YIFClientProperties props = this.mergeOverrides(overrideParams);

			InteropHttpsClient httpsClient = getHttpsClient(props, overrideParams);
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), new Class[]
					{ YIFApi.class }, new ClientAPICallHandler(httpsClient));
		}
		
		if (protocolName.equalsIgnoreCase(LOCAL))
		{
			this.cat.debug("Creating a local client");

			// LOCAL needs YFS initialized in this JVM before a local client can run.
			this.doCommonInitializations();
			YIFApi client = YIFApiInvokeHandler.wrap(
					new InteropLocalClient(), ContainerUserIdHolder.class);

			InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(client, mergeOverrides(overrideParams));

			// The proxy also implements ContainerUserIdHolder, so callers can cast the returned
			// API to it. The other protocols expose only YIFApi.
			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), 
					new Class[]
							{ YIFApi.class, ContainerUserIdHolder.class }, 
							new ClientAPICallHandler(adapter));
		}
		
		//The UI local client is loaded by class name.
		if (protocolName.equalsIgnoreCase(UILOCAL))
		{
			this.cat.debug("Creating a UI local client");

			Object o;
			try {
				// Any failure to load or create the class is rethrown with its message alone. The
				// cast to InteropLocalClient below sits outside this try, so a class of the wrong
				// type is not converted.
				o = Class.forName("com.pelmevel.interop.client.InteropUILocalClient").newInstance();
			} catch (Exception ex) {
				throw new YIFClientCreationException(ex.getMessage());
			}
			
			YIFApi client = YIFApiInvokeHandler.wrap(
					(InteropLocalClient)o, ContainerUserIdHolder.class);

			InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(client, mergeOverrides(overrideParams));

			return (YIFApi) Proxy.newProxyInstance(YIFApi.class.getClassLoader(), 
					new Class[]
							{ YIFApi.class, ContainerUserIdHolder.class }, 
							new ClientAPICallHandler(adapter));
		}

		if (protocolName.equalsIgnoreCase(AUTO))
		{
			this.cat.debug("Creating an AUTO client");
			AutoApiClient client = getAutoApiClient(overrideParams);
			return (YIFApi)Proxy.newProxyInstance(YIFApi.class.getClassLoader(),
					new Class[]{YIFApi.class}, client);
		}
		
		// Any other protocol name is resolved through the AUTO client.
		this.cat.debug("Creating a custom "+protocolName+" client");
		AutoApiClient client = getAutoApiClient(overrideParams);
		// Names not matched above are handed to the AUTO client, which resolves them itself. No
		// proxy is added here.
		return client.getApi(protocolName);
	}

	/**
	 * The property "yif.apifactory.protocol" provides the protocol for this
	 * auto-client
	 * If this is set to AUTO, to a name that is not a built-in protocol, or it is
	 * blank, then the LOCAL API is used as the default API (otherwise a
	 * protocol-specific API is used).
	 * @throws YIFClientCreationException
	 */
	private AutoApiClient getAutoApiClient(Map overrideParams) throws YIFClientCreationException {
		String protocol = null;
		
		if (overrideParams != null)
        {
			// An override is used only when the key is present with a non-null value. An empty
			// string in the map is kept, not replaced by the file value. It is then treated as
			// blank below and leads to LOCAL.
			protocol = (String)overrideParams.get("yif.apifactory.protocol");
        }

		if (protocol == null)
        {
			protocol = this.clientProps.getProperty("yif.apifactory.protocol");
        }
		
		YIFApi defaultApi;
		
		if (YFCCommon.isVoid(protocol) || !isBuiltInProtocol(protocol))
        {
			// The nested lookup passes false for edge deployment. This keeps the default API from
			// being wrapped in another edge or auto client. A blank, AUTO or custom protocol is mapped
			// to LOCAL here, so the lookup never resolves to itself and cannot recurse.
			defaultApi = getApi(LOCAL, overrideParams, false);
        }
		else
        {
			// Any other configured protocol becomes the default API, built with the same overrides
			// and without the edge wrapper.
			defaultApi = this.getApi(protocol, overrideParams, false);
        }
		
		AutoApiClient client = new AutoApiClient(defaultApi, clientProps,
				overrideParams);
		return client;
	}
	
	/**
	 * Builds the default API for the requested protocol without edge handling, then wraps it in
	 * the edge client together with the same overrides.
	 */
	private EdgeDeploymentAutoApiClient getEdgeAutoApiClient(Map overrideParams,String protocolName) throws YIFClientCreationException {
     
      YIFApi defaultApi = null;
      String edgeId = this.clientProps.getProperty("yfs.api.edgedeployment.edgeId");
      if (!YFCCommon.isVoid(edgeId)) {
        if (overrideParams == null) {
          overrideParams = new HashMap();
        }
        // When an edge id is configured, this tells the HTTP client to take its settings from the
        // client properties. A null map is replaced by a new one so the flag can be carried.
        overrideParams.put("yif.httpapi.useClientProperties", "true");
      }
      
      // UILOCAL is not built as the default API of an edge client; the plain LOCAL client is used
      // in its place.
      if (protocolName.equalsIgnoreCase(UILOCAL))
        defaultApi = getApi(LOCAL, overrideParams, false);
      else
        defaultApi = this.getApi(protocolName, overrideParams, false);
      
      EdgeDeploymentAutoApiClient client = new EdgeDeploymentAutoApiClient(defaultApi, clientProps,
          overrideParams);
      return client;
    }
	
	private static boolean isBuiltInProtocol(String protocol)
	{
		String[] names = { EJB3, EJB, DOMEJB, HTTP, HTTPS, LOCAL, UILOCAL };
		for (String name : names)
		{
			if (name.equalsIgnoreCase(protocol))
			{
				return true;
			}
		}
		return false;
	}

	private boolean getBoolean(YIFClientProperties cp, String key)
	{
		String val = cp.getProperty(key);
		return Utils.isTrue(val);
	}

	/**
	 * Creates an HTTPS client from the given properties; the URL may be overridden by "yif.httpapi.url" in overrideParams.
	 * @throws YIFClientCreationException
	 */
    public InteropHttpsClient getHttpsClient(YIFClientProperties cp, Map overrideParams) throws YIFClientCreationException
	{
        String httpsUrl = null;
		if (overrideParams != null) {
			// An empty override URL falls back to the file value. This differs from the protocol
			// lookup in getAutoApiClient, where only a missing key falls back.
			httpsUrl = (String) overrideParams.get("yif.httpapi.url");
		}

		if (YFCCommon.isVoid(httpsUrl)) {
			httpsUrl = cp.getProperty("yif.httpapi.url");
		}
		
		String missingUrlError = "URL for HTTPS cannot be void";
		if (YFCCommon.isVoid(httpsUrl))
        {
			throw new YIFClientCreationException(missingUrlError);
        }

		HttpsParameters params = new HttpsParameters();
		// Key store, trust store and the boolean switches come only from the properties passed in.
		// The override map supplies just the URL and the merged properties.
		params.setTrustStore(cp.getProperty("javax.net.ssl.trustStore"));
		params.setTrustStorePassword(cp.getProperty("javax.net.ssl.trustStorePassword"));
		params.setKeyStore(cp.getProperty("javax.net.ssl.keyStore"));
		params.setKeyStorePassword(cp.getProperty("javax.net.ssl.keyStorePassword"));
		params.setTrustManagerAlgorithm(cp.getProperty("yif.httpapi.trustManagerAlgorithm"));
		params.setHostNameVerifier(cp.getProperty("yif.httpapi.hostnameVerifier"));
		params.setURLStreamHandler(cp.getProperty("yif.httpapi.urlStreamHandler"));
		// Each switch is on only when Utils.isTrue accepts the configured value.
		params.setDisableHostnameVerification(getBoolean(cp, "yif.httpapi.disableHostnameVerification"));
		params.setDisableKeyStore(getBoolean(cp, "yif.httpapi.disableKeyStore"));
		params.setDisableTrustStore(getBoolean(cp, "yif.httpapi.disableTrustStore"));
		params.setSetSystemKeystore(getBoolean(cp, "yif.httpapi.setSystemKeystore"));
		params.setSetSystemTruststore(getBoolean(cp, "yif.httpapi.setSystemTruststore"));
		
		YIFClientProperties clientProp = mergeOverrides(overrideParams);
		
		InteropHttpsClient httpsClient = new InteropHttpsClient( httpsUrl, params, clientProp );
		
		return httpsClient;
	}

	/**
	 * Returns the YIFApi for LOCAL protocol, using the client properties without overrides.
	 */
	@Override
	public YIFApi getLocalApi() throws YIFClientCreationException
	{
		this.cat.debug("Creating a local client");

		// getLocalApi never applies overrides and always uses the factory's own properties. It
		// does not load them lazily, so it relies on a constructor that supplied them.
		this.doCommonInitializations();
		YIFApi client = YIFApiInvokeHandler.wrap(
				new InteropLocalClient(), ContainerUserIdHolder.class);

		InteropLocalClientAdapter adapter = new InteropLocalClientAdapter(
				client, clientProps);

		YIFApi api = (YIFApi) Proxy.newProxyInstance(YIFApi.class
				.getClassLoader(), 
				new Class[]{YIFApi.class, ContainerUserIdHolder.class},
				new ClientAPICallHandler(adapter));

		return api;
	}

	private YIFClientProperties mergeOverrides(Map overrideParams)
	{
		YIFClientProperties clonedClientProps = null;
		// With no overrides, the shared properties instance itself is returned. With overrides, a
		// clone is edited, so the factory's own properties are never changed by a caller's map.
		if (overrideParams == null)
        {
			return this.clientProps;
        } 

		try
		{
			// A failed clone is only logged, and processing continues with the result of this
			// step.
			clonedClientProps = (YIFClientProperties) this.clientProps.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			this.cat.error(G11N.getString("resources/afc",
					"Could not clone YIFClientProperties."), ex);
		}

		Set keys = overrideParams.keySet();
		Iterator iter = keys.iterator();

		while (iter.hasNext())
		{
			String key = (String) iter.next();
			String value = (String) overrideParams.get(key);
			// Null override values are skipped, so they leave the file value in place rather than
			// clearing it.
			if (value != null)
            {
				clonedClientProps.addYIFProperty(key, value);
            }
		}
		return clonedClientProps;
	}
}
