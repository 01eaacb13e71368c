/*
 * Serves API documentation by forwarding GET and OPTIONS requests under /api-docs to static
 * resources under /restdoc/ or under a folder for this servlet's id. doc.enabled defaults to true.
 */
package com.ibm.sterling.afc.restx;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestDocResource {
	private final RestConfig cfg;
	private final boolean enabled;
	RestDocResource(RestConfig cfg) {
		this.cfg = cfg;
		this.enabled = cfg.getConfigParam("doc.enabled",true);
	}
	public void service(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		if (!enabled) throw new ServletResponseException(404);
		if (!"GET".equals(req.getMethod()) && !"OPTIONS".equals(req.getMethod())) throw new ServletResponseException(405);
		HeaderUtil.AcceptValues values = HeaderUtil.getAcceptHeaders(req, "Accept");
		// When an Accept header is sent, it must accept application/json, otherwise the answer is
		// 406.
		if (!values.isEmpty() && !values.isValid(values.find("application/json"))) throw new ServletResponseException(406);
		if ("/api-docs".equals(req.getPathInfo()) ){ 
			getRootDocs(req, resp);
		} else if (req.getPathInfo().startsWith("/api-docs/")) {
			// For example, "/api-docs/order" gives "order", forwarded to /restdoc/api-docs/order.
			String resource = req.getPathInfo().substring("/api-docs/".length());
			getDoc(req,resp,resource);
		} else {
			throw new ServletResponseException(404);
		}
	}
	/**
	 * Only letters, digits and underscores pass; any other character, such as a dot or slash,
	 * gives 400, so the forwarded path stays inside the api-docs folder.
	 */
	private String sanitize(String req) {
		StringBuilder buff = new StringBuilder(req.length());
		for (int i=0; i < req.length(); i++) {
			char c = req.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_') buff.append(c);
			else {
				throw new ServletResponseException(400); //Invalid
			}
		}
		return buff.toString();
	}

	/**
	 * The per-servlet folder /restdoc/<id>/ is used only when doc.usecustom is true and a servlet
	 * id is set.
	 */
	private String getDocPrefix() {
		if (cfg.getConfigParam("doc.usecustom", false) && cfg.getServletId() != null) {
			return "/restdoc/"+cfg.getServletId()+"/";
		}
		return "/restdoc/";
	}

	/**
	 * The forward target writes the response, so null is returned here.
	 */
	private ServletResponse getDoc(HttpServletRequest req, HttpServletResponse resp, String resource) throws IOException, ServletException {
		RequestDispatcher dispatcher= req.getRequestDispatcher(getDocPrefix()+"api-docs/"+sanitize(resource));
		dispatcher.forward(req, resp);
		return null;
	}
	private ServletResponse getRootDocs(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		RequestDispatcher dispatcher = req.getRequestDispatcher(getDocPrefix()+"api-docs.json");
		dispatcher.forward(req, resp);
		return null;
	}
}
