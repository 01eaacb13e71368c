package com.pelmevel.ycp.api;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;

/**
 * The access token APIs: one-time tokens that let a request without the session cookie (an
 * applet's jar download) through TokenValidationFilter. A token belongs to the caller's user and,
 * when given, the session and console application it was made for; it is kept by this server for
 * yfs.access.token.timeout seconds (300) or until it is invalidated.
 */
public class YCPAccessTokenApiImpl {

	/**
	 * The security log category. Its messages name the user but never the token value.
	 */
	private static final YFCLogCategory cat = YFCLogCategory.instance("com.stercomm.SecurityLogger.AccessTokenLogger");

	/** The tokens made and not yet used, by value. */
	private static final Map<String, YFCElement> tokens = new ConcurrentHashMap<String, YFCElement>();

	/**
	 * createAccessToken: &lt;AccessToken [SessionId] [ApplicationName]/&gt;; output &lt;AccessToken
	 * TokenValue UserId/&gt;, the new token of the environment's user.
	 */
	public Document createAccessToken(YFSEnvironment env, Document inDoc) {
		YFCElement in = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		YFCElement token = YFCDocument.createDocument("AccessToken").getDocumentElement();
		token.setAttribute("TokenValue", UUID.randomUUID().toString());
		token.setAttribute("UserId", env.getUserId());
		// SessionId and ApplicationName are stored so that invalidateAccessToken can match a whole
		// session's tokens.
		token.setAttribute("SessionId", in.getAttribute("SessionId"));
		token.setAttribute("ApplicationName", in.getAttribute("ApplicationName"));
		long timeout = YFCConfigurator.getInstance().getLongProperty("yfs.access.token.timeout", 300);
		// The timeout is in seconds and Expires is in epoch milliseconds. The default 300 gives
		// now + 300,000 ms.
		token.setAttribute("Expires", String.valueOf(System.currentTimeMillis() + timeout * 1000));
		tokens.put(token.getAttribute("TokenValue"), token);
		cat.debug("Access token made for user " + env.getUserId());
		YFCDocument out = YFCDocument.createDocument("AccessToken");
		out.getDocumentElement().setAttribute("TokenValue", token.getAttribute("TokenValue"));
		out.getDocumentElement().setAttribute("UserId", env.getUserId());
		return out.getDocument();
	}

	/**
	 * validateAccessToken: &lt;AccessToken TokenValue/&gt;; output &lt;AccessToken TokenValue
	 * Valid="Y" UserId/&gt; for a token made here that has not expired, Valid="N" otherwise.
	 */
	public Document validateAccessToken(YFSEnvironment env, Document inDoc) {
		String value = YFCDocument.getDocumentFor(inDoc).getDocumentElement().getAttribute("TokenValue");
		// A void value is answered Valid="N" without a lookup. ConcurrentHashMap.get throws on a
		// null key.
		YFCElement token = YFCCommon.isVoid(value) ? null : tokens.get(value);
		if (token != null && Long.parseLong(token.getAttribute("Expires")) < System.currentTimeMillis()) {
			// An expired token is dropped when it is met here.
			tokens.remove(value);
			token = null;
		}
		YFCDocument out = YFCDocument.createDocument("AccessToken");
		out.getDocumentElement().setAttribute("TokenValue", value);
		out.getDocumentElement().setAttribute("Valid", token == null ? "N" : "Y");
		if (token != null) {
			out.getDocumentElement().setAttribute("UserId", token.getAttribute("UserId"));
		}
		cat.debug("Access token validated: " + (token != null));
		return out.getDocument();
	}

	/**
	 * invalidateAccessToken: &lt;AccessToken TokenValue/&gt; drops that token; &lt;AccessToken UserId
	 * SessionId ApplicationName/&gt; drops every token that matches the attributes given (a session
	 * that ended).
	 */
	public Document invalidateAccessToken(YFSEnvironment env, Document inDoc) {
		YFCElement in = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		if (!YFCCommon.isVoid(in.getAttribute("TokenValue"))) {
			tokens.remove(in.getAttribute("TokenValue"));
			return inDoc;
		}
		String[] keys = { "UserId", "SessionId", "ApplicationName" };
		// Iterator.remove of a ConcurrentHashMap view removes from the map, and other threads can
		// go on using the map meanwhile.
		for (Iterator<YFCElement> it = tokens.values().iterator(); it.hasNext();) {
			YFCElement token = it.next();
			boolean match = false;
			// Only the attributes given are compared. A token matches when all of them are equal.
			// When none is given, match stays false and no token is removed.
			for (String key : keys) {
				if (YFCCommon.isVoid(in.getAttribute(key))) {
					continue;
				}
				match = in.getAttribute(key).equals(token.getAttribute(key));
				if (!match) {
					break;
				}
			}
			if (match) {
				it.remove();
			}
		}
		return inDoc;
	}
}
