/*
 * Routes every call made on an XApi proxy to an XApi chosen by the endpoint configured for that
 * API name, and uses the default XApi when no endpoint is named. invoke works out the API name and
 * asks the EndpointConfig for its endpoint. It then reuses the cached XApi for that endpoint or
 * builds one through getApi, and calls the same method on it. getEndpointNameForApi lets other
 * code ask an existing proxy the same routing question.
 */
package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.japi.XApi;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientCreationException;
import com.ibm.sterling.afc.xapiclient.japi.XApiClientFactory;
import com.ibm.sterling.afc.xapiclient.japi.XApiException;
import com.ibm.sterling.afc.xapiclient.util.XApiCommon;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** 
 * This DynamicHandler is used in the final XApi proxy 
 * to direct api invocations to the correct endpoint protocol
 */
public class AutoApiClient implements InvocationHandler {
	/**
	 * Filled lazily by invoke, so each endpoint's XApi is created on its first call and reused
	 * afterwards.
	 */
	private Map<String, XApi> handlerMap = new HashMap<String, XApi>();
	private final EndpointConfig mainConfig;
	private final XApi defaultApi;
	
	AutoApiClient(XApi defaultApi, XApiClientProperties props, Map<String, String> overrideMap) {
		mainConfig = new DefaultEndpointConfig(props,overrideMap); 
		this.defaultApi = defaultApi;
	}
	
	AutoApiClient(XApi defaultApi, EndpointConfig endpointConfig) {
		mainConfig=endpointConfig;
		this.defaultApi = defaultApi;
	}

	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String apiName;
		// For the generic invoke(env, apiName, doc) form the real API name is the second argument,
		// so invoke(env, "login", doc) is routed as "login".
		if ("invoke".equals(method.getName()) 
				&& args.length>=2) {
			apiName = (String) args[1];
		} else {
			apiName = method.getName();
		}
		String endpoint = mainConfig.getEndpointNameForApi(apiName);
		XApi api;
		if (XApiCommon.isVoid(endpoint)) {
			api = defaultApi;
		} else {
			api = handlerMap.get(endpoint);
			if (api==null) {
				try {
					api = getApi(endpoint);
					handlerMap.put(endpoint, api);
				} catch (XApiClientCreationException e) {
					// Convert to XApiException
					XApiException yex = new XApiException(e, "XApiClientCreationException", e.getMessage());
					// A creation failure is turned into an XApiException carrying the error XML,
					// so callers see the same exception type as from any API call.
					throw new XApiException(yex.getXMLErrorBuf());
				}
			}
		}
		// Need to send it to the method, not to the proxy handler
		try {
		return method.invoke(api, args);
		} catch (InvocationTargetException e) {
			// Rethrowing the cause lets the target XApi's own exception reach the caller instead
			// of the reflection wrapper.
			throw e.getCause();
		}
	}

	public XApi getApi(String endpoint) throws XApiClientCreationException {
		EndpointConfig config = mainConfig.getEndpoint(endpoint);
		// The endpoint's protocol property selects the client the factory builds, using
		// endpoint.<name>.* settings that fall back to the main ones.
		String protocol = config.getProperty("yif.apifactory.protocol");
		XApiClientFactory cf = new XApiClientFactoryImpl(config.asClientProperties());
		return cf.getApi(protocol);
	}
	
	public static String getEndpointNameForApi(XApi api, String apiName) {
		if (Proxy.isProxyClass(api.getClass())) {
			InvocationHandler ih = Proxy.getInvocationHandler(api);
			if (ih instanceof AutoApiClient) {
				AutoApiClient client = (AutoApiClient) ih;
				return client.mainConfig.getEndpointNameForApi(apiName);
			}
		}
		// Null means the object is not a proxy driven by an AutoApiClient.
		return null;
	}
}
