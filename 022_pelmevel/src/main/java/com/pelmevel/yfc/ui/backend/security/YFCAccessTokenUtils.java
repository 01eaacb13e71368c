package com.pelmevel.yfc.ui.backend.security;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One-time access tokens of the signed-in user (for downloads that cannot send the session
 * cookie): made by the API createAccessToken and checked by validateAccessToken
 * (&lt;AccessToken TokenValue="" Valid="Y|N"/&gt;).
 */
public class YFCAccessTokenUtils {

	private YFCAccessTokenUtils() {
	}

	/**
	 * A new token of the request's user, made for its session and console application (so the
	 * session's end invalidates it, YCPSessionListener); null when nobody is signed in.
	 */
	public static String createAccessToken(HttpServletRequest request) {
		YFCElement in = YFCDocument.createDocument("AccessToken").getDocumentElement();
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("CurrentUser") == null) {
			return null;
		}
		in.setAttribute("SessionId", session.getId());
		in.setAttribute("ApplicationName", YFCContextParams.getInstance(session.getServletContext()).getConsoleApplicationId());
		YFCElement out = call(request, "createAccessToken", in);
		return out == null ? null : out.getAttribute("TokenValue");
	}

	/** &lt;AccessToken Valid="Y"/&gt; when the token is one the API made and has not expired. */
	public static YFCElement validateAccessToken(String token, HttpServletRequest request) {
		YFCElement in = YFCDocument.createDocument("AccessToken").getDocumentElement();
		in.setAttribute("TokenValue", token);
		YFCElement out = call(request, "validateAccessToken", in);
		if (out == null) {
			out = YFCDocument.createDocument("AccessToken").getDocumentElement();
			out.setAttribute("Valid", "N");
		}
		return out;
	}

	private static YFCElement call(HttpServletRequest request, String apiName, YFCElement input) {
		YFCElement api = YFCDocument.createDocument("API").getDocumentElement();
		api.setAttribute("Name", apiName);
		Object env = request.getSession(false) != null && request.getSession(false).getAttribute("CurrentUser") != null
				? APIManager.getInstance().login(request)
				: APIManager.getInstance().login("system", "system", true);
		try {
			return APIManager.getInstance().invokeAPI(env, api, input, null);
		} finally {
			APIManager.getInstance().logout(env, request);
		}
	}
}
