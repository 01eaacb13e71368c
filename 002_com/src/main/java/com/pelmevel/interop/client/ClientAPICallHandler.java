package com.pelmevel.interop.client;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * The handler of the API proxies the client factory gives: passes each call to the protocol's
 * client and, when "yfs.relogin" is set, logs in again with the kept login input once the server
 * reports an expired user token, then repeats the call.
 */
public class ClientAPICallHandler implements InvocationHandler {

	private static final YFCLogCategory cat = YFCLogCategory.instance(ClientAPICallHandler.class);

	public static class TokenTimeoutException extends Exception {
		private static final long serialVersionUID = 1L;

		public TokenTimeoutException(YFSException cause) {
			super(cause);
		}
	}

	/**
	 * A protocol's client: handles the YIFApi calls and reads its settings.
	 */
	public static interface APIClient extends InvocationHandler {
		String getProperty(String name);
	}

	private final APIClient delegate;
	private final boolean supportsRelogin;
	private final boolean extraDebug;

	public ClientAPICallHandler(APIClient client) {
		delegate = client;
		supportsRelogin = getProperty(client, "yfs.relogin", false);
		// Relogin is off when unset, and its log lines are on when unset. Only "true" or "y", in
		// any case, turns a setting on.
		extraDebug = getProperty(client, "yfs.relogin.debug", true);
	}

	private static boolean getProperty(APIClient client, String property, boolean defaultVal) {
		String val = client.getProperty(property);
		if (YFCCommon.isVoid(val)) {
			return defaultVal;
		}
		return "true".equalsIgnoreCase(val) || "y".equalsIgnoreCase(val);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		InteropEnvStub stub = null;
		// Relogin needs the environment stub as first argument of a call with at least two
		// arguments. Otherwise the stub stays null and relogin is refused.
		if (args != null && args.length > 1 && args[0] instanceof InteropEnvStub) {
			stub = (InteropEnvStub) args[0];
		}
		Object ret;
		try {
			ret = delegate.invoke(proxy, method, args);
		} catch (TokenTimeoutException e) {
			if (!supportsRelogin || !relogin(stub, proxy)) {
				// With no relogin, the caller gets the YFSException the timeout wraps, not the
				// wrapper.
				throw e.getCause();
			}
			ret = invokeNoRetry(proxy, method, args);
		} catch (YFSException e) {
			// Error code YCP0427 is the expired user token
			if (!supportsRelogin || !"YCP0427".equals(e.getErrorCode()) || !relogin(stub, proxy)) {
				throw e;
			}
			// The retry happens once. A second expiry, by either route, reaches the caller.
			ret = invokeNoRetry(proxy, method, args);
		}
		// Runs on the first or the retried reply, so a login call stores its token and input.
		postProcessReturn(method.getName(), args, ret);
		return ret;
	}

	/**
	 * The second attempt after a relogin; another timeout is not retried.
	 */
	private Object invokeNoRetry(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return delegate.invoke(proxy, method, args);
		} catch (TokenTimeoutException ex) {
			throw ex.getCause();
		}
	}

	private boolean relogin(InteropEnvStub stub, Object proxy) {
		// Only an environment that logged in through a handler with relogin on carries a login
		// document to replay.
		if (stub == null || !stub.getAuthenticated() || stub.getLoginDoc() == null) {
			return false;
		}
		boolean ret;
		try {
			// Replays the login through the generic invoke(env, "login", doc), so it goes through
			// the same client.
			Method m = YIFApi.class.getMethod("invoke", new Class<?>[] { YFSEnvironment.class, String.class, Document.class });
			Object[] args = new Object[] { stub, "login", stub.getLoginDoc().getDocument() };
			Object loginOutput = delegate.invoke(proxy, m, args);
			// Named "invoke" so the unwrapping below stores the new token on the stub.
			postProcessReturn("invoke", args, loginOutput);
			ret = true;
		} catch (Throwable e) {
			cat.error("Login again failed", e);
			ret = false;
		}
		if (extraDebug) {
			if (ret) {
				cat.info("User Token timed out, recovered by logging in again");
			} else {
				cat.warn("User Token timed out, and unable to log in again");
			}
		}
		return ret;
	}

	/**
	 * A login's reply gives the environment its user token; with relogin on, the login input is kept
	 * on the environment for a later replay.
	 */
	private void postProcessReturn(String apiName, Object[] args, Object ret) {
		// invoke(env, name, doc) is treated as name(env, doc), so a login made through invoke is
		// handled as a login.
		if ("invoke".equals(apiName) && args != null && args.length == 3 && args[0] instanceof YFSEnvironment
				&& args[1] instanceof String) {
			postProcessReturn((String) args[1], new Object[] { args[0], args[2] }, ret);
		} else if ("login".equals(apiName) && args != null && args.length == 2 && args[0] instanceof YFSEnvironment
				&& ret instanceof Document) {
			ApiClientUtil.postProcessReturn(apiName, args, ret);
			if (supportsRelogin && args[0] instanceof InteropEnvStub && args[1] instanceof Document) {
				InteropEnvStub stub = (InteropEnvStub) args[0];
				YFCDocument loginDoc = YFCDocument.createDocument();
				// Deep copy of the input's root, so later changes to the caller's document do not
				// reach the replay.
				loginDoc.appendChild(loginDoc.importNode(YFCDocument.getDocumentFor((Document) args[1]).getDocumentElement(), true));
				stub.setLoginDoc(loginDoc);
				stub.setAuthenticated(true);
			}
		}
	}
}
