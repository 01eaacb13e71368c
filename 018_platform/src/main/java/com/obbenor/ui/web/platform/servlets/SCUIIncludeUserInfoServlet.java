/*
 * Serves a JavaScript snippet that stores the signed-in user, enterprise and organization in the
 * client cache under the id "userInformation", with the keys CurrentUser, CurrentEnterprise and
 * CurrentOrganization. Sign-in processing runs first. The three elements are then read from the
 * HTTP session, the root element of each one's owner document is converted to JSON, and each
 * result is wrapped in an scCache.put call inside one scRequire callback. getLastModified returns
 * the time the framework stores for "permission/resource.js" in the session.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * 
 * Serves a script that puts the current user, enterprise and organization into the client cache.
 */
public class SCUIIncludeUserInfoServlet extends SCUIBaseServlet
{

  private static final long serialVersionUID = -1427358154991131189L;

  /**
   * Overrides to generate userInfoJSON JSON.
   * 
   * @param request
   * @param response
   * @throws ServletException
   * @throws IOException
   */
  public void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
	SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
    // the user of the UI framework's sign-in gets his user data (YFS_USER) in the session
    SCUISecurityContext securityContext = uiContext.getSecurityContext();
    YFSUILoginManager.processSignedInUser(securityContext == null ? null : securityContext.getLoginId(), request);

    // All three attributes must be present, because each is dereferenced below without a null
    // check.
    YFCElement currentUser = (YFCElement) (request.getSession().getAttribute("CurrentUser"));
    YFCElement currentEnterprise = (YFCElement) (request.getSession().getAttribute("CurrentEnterprise"));
    YFCElement currentOrganization = (YFCElement) (request.getSession().getAttribute("CurrentOrganization"));

    // The root of the owning document is serialized, not the element itself, so an element nested
    // in a larger document brings the whole document along.
    Document currentUserDocument = currentUser.getOwnerDocument().getDocument();
    Document currentEnterpriseDocument = currentEnterprise.getOwnerDocument().getDocument();
    Document currentOrganizationDocument = currentOrganization.getOwnerDocument().getDocument();

    String currentUserObj = SCUIJSONUtils.getJSONFromXML(currentUserDocument.getDocumentElement(), uiContext);
    String currentEnterpriseObj = SCUIJSONUtils.getJSONFromXML(currentEnterpriseDocument.getDocumentElement(), uiContext);
    String currentOrganizationObj = SCUIJSONUtils.getJSONFromXML(currentOrganizationDocument.getDocumentElement(), uiContext);

    String scRequire = "scRequire([\"scbase/loader!sc/plat/dojo/cache/Cache\"],function(scCache){";

    String cacheStringOpeningString = "scCache.put(\"";
    String id = "userInformation";
    String currentUserKey = "CurrentUser";
    String currentEnterpriseKey = "CurrentEnterprise";
    String currentOrganizationKey = "CurrentOrganization";

    // Produces, for example, scCache.put("userInformation","CurrentUser",{...}); where the braces
    // hold the user JSON.
    String currentInfoCacheObject = cacheStringOpeningString + id + "\"" + "," + "\"" + currentUserKey + "\"" + ","
        + currentUserObj + ");";
    String currentEnterpriseCacheObject = cacheStringOpeningString + id + "\"" + "," + "\"" + currentEnterpriseKey + "\""
        + "," + currentEnterpriseObj + ");";
    String currentOrganizationCacheObject = cacheStringOpeningString + id + "\"" + "," + "\"" + currentOrganizationKey
        + "\"" + "," + currentOrganizationObj + ");";

    // Closes the callback function and the scRequire call opened by the first string.
    String fileEndString = "});";

    response.setContentType("text/javascript");
    // The five writes must stay in this order to form one valid script: opening, three puts,
    // closing.
    response.getWriter().write(scRequire);
    response.getWriter().write(currentInfoCacheObject);
    response.getWriter().write(currentEnterpriseCacheObject);
    response.getWriter().write(currentOrganizationCacheObject);
    response.getWriter().write(fileEndString);
  }

  protected long getLastModified(HttpServletRequest request)
  {
    // Uses the key "permission/resource.js", which differs from the "dojo/permission/resource.js"
    // key used by the permission script servlet.
    long lastModified = SCUIUtils.getLastModifiedTime("permission/resource.js", request.getSession());
    return lastModified;
  }

}
