package com.pelmevel.interop.client;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 *This is a handler class for a dynamic proxy that delegates all calls to the actual APIs to the corresponding calls 
 *on APIs of another application. This way, clients are relieved of the burden of getting the actual API reference 
 *and then dealing with exceptions related to problems occurring during the creation of that API. The endpoint 
 *for each API is looked up from the {@link EndpointConfig}. This proxy {@link YIFApi} will then lazily 
 *create the actual API reference for that endpoint and delegate the call to that reference. If no endpoint is 
 *configured for an API, the default API is used.
 *<p>
 *When a method other than invoke is called, the API name is the method name.
 *<p>
 *When the invoke method is called, the API name is the second argument.
 *
 * @see YIFClientFactory#getApi(String)
 */
public class AutoApiClient implements InvocationHandler {
	
	/**
	 * The handler map, to store all the dynamically created api references against the endpoint names.
	 */
	private Map<String, YIFApi> handlerMap = new HashMap<String, YIFApi>();

	/**
	 * The configuration of endpoints that is used to get the actual API handler.
	 */
	private final EndpointConfig mainConfig;

	/**
	 * Default API that can be used if there is no endpoint configuration can be found for a particular API. This is 
	 * configured when AutoApiClient is created. 
	 */
	private final YIFApi defaultApi;

	/**
	 * Constructor that can be used for construction of this object.
	 * 
	 * @param defaultApi
	 *            The default API that has to be used if no endpoint is configured for a particular
	 *            API.
	 * @param props
	 *            The properties that define the client configuration. This includes the default parameters of
	 *            the clients and the endpoint configurations.
	 * @param overrideMap
	 *            The override values that have to be used instead of default values.
	 */
	AutoApiClient(YIFApi defaultApi, YIFClientProperties props, Map<String,String> overrideMap) {
		mainConfig = new DefaultEndpointConfig(props, overrideMap);
		this.defaultApi = defaultApi;
	}
	
	/**
	 * Constructor that can be used for construction of the object
	 * @param defaultApi 
	 *   The default API that has to be used if no endpoint is configured for a particular API.
	 * @param endpointConfig
	 *   The endpoint config that defines the endpoints/alias for these endpoints.
	 */
	AutoApiClient(YIFApi defaultApi, EndpointConfig endpointConfig) {
		mainConfig = endpointConfig;
		this.defaultApi = defaultApi;
	}

	/**
	 * Finds the endpoint corresponding to the method, creates an API object for that endpoint
	 * the first time it is needed, invokes the method on the API object and returns the result.
	 * 
	 * @param proxy
	 *            The proxy entity on which this method is called.
	 * @param method
	 *            The method on the proxy on which this method is called.
	 * 
	 * @param args
	 *            The arguments sent to this method.
	 * 
	 * @return The result of the invocation of the API corresponding to this method.
	 * 
	 * @throws YFSException
	 *             When the API object for the endpoint cannot be created
	 * @throws Throwable
	 *             Any exception thrown in the target
	 */
	@Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String apiName;
		/**
		 * First see if the API is via invoke Method or not. If it is, then API name is the second argument.
		 * Otherwise, the name of the method itself is the API name
		 */
		if ("invoke".equals(method.getName()) && args.length >=2) {
			apiName = (String)args[1];
		} else {
			apiName = method.getName();
		}
		
		// Find out the endpoint name for the API
		String endpoint = mainConfig.getEndpointNameForApi(apiName);
		// A blank endpoint name means no endpoint is configured for this API, and the call goes to
		// the default API.
		YIFApi api;
		if (YFCCommon.isVoid(endpoint)) {
			api = defaultApi;
		} else {
			// API objects are cached per endpoint name, not per API name, so every API mapped to
			// the same endpoint shares one lazily created reference.
			api = handlerMap.get(endpoint);
			if (api == null) {
				try {
					// It is created only on the first call for that endpoint. If creation fails,
					// nothing is cached and the next call tries again.
					api = this.getApi(endpoint);
					handlerMap.put(endpoint, api);
				} catch (YIFClientCreationException e) {
					// Convert it to YFSException
					YFCException yex = new YFCException(e, "YIFClientCreationException", e.getMessage());
					// Creation failures reach the caller as YFSException, so callers of the proxy
					// never have to handle YIFClientCreationException.
					throw new YFSException(yex.getXMLErrorBuf());
				}
			}
		}
		
		try {
			// Reflection is used because the proxy's interface method is called with its original
			// arguments on the real API object.
			return method.invoke(api, args);
		} catch (InvocationTargetException e) {
			// The target's own exception is rethrown unwrapped, so callers see the same exception
			// they would get from calling the API directly.
			throw e.getCause();
		}
	}

	/**
	 * This creates the API object for the given endpoint.
	 * 
	 * @param endpoint
	 *            The endpoint configuration for which client interop framework has to be loaded.
	 * @return The API object
	 * 
	 * @throws YIFClientCreationException
	 *             When ApiFactory cannot be loaded due to various reasons like configuration error, a problem
	 *             with url.
	 */ 
	public YIFApi getApi(String endpoint) throws YIFClientCreationException {
		EndpointConfig config = mainConfig.getEndpoint(endpoint);
		// The protocol property of the endpoint decides which kind of API object the factory
		// builds.
		String protocol = config.getProperty("yif.apifactory.protocol");
		// A separate factory is built from this endpoint's own properties, so each endpoint can
		// point at a different application.
		YIFClientFactory cf = new YIFClientFactoryImpl(config.asClientProperties(), false);
		return cf.getApi(protocol);
	}

	/**
	 * Given a API object and apiName returns the name of the end point for the given api.
	 * @param api
	 *            The API object for which the name of the end point needs to be found.
	 * @param apiName
	 *            The name of the API 
	 * @return The endpoint name for that configuration, or null if the API object is not backed by this handler. 
	 */
	public static String getEndpointNameForApi(YIFApi api, String apiName) {
		// This returns a name only when the object is a proxy whose handler is an AutoApiClient.
		// Any other API object gives null.
		if (Proxy.isProxyClass(api.getClass())) {
			InvocationHandler ih = Proxy.getInvocationHandler(api);
			if (ih instanceof AutoApiClient) {
				AutoApiClient client = (AutoApiClient) ih;
				return client.mainConfig.getEndpointNameForApi(apiName);
			}
		}
		return null;
	}

}
