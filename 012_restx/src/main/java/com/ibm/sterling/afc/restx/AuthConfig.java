/*
 * Chooses how each REST request is authenticated from the "authstyle" configuration parameter and
 * turns a request into an AuthInfo holding the user id for API calls. The constructor checks and
 * prepares what the chosen style needs: a forced user id, an SSO manager instance or a Basic
 * realm. It fails with ServletException when a required setting is missing. getAuthData then
 * dispatches on the style and substitutes a caller-supplied default login id when the style yields
 * no user.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.Serializable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authorization config.
 */
public class AuthConfig implements Serializable 
{
  private static final long serialVersionUID = 1L;
  
  private enum AuthStyle implements Serializable {
    /**
     * Authentication is performed solely by the container. The configured user is
     * used for all api calls.
     */
    CONTAINER,
    /**
     * Authentication is performed solely by the container.  The incoming user
     * is used for all api calls
     */
    CONTAINER_USER,
    /**
     * Authentication is performed using login id/token request parameters.
     */
    STANDARD,
    /**
     * Authentication is performed with HTTP Basic credentials checked against the login manager by
     * AuthLoginHelper.
     */
    BASIC,
    /**
     * Uses the configured user, but will not authenticate.  Use only for testing!
     */
    OPEN,
    /**
     * Authentication is delegated to an SSO manager.
     */
    EXTENDED;
  }
  
  /**
   * Applies when no authstyle parameter is configured.
   */
  private AuthStyle authStyle = AuthStyle.CONTAINER_USER;
    
  private String forceUserId = null; // Used for CONTAINER and OPEN

  private YCPSSOManager ssoManager = null; // Used for EXTENDED

  private String realm = null; // Used for BASIC

  public AuthConfig(RestConfig config) throws ServletException {
    String val = config.getConfigParam("authstyle");
    if (val != null) {
      // valueOf needs the exact constant name, so a value such as "basic", or any unknown value,
      // throws IllegalArgumentException out of the constructor.
      authStyle = AuthStyle.valueOf(val);
    }
    if (authStyle == AuthStyle.CONTAINER || authStyle == AuthStyle.OPEN) {
      val = config.getConfigParam("userid");
      if (val == null) {
        throw new ServletException(
            "The userid parameter is required when authstyle is "
                + authStyle);
      }
      forceUserId = val;
      if (authStyle == AuthStyle.OPEN) {
        YFCLogCategory cat = YFCLogCategory.instance(AuthConfig.class);
        cat.warn("REST configuration is set to OPEN mode. All APIs will be invoked as "
            + forceUserId + " without authentication");
      }

    } else if (authStyle == AuthStyle.EXTENDED) {
      String mgrClass = config.getConfigParam("ssomanager");
      // The explicit ssomanager parameter wins; the yfs.login.singlesignon.class property is only
      // the fallback.
      if (YFCCommon.isVoid(mgrClass)) {
        mgrClass = YFCConfigurator.getInstance().getProperty("yfs.login.singlesignon.class");
        if (YFCCommon.isVoid(mgrClass)) {
          throw new ServletException(
              "The ssomanager parameter is required when authstyle is "
                  + authStyle);
        }
      }
      try {
        // The class needs a public no-argument constructor. Lookup, instantiation and cast
        // failures all surface as ServletException.
        ssoManager = (YCPSSOManager) Class.forName(mgrClass).newInstance();
      } catch (Exception e) {
        throw new ServletException(e);
      }
    } else if (authStyle == AuthStyle.BASIC) {
      // "REST Api" is passed as the fallback value; the realm is later sent in the Basic challenge
      // header.
      realm = config.getConfigParam("realm","REST Api");
    }
  }

  public static class AuthInfo {
    private final String userId;
    private final String userToken;
    /**
     * True only for STANDARD, the one style that reads a token parameter.
     */
    private final boolean isUserTokenEnabled;

    public AuthInfo(String userId, String userToken,boolean isUserTokenEnabled) {
      this.userId = userId;
      this.userToken = userToken;
      this.isUserTokenEnabled = isUserTokenEnabled;
    }

    public String getUserId() {
      return userId;
    }

    public String getUserToken() {
      return userToken;
    }

    public boolean isUserTokenEnabled() {
      return isUserTokenEnabled;
    }

  }

  public AuthInfo getAuthData(HttpServletRequest req,HttpServletResponse resp,String defaultLoginId) throws Exception {
    AuthInfo info = _getAuthData(req, resp);
    // For example, STANDARD without a _loginid parameter, or an SSO manager returning null, gives
    // a null user id. The default then replaces it while the token fields are kept.
    if (info.getUserId() == null && defaultLoginId != null) {
      info = new AuthInfo(defaultLoginId,info.getUserToken(),info.isUserTokenEnabled());
    }
    return info;
  }

  private AuthInfo _getAuthData(HttpServletRequest req,HttpServletResponse resp) throws Exception {
    switch (authStyle) {
    case STANDARD:
      ServletUtils util = ServletUtils.get(req);
      return new AuthInfo(
          util.getParameter("_loginid"),
          util.getParameter("_token"),
          true
      );
    case CONTAINER:
      // CONTAINER checks only that the container authenticated someone; API calls still run as the
      // configured userid.
      if (req.getUserPrincipal() == null) {
        throw new ServletResponseException(401);
      }
      return new AuthInfo(forceUserId,null,false);
    case CONTAINER_USER:
      if (req.getUserPrincipal() == null) {
        throw new ServletResponseException(401);
      }
      return new AuthInfo(req.getUserPrincipal().getName(),null,false);
    case OPEN:
      // No check at all: every request runs as the configured userid.
      return new AuthInfo(forceUserId,null,false);
    case EXTENDED:
      String userId = ssoManager.getUserData(req, resp);
      return new AuthInfo(userId,null,false);
    case BASIC:
      return AuthLoginHelper.doBasicAuth(realm, req);
    default:
      throw new IllegalArgumentException(authStyle.name());
    }
  }

}
