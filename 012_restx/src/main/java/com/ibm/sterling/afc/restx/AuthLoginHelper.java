/*
 * Checks an HTTP Basic Authorization header against the login manager, logs the client address for
 * the resulting login id and returns that id as an AuthInfo without a token. Any failure becomes a
 * 401 carrying a Basic challenge for the realm.
 */
package com.ibm.sterling.afc.restx;

import com.obbenor.woodstock.util.Base64;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.ui.backend.YFSLoginIPLogger;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import javax.servlet.http.HttpServletRequest;

/**
 * Performs HTTP Basic authentication against the login manager.
 */
public class AuthLoginHelper {

  static AuthConfig.AuthInfo doBasicAuth(String realm, final HttpServletRequest req) {
    String auth = req.getHeader("Authorization");
    Exception cause = null;
    // The prefix match ignores case and needs at least one character after "Basic ".
    if (auth!=null&&auth.length()>6&&"BASIC ".equalsIgnoreCase(auth.substring(0,6))) {
      try {
        final byte[] encoded = auth.substring(6).getBytes("ASCII");
        final byte[] decoded = Base64.decode(encoded);
        final String sdecoded = new String(decoded,"UTF-8");
        final int p = sdecoded.indexOf(':');
        // Splits at the first colon, so passwords may contain colons, and p>0 rejects an empty
        // user name.
        if (p>0) {
          final String user = sdecoded.substring(0,p);
          final String pass = sdecoded.substring(p+1);
          final YFCElement loginReturnElem = YFSUILoginManager.doLogin(user, pass, null, false);
          final String foundUser = loginReturnElem.getAttribute("LoginID");
          YFSLoginIPLogger.logClientIPAddress(req, foundUser);
          return new AuthConfig.AuthInfo(foundUser, null, false);
        }

      } catch (Exception e) {
        cause = e;
      }
    }
    ServletResponseException e = new ServletResponseException(401,cause);
    e.setHeader("WWW-Authenticate", "Basic realm=\""+realm+"\"");
    throw e;
  }
}
