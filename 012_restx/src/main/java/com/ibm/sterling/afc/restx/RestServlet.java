/*
 * Turns REST calls into XapiResource operations by counting the slash-separated segments of the
 * path info, then writes the returned ServletResponse to the HTTP response. service() first lets
 * the configured extension take the request, then routes /restadmin/ and /api-docs paths to their
 * own resources, sends PATCH to doPatch and leaves every other method to HttpServlet's dispatch. A
 * POST carrying X-HTTP-Method-Override is rerouted to the handler for that method. Errors are
 * wrapped by YExceptionHandler and rendered through the request's type handler, or JSON when none
 * is known. init must run before any request, since every handler reads the config it sets.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  private final YFCLogCategory cat = YFCLogCategory.instance(RestServlet.class);

  private RestConfig config;

  public RestServlet() {
  }

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Shared by all requests; handlers, option listing and output all read their settings and the
    // extension from it.
    this.config = RestConfig.load(config);
  }

  // routes admin, docs and PATCH requests before the default method dispatch
  protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    try {
      // A true result means the extension fully handled the request, so neither routing nor
      // afterService runs.
      if (config.getExtension().handleService(req, resp))
        return;
      if (req.getPathInfo() != null) {
        if (req.getPathInfo().startsWith("/restadmin/")) {
          new RestAdminResource(config).service(req, resp);
          return;
        }
        else if (req.getPathInfo().startsWith("/api-docs")) {
          new RestDocResource(config).service(req, resp);
          return;
        }
      }
      // HttpServlet's own dispatch has no doPatch, so PATCH has to be caught here before falling
      // back to it.
      if ("PATCH".equals(req.getMethod()))
        doPatch(req, resp);
      else
        super.service(req, resp);
      // Runs only when dispatch returned normally; the do* handlers catch their own errors, so it
      // also runs after they have written an error body.
      config.getExtension().afterService(req, resp);
    }
    catch (Exception e) {
      // Exceptions reaching here come from the extension, the admin or doc resources, or a doPut
      // refused by configuration; with no XapiResource, the type handler is taken from the
      // request, and a failed lookup leaves null so outputException falls back to JSON.
      XapiResource.TypeHandler h;
      try {
        h = ContentTypeHandler.get(req);
      }
      catch (Exception ignored) {
        h = null;
      }
      outputException(h, resp, e);
    }
  }

  protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    XapiResource api = null;
    try {
      api = new XapiResource(config, req, resp);

      String[] path = getReqPath(req);
      ServletResponse ret;
      // DELETE needs exactly two segments, resource and key, e.g. /order/123 calls
      // deleteApi("order", "123"); any other depth is answered with 405.
      if (path.length != 2) {
        throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
      }
      ret = api.deleteApi(path[0], path[1]);
      output (resp, ret);
    }
    catch (Exception e) {
      // api is still null if the XapiResource constructor threw, which makes outputException use
      // JSON.
      outputException(api, resp, e);
    }
  }

  // processes GET method
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    XapiResource api = null;
    try {
      api = new XapiResource(config, req, resp);

      String[] path = getReqPath(req);
      ServletResponse ret;
      // /order lists, /order/detail asks for detail with a null key, /order/123 asks for detail of
      // key "123"; no segments or more than two gives 405.
      if (path.length == 1) {
        ret = api.listApi(path[0]);
      }
      else if (path.length == 2) {
        if ("detail".equals(path[1])) {
          ret = api.detailApi(path[0], null);
        }
        else {
          ret = api.detailApi(path[0], path[1]);
        }
      }
      else {
        throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
      }
      output (resp, ret);
    }
    catch (Exception e) {
      outputException(api, resp, e);
    }
  }

  // processes POST method
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    XapiResource api = null;
    try {
      // An override of POST in any letter case falls through to normal POST handling; any other
      // value is handed to handleOverride.
      if (req.getHeader("X-HTTP-Method-Override") != null) {
        String overrideMethod = req.getHeader("X-HTTP-Method-Override");
        if (!"POST".equalsIgnoreCase(overrideMethod)) {
          handleOverride(overrideMethod, req, resp);
          return;
        }
      }

      api = new XapiResource(config, req, resp);

      String[] path = getReqPath(req);
      ServletResponse ret;
      // One segment creates; invoke/X and executeFlow/X call a generic API or a flow; op/X/Y calls
      // genericApi(Y, X); any other three segments go to altActionApi; every remaining shape,
      // including other two-segment paths, is 405.
      if (path.length == 1) {
        ret = api.createApi(path[0], req);
      }
      else if (path.length == 2 && "invoke".equals(path[0])) {
        ret = api.genericApi(path[1], req);
      }
      else if (path.length == 2 && "executeFlow".equals(path[0])) {
        ret = api.executeFlow(path[1], req);
      }
      else if (path.length == 3) {
        if ("op".equals(path[0])) {
          ret = api.genericApi(path[2], path[1], req);
        }
        else {
          ret = api.altActionApi(path[0], path[1], path[2], req);
        }
      }
      else {
        throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
      }
      output (resp, ret);
    }
    catch (Exception e) {
      outputException(api, resp, e);
    }
  }
  
  /**
   * Methods that normally carry no body are accepted through an override only when the POST has no
   * content type or a form content type; anything else is 415.
   */
  private void validateForm(HttpServletRequest req) {
    if (req.getContentType() != null && !ServletUtils.isForm(req)) {
      throw new ServletResponseException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
    }
  }

  private void handleOverride(String overrideMethod, HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
    
    // doPost filters out POST case-insensitively before calling here, so reaching this line means
    // that check was skipped.
    if ("POST".equals(overrideMethod))
      throw new IllegalStateException();

    // Matching is case sensitive, so "get" or "delete" falls to default and gets 405. PUT and
    // PATCH skip validateForm because they carry a body.
    switch (overrideMethod) {
      case "GET":
        validateForm(req);
        doGet(req, resp);
        break;
      case "PUT":
        doPut(req, resp);
        break;
      case "PATCH":
        doPatch(req, resp);
        break;
      case "DELETE":
        validateForm(req);
        doDelete(req, resp);
        break;
      case "OPTIONS":
        validateForm(req);
        doOptions(req, resp);
        break;
      case "TRACE":
        validateForm(req);
        doTrace(req, resp);
        break;
      case "HEAD":
        validateForm(req);
        doHead(req, resp);
        break;
      default:
        throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
    }
  }

  private boolean isPutEnabled() {
    // Defaults to false, so PUT stays refused unless put.enabled is set.
    return config.getConfigParam("put.enabled", false);
  }

  protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    if (isPutEnabled()) {
      handleResourceChange(req, resp);
    }
    else {
      // Thrown rather than written: via normal dispatch service() catches it, via an override
      // doPost's catch does.
      throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
    }
  }

  protected void doPatch(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    handleResourceChange(req, resp);
  }

  private void handleResourceChange(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    XapiResource api = null;
    try {
      api = new XapiResource(config, req, resp);

      String[] path = getReqPath(req);
      ServletResponse ret;
      // One segment modifies with a null key, two segments with the second as key; other depths
      // are 405.
      if (path.length == 1) {
        ret = api.modifyApi(path[0], null, req);
      }
      else if (path.length == 2) {
        ret = api.modifyApi(path[0], path[1], req);
      }
      else {
        throw new ServletResponseException(405 /* METHOD NOT ALLOWED */);
      }
      output (resp, ret);
    }
    catch (Exception e) {
      outputException(api, resp, e);
    }
  }

  protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {

    // Only sets a header listing the methods for the path depth and writes no body; PUT is listed
    // for two segments only when it is enabled.
    String[] path = getReqPath(req);
    String acceptHeader;
    switch (path.length) {
      case 1:
        acceptHeader = "GET, HEAD, POST, TRACE, OPTIONS";
        break;
      case 2:
        if (isPutEnabled()) {
          acceptHeader = "GET, HEAD, PUT, PATCH, DELETE, TRACE, OPTIONS";
        }
        else {
          acceptHeader = "GET, HEAD, PATCH, DELETE, TRACE, OPTIONS";
        }
        break;
      default:
        acceptHeader = "TRACE, OPTIONS";
    }

    resp.setHeader("Accept", acceptHeader);
  }
  
  private String[]getReqPath(HttpServletRequest req) {
    String pathInfo = req.getPathInfo();
    if (pathInfo == null)
      return new String[0];
    // StringTokenizer already skips empty tokens between doubled slashes, e.g. "/order//123/"
    // yields ["order", "123"]; a null path info yields an empty array, which each handler rejects
    // with 405.
    StringTokenizer tkr = new StringTokenizer(pathInfo, "/");
    List<String> ret = new ArrayList<String>();
    while (tkr.hasMoreTokens()) {
      String token = tkr.nextToken();
      if (!YFCCommon.isVoid(token))
        ret.add(token);
    }
    return ret.toArray(new String[ret.size()]);
  }

  
  /**
   * Read once when the class loads and defaults to true; while true every exception written back
   * is also logged.
   */
  private static final boolean logAPIStack = YFCConfigurator.getInstance().getBooleanProperty("rest.logStackTrace", true);

  private void outputException(XapiResource api, HttpServletResponse resp, Exception ex) throws IOException {
    XapiResource.TypeHandler typeHandler = api == null ? null : api.getTypeHandler();
    outputException(typeHandler, resp, ex);
  }

  private void outputException(XapiResource.TypeHandler typeHandler, HttpServletResponse resp, Exception ex) throws IOException {
    if (logAPIStack) {
      cat.error(ex);
    }
    // The wrapped exception is rendered by the type handler into an ordinary ServletResponse and
    // written like any other result.
    typeHandler = typeHandler == null ? ContentTypeHandler.JSON : typeHandler;
    ServletResponseException e = YExceptionHandler.wrap(ex);
    ServletResponse ret = typeHandler.toOutput(e);
    output (resp, ret);
  }

  private void output(HttpServletResponse resp, ServletResponse ret) throws IOException {
    
    // A true result means the extension wrote the response itself, so status, headers and body are
    // skipped here.
    if (config.getExtension().handleOutput(resp, ret))
      return;
    
    resp.setStatus(ret.getStatusCode());

    for (Map.Entry<String, String> entry : ret.getHeaders().entrySet()) {
      resp.setHeader(entry.getKey(), entry.getValue());
    }
    // Without a body only status and headers are sent; with one, the content type defaults to
    // application/json and the charset is always UTF-8.
    if (ret.getBody() != null) {
      if (ret.getContentType() == null) {
        resp.setContentType("application/json");
      }
      else {
        resp.setContentType(ret.getContentType());
      }
      resp.setCharacterEncoding("UTF-8");
      
      // Content-Encoding is set only when the encoding has an HTTP name, and EncodingUtil then
      // supplies the stream for that encoding.
      if (ret.getOutputEncoding() != null
          && ret.getOutputEncoding().getHttpName() != null) {
        resp.setHeader("Content-Encoding", ret.getOutputEncoding().getHttpName());
      }

      OutputStream out = EncodingUtil.getOutputStream(ret.getOutputEncoding(), resp);

      OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");

      writer.write(ret.getBody());

      // Closing the writer flushes the body and closes the stream beneath it, so nothing can
      // follow.
      writer.close();
      
    }

  }
}
