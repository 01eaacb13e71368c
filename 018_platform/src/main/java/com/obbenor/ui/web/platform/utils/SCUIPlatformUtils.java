package com.obbenor.ui.web.platform.utils;

import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUIHomePageProvider;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthenticationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIHomePageHelper;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeData;
import com.obbenor.ui.web.framework.listeners.SCUISessionChangeListener;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIErrorCleanupUtils;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.extensions.ISCUILoginPageProvider;
import com.obbenor.ui.web.platform.helpers.SCUILoginPageHelper;
import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.interop.client.ClientVersionSupport;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.YFSUILocalContext;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.IYFSApplicationSecurityContextAware;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.ui.backend.YFSSessionUserInfo;
import com.pelmevel.yfs.ui.backend.YFSUserInfoManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * This class contains some of the platform utilities which might be used by
 * the extension teams. The api's are subject to change as the framework
 * componenets evolve
 */

public class SCUIPlatformUtils {

    private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformUtils.class);

    /**
     * It invokes the XAPI and returns the result as YFC element. The method can be used by the extensions to
     * interact with the API layer directly. Exceptions are not ignored and rollback only mode is off.
     * 
     * @param apiName
     *            name of the API being invoked
     * @param input
     *            yfc element which needs to be any valid input to API
     * @param template
     *            yfc element acting as output template for the api
     * @param uiContext
     *            configured context for UI
     * @return YFC element containing API output
     */
    public static YFCElement invokeXAPI(String apiName, YFCElement input, YFCElement template, SCUIContext uiContext) {
        return invokeXAPI(apiName, input, template, false, false, uiContext);
    }

    /**
     * It invokes the XAPI and returns the result as YFC element. The method can be used by the extensions to interact
     * with the API layer directly.
     * 
     * @param apiName
     *            name of the API being invoked
     * @param input
     *            yfc element which needs to be any valid input to API
     * @param template
     *            yfc element acting as output template for the api
     * @param ignoreException
     *            A boolean determining to rethrow the exception thrown by the API.
     * @param rollBackModeOnly
     *            A boolean determining whether the API runs in rollback only mode
     * @param uiContext
     *            configured context for UI
     * @return YFC element containing API output
     */
    public static YFCElement invokeXAPI(String apiName, YFCElement input, YFCElement template, boolean ignoreException,
            boolean rollBackModeOnly, SCUIContext uiContext) {
        // The input passed separately is merged later; the APICall itself gets no input element,
        // empty strings for the two string arguments and false for the last flag.
        APICall apiCall = new APICall(apiName, null, template, "", "",
                ignoreException, false);
        apiCall.setRollbackOnlyMode(rollBackModeOnly);
        return invokeXAPI(apiCall, input, uiContext);
    }

    public static YFCElement invokeXAPI(APICall apiCall, YFCElement input, SCUIContext uiContext) {
        return invokeXAPI(apiCall, input, uiContext, null);
    }

    /**
     * This method invokes the XAPI based on APICall object and returns the result as YFC element. The method can be
     * used by the extensions to interact with the API layer directly.
     * 
     * @param apiCall
     *            APICall object representing API
     * @param input
     *            yfc element which needs to be any valid input to API
     * @param uiContext
     *            configured context for UI
     * @param endpoint
     *            endpoint passed on to the API manager
     * @return YFC element containing API output
     */
    public static YFCElement invokeXAPI(APICall apiCall, YFCElement input, SCUIContext uiContext, String endpoint) {
        try {

            ISCUITransactionContext transactionContext = uiContext.getTransactionContext();
            if (transactionContext == null) {
                if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                    logger.error(G11N
                            .getString("resources/afc",
                                    "SCUIPlatformUtils: Transaction context is null. Check \'transactional=\'true\' is set for mashup"));
                    logger.error(G11N
                            .getString("resources/afc",
                                    "SCUIPlatformUtils: Throwing Exception."));
                }

                throw new SCUIException("Transaction context is null. Check \'transactional=\'true\' is set for mashup");
            }
            // The environment object is read again from the transaction context; the null check
            // above guarantees it exists, but it may be any type, so each capability below is
            // applied only when the instanceof test matches.
            Object env = uiContext.getTransactionContext().getTransactionObject("YFCTransactionObject");

            if (env instanceof IYFSApplicationSecurityContextAware) {
                IYFSApplicationSecurityContextAware appSecurityEnv = (IYFSApplicationSecurityContextAware) env;
                appSecurityEnv.setApplicationSecurityContext(uiContext.getApplicationSecurityContext());
            }

            if (env instanceof ClientVersionSupport) {
                Map transactionDataMap = uiContext.getTransactionDataMap(false);
                if (transactionDataMap != null && !transactionDataMap.isEmpty()) {
                    ((ClientVersionSupport) env).setClientProperties(new HashMap(transactionDataMap));
                }
            }

            String userTokenId = (String) uiContext.getSession().getAttribute("UserToken");

            // A void token leaves whatever token the environment already carries; only a non-empty
            // session token replaces it.
            if (env instanceof YFSEnvironment && !SCUIUtils.isVoid(userTokenId)) {
                YFSEnvironment yfsEnv = (YFSEnvironment) env;
                yfsEnv.setTokenID(userTokenId);
            }

            String ignoreToken = (String) uiContext.getSession().getAttribute("IgnoreUserToken");
            // Only the exact lowercase string "true" enables this; "TRUE" or "Y" does not.
            if (env instanceof SystemEnv && "true".equals(ignoreToken)) {
                SystemEnv sysEnv = (SystemEnv) env;
                sysEnv.setUserTokenIgnored(true);
            }

            // Only the Input child of the API element is cleaned, and only its first child element
            // inside that, so extra input elements reach the API as they are.
            YFCElement apiElement = apiCall.getApiElement();
            if (apiElement != null) {
                YFCElement childElement = apiElement.getChildElement("Input");
                cleanupInput(childElement);
            }

            String orgCode = uiContext.getCallingOrganizationCode();
            // A caller-supplied ContextOrganizationCode always wins; the calling organization code
            // is filled in only when the input lacks one and the code itself is non-empty.
            if (input != null && SCUIUtils.isVoid(input.getAttribute("ContextOrganizationCode"))
                    && !SCUIUtils.isVoid(orgCode)) {
                input.setAttribute("ContextOrganizationCode", orgCode);
            }

            YFCElement mergedInput = apiCall.getMergedInput(uiContext.getRequest(), input);

            // The skip-merge flag is a one-shot request attribute: it is removed as soon as it is
            // seen, so a second call in the same request merges again.
            String skipMergeValue = (String) uiContext.getRequest().getAttribute("paginatedMashup_skipMerge");

            if (!SCUIUtils.isVoid(skipMergeValue) && skipMergeValue.equals("true")) {
                uiContext.getRequest().removeAttribute("paginatedMashup_skipMerge");
                // When the flag is set but the input is void, the merged input is still used, so
                // the flag has no effect without an explicit input.
                if (!SCUIUtils.isVoid(input)) {
                    mergedInput = input;
                }
            }

            YFCElement ret = ((APIManager) APIManager.getInstance()).invokeAPI(env, apiElement, mergedInput,
                    apiCall.getTemplate(), uiContext.getRequest(), apiCall.hasIgnoreException(),
                    apiCall.isRollbackOnlyMode(), endpoint);

            // Sorting runs on the returned element in the user's locale and assumes the API
            // produced output; a null result with sorting enabled reaches the sort manager as
            // null.
            if (apiCall.isSortOutput()) {
                sortOutput(uiContext, ret, apiCall.getTemplate());
            }
            return ret;
        } catch (APIManager.XMLExceptionWrapper e) {

            // Logging can be switched off by the yfs property uifwkimpl.donotlog.apiexception, but
            // the rethrow decision below does not depend on it.
            if (logger.isEnabledFor(YFCLogLevel.ERROR) && !Manager.getBooleanProperty("yfs", "uifwkimpl.donotlog.apiexception", false)) {

                logger.error(G11N
                        .getString("resources/afc",
                                "SCUIPlatformUtils: XMLExceptionWrapper occurrred {1}", new String[] { e.getMessage() }));
            }

            // When exceptions are ignored, control falls through and the method returns null
            // instead of an output element, so callers passing ignoreException must handle null.
            if (!(apiCall.hasIgnoreException())) {
                throw e;
            }
        }

        return null;
    }

    /**
     * Removes empty attributes and empty elements from the first child of the inputElem
     */
    public static void cleanupInput(YFCElement inputElem) {
        // only filtering the first child element as the framework cannot make any assumption
        // on business api. To use more elements, business api has to do that.
        if (inputElem != null) {
            YFCElement firstChild = inputElem.getFirstChildElement();
            if (firstChild != null) {
                removeEmptyAttributes(firstChild);
                removeEmptyElements(firstChild);
            }
        }
    }

    /* Remove all empty attributes for the passed in element & its decendents */
    private static void removeEmptyAttributes(YFCElement apiInput) {
        // Children are cleaned before the element itself so the whole subtree is stripped
        // depth-first.
        YFCIterable<YFCElement> children = apiInput.getChildren();
        while (children.hasNext()) {
            YFCElement element = children.next();
            removeEmptyAttributes(element);
        }

        // Attributes are copied into a map first so removal does not change the collection being
        // iterated.
        HashMap<String, String> attributeMap = new HashMap<String, String>();
        apiInput.getAttributes(attributeMap, false);
        Iterator<String> it = attributeMap.keySet().iterator();
        while (it.hasNext()) {
            String attribute = it.next();
            String attrValue = attributeMap.get(attribute);
            // An attribute is empty when SCUtil.isVoid is true for its value, so it is removed.
            if (SCUtil.isVoid(attrValue)) {
                apiInput.removeAttribute(attribute);
            }
        }
    }

    /**
     * Recursion runs bottom-up: children are pruned first, so a parent left with no attributes and
     * no children is removed too. The element passed in can itself be removed from its parent.
     */
    private static void removeEmptyElements(YFCElement parent) {
        YFCIterable<YFCElement> children = parent.getChildren();
        while (children.hasNext()) {
            YFCElement child = children.next();
            removeEmptyElements(child);
        }
        Map<String, String> attributes = parent.getAttributes();
        if (attributes.size() == 0) {
            boolean needsToBeRemoved = true;
            YFCIterable<YFCElement> remainingChildren = parent.getChildren();
            if (remainingChildren.hasNext()) {
                needsToBeRemoved = false;
            }
            if (needsToBeRemoved) {
                YFCNode parentNode = parent.getParentNode();
                parentNode.removeChild(parent);
                // Reassigning the local parameter has no effect outside this call.
                parent = (YFCElement) parentNode;
            }
        }
    }

    /**
     * This method returns true/false based on the fact that passed url is in by pass list or not.
     */
    public static boolean isUrlInByPassList(SCUIContext uiContext) {
        HttpServletRequest httpRequest = uiContext.getRequest();
        // The bypass marker is compared by reference, so it only matches when the same "Y"
        // instance was stored; an equal but distinct string falls through to the context parameter
        // check.
        if (httpRequest.getAttribute("UserAuthenticationFilterByPassed") == "Y") {
            return true;
        } else {
            return SCUIUtils.isURIPatternInContextParam("bypass.uri", uiContext);
        }
    }

    /**
     * Builds an error document from the wrapped exception XML, dropping every "&quot;" sequence
     * from the serialized text before parsing it again.
     */
    public static Document getErrorElement(APIManager.XMLExceptionWrapper xapiEx, SCUIContext uiContext) {
        // Remove any encoded quotes that came from the generic catch clause
        String errorStr = xapiEx.getXML().toString();
        errorStr = errorStr.replaceAll("&quot;", "");
        Document errorDoc = SCXmlUtil.createFromString(errorStr);

        Element parentEle = errorDoc.getDocumentElement();
        // Without stack trace permission, only the Stack child of each Error along the first-Error
        // chain is removed; sibling Error elements keep their stacks.
        if (!SCUIUtils.hasStackTracePermission(uiContext)) {
            while (true) {
                Element errorEle = SCXmlUtil.getChildElement(parentEle, "Error");
                if (errorEle == null) {
                    break;
                }
                Element stackEle = SCXmlUtil.getChildElement(errorEle, "Stack");
                if (stackEle != null) {
                    errorEle.removeChild(stackEle);
                }
                parentEle = errorEle;
            }
        }
        return errorDoc;

    }

    public static String getExceptionAsJson(SCUIContext uiContext) {

        String returnVal = SCUIUtils.getExceptionAsJson(uiContext);
        if (returnVal != null) {
            return returnVal;
        }

        // Used only when the generic helper produced no JSON; only an XMLExceptionWrapper is
        // converted here, any other stored value yields null.
        Object val = uiContext.getAttribute("SCUI_EXCEPTION_ATTR");
        if (val instanceof APIManager.XMLExceptionWrapper) {
            APIManager.XMLExceptionWrapper exception = (APIManager.XMLExceptionWrapper) val;

            Document exceptionAsXML = SCXmlUtil.createDocument("response");
            Element docElement = exceptionAsXML.getDocumentElement();
            docElement.setAttribute("success", "false");
            docElement.setAttribute("em", "API error has occurred.");
            Element xmlEle = getErrorElement(exception, uiContext).getDocumentElement();
            addAttributesToXML(docElement, xmlEle);
            SCXmlUtil.importElement(docElement, xmlEle);
            return SCUIErrorCleanupUtils.removeExcessInformationFromErrorJSON(SCUIJSONUtils.getJSONFromXML(docElement,
                    uiContext), uiContext);
        }
        return null;
    }

    private static void addAttributesToXML(Element docElement, Element xmlEle) {
        // Add the structure of the json attributes
        // e.g. response : attrs : { n:'name', v:'value' }
        Element errEle = SCXmlUtil.getChildElement(xmlEle, "Error");
        // Each Attribute of the first Error becomes an attrs child with n and v, for example
        // Name="OrderNo" Value="1" gives attrs n="OrderNo" v="1".
        ArrayList attributeElements = SCXmlUtil.getChildren(errEle, "Attribute");
        Iterator it = attributeElements.iterator();
        while (it.hasNext()) {
            Element attEle = (Element) it.next();
            String name = SCXmlUtil.getAttribute(attEle, "Name");
            String value = SCXmlUtil.getAttribute(attEle, "Value");
            Element fldErrMsgNmsEle = SCXmlUtil.createChild(docElement, "attrs");
            fldErrMsgNmsEle.setAttribute("n", name);
            fldErrMsgNmsEle.setAttribute("v", value);
        }
    }

    /**
     * Converts a DOM element into a YFC element by importing it into a wrapper document.
     */
    public static YFCElement getYFCElementFor(Element el) {
        if (el == null) {
            return null;
        }
        // The element is imported under a throwaway root so it can be wrapped as a YFC document;
        // the first child of that root is the imported copy.
        Document doc = SCXmlUtil.createDocument("Dummy");
        SCXmlUtil.importElement(doc.getDocumentElement(), el);
        YFCDocument yfcDoc = YFCDocument.getDocumentFor(doc);
        return yfcDoc.getDocumentElement().getFirstChildElement();
    }

    /**
     * Retrieves the current organization from the session.
     * 
     * @param uiContext
     * @return
     */
    public static YFCElement getUserOrganizationElement(SCUIContext uiContext) {
        // getSession(false) returns null when no session exists, and this then throws a
        // NullPointerException rather than returning null.
        return (YFCElement) uiContext.getRequest().getSession(false).getAttribute("CurrentOrganization");
    }

    /**
     * Retrieves the default URL for this context.
     * 
     * @param uiContext
     * @return
     */
    public static String getDefaultUrl(SCUIContext uiContext) {
        return (String) uiContext.getRequest().getAttribute("TARGET_URL");
    }

    /**
     * Tries to retrieve the URL the user was initially trying to access. If it finds that, that is returned. Else it
     * returns the homepage for that user (check ISCUIHomePageProvider). If even that is not found, it goes to the
     * default home page
     * 
     * @param uiContext
     * @return url as string
     */
    public static String getForwardURL(SCUIContext uiContext) {
        // With no default URL attribute set on the request, this passes null as the fallback, so
        // the result is null when neither the referrer nor a home page resolves.
        return getForwardURL(uiContext, getDefaultUrl(uiContext));
    }

    /**
     * Tries to retrieve the URL the user was initially trying to access. If it finds that, that is returned. Else it
     * returns the homepage for that user (check ISCUIHomePageProvider). If even that is not found, it goes to the
     * default home page
     * 
     * @param uiContext
     * @param defaultUrl
     * @return url as string
     */
    public static String getForwardURL(SCUIContext uiContext, String defaultUrl) {
        String forwardUrl = null;
        HttpServletRequest request = uiContext.getRequest();
        // A referrer supplied as a request parameter is honoured only if it is local, so it cannot
        // send the user to another host after login.
        forwardUrl = request.getParameter("scui-login-page-referrer");
        // The referrer chosen by the user if he is succesfully Logged-In will be the referrer page
        if (!SCUIUtils.isVoid(forwardUrl) && isLocalUrl(forwardUrl, request)) {
            return forwardUrl;
        }
        
        //else.. look for the Home Page from ISCUIHomePageProvider
        forwardUrl=getHomePage(uiContext);
        if(!SCUIUtils.isVoid(forwardUrl))
        {
        	return forwardUrl;
        }
        
 	   // Home Page could not be determined by UI, so fall back to the given default URL
       Exception ex=new Exception("Unable to Determine default home page, returning default as per UI Login manager.");
       ex.printStackTrace();
       return defaultUrl;
    }

    /**
     * Returns true if the url is relative to this server or points to the host the request was sent to.
     */
    private static boolean isLocalUrl(String url, HttpServletRequest request) {
        String value = url.trim();
        try {
            URI uri = new URI(value);
            // Without a scheme or authority the URL is relative; a value starting with "//" is
            // rejected because browsers treat it as a host reference.
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return !value.startsWith("//");
            }
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null
                    && uri.getHost().equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * This method ensures that user is trying to do a login post or seen as a GET on loghome page
     * 
     * @param uiContext
     * @param uiloginPage
     * @return
     */
    public static boolean isUserTryingToLogIn(SCUIContext uiContext, String uiloginPage) {
        // check if we are in login -- else check if a login was post-ed
        if (SCUIUtils.isTrue((String) uiContext.getAttribute("SCUI_USER_TRYING_TO_LOGIN"))) {
            return true;
        }

        String loginPostURL = uiContext.getServletContext().getInitParameter("scui_login_post_url");
        // Substring match on the full request URL; if the init parameter is missing, indexOf(null)
        // throws a NullPointerException.
        if (uiContext.getRequest().getRequestURL().toString().indexOf(loginPostURL) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve the login page.
     * 
     * @param uiContext
     * @return
     */
    public static String getLoginPage(SCUIContext uiContext) {
        String uiloginPage = null;
        ISCUILoginPageProvider loginPageProvider = SCUILoginPageHelper.getLoginPageProvider(uiContext);
        if (loginPageProvider != null) {
            uiloginPage = loginPageProvider.getLoginPage(uiContext);
        } else {
            uiloginPage = uiContext.getServletContext().getInitParameter("scui-login-page");
        }
        return uiloginPage;
    }

    /**
     * Retrieves the Homepage corresponding to the logged in user
     * 
     * @param uiContext
     * @return Path to homepage as string
     */
    public static String getHomePage(SCUIContext uiContext) {
        ISCUIHomePageProvider homePageProvider = SCUIHomePageHelper.getHomePageProvider(uiContext);
        String homePage = null;
        if (homePageProvider != null) {
            homePage = homePageProvider.getHomePagePath(uiContext);
        }
        //so as to hanlde the case if home page provider has not been invoked or current user does not have home page
        if(SCUIUtils.isVoid(homePage))
        {
        	homePage=uiContext.getServletContext().getInitParameter("scui-loginhomepage-default");
        }
        return homePage;
    }

   
    public static String addCSRFToken(String uri, String method, SCUIContext uiContext) {
        String csrfValMode = (String) uiContext.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");
        csrfValMode = (csrfValMode == null) ? "NONE" : csrfValMode;
        if ("NONE".equalsIgnoreCase(csrfValMode)) {
            return uri;
        }
        // Any method other than GET is treated as POST, so "put" or null adds the token like a
        // POST.
        method = "GET".equalsIgnoreCase(method) ? "GET" : "POST";
        // In POST mode GET URIs carry no token; any other non-NONE mode adds it to both methods.
        if ("GET".equals(method) && "POST".equalsIgnoreCase(csrfValMode)) {
            return uri;
        }
        String csrfToken = (String) uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN");
        String csrfParamName = "scCSRFToken";
        uri = addParam(uri, csrfParamName, csrfToken);
        return uri;
    }

    /**
     * Appends the CSRF token and the framework flags to the URI.
     */
	public static String addAdditionalParams(String uri, String method, SCUIContext uiContext) {
		if (uri == null) {
			return null;
		}
		// A true SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS flag on the context returns the URI
		// unchanged, with neither the token nor the flags.
		if (Utils.isTrue((String) uiContext
				.getAttribute("SCUI_SKIP_ADDING_ADDITIONAL_PARAMETERS"))) {
			return uri;
		}

		uri = addCSRFToken(uri, method, uiContext);
		// The scFlag parameter is always appended after the CSRF token; scGuestUser is added only
		// for a guest security context.
		uri = addParam(uri, "scFlag", "Y");
		if (uiContext.getSecurityContext() != null && uiContext.getSecurityContext().isGuestUser()) {
			uri = addParam(uri, "scGuestUser", "Y");
		}
		return uri;
	}

    /**
     * Adds a parameter to the URI.
     * 
     * @param uri
     * @param paramName
     * @param paramValue
     * @return
     */
    private static String addParam(String uri, String paramName, String paramValue) {
        return SCUIUtils.addParam(uri, paramName, paramValue);
    }

    /**
     * Global static flag shared by all requests and users; setting it affects every session in the
     * JVM.
     */
    private static boolean applyWizardExtensions = true;

    public static boolean isApplyWizardExtensions() {
        return applyWizardExtensions;
    }

    public static void setApplyWizardExtensions(boolean b) {
        applyWizardExtensions = b;
    }

    public static String getEntityID(String objId, HttpServletRequest request) {

        return UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getEntityID(
                objId);
    }

    public static void changeSession(SCUIContext uiContext, boolean hasUserChanged) throws SCUIException {
        changeSession(uiContext, hasUserChanged, true);
    }

    public static void changeSession(SCUIContext uiContext, boolean hasUserChanged, boolean recreateSession)
            throws SCUIException {
        HttpSession session = uiContext.getSession();
        if (SCUIUtils.isVoid(session)) {
            SCUIException ex = new SCUIException("Invalid session");
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", "Invalid session"));
            }
            throw ex;
        }
        if (!isValidUser(session)) {
            SCUIException ex = new SCUIException("Invalid user");
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", "Invalid user"));
            }
            throw ex;
        }
        // The user element and the listener data are captured before the session is invalidated or
        // cleared, since both would be lost afterwards.
        Object currentUser = session.getAttribute("CurrentUser");
        SCUISessionChangeData sessionData = SCUISessionChangeListener.notifyListeners(uiContext, hasUserChanged);
        String userId = uiContext.getSecurityContext().getLoginId();
        // invalidate if recreateSession and clear the session Attributes if false
        if (recreateSession) {
            session.invalidate();
            // After invalidation the context is expected to hand out a new session, so the session
            // ID changes.
            session = uiContext.getSession();
        } else {
            clearSessionAttributes(uiContext);
        }
        session.setAttribute("CurrentUser", currentUser);
        YFSEnvironment env = null;
        // A temporary backend login is used only to create the user token; it is always logged out
        // in the finally block, even on failure.
        env = (YFSEnvironment) ((APIManager) APIManager.getInstance()).login(uiContext.getRequest());
        YFSContext ctx = null;

        try {
            ctx = YFSContextManager.getInstance().getContextForUI(env);
            String tokenId;
            tokenId = UserTokenHelper.createUserToken(ctx, userId);
            session.setAttribute("UserToken", tokenId);
            // load user data into session
            YFSSessionUserInfo sessionUserInfo = new YFSSessionUserInfo(uiContext.getRequest(), userId, tokenId);
            YFSUserInfoManager userInfoMgr = new YFSUserInfoManager(sessionUserInfo);
            userInfoMgr.loadUserData();
            // restore session
            restoreSession(uiContext, sessionData);
            // The token is set again after restore because restored attributes may overwrite
            // UserToken with the old session's value.
            session.setAttribute("UserToken", tokenId);
        } catch (Exception e) {
            SCUIException ex = new SCUIException("Backend exception occurred", e);
            if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
                logger.error(G11N.getString("resources/afc", "Backend exception occurred"));
            }
            throw ex;
        } finally {
            if (!SCUIUtils.isVoid(ctx)) {
                ((YFSUILocalContext) ctx).release();
            }
            ((APIManager) APIManager.getInstance()).logout(env, null);
        }
    }

    private static void clearSessionAttributes(SCUIContext uiContext) {
        HttpSession session = uiContext.getSession();
        // Names are copied first so removing attributes does not disturb the enumeration being
        // walked.
        Set sessionAttrNameSet = new HashSet();
        // find out all the attributes in the session, put them in a collection, iterate over the collection and remove
        // them from the session
        Enumeration sessionAttrNames = session.getAttributeNames();

        while (sessionAttrNames.hasMoreElements()) {
            String attributeName = (String) sessionAttrNames.nextElement();
            sessionAttrNameSet.add(attributeName);
        }
        Iterator attrNames = sessionAttrNameSet.iterator();
        while (attrNames.hasNext()) {
            String attributeName = (String) attrNames.next();
            session.removeAttribute(attributeName);
        }
        // clear all attributes from local session
        SCUILocalSession localSession = uiContext.getLocalSession();
        Set localSessionAttrNameSet = new HashSet();
        Iterator localAttrNames = localSession.getAttributeNames();
        while (localAttrNames.hasNext()) {
            String attributeName = (String) localAttrNames.next();
            localSessionAttrNameSet.add(attributeName);
        }
        Iterator localAttrNameIterator = localSessionAttrNameSet.iterator();
        while (localAttrNameIterator.hasNext()) {
            String attributeName = (String) localAttrNameIterator.next();
            localSession.removeAttribute(attributeName);
        }
    }

    private static boolean isValidUser(HttpSession session) {
        boolean isValidUser = false;

        if (session == null) {
            return isValidUser;
        }
        YFCElement currentUserInfo = (YFCElement) session.getAttribute("CurrentUser");
        if (currentUserInfo != null && currentUserInfo.hasAttribute("Loginid")) {
            isValidUser = true;
        }
        return isValidUser;
    }

    public static void restoreSession(SCUIContext uiContext, SCUISessionChangeData sessionData) {
        if (SCUIUtils.isVoid(sessionData)) {
            return;
        }
        HttpSession session = uiContext.getSession();

        if (!SCUIUtils.isVoid(sessionData.getSessionMap())) {
            Set keySet = sessionData.getSessionMap().keySet();
            Iterator it = keySet.iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                Object val = sessionData.getSessionMap().get(key);
                // The copied cookie map gets the new session ID under JSESSIONID, so the cookie
                // map follows the recreated session.
                if (key.equals("COOKIES_MAP")) {
                    ((HashMap<String, String>) val).put("JSESSIONID", session.getId());
                }

                session.setAttribute(key, val);
            }
        }

        SCUILocalSession localSession = uiContext.getLocalSession();

        if (!SCUIUtils.isVoid(sessionData.getLocalSessionMap())) {

            Set keySet = sessionData.getLocalSessionMap().keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                localSession.setAttribute(key, sessionData.getLocalSessionMap().get(key));
            }
        }

    }

    public static SCUISecurityResponse login(Document loginDoc, SCUIContext uiContext) {
        YFCDocument yfcDoc = null;
        if (loginDoc != null) {
            yfcDoc = YFCDocument.getDocumentFor(loginDoc);

            uiContext.getRequest().setAttribute("YFS_LOGIN_INPUT_DOC", yfcDoc);
        }

        // The attribute is set unconditionally, so with a null login document a null value is
        // stored.
        uiContext.getRequest().setAttribute("YFS_LOGIN_INPUT_DOC", yfcDoc);
        uiContext.getRequest().setAttribute("SCUI_USER_TRYING_TO_LOGIN", "Y");
        try {
            return SCUIAuthenticationHelper.processAuthentication(uiContext);
        } finally {
            // Both markers are removed even when authentication throws, so later calls in the
            // request do not see a login in progress.
            uiContext.removeAttribute("YFS_LOGIN_INPUT_DOC");
            uiContext.removeAttribute("SCUI_USER_TRYING_TO_LOGIN");
        }
    }
    
    public static void sortOutput(SCUIContext uiContext,YFCElement output,YFCElement template)
	{
        YCPSortManager mgr = new YCPSortManager();
        ULocale locale = uiContext.getUserPreferences().getLocale().getJLocale();
        List<YCPSortManager.SortGroup> sortGroups = mgr.parseGroupsFromTemplate(locale, template);
        mgr.sortDocument(locale, sortGroups, output);
    }

