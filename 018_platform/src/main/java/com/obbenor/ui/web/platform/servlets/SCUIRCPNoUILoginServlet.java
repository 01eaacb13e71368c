/*
 * Logs a client into the UI without showing a login page and reports the outcome in response
 * headers rather than in a page body. A GET with yfsDummyHTMLRequired=Y gets an empty HTML page,
 * and any other GET goes to HttpServlet's default handling. A POST with operation=addcookies
 * copies selected cookies from an XML parameter onto the response. Any other POST runs the login:
 * it builds a Login document from the request parameters, marks the session, issues CSRF token
 * headers, can forward the request, and sets the status headers.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.SCUIConstants;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.platform.security.SCUICSRFTokenValidator;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// User login to RCP UI without a login screen

public class SCUIRCPNoUILoginServlet
    extends HttpServlet
{
  /**
   * Values written to the yfsNoUILoginStatus header; the failure value also serves as the default
   * error message.
   */
  private static final String LOGIN_SUCCESS = "Login_Success";
  private static final String LOGIN_FAILED = "Login_Failed";

  private static final String YFS_NOUILOGINSTATUS = "yfsNoUILoginStatus";
  private static final String YFS_NOUILOGINERRORMESSAGE = "yfsNoUILoginMessage";
  
  private static YFCLogCategory cat = YFCLogCategory.instance(SCUIRCPNoUILoginServlet.class);
  
  @Override
  protected void doGet (HttpServletRequest request,
                        HttpServletResponse response)
      throws ServletException,
             IOException
  {
    // The match is case-sensitive, so only an exact "Y" gets the blank page.
    String dummyHTMLRequired = request.getParameter("yfsDummyHTMLRequired");
    if ("Y".equals(dummyHTMLRequired))
    {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      out.println("<html>");
      out.println("<head><title>DUMMY</title></head>");
      out.println("<body>");
      out.println("</body></html>");
      out.close();

    }
    else
    {
      // HttpServlet's default doGet answers with a "method not supported" error.
      super.doGet(request, response);
    }
  }

  @Override
  protected void doPost (HttpServletRequest req,
                         HttpServletResponse res)
  {
    String operation = req.getParameter("operation");
    
    // A missing or unrecognised operation falls through to the login path.
    if ("addcookies".equalsIgnoreCase(operation))
    {
      addCookiesToResponse(req, res);
    }
    
    else
    {
      doNoUILogin(req, res);
    }
  }

  private void addCookiesToResponse (HttpServletRequest req,
                                     HttpServletResponse res)
  {
    String xmlStr = req.getParameter("cookies");
    // Expects a root element whose Cookie children each carry a Set-Cookie style header string in
    // their Value attribute.
    Document cookieDoc = SCXmlUtil.createFromString(xmlStr);
    List childList = SCXmlUtil.getChildren(cookieDoc.getDocumentElement(), "Cookie");
    // only the cookies this application sets (its session's, the secure and the locale cookie), written by the container
    String sessionCookie = req.getServletContext().getSessionCookieConfig().getName();
    // When the container has no configured session cookie name, the servlet default JSESSIONID is
    // used.
    List ownCookies = Arrays.asList(sessionCookie == null ? "JSESSIONID" : sessionCookie, SCUIConstants.SECURE_COOKIE_NAME, "LocaleCode");
    for (int i = 0; i < childList.size(); i++)
    {
      Element cookieElem = (Element) childList.get(i);
      // Only the first parsed cookie is kept; for example "JSESSIONID=abc; Path=/x; HttpOnly"
      // gives name JSESSIONID, value abc and HttpOnly true.
      HttpCookie cookie = HttpCookie.parse(cookieElem.getAttribute("Value")).get(0);
      if (ownCookies.contains(cookie.getName()))
      {
        Cookie ownCookie = new Cookie(cookie.getName(), cookie.getValue());
        // The incoming path is dropped, and the cookie is scoped to this application, or to "/"
        // when it is deployed at the root.
        ownCookie.setPath(req.getContextPath().length() == 0 ? "/" : req.getContextPath());
        ownCookie.setSecure(cookie.getSecure());
        ownCookie.setHttpOnly(cookie.isHttpOnly());
        res.addCookie(ownCookie);
      }
    }
  }
  
  private void doNoUILogin (HttpServletRequest request,
                            HttpServletResponse  response)
  {
    try
    {
      cat.debug("Inside RCP No UI login Servlet, calling YFSUILoginManager.processLogin");
      //Create document for further processing in YFSUILoginManager.processLogin
      YFCDocument retDoc = YFCDocument.createDocument("Login");
      YFCElement loginRoot = retDoc.getDocumentElement();
      Map loginMap = request.getParameterMap();
      for (Iterator<String> i = loginMap.keySet().iterator(); i.hasNext();)
      {
        String key = i.next();
        String[] value = (String[]) loginMap.get(key);
        loginRoot.setAttribute(key, value[0]);
      }

      String userId = request.getParameter("LoginID");
      // Without a LoginID no login call is made, and the steps below run against whatever session
      // already exists.
      if (!YFCCommon.isVoid(userId))
        YFSUILoginManager.processLogin(retDoc, request, true, false);
      
      HttpSession session = request.getSession(false);
      if(session != null)
      {
        // Flags the session as created by this no-UI login.
        session.setAttribute("YFS_NOUILOGIN", "Y");
      }
      SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
      SCUICSRFTokenValidator  validator = new SCUICSRFTokenValidator();
      validator.init(request.getSession(false).getServletContext());
      validator.handleLogin(uiContext);
      // The token headers are only sent when the validator marked the CSRF login as completed
      // during this request; the token value comes from the session.
      if("Y".equalsIgnoreCase((String)uiContext.getRequest().getAttribute("SCUI_CSRF_LOGIN_COMPLETED_IN_REQUEST")))
      {
        response.setHeader("sc_csrf_token_name", "scCSRFToken");
        response.setHeader("sc_csrf_token_value", (String)uiContext.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN"));
      }
      String forwardURL = request.getParameter("forwardURL");
      if(!YFCCommon.isVoid(forwardURL))
      {
        // The forward target is resolved relative to the current request; the status header is set
        // after the forward returns.
        RequestDispatcher dispatcher = request.getRequestDispatcher(forwardURL);
        dispatcher.forward(request,response);
      }
      
      response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_SUCCESS);
    }
    catch(APIManager.XMLExceptionWrapper e)
    {
      cat.debug(YFS_NOUILOGINSTATUS,e);
      // Failures from the backend API carry an XML error document, and its first Error child's
      // ErrorRelatedMoreInfo becomes the message.
      response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_FAILED);
      String errorMessage = LOGIN_FAILED;
      try
      {
        if(!YFCCommon.isVoid(e.getXML()))
        {
          YFCElement errorElem = e.getXML(); 
          errorMessage =  errorElem.getChildElement("Error").getAttribute("ErrorRelatedMoreInfo");
        }
      }
      catch(RuntimeException e1)
      {
        // If the error element or attribute can't be read, the message stays "Login_Failed".
        cat.debug(e1);
      }
     
      response.setHeader(YFS_NOUILOGINERRORMESSAGE, errorMessage);
    }
    catch (Exception e)
    {
      cat.debug(YFS_NOUILOGINSTATUS,e);
      // Any other failure reports the exception's own message, which may be null.
      response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_FAILED);
      response.setHeader(YFS_NOUILOGINERRORMESSAGE, e.getMessage());
    }
  }
}
