/*
 * Runs XAPI calls and service flows through a YIFApi, guarded by the config's filter. Each call
 * checks that the name is exposed, validates the input, invokes, wraps the returned DOM and then
 * validates the output. Both methods run inside a try-with-resources UserContext. It switches the
 * YFCUserContext user id to the environment's user and puts the previous id back on close, so the
 * switch is undone even when the filter or the call throws.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Implementation of the XAPI handler.
 */

public class ApiInvoker implements IApiInvoker  {
	
	private final RestConfig cfg;
	private final YIFApi api;
	
	ApiInvoker(RestConfig cfg, YIFApi api) {
		this.cfg = cfg;
		this.api = api;
	}
	
	@Override
	public YFCDocument executeFlow(YFSEnvironment env, String serviceName, YFCDocument inDoc) throws Exception {
		// A null API name is passed here, so the user is switched whenever the environment has a
		// user id.
		try (UserContext user = applyUserContext(env, null)) {
			if (!cfg.getFilter().isExposedService(serviceName) ){
				// A name the filter does not expose is reported as HTTP 404, with the name wrapped
				// in an UnsupportedOperationException as the cause.
				throw new ServletResponseException(HttpServletResponse.SC_NOT_FOUND, new UnsupportedOperationException(serviceName));
			}
			cfg.getFilter().validateServiceInputXML(serviceName, inDoc, env);
			// A null input document is passed to the flow as a null DOM, and a null result stays
			// null through output validation.
			Document output = api.executeFlow(env, serviceName, inDoc==null ? null : inDoc.getDocument());
			YFCDocument outDoc = output==null ?  null : YFCDocument.getDocumentFor(output);
			cfg.getFilter().validateServiceOutputXML(serviceName, outDoc, env);
			return outDoc;
		}
	}

	
	@Override
	public YFCDocument invoke(YFSEnvironment env, String apiName, YFCDocument inDoc) throws Exception{
		try (UserContext user = applyUserContext(env, apiName)) {
			if (!cfg.getFilter().isExposedXAPI(apiName) ){
				throw new ServletResponseException(HttpServletResponse.SC_NOT_FOUND, new UnsupportedOperationException(apiName));
			}
			
			cfg.getFilter().validateInputXML(apiName, inDoc, env);
			Document output = api.invoke(env, apiName, inDoc==null ? null : inDoc.getDocument());
			YFCDocument outDoc = output==null ?  null : YFCDocument.getDocumentFor(output);
			cfg.getFilter().validateOutputXML(apiName, outDoc, env);
			return outDoc;
		}
	}
	

	private static class UserContext implements AutoCloseable {

		private final String oldUser;
		
		UserContext(String oldUser) {
			this.oldUser = oldUser;
		}

		@Override
		public void close()  {
			YFCUserContext.getInstance().setUserId(this.oldUser);
		}
		
	}
	
	/**
	 * The previous id is always captured, so close restores it even when no switch happened. For
	 * "login" the current user is kept, as it is when the environment has no user id.
	 */
	private static UserContext applyUserContext(YFSEnvironment env, String apiName) {
		// remember the previous user so it can be restored on close
		String oldUser = YFCUserContext.getInstance().getUserId();
		if (!"login".equals(apiName) && env.getUserId() != null) {
			YFCUserContext.getInstance().setUserId(env.getUserId());
		}
		
		return new UserContext(oldUser); 
	}

}
