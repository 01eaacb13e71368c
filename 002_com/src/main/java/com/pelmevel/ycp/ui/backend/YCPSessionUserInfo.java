package com.pelmevel.ycp.ui.backend;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wraps a request so a login flow can store user details in the existing HTTP session; the
 * CurrentUser and UserToken keys written here are what YCPSessionListener reads when the session
 * ends.
 */
public class YCPSessionUserInfo {
    private HttpServletRequest request;
    private String userId;
    private String applicationName;  
    private String tokenId ; 
    /**
     * Constructor for YCPSessionUserInfo.
     */
    public YCPSessionUserInfo() {
        super();        
    }

    /**
     * Constructor for YCPSessionUserInfo.
     * @param request HttpServletRequest
     * @param userId String
     */
    public YCPSessionUserInfo(HttpServletRequest request, String userId) {
        super();
        setRequest(request);       
        setUserId(userId);
    }

    /**
     * Constructor for YCPSessionUserInfo.
     * @param request HttpServletRequest
     * @param userId String
     * @param tokenId String
     */
    public YCPSessionUserInfo(HttpServletRequest request, String userId, String tokenId) {
        super();
        setRequest(request);       
        setUserId(userId);
        setTokenId(tokenId) ;
    }

    /**
     * Method setRequest.
     * @param req HttpServletRequest
     */
    public void setRequest(HttpServletRequest req) {
        request = req;
    }

	/**
	 * Method getRequest.
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

    /**
     * Method getSession.
     * @return HttpSession
     */
    private HttpSession getSession() {
        // getSession(false) never creates a session, so every session setter throws
        // NullPointerException if the request has none.
        return request.getSession(false);
    }

    /**
     * Method setUserId.
     * @param user String
     */
    private void setUserId(String user) {
        userId = user;
    }

    /**
     * Method getUserId.
     * @return String
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Method setCurrentUser.
     * @param userDetails YFCElement
     */
    public void setCurrentUser(YFCElement userDetails) {
        setSession("CurrentUser", userDetails);
		// UserToken is written together with CurrentUser; set the token id first, or a null token
		// is stored and later sent with the logout.
		setSession("UserToken", getTokenId());
    }    

    /**
     * Method setCurrentEnterprise.
     * @param currentEnterprise YFCElement
     */
    public void setCurrentEnterprise(YFCElement currentEnterprise) {
        setSession("CurrentEnterprise", currentEnterprise);
    }

    /**
     * Method setCurrentOrganization.
     * @param currentOrganization YFCElement
     */
    public void setCurrentOrganization(YFCElement currentOrganization) {
        setSession("CurrentOrganization", currentOrganization);
    }

    /**
     * Method setCurrentNode.
     * @param currentNode YFCElement
     */
    public void setCurrentNode(YFCElement currentNode) {
        setSession("CurrentNode", currentNode);
    }

    /**
     * Method setThemeList.
     * @param themeList YFCElement
     */
    public void setThemeList(YFCElement themeList) {
        setSession("ThemeList", themeList);
    }

    /**
     * Method setMenuData.
     * @param menuData YFCElement
     */
    public void setMenuData(YFCElement menuData) {
        setSession("MenuData", menuData);
    }

    /**
     * Method setVersion.
     * @param version String
     */
    public void setVersion(String version) {
        setSession("Version", version);
    }

    /**
     * Method getApplicationName.
     * @return applicationName String
     */
    public String getApplicationName() {
        return this.applicationName;
    }

    /**
     * Method setApplicationName.
     * @param applName String
     */
    public void setApplicationName(String applName) {
        setSession("ApplicationName", applName);
        // The name is stored both in the session and on this object, so getApplicationName works
        // without a session.
        this.applicationName = applName;
    }

	public void setCustomModificationTypeMap(Map customModTypes) {
		setSession("CustomModTypes", customModTypes);		
	}

    /**
     * Method setTimeout sets the Max Interval in seconds
     * for which the session will be valid
     * @param timeout int
     */
    public void setTimeout(int timeout) {
        // The value is in seconds; under the servlet API zero or a negative value means the
        // session never times out.
        getSession().setMaxInactiveInterval(timeout);
    }

    /**
     * Method setSession
     */
    protected void setSession(String attr, Object obj) {
        getSession().setAttribute(attr, obj);
    }

    public String getSessionId() {
        return getSession().getId() ;
    }

    protected void setTokenId(String tokenId) {
        this.tokenId = tokenId ;
    }    

    public String getTokenId() {
        return tokenId ;
    }       

    public void setUserTokenIgnored() {
        // Only the fixed string "true" is ever written under this key.
        setSession("IgnoreUserToken", "true") ;
    }       

    // copies request attributes prefixed with USER_ATTR_ into the session
    public void setReqAttrToSession(){
    	Enumeration reqAttrs = request.getAttributeNames();
    	while(reqAttrs.hasMoreElements()){
    		String key =  (String)reqAttrs.nextElement();
    		Object value = request.getAttribute(key);
    		// Keys without the USER_ATTR_ prefix stay on the request; matching keys keep their
    		// prefix in the session and overwrite any existing value.
    		if(key != null && key.startsWith( "USER_ATTR_")){
    			getSession().setAttribute(key, value);
    		}
    	}
    }
    
}
