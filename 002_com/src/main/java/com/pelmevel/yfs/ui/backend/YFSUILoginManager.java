/*
 * Signs users in to a servlet web console, keeps their sign-in alive across single sign-on
 * refreshes and session timeouts, and re-validates a session's user on demand. The first
 * instance's constructor logs in as the system user and reads configuration through the
 * getProperty API, creating any configured SSO manager and authentication-type objects into static
 * fields that every instance and static method then share. Login picks an SSO path or a
 * credentials path; both reach processLogin, which calls the login API through doLogin when asked,
 * replaces the session and loads the user's data. A post-authentication hook then runs and the
 * user is redirected, while checkUser and timeout rebuild the session from SSO or DLSSO
 * identities. Every outcome goes through redirect, which sets request attributes, writes response
 * headers or sends an HTTP redirect depending on the kind of caller.
 */
package com.pelmevel.yfs.ui.backend;

import com.ibm.sterling.Utils;
import com.obbenor.security.csrf.SCUIcsrfHelper;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.japi.util.YCPSSOManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Reached through getInstance as a shared instance, but its configuration lives in static fields,
 * so creating any instance reloads the values for all of them.
 */
public class YFSUILoginManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSUILoginManager.class);
    /**
     * Created lazily by createUserValidatiorClassObject on the first isValidUser call that gets as
     * far as validation; once set it is never replaced, so the servlet context's validator class
     * is read only once.
     */
    private static YFSUserValidation userValidatiorClassObject = null;
    /**
     * Instance returned by getInstance; setInstance may put a subclass here.
     */
    private static YFSUILoginManager _instance;

    /**
     * Creates the instance on first use; that construction runs setSystemProperties, so the first
     * call pays for a system login and one getProperty API call per property.
     */
    public static YFSUILoginManager getInstance() {
        if (null == _instance) {
            _instance = new YFSUILoginManager();
        }
        return _instance;
    }

    /**
     * Replaces what getInstance returns; passing null makes the next getInstance construct a new
     * instance, which reloads every property.
     */
    public static void setInstance(YFSUILoginManager login) {
        _instance = login;
    }

    // Make sure that class object creation is controlled
    protected YFSUILoginManager() {
        // Any failure while loading properties is swallowed so construction still succeeds; fields
        // read before the failure hold their new values and the rest keep what they had, which is
        // null on the first load.
        try {
            setSystemProperties();
        } catch (Exception e) {
            BaseUtil.noop();
        }
    }

    /**
     * Configuration cached by setSystemProperties; a property for which the API returns no output
     * is stored as null. Callers in this class compare the SSO flags with the exact string "Y".
     */
    private static String sSingleSignOnEnabled = null;
    private static String sSingleSignOnClass = null;
    private static String sSingleSignOnRefresh = null;
    private static String sAuthenticator = null;
    /**
     * Set only when SSO is enabled and a manager class is named; getSSOUserData throws while this
     * is null.
     */
    private static YCPSSOManager oSingleSignonManager = null;
    private static String sAnalyticsURL = null;
    private static String sAnalyticsReportNetUrl = null;
    private static String sAnalyticsNameSpace = null;

    /**
     * Plug-in settings whose getters substitute built-in defaults when the configured value is
     * void.
     */
    private static String sJavaPluginCodebase = null;
    private static String sJavaPluginClassid = null;
    private static String sJavaPluginAppletType = null;
    private static String sJavaPluginsPage = null;
    private static String sJavaVersion = null;
    /**
     * When this class name is void, isPlatformLoginNeeded returns false at once, so SSO
     * configuration alone decides the Login path.
     */
    private static String authenticateTypeClass = null;
    private static IYFSAuthenticateType authenticateType = null;

    /**
     * Opens a system-user environment, reads each property in a fixed order and closes the
     * environment in the finally block. The SSO flags and the authentication type are read and
     * their classes created before the other properties, so a failure creating either class ends
     * the method and leaves every later property unread.
     */
    private static void setSystemProperties() throws Exception {
        final String YCP_PROP_SINGLESIGNON_ENABLED = "yfs.security.singlesignon.enabled";
        final String YCP_PROP_SINGLESIGNON_CLASS = "yfs.login.singlesignon.class";
        final String YCP_PROP_SINGLESIGNON_REFRESH = "yfs.login.singlesignon.checkuser";

        final String YCP_AUTHENTICATION_TYPE_CLASS = "yfs.authentication.type.class";
        final String YCP_PROP_AUTHENTICATOR = "yfs.security.authenticator";
        final String YCP_PROP_ANALYTICS_URL = "analytics.portal.url";
        final String YCP_PROP_JAVA_PLUGIN_CODEBASE = "yfs.config.java.plugin.codebase";
        final String YCP_PROP_JAVA_PLUGIN_CLASSID = "yfs.config.java.plugin.classid";
        final String YCP_PROP_JAVA_PLUGIN_TYPE = "yfs.config.java.plugin.type";
        final String YCP_PROP_JAVA_PLUGIN_PAGE = "yfs.config.java.plugin.page";
        final String YCP_PROP_JAVA_PLUGIN_JAVAVERSION = "yfs.config.java.plugin.javaversion";
        final String YCP_PROP_ANALYTICS_REPORTNET_URL = "analytics.reportnet.url";
        final String YCP_PROP_ANALYTICS_NAMESPACE = "analytics.namespace";

        Object env = APIManager.getInstance().login("system", "system", true);
        try {
            // One API descriptor naming getProperty is built once and reused for every read; only
            // the input document changes per property.
            YFCDocument docAPI = YFCDocument.createDocument("API");
            YFCElement apiElem = docAPI.getDocumentElement();
            apiElem.setAttribute("Name", "getProperty");

            sSingleSignOnEnabled = getProperty(env, apiElem, YCP_PROP_SINGLESIGNON_ENABLED);
            sSingleSignOnClass = getProperty(env, apiElem, YCP_PROP_SINGLESIGNON_CLASS);

            // The manager is created only when the enabled flag is non-void, Utils.isTrue accepts
            // it and a class name is present; for example, with a class named but the flag void,
            // no manager is created and SSO logins fail in getSSOUserData.
            if ((!(YFCCommon.isVoid(sSingleSignOnEnabled))) && (Utils.isTrue(sSingleSignOnEnabled))
                    && (!(YFCCommon.isVoid(sSingleSignOnClass)))) {
                // createSSOMInstance logs and rethrows a failed load, which aborts the remaining
                // reads here.
                oSingleSignonManager = (YCPSSOManager) createSSOMInstance(sSingleSignOnClass);
            }
            authenticateTypeClass = getProperty(env, apiElem, YCP_AUTHENTICATION_TYPE_CLASS);

            // A named authentication-type class that fails to load aborts the remaining reads,
            // leaving authenticateTypeClass set while authenticateType stays as it was.
            if (!(YFCCommon.isVoid(authenticateTypeClass))) {
                authenticateType = (IYFSAuthenticateType) createAuthTypeInstance(authenticateTypeClass);

            }
            sSingleSignOnRefresh = getProperty(env, apiElem, YCP_PROP_SINGLESIGNON_REFRESH);
            sAuthenticator = getProperty(env, apiElem, YCP_PROP_AUTHENTICATOR);
            sAnalyticsURL = getProperty(env, apiElem, YCP_PROP_ANALYTICS_URL);
            sJavaPluginClassid = getProperty(env, apiElem, YCP_PROP_JAVA_PLUGIN_CLASSID);
            sJavaPluginCodebase = getProperty(env, apiElem, YCP_PROP_JAVA_PLUGIN_CODEBASE);
            sJavaPluginAppletType = getProperty(env, apiElem, YCP_PROP_JAVA_PLUGIN_TYPE);
            sJavaPluginsPage = getProperty(env, apiElem, YCP_PROP_JAVA_PLUGIN_PAGE);
            sJavaVersion = getProperty(env, apiElem, YCP_PROP_JAVA_PLUGIN_JAVAVERSION);
            sAnalyticsReportNetUrl = getProperty(env, apiElem, YCP_PROP_ANALYTICS_REPORTNET_URL);
            sAnalyticsNameSpace = getProperty(env, apiElem, YCP_PROP_ANALYTICS_NAMESPACE);
        } finally {

            // Logout sits in finally so the system environment is released even when a read or a
            // class load throws.
            APIManager.getInstance().logout(env, null);
        }

    }

    /**
     * Builds a GetProperty input holding the property name, invokes the shared getProperty
     * descriptor and returns the PropertyValue attribute of the output, or null when the API
     * returns nothing; each result is logged at debug level.
     */
    private static String getProperty(Object env, YFCElement apiElem, String propName) {
        YFCDocument propertyInDoc = preparePropertyInputDoc(propName);
        YFCElement e = APIManager.getInstance().invokeAPI(env, apiElem, propertyInDoc.getDocumentElement(), null);

        String val;
        if (e == null) {
            // the API returned no output
            val = null;
        } else {
            val = e.getAttribute("PropertyValue");
        }
        cat.debug("Property " + propName + " is " + val);
        return val;
    }

    /**
     * Tags the API environment with the application being signed in to: the ApplicationName
     * request parameter, or the console application id from the context parameters when that is
     * void; with a void request the id stays null. Only the two environment types tested below
     * receive it; any other environment is left unchanged.
     */
    private static void setApplicationNameInCtx(HttpServletRequest request, Object env) {
        String applicationName = null;
        if (!YFCCommon.isVoid(request)) {
            applicationName = request.getParameter("ApplicationName");
            if (YFCObject.isVoid(applicationName)) {
                applicationName = YFCContextParams.getInstance(request).getConsoleApplicationId();
            }
        }

        if (env instanceof InteropUIEnvStub) {
            ((InteropUIEnvStub) env).setApplicationID(applicationName);
        } else if (env instanceof YCPContext) {
            ((YCPContext) env).setApplicationID(applicationName);
        }

    }

    /**
     * Builds the GetProperty input document consumed by getProperty.
     */
    private static YFCDocument preparePropertyInputDoc(String sPropertyName) {
        YFCDocument propertyDoc = YFCDocument.createDocument("GetProperty");
        propertyDoc.getDocumentElement().setAttribute("PropertyName", sPropertyName);
        return propertyDoc;
    }

    /**
     * Returns the raw configured string, not a boolean; callers test it against "Y".
     */
    public String isSingleSignOnEnabled() {
        return sSingleSignOnEnabled;
    }

    /**
     * Static, unlike its neighbour, so it can be read without an instance; checkUser consults it
     * only after SSO is found enabled.
     */
    public static String isSingleSignOnRefresh() {
        return sSingleSignOnRefresh;
    }

    public String getAnalyticsUrl() {
        return sAnalyticsURL;
    }

    public String getAnalyticsReportNetUrl() {
        return sAnalyticsReportNetUrl;
    }

    public String getAnalyticsNameSpace() {
        return sAnalyticsNameSpace;
    }

    /**
     * Returns the configured codebase, or a built-in default when the value is void; the default
     * is not stored, so each such call logs it again at verbose level.
     */
    public String getJavaPluginCodebase() {

        if (YFCCommon.isVoid(sJavaPluginCodebase)) {
            String codebase = "http://java.sun.com/update/1.7.0/jinstall-7u80-windows-i586.cab#Version=7,0,0,80";
            cat.verbose("Defaulting JavaPluginCodebase to " + codebase);
            return codebase;
        }
        return sJavaPluginCodebase;
    }

    /**
     * Same defaulting rule as getJavaPluginCodebase, applied to the class id.
     */
    public String getJavaPluginClassid() {

        if (YFCCommon.isVoid(sJavaPluginClassid)) {
            String classid = "clsid:CAFEEFAC-0017-0000-FFFF-ABCDEFFEDCBA";
            cat.verbose("Defaulting JavaPluginClassid to " + classid);
            return classid;
        }
        return sJavaPluginClassid;
    }

    /**
     * Same defaulting rule, applied to the applet MIME type.
     */
    public String getJavaAppletType() {

        if (YFCCommon.isVoid(sJavaPluginAppletType)) {
            String type = "application/x-java-applet;jpi-version=1.7.0_80";
            cat.verbose("Defaulting Applet type to " + type);
            return type;
        }
        return sJavaPluginAppletType;
    }

    /**
     * Same defaulting rule, applied to the plug-in download page.
     */
    public String getJavaPluginsPage() {

        if (YFCCommon.isVoid(sJavaPluginsPage)) {
            String page = "http://java.sun.com/products/plugin/index.html#download";
            cat.verbose("Defaulting applet pluginspage to " + page);
            return page;
        }
        return sJavaPluginsPage;
    }

    /**
     * No default here: a void value, such as an empty string, is normalized to null.
     */
    public String getJavaVersion() {
        if (YFCCommon.isVoid(sJavaVersion)) {
            return null;
        }
        return sJavaVersion;
    }

    // Same as getJavaPluginClassid
    public String getJavaPluginClassidForHSDE() {
        // Kept as a separate entry point; it adds nothing to getJavaPluginClassid.
        return getJavaPluginClassid();
    }

    /** Checks if a password can be maintained
     * 
     * @return The flag indicating if a password is maintained. True indicates for which password can/is maintained by
     *         YFC */
    public boolean isPasswordMaintained() {
        // The authenticator check comes first: any configured authenticator means false regardless
        // of SSO; otherwise SSO set exactly to "Y" means false. For example, authenticator void
        // and SSO "N" gives true.
        boolean bPasswordMaintained = true;
        if (!YFCCommon.isVoid(sAuthenticator)) {
            bPasswordMaintained = false;
        } else if (YFCCommon.equals("Y", isSingleSignOnEnabled())) {
            bPasswordMaintained = false;
        }
        return bPasswordMaintained;
    }

    public void Login(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Delegates with useExistingSession false, so a successful login always replaces the
        // current session.
        this.Login(request, response, false);
    }

    /**
     * Signs in from an HTTP request and always ends by calling redirect. The SSO path returns
     * early after its own post-authentication step; the credentials path falls through to the
     * shared post-authentication and redirect code. API errors become Login_Failed with optional
     * details, and any other exception redirects with the SSO error attribute or a permission
     * message.
     */
    public void Login(HttpServletRequest request, HttpServletResponse response, boolean useExistingSession)
            throws Exception {
        String sLoginUrl = "/console/login.jsp";
        String sRedirectUrl = request.getParameter("Redirect");
        String sUserId = null;
        // Only this exact mobile menu target switches failures to the mobile login page; any other
        // Redirect value keeps the console page.
        if (YFCCommon.equals(sRedirectUrl, "/console/rfmenu.ppc?CurrentInnerPanelID=rfmenuD1IP1")) {
            sLoginUrl = "/mobile/login.jsp";
        }
        try {
            // The SSO path is taken only when platform login is not needed and SSO is exactly "Y";
            // with no authentication-type class configured, the SSO setting alone decides.
            if (!isPlatformLoginNeeded(request, response) && YFCCommon.equals("Y", isSingleSignOnEnabled())) {
                // getSSOUserData throws when no manager exists or the manager returns null, which
                // lands in the generic catch, so the void check below only sends an empty user id
                // to the failure redirect.
                sUserId = getSSOUserData(request, response);
                YFSLoginIPLogger.logClientIPAddress(request, sUserId);
                if (!YFCCommon.isVoid(sUserId)) {
                    // callLogin false: the login API is not called, so no password is needed; the
                    // session is still replaced because useExistingSession is false here.
                    processLogin(sUserId, "", request, false);
                    // The hook class comes from a servlet context init parameter and is
                    // instantiated by reflection on every login; it needs a public no-argument
                    // constructor and must implement IYFSPostAuthentication.
                    String addlAuthClass = request.getSession().getServletContext()
                            .getInitParameter("PostAuthenticationClass");
                    IYFSPostAuthentication authObj = null;
                    if (addlAuthClass != null) {
                        authObj = (IYFSPostAuthentication) Class.forName(addlAuthClass).newInstance();
                        if (!authObj.doPostAuthentication(request)) {
                            // A rejected login must not keep the session that processLogin just
                            // filled, so it is invalidated before returning to the login page.
                            HttpSession session = request.getSession(false);
                            if (session != null) {
                                session.invalidate();
                            }
                            redirect("Post_Authentication_Login_Failed", sLoginUrl, request, response);
                            return;
                        }
                    }
                    // A void Redirect parameter sends the SSO user to the console home page;
                    // otherwise the given target is used as is, without the password-expiry
                    // parameters the credentials path adds.
                    String sRedirect = request.getParameter("Redirect");
                    if (YFCCommon.isVoid(sRedirect)) {
                        redirect("", "/console/home.detail", request, response);
                        return;
                    }
                    redirect("", sRedirect, request, response);
                    return;
                }
                redirect("SSO_Manager_failed_to_retrieve_User_Data", sLoginUrl, request, response);
                return;

            } else {
                // use the login parameters from the request to go through yfs authentication.

                String requestMethod = request.getMethod();
                // Credentials are accepted only from POST requests, unless the IS_GUEST_LOGIN
                // attribute is the Boolean.TRUE object itself; the test compares references, so a
                // different Boolean object holding true does not count.
                if (!"POST".equals(requestMethod)
                        && request.getAttribute("IS_GUEST_LOGIN") != Boolean.TRUE) {
                    redirect("Unsupported_Login_Procedure", sLoginUrl, request, response);
                    return;
                }

                // User id and password each come from the request parameter, falling back to the
                // request attribute of the same name.
                sUserId = getUserId(request);
                String sPassword = getPassword(request);
                // With a user id, a Login document is built from id and password; without one, the
                // whole Login document comes from the request.
                if (!YFCCommon.isStringVoid(sUserId)) {
                    processLogin(sUserId, sPassword, request, true, useExistingSession);
                } else {
                    // A caller may supply a ready Login document in this attribute; otherwise one
                    // is built with an attribute for every request parameter, taking the first
                    // value of each, so LoginID=a&LoginID=b yields LoginID="a".
                    YFCDocument loginDoc = (YFCDocument) request.getAttribute("YFS_LOGIN_INPUT_DOC");
                    if (loginDoc == null) {
                        loginDoc = YFCDocument.createDocument("Login");
                        YFCElement loginRoot = loginDoc.getDocumentElement();
                        Map loginMap = request.getParameterMap();
                        Iterator i = loginMap.keySet().iterator();
                        while (i.hasNext()) {
                            String key = (String) i.next();

                            String value[] = (String[]) loginMap.get(key);
                            loginRoot.setAttribute(key, value[0]);
                        }

                    }

                    processLogin(loginDoc, request, true, useExistingSession);
                }
            }

            // Reached only from the credentials path, since the SSO path returns earlier; sUserId
            // is null here when the login came from a document.
            DLSSOHelper.newLogin(request, response, sUserId);
            String addlAuthClass = request.getSession().getServletContext()
                    .getInitParameter("PostAuthenticationClass");
            IYFSPostAuthentication authObj = null;
            if (addlAuthClass != null) {
                authObj = (IYFSPostAuthentication) Class.forName(addlAuthClass).newInstance();
                if (!authObj.doPostAuthentication(request)) {
                    HttpSession session = request.getSession(false);
                    if (session != null) {
                        session.invalidate();
                    }
                    redirect("Post_Authentication_Login_Failed", sLoginUrl, request, response);
                    return;
                }
            }
            // Appends the password-expiry attributes that processLogin copied from the login API
            // output. For example, no Redirect with ExpiresInDays 5 and no link gives
            // "/console/home.detail?ExpiresInDays=5".
            String sRedirect = request.getParameter("Redirect");
            if (YFCCommon.isVoid(sRedirect)) {
                String URL = "/console/home.detail";
                if (request.getAttribute("ExpiresInDays") != null
                        && request.getAttribute("ChangePasswordLink") != null) {
                    URL = URL + "?ExpiresInDays="
                            + request.getAttribute("ExpiresInDays")
                            + "&ChangePasswordLink="
                            + request.getAttribute("ChangePasswordLink");
                } else if (request.getAttribute("ExpiresInDays") != null) {
                    URL = URL + "?ExpiresInDays="
                            + request.getAttribute("ExpiresInDays");
                } else if (request.getAttribute("ChangePasswordLink") != null) {
                    URL = URL + "?ChangePasswordLink="
                            + request.getAttribute("ChangePasswordLink");
                }
                redirect("", URL, request, response);
            } else {
                if (request.getAttribute("ExpiresInDays") != null
                        && request.getAttribute("ChangePasswordLink") != null) {

                    // A target without '?' starts a query string; one that already has a query
                    // gets '&', so "/x.detail?a=1" with ExpiresInDays 5 becomes
                    // "/x.detail?a=1&ExpiresInDays=5".
                    if (sRedirect.indexOf("?") == -1) {

                        sRedirect = sRedirect + "?ExpiresInDays="
                                + request.getAttribute("ExpiresInDays")
                                + "&ChangePasswordLink="
                                + request.getAttribute("ChangePasswordLink");

                    } else {
                        sRedirect = sRedirect + "&ExpiresInDays="
                                + request.getAttribute("ExpiresInDays")
                                + "&ChangePasswordLink="
                                + request.getAttribute("ChangePasswordLink");

                    }

                } else if (request.getAttribute("ExpiresInDays") != null) {
                    if (sRedirect.indexOf("?") == -1) {
                        sRedirect = sRedirect + "?ExpiresInDays="
                                + request.getAttribute("ExpiresInDays");
                    } else {
                        sRedirect = sRedirect + "&ExpiresInDays="
                                + request.getAttribute("ExpiresInDays");
                    }
                } else if (request.getAttribute("ChangePasswordLink") != null) {
                    if (sRedirect.indexOf("?") == -1) {
                        sRedirect = sRedirect + "?ChangePasswordLink="
                                + request.getAttribute("ChangePasswordLink");
                    } else {

                        sRedirect = sRedirect + "&ChangePasswordLink="
                                + request.getAttribute("ChangePasswordLink");
                    }
                }
                redirect("", sRedirect, request, response);
            }

        } catch (APIManager.XMLExceptionWrapper e) {

            YFSLoginIPLogger.logLoginFailure(e, request, sUserId);
            String errorMessage = "Login_Failed";
            String errorMessageDetails = "";
            if (isDetailedErrorEnabled() && !YFCCommon.isVoid(e.getXML())) {
                errorMessageDetails = getLoginErrorDetails(e.getXML(), request);
            }
            // Rich-client callers also get the whole error element as a request attribute, and a
            // nested Error's ErrorRelatedMoreInfo replaces the generic message when non-void. The
            // error code is prefixed only when details are enabled, so code "E1" with details "Bad
            // password" gives "E1 : Bad password".
            if (isYrcCall(request) && !YFCCommon.isVoid(e.getXML())) {
                try {
                    YFCElement errorElem = e.getXML();
                    request.setAttribute("yrcloginException", errorElem);

                    errorElem = errorElem.getChildElement("Error");
                    if (errorElem.getChildElement("Error") != null) {
                        errorElem = errorElem.getChildElement("Error");

                        String ermi = errorElem.getAttribute("ErrorRelatedMoreInfo");
                        errorMessage = YFCCommon.isVoid(ermi) ? errorMessage : ermi;
                    }
                    if (isDetailedErrorEnabled()) {
                        String ec = errorElem.getAttribute("ErrorCode");
                        if (!YFCCommon.isVoid(ec)) {
                            errorMessageDetails = ec + " : " + errorMessageDetails;
                        }
                    }
                } catch (Exception e1) {
                    cat.debug(e1);
                }
            }

            // Uses the five-argument redirect so the details reach a rich client as
            // LoginErrorDetail or a browser as ErrorMsgDetail.
            redirect(errorMessage, errorMessageDetails, sLoginUrl, request, response);

        } catch (Exception e) {
            e.printStackTrace();
            YFSLoginIPLogger.logLoginFailure(e, request, sUserId);
            // A YFS_SSO_ERROR_MESSAGE attribute, if something set one during the attempt, takes
            // precedence over the generic permission message.
            String ssoErrorMsg = (String) request.getAttribute("YFS_SSO_ERROR_MESSAGE");
            if (!YFCCommon.isVoid(ssoErrorMsg)) {
                redirect(ssoErrorMsg, sLoginUrl, request, response);
            } else {
                redirect("User_does_not_have_permission_to_Application_Console", sLoginUrl, request, response);
            }
        }
    }

    private boolean isDetailedErrorEnabled() {
        // Read from the configurator on every call rather than cached with the other properties.
        String showDetails = YFCConfigurator.getInstance().getProperty("yfs.console.login.error.showDetail");
        if (Utils.isTrue(showDetails)) {
            return true;
        }
        return false;
    }

    /**
     * Looks at the first Error child: if that has its own Error child, the inner
     * ErrorRelatedMoreInfo is returned, otherwise the outer ErrorDescription. The result is an
     * empty string when there is no Error child or reading fails, the failure being logged as an
     * error.
     */
    private String getLoginErrorDetails(YFCElement errorElem, HttpServletRequest request) {
        String detailErrorMessage = "";
        try {
            YFCElement errorTag = errorElem.getChildElement("Error");
            if (errorTag != null) {
                YFCElement externalErrorTag = errorTag.getChildElement("Error");
                if (externalErrorTag == null) {
                    detailErrorMessage = errorTag.getAttribute("ErrorDescription");
                } else {
                    detailErrorMessage = externalErrorTag.getAttribute("ErrorRelatedMoreInfo");
                }
            }
        } catch (Exception e) {
            cat.error(e);
        }
        return detailErrorMessage;
    }

    /**
     * Two distinct failures: a ClassNotFoundException when no SSO manager was configured, and a
     * plain Exception when the manager returns null. An empty user id is returned unchanged for
     * the caller to handle.
     */
    private String getSSOUserData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String userId = null;
        if (oSingleSignonManager == null) {
            Exception ex = new ClassNotFoundException("Single Signon class not found.");
            cat.error(ex);
            throw ex;
        }

        userId = oSingleSignonManager.getUserData(request, response);
        if (userId == null) {
            throw new Exception();
        }
        return userId;
    }

    private boolean isPlatformLoginNeeded(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The default form lets a true result stored earlier in the session answer without asking
        // the authentication type again.
        return isPlatformLoginNeeded(request, response, true);
    }

    /**
     * Returns false when no authentication-type class is named, or when one is named but its
     * instance is null. Otherwise the answer comes from the authentication type and is stored in
     * an existing session; no session is created for it.
     */
    private boolean isPlatformLoginNeeded(HttpServletRequest request, HttpServletResponse response, boolean cached)
            throws Exception {

        if (YFCCommon.isVoid(authenticateTypeClass))
            return false;

        // If an earlier check in this session found platform login needed, use the cached value.
        HttpSession session = request.getSession(false);
        // Only a stored true ends the check here; a stored false falls through, so the
        // authentication type is asked again and the stored value refreshed.
        if (cached && session != null && session.getAttribute("IS_PLATFORM_LOGIN_NEEDED") != null) {
            if (((Boolean) session.getAttribute("IS_PLATFORM_LOGIN_NEEDED")).booleanValue()) {
                return ((Boolean) session.getAttribute("IS_PLATFORM_LOGIN_NEEDED")).booleanValue();
            }
        }

        if (YFCCommon.isVoid(authenticateType))
            return false;
        boolean isPlatLoginNeeded = authenticateType.isPlatformLoginNeeded(request, response);

        if (session != null) {
            session.setAttribute("IS_PLATFORM_LOGIN_NEEDED", new Boolean(isPlatLoginNeeded));
        }

        return isPlatLoginNeeded;
    }

    /**
     * Needs a public no-argument constructor; a load or construction failure is logged and
     * rethrown to setSystemProperties.
     */
    private static Object createSSOMInstance(String sClassName) throws Exception {
        // Dynamically instantiate SSO class instance
        try {
            return Class.forName(sClassName).newInstance();
        } catch (Exception ex) {
            cat.error(ex);
            throw ex;
        }
    }

    /**
     * Same reflective creation as createSSOMInstance, kept separate for the authentication-type
     * class.
     */
    private static Object createAuthTypeInstance(String sClassName) throws Exception {
        // Dynamically instantiate authentication type class instance
        try {
            return Class.forName(sClassName).newInstance();
        } catch (Exception ex) {
            cat.error(ex);
            throw ex;
        }
    }

    /** Process the User Information API call during token based login.
     * 
     * @param sUserId
     *            The User Name
     * @param tokenId
     *            The token to be used for authentication
     * @param request
     *            The HTTPRequest object.
     * @throws Exception */
    public static void processTokenLogin(String sUserId, String tokenId, HttpServletRequest request) throws Exception {
        // The user info is built from the request before the session is replaced; the old session
        // is invalidated and a new one created before loadUserData runs.
        YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(request, sUserId, tokenId);
        YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
        HttpSession session = request.getSession(false);
        if (session != null) {

            session.invalidate();
        }
        session = request.getSession(true);

        userInfoMgr.loadUserData();
    }

    /** Process the login of a user whom another sign-in of the web application authenticated
     * (the UI framework's): his user data is loaded into the session without the Login API, as
     * for single sign-on, unless the session holds him already.
     * 
     * @param sUserId
     *            The User Name (none: no user is signed in)
     * @param request
     *            The HTTPRequest object. */
    public static void processSignedInUser(String sUserId, HttpServletRequest request) {
        // getSession() here creates a session if none exists. Nothing happens when the id is void
        // or already the session's CurrentUser Loginid: with "u1" in the session, "u1" returns and
        // "u2" reloads.
        YFCElement currentUser = (YFCElement) request.getSession().getAttribute("CurrentUser");
        if (YFCCommon.isVoid(sUserId)
                || (currentUser != null && sUserId.equals(currentUser.getAttribute("Loginid")))) {
            return;
        }
        try {
            // No login API call and the existing session is kept; checked failures are rethrown as
            // YFCException because this method declares none.
            processLogin(sUserId, "", request, false, true);
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    /** Process the Login API call, save user information in Session.
     * 
     * @param sUserId
     *            The User Name
     * @param sPassword
     *            The Password
     * @param request
     *            The HttpRequest Object.
     * @param callLogin
     *            Call the Login API, if true.
     * @throws Exception */
    public static void processLogin(String sUserId, String sPassword, HttpServletRequest request,
            boolean callLogin) throws Exception {

        // Defaults useExistingSession to false, so the session is replaced.
        processLogin(sUserId, sPassword, request, callLogin, false);
    }

    public static void processLogin(String sUserId, String sPassword, HttpServletRequest request,
            boolean callLogin, boolean useExistingSession) throws Exception {

        // No response, so CSRF handling is skipped.
        processLogin(sUserId, sPassword, request, callLogin, useExistingSession, null);
    }

    /** Process the Login API call, save user information in Session.
     * 
     * @param sUserId
     *            The User Name
     * @param sPassword
     *            The Password
     * @param request
     *            The HttpRequest Object.
     * @param callLogin
     *            Call the Login API, if true.
     * @param useExistingSession
     *            Use a currently valid session to store user information
     * @param response
     *            Response used for CSRF handling at login
     * @throws Exception */
    public static void processLogin(String sUserId, String sPassword, HttpServletRequest request,
            boolean callLogin, boolean useExistingSession, HttpServletResponse response) throws Exception {

        // Builds a Login document that requests a user token, then uses the document-based form.
        processLogin(prepareLoginInputDoc(sUserId, sPassword, true), request, callLogin, useExistingSession,
                response);
    }

    public static void processLogin(YFCDocument loginDoc, HttpServletRequest request, boolean callLogin,
            boolean useExistingSession) throws Exception {
        // Passes no response, so CSRF handling is skipped.
        processLogin(loginDoc, request, callLogin, useExistingSession, null);
    }

    /** Process the Login API call, save user information in Session.
     * 
     * @param loginDoc
     *            The document that is to be sent to the Login API.
     * @param request
     *            The HttpRequest Object.
     * @param callLogin
     *            Call the Login API, if true.
     * @param useExistingSession
     *            Use a currently valid session to store user information
     * @param response
     *            Response used for CSRF handling at login
     * @throws Exception */
    public static void processLogin(YFCDocument loginDoc, HttpServletRequest request, boolean callLogin,
            boolean useExistingSession, HttpServletResponse response) throws Exception {
        // With callLogin true, the login API is called and its output supplies the token, the
        // password-expiry request attributes and the password policy map; with false, only the
        // input document's LoginID is used. The session is then replaced unless useExistingSession
        // is set and the user's data is loaded into it.
        String tokenId = null;
        YFCElement loginReturnElem = null;
        Map<String, String> pwdPolicyResult = null;
        if (callLogin) {
            loginReturnElem = doLogin(loginDoc, request);

            if (response != null) {
                // CSRF handling runs only after a successful API login and only when a response
                // was given.
                SCUIcsrfHelper.handleLogin(request, response); // CSRF handling for the new login
            }
            if (!YFCCommon.isVoid(loginReturnElem)) {
                tokenId = loginReturnElem.getAttribute("UserToken");
                request.setAttribute("ChangePasswordLink",
                        loginReturnElem.getAttribute("ChangePasswordLink"));
                request.setAttribute("ExpiresInDays",
                        loginReturnElem.getAttribute("ExpiresInDays"));
                request.setAttribute("RequirePasswordChange",
                        loginReturnElem.getAttribute("RequirePasswordChange"));
                request.setAttribute("DaysUntilExpiration",
                        loginReturnElem.getAttribute("DaysUntilExpiration"));
                YFCElement pwdPolicyElem = loginReturnElem.getChildElement("PasswordPolicyResult");
                if (pwdPolicyElem != null) {
                    pwdPolicyResult = pwdPolicyElem.getAttributes();
                }
            }
        }
        // After an API login the user id is the LoginID returned by the API, not the one that was
        // sent.
        String user = null;
        if (callLogin) {
            user = loginReturnElem.getAttribute("LoginID");
        } else {
            user = loginDoc.getDocumentElement().getAttribute("LoginID");
        }
        // tokenId stays null when the login API was not called.
        YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(request, user, tokenId);
        YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
        if (callLogin) {
            // Client IP is logged only for logins that went through the API.
            YFSLoginIPLogger.logClientIPAddress(request, user);
        }
        HttpSession session = request.getSession(false);
        // Replacing the session drops anything the old one held; an IllegalStateException from an
        // already invalid session is ignored so the new session is still created.
        if ((!useExistingSession) && (session != null)) {
            try {
                session.invalidate();
            } catch (IllegalStateException e) {
                // session was already invalid
            }
        }
        session = request.getSession(true);
        // Stored after the session replacement so the policy result is kept in the new session.
        if (pwdPolicyResult != null) {
            session.setAttribute("PasswordPolicyResultMap", pwdPolicyResult);
        }
        userInfoMgr.loadUserData();
        // Without an API login there is no token, so the session user info is told to ignore it.
        if (!callLogin) {
            sessionUserInfo.setUserTokenIgnored();

        }
    }

    /** Call the Login API with the User Name and Password.
     * 
     * @param sUserId
     *            The User Name
     * @param sPassword
     *            The Password
     * @return YFCElement, output from the Login API
     * @throws Exception */
    public static YFCElement doLogin(String sUserId, String sPassword) throws Exception {
        // No request, so no application id is taken from one.
        return doLogin(sUserId, sPassword, null);
    }

    public static YFCElement doLogin(String sUserId, String sPassword, HttpServletRequest request) throws Exception {
        // Requests a user token by default.
        return doLogin(sUserId, sPassword, request, true);
    }

    /** Call the Login API with the User Name and Password.
     * 
     * @param sUserId
     *            The User Name
     * @param sPassword
     *            The Password
     * @param createUserToken
     *            Flag to indicate if a user token has to be created
     * @return YFCElement, output from the Login API
     * @throws Exception */
    public static YFCElement doLogin(String sUserId, String sPassword, HttpServletRequest request,
            boolean createUserToken) throws Exception {
        // Throws YFC0003 when no API manager is available; the Login document is built before that
        // check.
        YFCDocument loginDoc = prepareLoginInputDoc(sUserId, sPassword, createUserToken);

        if (APIManager.getInstance() == null) {
            throw new YFCException("YFC0003");
        }

        return doLogin(loginDoc, request);
    }

    public static YFCElement doLogin(YFCDocument loginDoc) throws Exception {
        return doLogin(loginDoc, null);
    }

    public static YFCElement doLogin(YFCDocument loginDoc, HttpServletRequest request) throws Exception {
        // Sets FetchTimeout on the caller's document, changing it in place.
        loginDoc.getDocumentElement().setAttribute("FetchTimeout", "true");

        // The login API runs inside a system-user environment tagged with the application name and
        // closed in finally; errors such as XMLExceptionWrapper propagate to the caller.
        Object env = APIManager.getInstance().login("system", "system", true);
        try {
            setApplicationNameInCtx(request, env);
            YFCDocument docAPI = YFCDocument.createDocument("API");
            YFCElement apiElem = docAPI.getDocumentElement();
            apiElem.setAttribute("Name", "login");

            return APIManager.getInstance().invokeAPI(env, apiElem, loginDoc.getDocumentElement(), null, request, false,
                    false);
        } finally {
            APIManager.getInstance().logout(env, null);
        }

    }

    /**
     * CreateUserToken is written only when false; otherwise it is left out of the Login document.
     */
    private static YFCDocument prepareLoginInputDoc(String sUserId, String sPassword, boolean createUserToken) {
        YFCDocument loginDoc = YFCDocument.createDocument("Login");
        loginDoc.getDocumentElement().setAttribute("LoginID", sUserId);
        loginDoc.getDocumentElement().setAttribute("Password", sPassword);
        if (!createUserToken) {
            loginDoc.getDocumentElement().setAttribute("CreateUserToken", false);
        }
        loginDoc.getDocumentElement().setAttribute("FetchTimeout", "true");
        return loginDoc;
    }

    /**
     * Returns true unless the SSO refresh check fails. SSO off, refresh off or platform login
     * needed all give true; an SSO user matching the session user gives true, and a different one
     * is loaded into a new session, also true. A void SSO user or any exception redirects to the
     * login page and gives false.
     */
    public boolean checkUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
        cat.beginTimer("checkUser");
        boolean checkuserStatus = false;
        try {
            if (YFCCommon.equals("Y", isSingleSignOnEnabled())) {
                if (YFCCommon.equals("Y", isSingleSignOnRefresh())) {
                    // Passes cached false so the authentication type is asked on every check, and
                    // the fresh answer is stored in the session.
                    if (isPlatformLoginNeeded(request, response, false)) {
                        // platform login is needed, so the SSO user is not checked here
                        checkuserStatus = true;
                    } else {
                        String sSSOUserId = getSSOUserData(request, response);
                        if (!YFCCommon.isVoid(sSSOUserId)) {
                            UIApplication uiApp = UIApplication.getInstance(YFCContextParams.getInstance(request)
                                    .getConsoleApplicationId());

                            // The session's current user id, read through the console
                            // application's UIApplication.
                            String sUserId = uiApp.getUserId(request.getSession());

                            if (!YFCCommon.equals(sUserId, sSSOUserId)) {
                                // The SSO identity wins: the session is replaced and the SSO
                                // user's data loaded without a password.
                                processLogin(sSSOUserId, "", request, false, false, response);
                                checkuserStatus = true;
                            } else {
                                checkuserStatus = true;
                            }
                        } else {
                            redirect("SSO_Manager_failed_to_retrieve_User_Data", "/console/login.jsp",
                                    request, response);
                            checkuserStatus = false;
                        }
                    }
                } else {
                    checkuserStatus = true;
                }
            } else {
                checkuserStatus = true;
            }
        } catch (Exception e) {
            redirect("Unable_to_Check_User", "/console/login.jsp", request, response);
            checkuserStatus = false;
        } finally {
            cat.endTimer("checkUser");
        }
        return checkuserStatus;
    }

    /**
     * Starts as true for ExUI or SCAjaxCall requests; the mobile and platform-login branches leave
     * that value, SSO success sets true and any exception sets false. For example, an SCAjaxCall
     * request with platform login needed returns true after redirect only sets the SCAjaxTimeOut
     * attribute.
     */
    public boolean timeout(HttpServletRequest request, HttpServletResponse response) throws Exception {
        cat.beginTimer("timeout");
        boolean checkuserStatus = false;
        if ("Y".equals(request.getHeader("YFC-Exui"))
                || ("Y".equals(request.getParameter("SCAjaxCall")))) {
            // Set this, so if its a request from YFC ExUI (mobile/ext ui), then flag can be handled by client
            checkuserStatus = true;
        }
        try {
            String action = (String) request.getAttribute("Action");
            String sRedirect = request.getParameter("Redirect");
            // Requests whose Action attribute is "ppc" lose their session and go to the mobile
            // login page.
            if ("ppc".equals(action)) {
                invalidateSession(request);
                redirect("System_Timeout", "/mobile/login.jsp", request, response);
            } else if (isPlatformLoginNeeded(request, response)) {
                redirect("System_Timeout", "/console/login.jsp", request, response);
            } else if (YFCCommon.equals("Y", isSingleSignOnEnabled())) {
                String sSSOUserId = getSSOUserData(request, response);
                if (!YFCCommon.isVoid(sSSOUserId)) {
                    processLogin(sSSOUserId, "", request, false);
                    checkuserStatus = true;
                    if (YFCCommon.isVoid(sRedirect)) {
                        redirect("", "/console/home.detail", request, response);
                    } else {
                        redirect("", sRedirect, request, response);
                    }
                } else {
                    invalidateSession(request);
                    redirect("SSO_Manager_failed_to_retrieve_User_Data", "/console/login.jsp", request,
                            response);
                }
            } else {
                // Try and authenticate the user if DLSSO Authentication has occured.
                String sSSOUserId = DLSSOHelper.getUser(request);
                if (sSSOUserId != null) {
                    cat.verbose("User " + sSSOUserId + " authenticated via DLSSO");
                    // A user found by DLSSO is signed back in without the login API; the return
                    // value is not changed on this path.
                    processLogin(sSSOUserId, "", request, false);
                    if (YFCCommon.isVoid(sRedirect)) {
                        redirect("", "/console/home.detail", request, response);
                    } else {
                        redirect("", sRedirect, request, response);
                    }
                } else {
                    cat.verbose("User not identified, timing out");
                    redirect("System_Timeout", "/console/login.jsp", request, response);

                }

            }
        } catch (Exception e) {
            // Any failure ends the session and reports a timeout with false.
            invalidateSession(request);
            checkuserStatus = false;
            redirect("System_Timeout", "/console/login.jsp", request, response);

        } finally {
            cat.endTimer("timeout");
        }
        return checkuserStatus;
    }

    /**
     * getSession(false) avoids creating a session just to invalidate it.
     */
    private void invalidateSession(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
    }

    /**
     * Checks caller kinds in order and the first match wins. The framework-login type receives
     * attributes only; ExUI and SCAjaxCall requests get a timeout flag whatever the message.
     * Requests with a YFC-MethodName header and a non-void message get error headers and a text
     * body; rich clients get LoginError attributes; all others receive an HTTP redirect.
     */
    private static void redirect(String msg, String errorMessageDetail, String target, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        String frameworkType = (String) request.getAttribute("FrameworkType");
        if (frameworkType != null && frameworkType.equals("PLATFORM_IMPL_UI_FRAMEWORK_LOGIN")) {
            request.setAttribute("ERROR_MESSAGE", msg);
            request.setAttribute("TARGET_URL", target);
        } else if ("Y".equals(request.getHeader("YFC-Exui"))) {
            // If its a request from YFC ExUI (mobile framework, ext ui etc), then handle timeout on client side
            request.setAttribute("YFCExuiTimeOut", "Y");
            return;
        } else if ("Y".equals(request.getParameter("SCAjaxCall"))) {
            request.setAttribute("SCAjaxTimeOut", "Y");
            return;
        } else if ((!YFCCommon.isVoid(msg)) && (request.getHeader("YFC-MethodName") != null)) {
            // asynchronous request: flag the login timeout in the response headers
            response.setHeader("YFC-HasError", "true");
            // Any non-void message takes this path, and the body always reads "login timeout".
            response.setHeader("YFC-LoginTimeout", "true");
            response.setContentType("text/plain");
            Writer w = new OutputStreamWriter(response.getOutputStream());
            w.write("login timeout");
            w.flush();
            return;
        } else if (isYrcCall(request)) {
            if (!YFCCommon.isVoid(msg)) {
                request.setAttribute("LoginError", msg);
            }
            if (!YFCCommon.isVoid(errorMessageDetail)) {
                request.setAttribute("LoginErrorDetail", errorMessageDetail);
            }
            return;
        } else {
            // The detail is appended only with a non-void message. For example, context "/app",
            // target "/console/login.jsp", message "Login_Failed" and detail "E1" give
            // "/app/console/login.jsp?ErrorMsg=Login_Failed&ErrorMsgDetail=E1".
            String ErrorMsg = "";
            if (!YFCCommon.isVoid(msg)) {
                ErrorMsg = "?ErrorMsg=" + msg;
                if (!YFCCommon.isVoid(errorMessageDetail)) {
                    errorMessageDetail = "&ErrorMsgDetail=" + errorMessageDetail;
                    ErrorMsg = ErrorMsg + errorMessageDetail;
                }

            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(request.getContextPath());
            stringBuilder.append("/");
            // Leading separators are stripped so that exactly one "/" joins the context path and
            // the target.
            stringBuilder.append(stripLeadingSeparators(target));
            stringBuilder.append(ErrorMsg);
            response.sendRedirect(stringBuilder.toString());
        }

    }

    /**
     * Skips leading '/', '\\' and any character at or below the space, control characters
     * included; "  //console/x" becomes "console/x" and a string of only such characters becomes
     * "".
     */
    private static String stripLeadingSeparators(String target) {
        int start = 0;
        while (start < target.length()) {
            char c = target.charAt(start);
            if (c != '/' && c != '\\' && c > ' ') {
                break;
            }
            start++;
        }
        return target.substring(start);
    }

    private static void redirect(String Msg, String target, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Empty details, so no ErrorMsgDetail or LoginErrorDetail is produced.
        redirect(Msg, "", target, request, response);
    }

    private static boolean isYrcCall(HttpServletRequest request) {
        String callingModule = null;
        callingModule = request.getHeader("com.pelmevel.rcp.callingmodule");
        // The request parameter is consulted only when YFCObject.isNull holds for both the
        // calling-module header and the yrcssomode header; the match is case-insensitive, so
        // "yrcui" also counts.
        if (YFCObject.isNull(callingModule) && YFCObject.isNull(request.getHeader("yrcssomode"))) {
            callingModule = request.getParameter("com.pelmevel.rcp.callingmodule");
        }
        return ("YRCUI".equalsIgnoreCase(callingModule));
    }

    /**
     * False for a null session or a CurrentUser without Loginid. Otherwise the user is looked up
     * with getUserList, the result becomes NOTFOUND, FOUND or INACTIVE, and the configured
     * validator decides.
     */
    public boolean isValidUser(HttpSession session) {
        cat.debug("Validating User Credentials ..");
        boolean isValidUser = false;
        if (session == null) {
            return isValidUser;
        }
        YFCElement currentUserInfo = (YFCElement) session.getAttribute("CurrentUser");
        if (currentUserInfo == null || !currentUserInfo.hasAttribute("Loginid")) {
            return isValidUser;
        }
        YFCElement apiInElement = YFCDocument.createDocument("User").getDocumentElement();
        apiInElement.setAttribute("Loginid",
                currentUserInfo.getAttribute("Loginid"));

        // Runs as the system user with the data access filter off and logs out in finally; the
        // environment is cast to YFSEnvironment for that call.
        Object env = APIManager.getInstance().login("system", "system");
        try {
            ((YFSEnvironment) env).setDataAccessFilter(false);
            YFCDocument docAPI = YFCDocument.createDocument("API");
            YFCElement apiElem = docAPI.getDocumentElement();
            apiElem.setAttribute("Name", "getUserList");

            cat.debug("Input for getUserList API : " + apiInElement);
            YFCElement apiOutElement = APIManager.getInstance().invokeAPI(env, apiElem, apiInElement, null);
            cat.debug("Output from getUserList API : " + apiOutElement);

            YFCElement userDetailsEl = prepareUserDetailsEl(
                    currentUserInfo.getAttribute("Loginid"));
            // No child in the output means no such user; otherwise only the first child's
            // Activateflag matters, and only "Y" gives FOUND.
            if (apiOutElement.getFirstChildElement() == null) {
                userDetailsEl.setAttribute("Status", "NOTFOUND");
            } else {
                if ("Y"
                        .equals(apiOutElement.getFirstChildElement().getAttribute("Activateflag"))) {
                    userDetailsEl.setAttribute("Status", "FOUND");
                } else {
                    userDetailsEl.setAttribute("Status", "INACTIVE");
                }
            }
            isValidUser = invokeUserValiation(userDetailsEl, session);
        } finally {
            APIManager.getInstance().logout(env, null);
        }

        if (isValidUser) {
            cat.debug("User Validation Successful.");
        } else {
            cat.debug("User Validation Failed.");
        }
        return isValidUser;
    }

    private YFCElement prepareUserDetailsEl(String loginId) {
        // The root element name is part of what the validator receives, so it must stay as it is.
        YFCElement retEl = YFCDocument.createDocument("UserDeatils").getDocumentElement();
        retEl.setAttribute("Loginid", loginId);
        return retEl;
    }

    private boolean invokeUserValiation(YFCElement userDetailsEl, HttpSession session) {
        cat.debug("Input for User Validation Rule : " + userDetailsEl);

        // The validator is created on first use, reading its class name from the session's servlet
        // context.
        if (userValidatiorClassObject == null) {
            createUserValidatiorClassObject(session);
        }
        // The validator receives the whole document, not just its root element.
        return userValidatiorClassObject.allowUser(userDetailsEl.getOwnerDocument());
    }

    private synchronized void createUserValidatiorClassObject(HttpSession session) {
        // Checks again under the lock, so concurrent first calls on the same instance create one
        // validator.
        if (userValidatiorClassObject != null)
            return;
        // An empty init parameter falls back to the base YFSUserValidation class; a custom class
        // must extend it and have a public no-argument constructor.
        String className = session.getServletContext().getInitParameter("yfc-validate-user-on-refresh-class");
        if (YFCCommon.isVoid(className))
            className = "com.pelmevel.yfs.ui.backend.YFSUserValidation";
        cat.debug("Instantiating User Validatior Class: " + className);
        try {
            // Each reflective failure listed below is logged at debug level and rethrown as a
            // YFCException naming the class.
            userValidatiorClassObject = (YFSUserValidation) YFSUILoginManager.class.getClassLoader()
                    .loadClass(className).newInstance();
        } catch (SecurityException ex) {
            cat.debug("SecurityException while invoking user validator : " + className);
            throw new YFCException("SecurityException while invoking user validator : " + className);
        } catch (ClassNotFoundException ex) {
            cat.debug("ClassNotFoundException while invoking user validator : " + className);
            throw new YFCException("ClassNotFoundException while invoking user validator : " + className);
        } catch (InstantiationException ex) {
            cat.debug("nstantiationException while invoking user validator : " + className);
            throw new YFCException("nstantiationException while invoking user validator : " + className);
        } catch (IllegalAccessException ex) {
            cat.debug("IllegalAccessException while invoking user validator : " + className);
            throw new YFCException("IllegalAccessException while invoking user validator : " + className);
        } catch (ClassCastException ex) {
            cat.debug("ClassCastException while invoking user validator : " + className);
            throw new YFCException("ClassCastException while invoking user validator : " + className);
        }
    }

    private String getUserId(HttpServletRequest request) {
        // A void parameter, such as an empty string, falls back to the UserId request attribute,
        // which may also be null.
        String userId = request.getParameter("UserId");
        if (YFCCommon.isVoid(userId)) {
            userId = (String) request.getAttribute("UserId");
        }
        return userId;
    }

    private String getPassword(HttpServletRequest request) {
        // Used only by the credentials path of Login, with the user id from getUserId.
        String sPassword = request.getParameter("Password");
        if (YFCCommon.isVoid(sPassword)) {
            // When the Password parameter is void, the value falls back to the Password request
            // attribute.
            sPassword = (String) request.getAttribute("Password");
        }
        return sPassword;
    }

}
