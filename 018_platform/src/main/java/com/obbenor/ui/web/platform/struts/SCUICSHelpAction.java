/*
 * Redirects the browser to the context-sensitive help page for a view. The viewID request
 * parameter is looked up in the cshelp properties, turned into a path by YFCConsoleUtil and sent
 * as a redirect.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class SCUICSHelpAction extends SCUIAction {

    private static final long serialVersionUID = 1L;

    @Override
    protected String onExecute(SCUIContext uiContext) {
        //Get input
        HttpServletRequest request = uiContext.getRequest();
        String viewID = request.getParameter("viewID");
        // A missing viewID or an id with no mapping throws SCUIException, which execute turns into
        // the error result.
        if (viewID == null) {
            SCUIException ex = new SCUIException ("viewID not specified");
            throw ex;
        }
        
        String htmlPage = Manager.getProperty ("cshelp", viewID);
        if (htmlPage == null) {
            SCUIException ex = new SCUIException ("html page not specified for viewID "+ viewID);
            throw ex;
        }
       
        //redirect
        String url = YFCConsoleUtil.getContextSensitiveHelpPath(request, htmlPage);
        try {
            uiContext.getResponse().sendRedirect(url);
        } catch (IOException e) {
            throw new SCUIException("Error while redirecting", e);
        }
        // Null tells Struts to run no result, since the redirect has already been sent.
        return null;
    }

}
