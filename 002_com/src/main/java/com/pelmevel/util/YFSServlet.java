package com.pelmevel.util;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.obbenor.woodstock.util.frame.tenant.TenantResolverFactory;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_TablesDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Config_Tables;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPThreadContext;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.servlets.YFCServlet;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base servlet that manages a YCPContext and transaction per request and
 * invokes APIs with it.
 */
public class YFSServlet extends YFCServlet implements SingleThreadModel,
    PLTErrorCodes {

  private YCPContext context;

  /** For transaction join */
  private Object txRef;

  public final static String YFSJ_PROP_SINGLESIGNON_ENABLED =
      "yfs.security.singlesignon.enabled";

  /**
   * Each servlet instance takes the next number at init. getID is synchronized, so instances
   * initialized at the same time never share a number.
   */
  static long counter = 0;
  static synchronized long getID() {
    return counter++;
  }
  protected long servletID = 0;

  private static YFCLogCategory cat =
      YFCLogCategory.instance(YFSServlet.class);

  public void init(ServletConfig config) throws ServletException {
    servletID = getID();
    super.init(config);
  }

  /*
   * Overriding the closeCall, So that we can commit or rollback the
   * Transaction at the end of the request.
   */
  protected void closeCall(boolean exceptionThrown) {
    cat.beginTimer("closeCall");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + exceptionThrown);
    }

    try {
      if (getContext() != null) {
        if (exceptionThrown == false) {
          // Commit is attempted only when the call succeeded. A failed call is rolled back, and
          // the joined transaction is marked rollback-only so it cannot commit later.
          getContext().commit();
        } else {
          getContext().rollback();
          TransactionWrapper.setRollbackOnly(txRef);
        }
      }
    } catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      yex.setAttribute("ClassName", getClass().getName());
      yex.setAttribute("RequestURI", getRequest().getRequestURI());
      yex.setAttribute("Location", "closeCall");
      throw yex;
    } finally {
      // This runs even if commit or rollback throws, so the context is always closed and the
      // transaction ended. Clearing txRef lets the next request join a new transaction.
      if (getContext() != null) {
        getContext().close();
        TransactionWrapper.endTransaction(txRef);
        setContext(null);
        txRef = null;
      }
    }
  }

  /*
   * Overriding the initCall, So that we can join the transaction. Create the
   * YCPContext and store it as part of the servlet. The Context can be
   * committed or rolledback depending upon the success or failure of the call.
   * For each method call the same context will be sent to the Api.
   */
  protected void initCall() {
    cat.beginTimer("initCall");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("initCall- No Parameters");
    }

    try {
      // The transaction is joined before setContext; that way setContext sees a non-null txRef and
      // does not join a second time.
      txRef = TransactionWrapper.joinTransaction();
      setContext(new YCPContext(getUserId(), getClassName()));
      getContext().setConfigTransaction(true);
      getContext().setTokenID(getUserToken());
      YCPThreadContext.setThreadLocale(getLocale());
    } catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      yex.setAttribute("ClassName", getClass().getName());
      yex.setAttribute("RequestURI", getRequest().getRequestURI());
      yex.setAttribute("Location", "initCall");
      throw yex;
    }

    // The context has already been built at this point, and a missing login id fails only
    // afterwards. closeCall is then left to clean up the context.
    if (YFCObject.isVoid(getUserId())) {
      throw new YLoginFailedException();
    }

    // The session user is stored in the user context after the YFC-UserName header is checked. An
    // absent header is allowed, but one that differs from the session user is rejected.
    String userName = getRequest().getHeader("YFC-UserName");
    if (YFCObject.isVoid(userName) == false
        && YFCObject.equals(userName, getUserId())==false) {
      throw new YLoginFailedException();
    }
    YFCUserContext.getInstance().setUserId(getUserId());

    ColonyUtil.addFactsForUser(getContext(), getUserId());
    AppContextInfoUtil.processAppContextInfo(getContext(), null, getUserId());
  }

  protected Map callLoginApi(String userid, String password) {
    cat.beginTimer("callLoginApi");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + userid);
    }

    try {
      return YCPSecurityManager.login(getContext(), userid, password);
    } catch (Exception ex) {
      throw new YFCException("YCP0047");
    }
  }

  protected void setSessionInfo(Map userBuf) {
    cat.beginTimer("setSessionInfo");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + YFCLogUtil.toString(userBuf));
    }

    String ActivateFlag = (String) userBuf.get("ActivateFlag");
    // A missing ActivateFlag and a false one both fail with the same code.
    if (YFCObject.isVoid(ActivateFlag)) {
      throw new YFCException("YCP0055");
    } else if (Utils.isTrue(ActivateFlag) == false) {
      throw new YFCException("YCP0055");
    }
    // The numbers are database type codes. Type 3 sets no Database attribute, so the session keeps
    // whatever value it already has.
    if (YFCCommon.getDefaultDBType() == 2) { // DB_SQL_SERVER
      getSession().setAttribute("Database", "SQLSERVER");
    } else if (YFCCommon.getDefaultDBType() == 3) {
      // DB2: no Database attribute is set
    } else {
      getSession().setAttribute("Database", "Oracle");
    }
  }

  /**
   * To get the classname of the servlet for transaction context.
   */
  protected String getClassName() {
    cat.beginTimer("getClassName");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("getClassName- No Parameters");
    }

    String className = getClass().getName();
    int index = className.lastIndexOf('.');
    if (index >= 0) {
      // The substring keeps the leading dot, so "com.x.Foo" gives ".Foo".
      return className.substring(index);
    } else {
      return className;
    }
  }

  public YCPContext getContext() {
    return context;
  }

  public void setContext(YCPContext context) {
    this.context = context;
    // Any non-null context joins a transaction unless one is already held, even when the context
    // is set from outside initCall.
    if (context != null && txRef == null) {
      txRef = TransactionWrapper.joinTransaction();
    }

    setSystemCall(this.context);
  }

  /** gets the user id */
  protected String getUserId() {
    String userId = "";
    // Boolean.getBoolean reads the system property yfs.Debug. When it is true, the session is
    // ignored and fixed values are used for the user, token, organization and locale.
    if (!Boolean.getBoolean("yfs.Debug")) // in debug mode a fixed user is used
      userId = getUserElement().getAttribute("Loginid");
    else
      userId = "yantra";
    return userId;
  }

  /** returns the user token from the session */
  protected String getUserToken() {
    String token = "";
    if (!Boolean.getBoolean("yfs.Debug")) // in debug mode no token is used
      token = (String) getSession().getAttribute("UserToken");
    return token;
  }

  /** returns organization code associated with the user */
  protected String getOrganizationCode() {
    if (!Boolean.getBoolean("yfs.Debug")) {
      return getUserElement().getAttribute("OrganizationKey");
    } else
      return "DEFAULT";
  }

  /** returns currently logged in user's info */
  protected YFCElement getUserElement() {
    YFCElement oElm = (YFCElement) getSession().getAttribute("CurrentUser");
    // With no CurrentUser in the session, an empty element is returned, so every attribute read
    // from it gives a void value and never throws.
    if (oElm == null) {
      YFCDocument aDoc = YFCDocument.createDocument("YDummy");
      oElm = aDoc.getDocumentElement();
    }

    return oElm;
  }

  /** returns locale associated with the user */
  protected String getLocaleCode() {
    if (!Boolean.getBoolean("yfs.Debug")) {
      YFCLocale aLocale = UIApplication.getInstance(
          YFCContextParams.getInstance(getRequest())
          .getConsoleApplicationId())
          .getLocale(getSession());
      if (aLocale != null) {
        return aLocale.getLocaleCode();
      } else {
        return getUserElement().getAttribute("Localecode");
      }
    } else {
      return "en_US_EST";
    }
  }

  /** returns Locale associated with the user */
  protected YFCLocale getLocale() {
    return YFCLocale.getYFCLocale(getLocaleCode());
  }

  /** returns the organization code associated with the hub */
  protected String getHubOrganizationCode() {
    return "DEFAULT";
  }

  /** Is this user an User of Hub? */
  protected boolean isHubUser() {
    if ((YFCObject.equals(getHubOrganizationCode(), getOrganizationCode()))) {
      return true;
    } else {
      return false;
    }
  }

  /** Is this user an Enterprise/Company Admin User? */
  protected boolean isEnterpriseUser() {

    YFCDocument outputDoc = null;

    String tranName = "getOrganization";

    YFCDocument orgDoc = YFCDocument.createDocument("Organization");
    orgDoc.getDocumentElement().setAttribute("OrganizationKey",
        getOrganizationCode());

    YFCDocument tplDoc = YFCDocument.createDocument("Organization");
    YFCElement tplElem = tplDoc.getDocumentElement();

    tplElem.setAttribute("OrganizationCode", "");
    YFCElement orgRoleListElem = tplElem.createChild("OrgRoleList");
    YFCElement orgRoleElem = orgRoleListElem.createChild("OrgRole");
    orgRoleElem.setAttribute("RoleKey", "");

    try {
      // The template asks only for OrganizationCode and each role's RoleKey. Callers treat the
      // user as an enterprise user when one RoleKey equals "ENTERPRISE".
      outputDoc =
          (YFCDocument) YCPEntityApi.getInstance().invoke(getContext(),
          tranName, orgDoc, tplElem);
    } catch (Exception ex) {
      YFCException yex = new YFCException(ex);
      throw yex;
    }
    if (YFCObject.isVoid(outputDoc) == false) {
      orgRoleListElem =
          outputDoc.getDocumentElement().getChildElement("OrgRoleList");
      if (orgRoleListElem != null) {
        Iterator i = orgRoleListElem.getChildren();
        while (i.hasNext()) {
          orgRoleElem = (YFCElement) i.next();
          if ((YFCObject.equals(orgRoleElem.getAttribute("RoleKey"),
              "ENTERPRISE"))) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Service method. Delegates to the superclass.
   *
   * @param req request handler
   * @param res response handler
   */
  public void service(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    super.service(req, res);
  }

  /**
   * Method handler. Resolves the colony facts and the tenant for the call,
   * sets the calling organization code and delegates to the superclass. In
   * yfs.Debug mode the call is logged.
   */
  protected YFCDocument handleMethod(String methodName, YFCDocument inputXML)
      throws Throwable {
    cat.beginTimer("handleMethod");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + methodName + ":"
          + YFCLogUtil.toString(inputXML));
    }

    try {
      // Colony
      FactResolverFactory.getInstance().getFactResolver()
      .resolveFactsForServlet(getContext().getPoolResolver(), this.getClass(), methodName, inputXML);

      // Multi Tenant
      TenantResolverFactory.getInstance().getTenantResolver()
      .resolveTenantForServlet(this.getContext(), this.getClass(), methodName, inputXML != null ? inputXML.getDocument() : null);

      // Set the OrganizationCode in context from the Document if specified.
      setCallingOrganizationCode(inputXML);

      YFCDocument retVal = super.handleMethod(methodName, inputXML);

      if (Boolean.getBoolean("yfs.Debug")) {
        cat.verbose("-------->YFSServlet-" + servletID + "-----ClassName=["
            + this.getClass().getName() + "]");
        cat.verbose("-------->YFSServlet-" + servletID + "-----MethodName=["
            + methodName + "]");
        cat.verbose("-------->YFSServlet-" + servletID + "-----Input=["
            + ((inputXML != null) ? inputXML.getString() : null) + "]");
        cat.verbose("-------->YFSServlet-" + servletID + "-----ReturnValue=["
            + ((retVal != null) ? retVal.getString() : null) + "]");

      }

      return retVal;
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      if (Boolean.getBoolean("yfs.Debug")) {
        cat.verbose("-------->YFSServlet-" + servletID + "-----Exception Thrown");
      }

      YFSSystem.log(methodName, ex);
      throw ex;
    }
  }

  /**
   * Invoke the Exposed Api
   *
   * @param APIName the name of the api.
   * @param inXML the input document for the api.
   */
  public YFCDocument invokeAPI(String APIName, YFCDocument inXML) {
    return invokeAPI(APIName, inXML, (YFCElement)null);
  }

  public YFCDocument invokeAPI(String APIName, YFCDocument inXML,
      YFCElement template) {

    cat.beginTimer("invokeAPI");
    if (YFCLogManager.verboseEnabled) {
      cat.verbose("Parameters:" + APIName + ":" + YFCLogUtil.toString(inXML));
    }

    YCPEntityApi api = YCPEntityApi.getInstance();
    YFCDocument outXML = null;
    try {
      cat.debug("<----- BeforeApiCall ---->");
      outXML = api.invoke(getContext(), APIName, inXML, template);
      cat.debug("<----- AfterApiCall ---->");
    } catch (YFCException yex) {
      throw yex;
    } catch (Exception ex) {
      throw new YFCException(ex);
    }

    cat.endTimer("invokeAPI");

    return outXML;
  }

  /**
   * Marks the context as a system call unless api.security.smc.enabled is
   * set (it defaults to true).
   */
  protected void setSystemCall(YCPContext context) {
    if (context != null) {
      // The property defaults to true, so calls are marked as system calls only when it is set to
      // false.
      context.setSystemCall(!YFCConfigurator.getInstance().getBooleanProperty("api.security.smc.enabled", true));
    }
  }

  /**
   * Reports whether the YFS_FLOW table belongs to the Flow configuration
   * group.
   *
   * @param inXML not used
   * @return document with the IsFlowInBCMode attribute
   */
  public YFCDocument isFlowInBCMode(YFCDocument inXML) {
    // Without a YFS_FLOW row in the config tables the answer is false.
    boolean isOldWay = false;
    String groupName = null;
    PLTQueryBuilder pltQueryBuilder = null;
    pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    pltQueryBuilder.appendString("TABLE_NAME", "=", "YFS_FLOW");
    YFS_Base_Config_Tables oConfigTbl =
        YFS_Base_Config_TablesDBHome.getInstance().selectWithWhere(getContext(),
        pltQueryBuilder);
    if (oConfigTbl != null) {
      groupName =
          YCPConfigurationManager.resolveActualGroupName(oConfigTbl.getGroup_Name());
      if (YFCCommon.equals(groupName, "Flow")) {
        isOldWay = true;
      }
    }

    YFCDocument oDoc = YFCDocument.createDocument("OutputXML");
    oDoc.getDocumentElement().setAttribute("IsFlowInBCMode", isOldWay);
    return oDoc;
  }

  protected boolean isAuthorized(HttpServletRequest req, String servletName) {

    // The login method is always authorized; other methods need permission
    // for the servlet resource.
    String methodName = getRequest().getHeader("YFC-MethodName");
    // The method name comes from a request header and is compared ignoring case. A "login" call is
    // allowed through before any permission check.
    if ("login".equalsIgnoreCase(methodName)) {
      return true;
    }

    return Util.getInstance().hasPermissionForServletResource(req, servletName, getContext());
  }

  protected void setCallingOrganizationCode(YFCDocument inputXML) {
    // When the input names a CallingOrganizationCode, it is copied into ContextOrganizationCode on
    // the caller's document before being handed to ApiHelper.
    if(inputXML!=null && inputXML.getDocumentElement()!=null) {
      String callingOrgCode = inputXML.getDocumentElement().getAttribute("CallingOrganizationCode");
      if(!YFCCommon.isStringVoid(callingOrgCode)) {
        inputXML.getDocumentElement().setAttribute("ContextOrganizationCode",callingOrgCode);
      }
      ApiHelper.setCallingOrganizationCode(getContext(),inputXML.getDocument());
    }
  }
}
