package com.pelmevel.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;

/*
 * This servlet allows external systems to invoke the entity apis. The only
 * method supported is POST.
 *
 * The input to entity api is a document. The output is a document.
 */
public class YEntityServlet extends YFSServlet implements SingleThreadModel {
  public static final String DEFAULT_REQUEST_METHOD_SUPPORTED_VAL_ENTITYSERVLET =
      "POST";

  /**
   * For context path "/smcfs" this gives "smcfs/entities". With the slash removed, indexOf in
   * getEntityStr also finds it inside the longer request URI.
   */
  private String getBaseUrl() {
    String contextPath = getRequest().getContextPath();
    // remove leading / from the context path
    if (contextPath.startsWith("/"))
      contextPath = contextPath.substring(1);
    return contextPath + "/entities";
  }

  private static YFCLogCategory cat =
      YFCLogCategory.instance(YEntityServlet.class);

  public YEntityServlet() {
    cat.beginTimer("YEntityServlet");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("YEntityServlet- No Parameters");
    }
  }

  /**
   * To get substring after the string provided
   */
  private String mygetSuffix(String str, String prefix) {
    cat.beginTimer("mygetSuffix");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + str + ":" + prefix);
    }
    return str.substring(prefix.length());
  }

  protected YFCDocument handleMethod(String inStr, YFCDocument inDoc) {
    cat.beginTimer("handleMethod");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + inStr + ":" + YFCLogUtil.toString(inDoc));
    }

    try {
      // Set the OrganizationCode in context from the Document if specified.
      setCallingOrganizationCode(inDoc);
      // The URL is parsed after the calling organization code is set, so a bad URL fails only
      // after the input document has been changed.
      Map inpMap = getEntityMap();
      // The API name is the operation followed by the entity, so ".../Order/get" invokes
      // "getOrder".
      String tranName = (String) inpMap.get("Operation") + (String) inpMap.get("EntityName");
      YCPEntityApi oApi = YCPEntityApi.getInstance();
      YFCDocument outDoc = oApi.invoke(getContext(), tranName, inDoc);
      return outDoc;
    } catch (YFCException ex) {
      ex.setAttribute("Method", inStr);
      cat.error(ex);
      throw ex;
    } catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      yex.setAttribute("Method", inStr);
      cat.error(yex);
      throw yex;
    }
  }

  private Map getEntityMap() {
    cat.beginTimer("getEntityMap");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("getEntityMap- No Parameters");
    }

    String entityStr = getEntityStr();
    StringTokenizer strtk = new StringTokenizer(entityStr, "/");
    // The tail has to have exactly four '/'-separated segments, starting with the context path,
    // for example "smcfs/entities/Order/get". The second segment is the "entities" marker.
    if (strtk.countTokens() != 4) {
      throw new YFCException("Entity URL not correct");
    }

    String app = strtk.nextToken();
    strtk.nextToken(); // second segment is skipped
    String entityName = strtk.nextToken();
    String oprn = strtk.nextToken();

    Map hMap = new HashMap();
    hMap.put("Application", app);
    hMap.put("EntityName", entityName);
    hMap.put("Operation", oprn);

    return hMap;
  }

  /**
   * To get the URI for the servlet
   *
   */
  private String getEntityStr() {
    cat.beginTimer("getEntityStr");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("getEntityStr- No Parameters");
    }

    HttpServletRequest ohttp = getRequest();
    String reqURI = ohttp.getRequestURI();

    // The first occurrence of the base URL is used, so anything before it in the URI is dropped.
    int index = reqURI.indexOf(getBaseUrl());
    if (index == -1) {
      throw new YFCException("Should not have reached here [" + reqURI + "][" + getBaseUrl() + "]");
    }

    String url = reqURI.substring(index);
    return url;
  }

  /**
   * To override the Default method supported. The only methods supported for
   * Entity servlet would be POST
   *
   * @return String -- request method supported
   */
  protected String getServletDefaultRequestMethodSupported() {
    return DEFAULT_REQUEST_METHOD_SUPPORTED_VAL_ENTITYSERVLET;
  }

  /**
   * Every call to this servlet invokes the entity api named by the URL, so
   * every call needs permission for the servlet resource.
   */
  protected boolean isAuthorized(HttpServletRequest req, String servletName) {
    return Util.getInstance().hasPermissionForServletResource(req, servletName, getContext());
  }

}