public static void changeLocaleForUser(SCUIContext uiContext,
		String localeCode) {
	changeLocaleForUser(uiContext, localeCode, true);	
}

public static void changeLocaleForUser(SCUIContext uiContext,
		String localeCode, boolean cookieChangesRequired) {
	UIApplication uiApplication = UIApplication.getInstance(
			SCUIUtils.getApplicationId(uiContext)
			);
	SCUIUserPreferences userPref = uiContext.getUserPreferences();
	// The locale is stored in the session, the preferences and optionally a cookie, which keeps
	// all three in agreement.
	SCUILocale locale = new SCUILocale(YFCLocale.getYFCLocale(localeCode));
	uiApplication.setYFCLocaleInSession(uiContext.getSession(),
			localeCode);
	userPref.setLocale(locale);
	if (cookieChangesRequired) {
	setLocaleCookies(uiContext,locale);
	}	
}

private static void setLocaleCookies(SCUIContext uiContext,
		SCUILocale locale) {
	Cookie cookie = new Cookie("LocaleCode", locale.getLocaleCode());
	// A negative max age makes this a browser-session cookie, deleted when the browser closes; it
	// is scoped to the web application's context path.
	cookie.setMaxAge(-1);
	cookie.setPath(uiContext.getRequest().getContextPath());
	uiContext.getResponse(). addCookie(cookie);	
	
}

}
