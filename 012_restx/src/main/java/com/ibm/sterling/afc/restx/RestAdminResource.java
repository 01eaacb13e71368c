/*
 * Admin endpoint, active only when restadmin.enabled is true, that lets the "admin" user signed in
 * without a user token reload the configuration, answering 204 on success.
 */
package com.ibm.sterling.afc.restx;

import com.ibm.sterling.Utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestAdminResource {
	private final boolean enabled;
	private final RestConfig cfg;
	
	RestAdminResource(RestConfig cfg) {
		this.cfg = cfg;
		enabled = Utils.isTrue(cfg.getConfigParam("restadmin.enabled"));
	}
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		if (!enabled) throw new ServletResponseException(404);
		AuthConfig.AuthInfo authInfo = cfg.getAuthConfig().getAuthData(req,resp, null);
		// Token-based logins and every user id other than "admin" get 401.
		if (authInfo.isUserTokenEnabled() || !"admin".equals(authInfo.getUserId())) {
			throw new ServletResponseException(401);
		}
		// A refresh is accepted as POST /restadmin/refresh or GET /restadmin/post/refresh; any
		// other method or path gives 404.
		if ("POST".equals(req.getMethod()) && "/restadmin/refresh".equals(req.getPathInfo())) doRefresh();
		else if ("GET".equals(req.getMethod()) && "/restadmin/post/refresh".equals(req.getPathInfo())) doRefresh();
		else throw new ServletResponseException(404);
		resp.setStatus(204);
	}
	private void doRefresh() {
		cfg.refresh();
	}


}
