package com.pelmevel.interop.client;

import com.pelmevel.interop.japi.YIFApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Gives the local API to the call handler: calls go to the local API, the settings are the
 * client's.
 */
public class InteropLocalClientAdapter implements ClientAPICallHandler.APIClient {

	private final YIFApi api;
	private final YIFClientProperties props;

	public InteropLocalClientAdapter(YIFApi api, YIFClientProperties props) {
		this.api = api;
		this.props = props;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			// The call runs on the local API with the proxy's arguments; the proxy object itself
			// is never used.
			return method.invoke(api, args);
		} catch (InvocationTargetException e) {
			// Throws what the API method threw rather than the reflection wrapper, so callers see
			// the API's own exception.
			throw e.getCause();
		}
	}

	@Override
	public String getProperty(String name) {
		// Without client settings, every property reads as unset.
		return props == null ? null : props.getProperty(name);
	}
}
