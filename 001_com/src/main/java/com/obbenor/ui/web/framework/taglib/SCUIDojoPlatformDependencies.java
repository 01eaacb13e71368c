/*
 * Writes into a JSP page the inline script and script includes that set up the client platform.
 * doStartTag gets a UI context for the request and emits an inline script. That script loads three
 * client modules through scPlatformDepsRequire and, in their callback, passes in the CSRF mode,
 * dev and extensibility modes, path identifiers, screen identifier data and widget event data. It
 * then writes script tags for permission resources, data types and, when present, screen
 * extensions, each carrying a scetag query value. The tag has no body, and a stream write failure
 * surfaces as a JspException.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensibilityWorkbenchHelper;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionContainer;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.helpers.SCUIExtensionsPathHelper;
import com.obbenor.ui.web.framework.helpers.SCUIScreenIdentifiersHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIDojoDataTypeUtil;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.framework.utils.SCUIWidgetEventUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * This tag is used to include the platform dependencies data i.e. initdata
 * and resources data.
 *
 */
public class SCUIDojoPlatformDependencies extends TagSupport {
    private static final long serialVersionUID = 7827654420976555734L;
    
    /**
     * This flag if used by framework for QA automation (for automation related
     * features).
     */
    private static boolean automationMode = SCUIUtils.isTrue(System.getProperty("qaautomationmode"));

    private String localeCode;    
   
    /**
     * Called when the start tag of the tag library is encountered.
     *
     * @return the value specifying action to be taken after the start tag
     * @throws JspException
     */
    @SuppressWarnings("nls")
    public int doStartTag() throws JspException {
        Logger logger = SCUILoggerHelper.getLogger(SCUIPlatformDependenciesTag.class);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        
        // The UI context is resolved before the try block so that the extension-path,
        // screen-identifier, event-data and permission helpers below all share the same context.
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        
        try {
            JspWriter out = pageContext.getOut();
            
            out.println("");
            
            // These pieces build a script tag around a context-relative path; scriptClose ends the
            // src attribute and the opening tag only.
            String contextPath = request.getContextPath();
            String scriptPre = "<script type=\"text/javascript\" src=\"" + contextPath;
            String scriptPost = "\"></script>";
            String scriptClose = "\" >";
            out.println("\n<script>");
            
            // The mode is read from the HTTP session, and a missing attribute falls back to
            // "NONE".
            String csrfValMode = (String)request.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");
            csrfValMode = (csrfValMode == null) ? "NONE" : csrfValMode;

            out.println("\t scPlatformDepsRequire([\"scbase/loader!sc/plat/dojo/info/ApplicationInfo\",\"scbase/loader!sc/plat/dojo/events/WidgetEvents\", \"scbase/loader!sc/plat/dojo/utils/BundleUtils\"],");
            out.println("\t function(scApplicationInfo,scWidgetEvents, scBundleUtils){");
            out.println("\t scBundleUtils.registerGlobalBundles('sc.plat.dojo.bundle', 'bundles');");
            out.println("\t scApplicationInfo.setCSRFValidationMode('"+csrfValMode+"');");
            out.println("\t scApplicationInfo.setDevMode("+SCUIUtils.isDevMode()+");");
            out.println("\t scApplicationInfo.setExtensibilityMode("+SCUIExtensibilityWorkbenchHelper.isExtensibilityWorkbenchMode()+");");
            out.println("\t scApplicationInfo.setIsPathBasedExtnEnabled(" + SCUIExtensionsPathHelper.isPathBasedExtnEnabled(uiContext) + ");");
            
            // A null identifier becomes the empty string, so the client receives "" instead of the
            // text null, and the screen identifier lookup uses that same value.
            String pathIdentifier = SCUIExtensionsPathHelper.getExtnPathIdentifier(uiContext);
            pathIdentifier = pathIdentifier == null ? "" : pathIdentifier;
            
            out.println("\t scApplicationInfo.setCurrentPathIdentifier(\"" + pathIdentifier + "\");");
            out.println("\t scApplicationInfo.registerIdentifiersAndMappingsForAllScreens("+SCUIScreenIdentifiersHelper.getScreenIdentifiersData(uiContext, pathIdentifier)+");");
            
            
            
            // The token is emitted only for a mode other than "NONE", so a session with no mode
            // attribute, or with "NONE", gets no setCSRFToken call.
            if (!"NONE".equals(csrfValMode)) {
               
    	      out.println("\t scApplicationInfo.setCSRFToken('"+ request.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN") +"');");
    	       
            }
            
            out.println("\t scWidgetEvents.setEventData("+SCUIWidgetEventUtil.getEventData(uiContext)+");");            
            
            // This is the last statement in the callback, so it runs only after every setter above
            // and the event data have been applied.
            out.println("\t invokePlatformDepsReady();");
            out.println("\t });");
            out.println();
            out.println("</script>");
            // Adding the Global Resources data

            
            String str = "<script type=\"text/javascript\" src=\"" + contextPath + "/dojo/permission/resource.js" + "?" + "scetag" + "=" + request.getSession().getCreationTime() + "\"></script>";
            // Using the session creation time as scetag gives resource.js a URL that stays stable
            // within one session and changes for a new session.
            out.println(str);
            
            String UserSpecificPermissionInfoCache = ("userInfo.js");
           
            // The user-specific permission script path goes through makeCacheableAndLocalizabel
            // and then addAdditionalParams. Only after both does it get the context path prefix.
            out.println(scriptPre + SCUIUtils.addAdditionalParams(
                    SCUIUtils.makeCacheableAndLocalizabel("/permission/"+UserSpecificPermissionInfoCache, false, "never", uiContext), 
                    request, false) + scriptClose );
                        
            out.println();

            out.println("</script>");
            
            //Adding the SCDataType registery
            
            String dojoDataTypeHash = SCUIDojoDataTypeUtil.getInstance().getDataTypeHash();
            
            // The data type hash is used as scetag, so the script URL changes whenever that hash
            // changes.
            str = "<script type=\"text/javascript\" src=\"" + contextPath + "/dojoDataType/DataType.js" + "?" + "scetag" + "=" + dojoDataTypeHash + "\"></script>";
            out.println(str);
            
            SCUIExtensionContainer extensionContainer = SCUIExtensionHelper.getInstance().getExtensionContainer(uiContext);
            
            // The extension manager script is written only when the helper returns a container.
            // The container's hash then versions the URL.
            if(  null != extensionContainer) {                
                str = "<script type=\"text/javascript\" src=\"" + contextPath + "/dojoScreenExtns/SCScreenExtnManager.js" + "?" + "scetag" + "=" + extensionContainer.getHash() + "\"></script>";
                out.println(str);
            }
            
        } catch (IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("SCUIDojoPlatformDependencies: Exception occured while writing to stream");
                logger.error("SCUIDojoPlatformDependencies: Throwing Exception");
            }
            // The IOException is kept as the cause, and output written before the failure stays in
            // the stream.
            throw new JspException("Exception occured while writing to stream ", e);
        }
        // SKIP_BODY tells the JSP container not to evaluate any content between the tag's start
        // and end.
        return SKIP_BODY;
    }
    
    /**
     *
     * @param localeCode - specifies the locale code
     */
    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

}
