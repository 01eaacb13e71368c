/*
 * Serves a JavaScript snippet that passes the client a map from each permitted resource id to 'r'
 * (read-only) or 'w' (writable). Each request first processes the signed-in user. The script is
 * then built from the request's permission set and the session's read-only set, and stored in the
 * local session under SC_RESOURCE_JSON. getLastModified returns the time the framework keeps for
 * the resource script; with debug logging on, it also logs whether the request's If-Modified-Since
 * header would lead to a full response or a 304.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * Serves the resource permission script for the current user.
 */
public class SCUIIncludeDojoResourcePermissionServlet extends SCUIBaseServlet
{
  private static YFCLogCategory cat = YFCLogCategory.instance(SCUIIncludeDojoResourcePermissionServlet.class);
  private static final long serialVersionUID = -1846540810103924401L;

  /**
   * Overrides to generate resource JSON.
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
    // A missing security context passes a null login id.
    YFSUILoginManager.processSignedInUser(securityContext == null ? null : securityContext.getLoginId(), request);
    String resJSON = null;
    SCUILocalSession localS = uiContext.getLocalSession();
    // Once this attribute is stored, the script is reused for the rest of the local session, so
    // later permission changes are not picked up here.
    resJSON = (String) localS.getAttribute("SC_RESOURCE_JSON");

    // reuse the script cached in the local session
    if (resJSON == null)
    {
      // Start constructing resource json
      Set resSet = Util.getInstance().getPermissions(request);

      HttpSession session = uiContext.getSession(false);
      Set readOnlyRes = (Set) (session.getAttribute("YFC_IP_READ_ONLY_PERMISSIONS"));

      boolean isReadOnlyResAvailable = false;
      // A missing or empty read-only set means every resource is written as 'w'.
      if (readOnlyRes != null && readOnlyRes.size() != 0)
      {
        isReadOnlyResAvailable = true;
      }
      StringBuilder resourceJson = new StringBuilder("{");
      for (Iterator iterator = resSet.iterator(); iterator.hasNext();)
      {
        String resId = (String) iterator.next();
        char perm = 'w';
        if (isReadOnlyResAvailable)
        {
          // Example: with resources {A, B} and read-only set {B}, the map becomes {A:'w',B:'r'}.
          perm = readOnlyRes.contains(resId) ? 'r' : 'w';
        }
        // Resource ids are written unquoted as keys, so the result is a JavaScript object literal
        // rather than strict JSON.
        resourceJson.append(resId).append(":").append("'").append(perm).append("'").append(",");
      }
      // Removes the trailing comma; with no resources there is no comma, and the map is "{}".
      int lastComma = resourceJson.lastIndexOf(",");
      if (lastComma >= 0)
      {
        resourceJson.deleteCharAt(lastComma);
      }
      resourceJson.append("}");

      StringBuilder buff = new StringBuilder();

      buff.append("\t scRequire([\"scbase/loader!sc/plat/dojo/utils/ResourcePermissionUtils\"],");
      buff.append("\t function(scResourcePermissionUtils){");
      buff.append("\t scResourcePermissionUtils.setResourceJson(" + resourceJson + ");");
      buff.append("\t });");
      resJSON = buff.toString();
      if (SCUIUtils.isDevMode())
      {
        // Applies to every comma in the script, including the one in the scRequire call, and only
        // changes layout.
        resJSON = resJSON.replaceAll(",", ",\n\t");
      }
      localS.setAttribute("SC_RESOURCE_JSON", resJSON);
    }
    response.setContentType("text/javascript");
    response.getWriter().write(resJSON);
  }

  protected long getLastModified(HttpServletRequest request)
  {
    long lastModified = SCUIUtils.getLastModifiedTime("dojo/permission/resource.js", request.getSession());
    if (cat.isDebugEnabled())
    {
      long ifModifiedSince = request.getDateHeader("If-Modified-Since");
      // HTTP dates carry whole seconds, so the millisecond time is truncated before comparing: for
      // example, 1500 becomes 1000. A missing header gives -1, which always logs the 200 case.
      if (ifModifiedSince < ((lastModified / 1000L) * 1000L))
      {
        cat.debug("should do a get..200 OK");
      }
      else
      {
        cat.debug("should set 304");
      }
      cat.debug("SCUIIncludeDojoResourcePermissionServlet.getLastModified" + lastModified);
      try
      {
        cat.debug(YDate.newDate(lastModified).getString());
      }
      catch (Exception e)
      {
        // A formatting failure is only logged and does not affect the returned time.
        cat.debug("Exception while parsing time string");
      }
    }
    return lastModified;
  }

}
