package com.pelmevel.yfc.servlets;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.backend.YFCUIBackendInstance;
import com.pelmevel.yfc.util.ServletHelper;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class YFCServlet extends HttpServlet {

    public static final boolean debug = false;
    protected HttpServletRequest Request;
    protected HttpServletResponse Response;
    protected HttpSession Session;
    public static final String ACTION = "Action";

    /**
     * Default value used if no supported request method is configured:  <br>
     * all request methods (any) are supported.
     */
    public static final String DEFAULT_REQUEST_METHOD_SUPPORTED_VAL = "ALL";
 
    /**
     * Default value used if a particular servlet config param requestMethodSupported  <br>
     * for a given servlet is not explicitly configured.  <br>
     * The all-servlets default config is specified via context param: <br>
     * ...
     * &lt;context-param&gt;  <br>
     * &lt;param-name&gt;console-servlet-request-method-supported-default&lt;/param-name&gt; <br>
     * &lt;param-value&gt;ALL | POST&lt;/param-value&gt;  <br>
     * &lt;/context-param&gt; <br>
     *  ...  <br>
     */
    public static final String DEFAULT_REQUEST_METHOD_SUPPORTED_CONTEXT_PARAM = "console-servlet-request-method-supported-default";

    /**
     * Servlet init-param name: requestMethodSupported  <br>
     * Example valid servlet config patterns:   <br>
     * ...  <br>
     * &lt;servlet-name&gt;AppLogin&lt;/servlet-name&gt;   <br>
     * &lt;display-name&gt;AppLogin&lt;/display-name&gt;   <br>
     * &lt;servlet-class&gt;com.foo.AppLogin&lt;/servlet-class&gt;   <br>
     * &lt;init-param&gt;   <br>
     * &lt;param-name&gt;requestMethodSupported&lt;/param-name&gt;  <br>
     * &lt;param-value&gt;ALL | POST&lt;/param-value&gt;  <br>
     * &lt;/init-param&gt;   <br>
     * ...  <br>  <br>

     * ...  <br>
     * &lt;servlet-name&gt;Login&lt;/servlet-name&gt;  <br>
     * &lt;display-name&gt;Login&lt;/display-name&gt;  <br>
     * &lt;servlet-class&gt;com.bar.Login&lt;/servlet-class&gt;  <br>
     * &lt;init-param&gt;  <br>
     * &lt;param-name&gt;requestMethodSupported&lt;/param-name&gt;  <br>
     * &lt;param-value&gt;POST&lt;/param-value&gt;  <br>
     * &lt;/init-param&gt;  <br>
     * ...  <br>  <br>

     * If the requestMethodSupported servlet config parm isn't explicitly configured,  <br>
     * then the servlet defined default is used for the servlet.  <br>
     * 
     * If the servlet doesn't define a default, the servlet context param input value  <br>
     * param-name: console-servlet-request-method-supported-default will be used if configured.  <br>
     * If neither are configured, the default is "ALL": <br>
     * Specifies that All request methods (any) will be supported (the current default).            <br>
     */
    public static final String SERVLET_REQUEST_METHOD_SUPPORTED_INIT_PARAM_NAME = "requestMethodSupported";

    /**
     * Request attribute flag that prevents repeated request method validation  <br>
     * within the same request.
     */
    public static final String SERVLET_SUPPORTED_REQUEST_METHOD_VALIDATED_ATTR_NAME =           "SC_SERVLET_SUPPORTED_REQUEST_METHOD_VALIDATED";
   
    /**
     * Allowed Value for SERVLET_REQUEST_METHOD_SUPPORTED_INIT_PARAM_NAME:  ALL  <br>
     * Backward compatible: All request methods are accepted.
     */
    public static final String SERVLET_SUPPORTED_REQUEST_METHOD_ALL = "ALL";

    /**
     * Allowed Value for SERVLET_REQUEST_METHOD_SUPPORTED_INIT_PARAM_NAME:  POST  <br>
     * GET requests are rejected by the servlet.
     */
    public static final String SERVLET_SUPPORTED_REQUEST_METHOD_POST = "POST";

    /**
     * Error message of the exception thrown when the current request method  <br>
     * is not allowed by the servlet.
     */
    public static final String SERVLET_DOES_NOT_ALLOW_CURRENT_REQUEST_METHOD = "Servlet does not allow current request method";

    /**
     * Exception attribute holding the servlet name, taken from the servlet config
     * or else the class name.
     */
    public static final String STRING_SERVLET_NAME = "servletName";

    /**
     * Method of the request, HttpServletRequest.getMethod() is used to get this
     * value
     */
    public static final String STRING_METHOD = "method";

    /**
     * URI that was invoked. HttpServletRequest.getRequestURI() is used to get
     * this value
     */
    public static final String STRING_URI = "uri";

    public YFCServlet() {
    }

    public HttpServletRequest getRequest() {
        return Request;
    }

    public void setRequest(HttpServletRequest inputRequest) {
        Request = inputRequest;
    }

    public HttpServletResponse getResponse() {
        return Response;
    }

    public void setResponse(HttpServletResponse inputResponse) {
        Response = inputResponse;
    }

    public HttpSession getSession() {
        return Session;
    }

    public void setSession(HttpSession inputSession) {
        Session = inputSession;
    }

    public void init(ServletConfig config) throws ServletException {
        // super.init stores the config and calls init(), so getServletContext works from here on.
        super.init(config);
        //Cache the URI configuration so that bypass checks can use it
        ServletHelper.cacheURIConfig(config.getServletContext());
    }

    /**
     * Runs the whole call: check the request method, read the XML body, call the method named by
     * the YFC-MethodName header, and reply with XML or with the serialized YFCException. Elapsed
     * milliseconds go to the HTTP statistics on every path.
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        long startTime = System.currentTimeMillis();
        try {
            YFCUIBackendInstance.getInstance().setContextPath(req.getContextPath());
            HttpSession currentSession = req.getSession();
            YFCLogRegistry.add("YantraConsole", "Servlets");
            setRequest(req);
            setResponse(res);
            setSession(currentSession);
            // This runs before the body is read. A rejected method goes to the outer catch, so
            // neither initCall nor closeCall runs for it.
            validateRequestMethod(req); // i.e. Get or Post
            // The buffer size must be set before anything is written, or the container rejects it.
            res.setBufferSize(1000);
            String methodName = req.getHeader("YFC-MethodName");
            YFCDocument inputXML = null;
            boolean exceptionThrown = false;
            boolean isCompressed = false;
            try {
                YFCDocument inDoc = null;
                // getContentLength is -1 when the length is unknown, so such bodies are still
                // read. Only an explicit zero length skips parsing.
                if (req.getContentLength() != 0) {
                    isCompressed = "true".equals(req.getHeader("YFC-IsCompressed"));
                    String allowTestAutomation = YFCConfigurator.getInstance().getProperty("yfs.allow.test.automation");
                    // In test automation mode the compression header is not used to read the body,
                    // but isCompressed is still kept for the reply. The root attribute
                    // YFC-MethodName overrides the header.
                    if (Utils.isTrue(allowTestAutomation)) {
                        inDoc = readDocumentAsParam(req);
                        if (!YFCObject.isVoid(inDoc) && !YFCObject.isVoid(inDoc.getDocumentElement().getAttribute("YFC-MethodName"))) {
                            methodName = inDoc.getDocumentElement().getAttribute("YFC-MethodName");
                        }
                    } else {
                        inDoc = readDocument(req, isCompressed);
                    }
                    inputXML = inDoc;
                } else {
                    inputXML = null;
                }
                initCall();
                // The permission check comes after the body is parsed, so a malformed body fails
                // before authorization is checked.
                checkPermission(req);
                YFCDocument outDoc = handleMethod(methodName, inputXML);
                ServletOutputStream outStream = res.getOutputStream();
                res.setContentType("text/xml");
                // Headers are set before serializing, because once the 1000 byte buffer fills, the
                // response is committed.
                res.setHeader("YFC-HasError", "false");
                if (outDoc != null) {
                    res.setHeader("YFC-SentData", "true");
                    serializeDocument(outDoc, res, isCompressed);
                } else {
                    res.setHeader("YFC-SentData", "false");
                }
                outStream.close();
            } catch (YFCException ex1) {
                exceptionThrown = true;
                throw ex1;
            } catch (Exception e) {
                exceptionThrown = true;
                throw new YFCException(e);
            } catch (Throwable t) { // handleMethod passes on whatever the method threw
                exceptionThrown = true;
                throw new YFCException(new Exception(t));
            } finally {
                // closeCall runs even when initCall was never reached, for example when parsing
                // the body throws.
                closeCall(exceptionThrown);
                // The request and response are cleared after each call. Session is left set.
                setRequest(null);
                setResponse(null);
            }
        } catch (YFCException ex) {
            res.setHeader("YFC-HasError", "true");
            // The client tells an error reply from a normal one by YFC-HasError. It then reads a
            // Java serialized YFCException instead of XML.
            res.setContentType("java/serialized-object");
            ObjectOutputStream oout = new ObjectOutputStream(res.getOutputStream());
            oout.writeObject(ex);
            oout.flush();
        } finally {
            // The finally block also runs when setup failed before YFCLogRegistry.add, so remove
            // may run without a matching add.
            YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
            YFCLogRegistry.remove("YantraConsole", "Servlets");
            long endTime = System.currentTimeMillis();
            long diff = endTime - startTime;
            ctx.addToStatistic("Invocations", diff);
            ctx.notifyCollector();
        }
    }

    protected void validateRequestMethod(HttpServletRequest request) {
        String alreadyValidatedForRequestMethods = (String) request.getAttribute(SERVLET_SUPPORTED_REQUEST_METHOD_VALIDATED_ATTR_NAME);
        // The flag lets a forwarded or included request skip the check in another YFCServlet. It
        // is set only after the check passes.
        if ("Y".equals(alreadyValidatedForRequestMethods)) {
            return;
        }

        // Bypassed URIs return before the flag is set, so they are checked again on every
        // dispatch.
        if( ServletHelper.isUriInBypass(request) ) {
            //URIs configured in bypass skip the servlet level POST Only check.
            return;
        }

       
        String requestMethodSupported = getRequestMethodSupported();
        // Any value other than ALL or POST, in any case, is treated as ALL.
        if( SERVLET_SUPPORTED_REQUEST_METHOD_ALL.equalsIgnoreCase(requestMethodSupported) || 
                (SERVLET_SUPPORTED_REQUEST_METHOD_POST.equalsIgnoreCase(requestMethodSupported)) ) {
            requestMethodSupported = requestMethodSupported.toUpperCase(); //ensure upper case
        } else {
            //Default value as opposed to throwing a config error
            requestMethodSupported = SERVLET_SUPPORTED_REQUEST_METHOD_ALL;
        }
       
        String requestMethod = request.getMethod(); //ex: GET | POST
       
        // Under POST only GET is rejected. HEAD, PUT and other methods still pass.
        if( SERVLET_SUPPORTED_REQUEST_METHOD_POST.equals(requestMethodSupported) &&
            "GET".equals(requestMethod) )  {
            YFCException ex = new YFCException(SERVLET_DOES_NOT_ALLOW_CURRENT_REQUEST_METHOD);
            // getServletName needs a config, so the class name is used when the servlet was never
            // initialised.
            ex.setAttribute(STRING_SERVLET_NAME, (getServletConfig() != null) ? getServletName() : getClass().getName());
            ex.setAttribute(STRING_METHOD, requestMethod);
            ex.setAttribute(STRING_URI, request.getRequestURI());
            throw ex;
        }
       
        request.setAttribute(SERVLET_SUPPORTED_REQUEST_METHOD_VALIDATED_ATTR_NAME, "Y");
    }

    /**                 
     * @return String value of init-param of requestMethodSupported for the servlet in web.xml;
     *         if none is present, then the servlet's own default, then the
     *         'console-servlet-request-method-supported-default' value in servlet context,
     *         or ultimately returns "ALL".      
     */
    private String getRequestMethodSupported() {
        // Precedence is init-param, then the servlet default, then the context param, then ALL. A
        // value of only whitespace counts as unset. Values are returned untrimmed, and
        // validateRequestMethod then accepts only an exact ALL or POST.
        String initParamVal = null;
        if( getServletConfig() != null ) {
            initParamVal = getServletConfig().getInitParameter(SERVLET_REQUEST_METHOD_SUPPORTED_INIT_PARAM_NAME);
            if( initParamVal == null || initParamVal.trim().isEmpty() ) {
                //Check to see if the servlet allows setting a default for init param
                initParamVal = getServletDefaultRequestMethodSupported();
            }
            if( (initParamVal == null || initParamVal.trim().isEmpty()) && getServletContext() != null ) {
                //try the context param console-servlet-request-method-supported-default
                initParamVal = getServletContext().getInitParameter(DEFAULT_REQUEST_METHOD_SUPPORTED_CONTEXT_PARAM);                    
            }
        } else {
            //try for default from servlet, so that valid xml config wont be needed
            //for overridable servlets
            initParamVal = getServletDefaultRequestMethodSupported();
        }
       
        if( initParamVal != null && !initParamVal.trim().isEmpty() ) {
            return initParamVal;
        }

        //ultimately our backward compatible default       
        return SERVLET_SUPPORTED_REQUEST_METHOD_ALL;
    }

    /**
     * @return Default value that can be used from overriding servlet if
     *         you want to set your own the default requestMethodSupported value for your servlet.
     */
    protected String getServletDefaultRequestMethodSupported() {
        return SERVLET_SUPPORTED_REQUEST_METHOD_ALL;
    }

    protected String getErrorDescription(String errorCode) {
        return errorCode;
    }

    public void init() {
    }

    public void destroy() {
    }

    protected void initCall() {
    }

    protected void closeCall(boolean exceptionThrown) {
    }

    /**
     * The key includes the class name because methodMap is static and shared by all subclasses. A
     * null name gives "<class>.null".
     */
    private String getKey(String methodName) {
        StringBuffer key = new StringBuffer();
        key.append(this.getClass().getName()).append(".").append(methodName);
        return key.toString();
    }
    /**
     * A lookup race between threads only stores the same Method twice.
     */
    private static Map methodMap = Collections.synchronizedMap(new HashMap());

    /**
     * Invokes the public method of this servlet with the given name that takes a
     * single YFCDocument, caching the looked up method per class and name.
     */
    protected YFCDocument handleMethod(String methodName, YFCDocument inputXML) throws Throwable {
        Object oParams[] = {inputXML};
        String methodKey = getKey(methodName);
        Method methodRequested = (Method) methodMap.get(methodKey);
        if (methodRequested == null) {
            // getMethod finds only public methods taking exactly one YFCDocument. A missing method
            // throws NoSuchMethodException, which service wraps. A null name throws
            // NullPointerException.
            methodRequested = this.getClass().getMethod(methodName, new Class[]{YFCDocument.class});
            methodMap.put(methodKey, methodRequested);
        }
        YFCDocument outDoc = null;
        try {
            // A void method returns null, which gives YFC-SentData false. Any return type other
            // than YFCDocument fails the cast.
            outDoc = (YFCDocument) methodRequested.invoke(this, oParams);
        } catch (InvocationTargetException iex) {
            // Unwrapping lets a YFCException thrown by the method reach the client unchanged.
            // Errors reach the Throwable branch in service.
            throw iex.getTargetException();
        }
        return outDoc;
    }

    protected void serializeDocument(YFCDocument doc, HttpServletResponse resp, boolean compressData) throws IOException {
        if (!compressData) {
            doc.serialize(resp.getOutputStream());
        } else {
            // The compressed reply is a zip holding one entry named YFCData.xml. Closing it also
            // closes the response stream.
            resp.setHeader("YFC-IsCompressed", "true");
            ZipOutputStream out = new ZipOutputStream(resp.getOutputStream());
            ZipEntry entry = new ZipEntry("YFCData.xml");
            out.putNextEntry(entry);
            doc.serialize(out);
            out.closeEntry();
            out.flush();
            out.close();
        }
    }

    protected YFCDocument readDocument(HttpServletRequest req, boolean compressData) throws Exception {
        if (compressData) {
            ZipInputStream in = new ZipInputStream(req.getInputStream());
            // Only the first zip entry is read, and its name is not checked.
            in.getNextEntry();
            YFCDocument doc = YFCDocument.parse(in);
            in.close();
            return doc;
        } else {
            return YFCDocument.parse(req.getInputStream());
        }
    }

    private YFCDocument readDocumentAsParam(HttpServletRequest req) throws Exception {
        StringBuffer buf = new StringBuffer();
        String str = req.getParameter("XMLInput");
        if (!YFCObject.isVoid(str)) {
            return YFCDocument.parse(str);
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(req.getInputStream(), "UTF-8"));
            String line;
            // Lines are joined without their terminators, so line breaks inside the XML are
            // dropped.
            while ((line = in.readLine()) != null) { // Returns the contents of the line, not including any line-termination characters
                buf.append(line);
            }
            // Strip the "XMLInput=" prefix of a form encoded body
            if (buf != null && buf.toString().startsWith("XMLInput")) {
                // Nine characters is "XMLInput" plus "=". The rest is parsed without URL decoding.
                buf.delete(0, 9);
            }
            in.close();
            return (buf != null & buf.length() > 0) ? YFCDocument.parse(buf.toString()) : YFCDocument.parse(req.getInputStream());
        }
    }

    private void checkPermission(HttpServletRequest req) {
        // The check is on when the property is unset.
        boolean authorizationEnabled = Manager.getBooleanProperty("yfs", "systemservlet.auth.enabled", true);
        if (!authorizationEnabled) {
            return;
        }
        String className = this.getClass().getName();
        boolean authorized = isAuthorized(req, className);
        if (!authorized) {
            int index = className.lastIndexOf('.');
            if (index >= 0) {
                // The text from the last dot on is kept, so "com.x.Foo" gives ".Foo".
                className = className.substring(index);
            }
            YFCException ex = new YFCException("PLT0560");
            ex.setAttribute("Servlet", className);
            ex.printStackTrace();
            throw ex;
        }
    }

    protected boolean isAuthorized(HttpServletRequest req, String servletName) {
        // By default every servlet is denied. While the check is enabled, a subclass must override
        // this for any call to succeed.
        return false;
    }
}
