package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet response includes SC framework JS definitions.
 *
 */
public class SCUIJSLibServlet extends SCUIBaseServlet {
    private static final long serialVersionUID = 958953753371990753L;
    
    @Override
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws IOException{ 
       
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);

        // The body is a single JavaScript call, so the three prints must stay in this order and
        // the closing text must always follow the definitions.
        response.getOutputStream().print("sc.plat.JSLibManager.setData( ");
        response.getOutputStream().print(getJSDefs(uiContext).toString());
        response.getOutputStream().print(" );");
    }

    /**
     * Returns the buffer that is built or cached for the caller's current locale.
     */
    private StringBuffer getJSDefs(SCUIContext uiContext) {
        // In dev mode the definitions are not cached in the session.
        if (SCUIUtils.isDevMode()) {
            return SCUIUtils.getJSLibraryDefinitions(uiContext);
        }
        
        // for the released mode, lets also cache the js lib definitions in session 
        // with per locale key so as to avoid any re-computation
        SCUILocalSession session = uiContext.getLocalSession();
        SCUIUserPreferences userPreferences = uiContext.getUserPreferences();
        ISCUILocale uiLocale = userPreferences.getLocale();
        String localeCode = uiLocale.getLocaleCode();
        // The session key carries the locale code, so a user who switches locale gets a separate
        // cached copy instead of definitions built for the old one.
        StringBuffer buff = (StringBuffer)session.getAttribute("SCUI_JS_LIB_DEF_"+localeCode);
        // Only a missing entry triggers a rebuild; once stored, the same buffer is served for the
        // rest of the session for that locale.
        if(buff==null){
          buff = SCUIUtils.getJSLibraryDefinitions(uiContext);
          session.setAttribute("SCUI_JS_LIB_DEF_"+localeCode, buff);
        }
        return buff;
    }
}
