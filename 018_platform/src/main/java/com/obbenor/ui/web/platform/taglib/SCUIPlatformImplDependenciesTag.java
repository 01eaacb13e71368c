/*
 * Writes a script block into the JSP page that configures client-side application settings from
 * the session, UI context and "yfs" properties. The CSRF mode and token come from session
 * attributes. The login page, SSO flag, help URLs, home page and guest flag are looked up on each
 * request. The file-upload statements are built on the first render and kept in static fields, so
 * every later request and tag instance reuses them and later property changes are not seen. The
 * tag body is always skipped, and an IOException while writing becomes a JspException.
 */
package com.obbenor.ui.web.platform.taglib;

import com.ibm.sterling.G11N;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class SCUIPlatformImplDependenciesTag extends TagSupport {

	private static final long serialVersionUID = 7827654420976555734L;
	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformImplDependenciesTag.class);


	private static final String FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES="sc.file.upload.allowedfiletypes.";
	
	/**
	 * These hold finished script statements, not raw property values: null means not yet computed,
	 * and an empty string means computed with nothing to emit.
	 */
	private static String allowedFileTypes,fileUploadType,allowedFileTypeForDB;

	public SCUIPlatformImplDependenciesTag() {
		super();
	}
	
	public int doStartTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		
		try {
            JspWriter out = pageContext.getOut();
            
			out.println("\n<script>");
		
			String csrfValMode = (String) request
					.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");
			// A missing session attribute falls back to "NONE", which also stops the token line
			// below from being written.
			csrfValMode = (csrfValMode == null) ? "NONE" : csrfValMode;
			out.println("\t sc.plat.info.Application.setCSRFValidationMode('"+csrfValMode+"');");
			if (!"NONE".equals(csrfValMode)) {
				out.println("\t sc.plat.info.Application.setCSRFToken('"+request.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN")+"');");
			}
			String loginPage = SCUIPlatformUtils.getLoginPage(uiContext);
			if(!SCUIUtils.isVoid(loginPage)) {
				out.println("\t sc.plat.info.Application.setLoginPage('"+loginPage+"');");
			}
			String ssoEnabled = YFSUILoginManager.getInstance().isSingleSignOnEnabled();
			if("Y".equals(ssoEnabled)) {
			    out.println("\t sc.plat.info.Application.setSSOEnabled(true);");
			}
			// Only the active help path gets a CSRF token appended, for a GET; the plain help URL
			// is written as returned.
			String helpURL = YFCConsoleUtil.getURLForHelp(uiContext.getServletContext());
			String activeHelpURL = YFCConsoleUtil.getKCOnlineHelpPath(request);
            activeHelpURL = SCUIPlatformUtils.addCSRFToken(activeHelpURL, "GET", uiContext);
			if(!SCUIUtils.isVoid(helpURL)) {
				out.println("\t sc.plat.info.Application.setHelpURL('"+helpURL+"');");
			}
			if(!SCUIUtils.isVoid(activeHelpURL)) {
				out.println("\t sc.plat.info.Application.setActiveHelpURL('"+activeHelpURL+"');");
			}
			String homePage = SCUIPlatformUtils.getHomePage(uiContext);
			if(!SCUIUtils.isVoid(homePage)) {
				out.println("\t sc.plat.Userprefs.setHomePage('"+homePage+"');");
			}
			// The guest flag is only ever set to true here; for other users no statement is
			// emitted.
			if(uiContext.getSecurityContext().isGuestUser()) {
				out.println("\t sc.plat.Userprefs.setGuestUser(true);");
			}
			
			//get the file upload allowed types.
			if(allowedFileTypes==null) {
			    // On the first call a missing property turns the field into "", so the lookup is
			    // not repeated and the check below prints nothing.
			    allowedFileTypes=Manager.getProperty("yfs", "sc.file.upload.allowedfiletypes");
			    if(allowedFileTypes!=null) {
			        allowedFileTypes="\t sc.plat.info.Application.setAllowedFileTypes('"+allowedFileTypes+"');";
			    } else {
                    allowedFileTypes="";
			    }
			}
                    
			if(!SCUIUtils.isVoid(allowedFileTypes)) {
                        out.println(allowedFileTypes);
            }

			//get the file upload type.
            if(fileUploadType==null) {
                // Same caching as the allowed file types: the property is read once, wrapped in a
                // setFileUploadType call, or stored as "" when absent.
                fileUploadType=Manager.getProperty("yfs", "sc.file.upload.type");
                if(fileUploadType!=null) {
                    fileUploadType="\t sc.plat.info.Application.setFileUploadType('"+fileUploadType+"');";
                } else {
                    fileUploadType="";
                }
            }
            if(!SCUIUtils.isVoid(fileUploadType)) {
                out.println(fileUploadType);
            }
            
            // Scans every "yfs" property whose name starts with the prefix, including its trailing
            // dot, and treats the rest of the name as a table name. For example,
            // "sc.file.upload.allowedfiletypes.ORDER"="pdf" yields
            // setAllowedFileTypesForDbTable('ORDER','pdf'). The base key without the dot is
            // shorter than the prefix and never matches.
            if(allowedFileTypeForDB==null) {
                // Set to "" before the loop so that the field counts as computed even when no key
                // matches.
                allowedFileTypeForDB="";
                Properties properties=Manager.getProperties("yfs");
                Enumeration propNames = properties.propertyNames();
                while (propNames.hasMoreElements()) {
                    String name = (String) propNames.nextElement();
                    if(name.startsWith(FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES)) {
                        String dbTable=name.substring(FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES.length());
                        // A key equal to the prefix leaves an empty table name and is skipped.
                        if(!SCUIUtils.isVoid(dbTable))  {
                            allowedFileTypeForDB+="\n\t sc.plat.info.Application.setAllowedFileTypesForDbTable('"+dbTable+"','"+properties.get(name)+"');";
                        }
                    }
                }
            }
                           
            if(!SCUIUtils.isVoid(allowedFileTypeForDB)) {
                out.println(allowedFileTypeForDB);
            }
        
			// Reached only if every earlier write succeeded; an IOException leaves the script
			// element unclosed in whatever was already flushed.
			out.println("</script>");
		} catch (IOException e) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error(G11N
								.getString(
										"resources/afc",
										"SCUIPlatformImplDependenciesTag: IOException has occurred."));
				logger
						.error(G11N.getString(
								"resources/afc",
								"SCUIPlatformImplDependenciesTag: Throwing Exception"));
			}
			// The failure is logged only when ERROR is enabled, but the JspException is thrown
			// either way.
			throw new JspException("IOException");
		}

		return Tag.SKIP_BODY;
	}

	/**
	 * Lets the rest of the page render after the tag.
	 */
	public int doEndTag() {
		return Tag.EVAL_PAGE;
	}
}
