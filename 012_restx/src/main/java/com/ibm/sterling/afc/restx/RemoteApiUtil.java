/*
 * Supplies API invokers and an environment for REST requests. The YIFApi client is cached and
 * rebuilt whenever the config version id changes. It is the local API when there are no API
 * properties, and it is built from those properties otherwise. The environment is created on the
 * first getEnv call from the request's auth data, reused after that, and released by close.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class RemoteApiUtil implements ApiUtil {
	private static final long serialVersionUID = 1L;
	private final RestConfig cfg;

	RemoteApiUtil(RestConfig cfg) {
		this.cfg = cfg;
	}
	@Override
	public IApiInvoker getApi(HttpServletRequest req) throws Exception {
		return new ApiInvoker(cfg, getApi());
	}
	@Override
	public YFSEnvironment getEnv(String defaultLoginId, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		checkVars(defaultLoginId, req, resp);
		return env;
	}
	protected YFSEnvironment createEnvironment(YIFApi api, Document inDoc) throws YFSException, RemoteException {
		return api.createEnvironment(inDoc);
	}
	private int _apiConfigId = 0;
	private YIFApi _api;
	/**
	 * Synchronized so concurrent callers share one client; a refresh bumps the config version,
	 * which forces a rebuild on the next call.
	 */
	private synchronized YIFApi getApi() throws YIFClientCreationException {
		if (_api == null || _apiConfigId != cfg.getConfigVersionId() ) {
			_apiConfigId = cfg.getConfigVersionId();
			Properties p = cfg.getApiProperties();
			if (p == null) {
				_api = YIFClientFactory.getInstance().getLocalApi();
			} else {
				_api = YIFClientFactory.getInstance().getApi("AUTO", p);
			}
		}
		return _api;
	}
	private transient YFSEnvironment env = null;
	private void checkVars(String defaultLoginId, HttpServletRequest req, HttpServletResponse resp) throws Exception {
		YIFApi api = getApi();
		// The environment is created only once per instance; later calls keep it regardless of the
		// request or login id passed.
		if (env == null) {
			AuthConfig.AuthInfo authInfo = cfg.getAuthConfig().getAuthData(req,resp, defaultLoginId);
			YFCElement e = YFCDocument.createDocument("YFSEnvironment").getDocumentElement();
			e.setAttribute("userId", authInfo.getUserId());
			e.setAttribute("progId", "RestServlet");
			YFSEnvironment env = createEnvironment(api, e.getOwnerDocument().getDocument());
			// A token is set only when the auth data has one, and a SystemEnv is told to ignore
			// tokens when user tokens are disabled.
			if (authInfo.getUserToken() != null) env.setTokenID(authInfo.getUserToken());
			if (!authInfo.isUserTokenEnabled() && env instanceof SystemEnv) {
					((SystemEnv)env).setUserTokenIgnored(true);	
			}
			this.env = env;
		}
	}
	
	@Override
	public void close() throws Exception {
		// Releases the environment only if getEnv created one.
		if (env != null) getApi().releaseEnvironment(env);
	}
	


}
