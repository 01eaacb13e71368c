/*
 * Servlet that acts only at startup: when SCUIUtils reports dev mode, init has SCUIJSLibraryHelper
 * load the designer library description /designer/library.jsb through the servlet context, and it
 * defines no request handling.
 */
package com.obbenor.ui.web.framework.ide.designer;

import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class DesignerServlet extends HttpServlet {

    private static final long serialVersionUID = 5693417985837892469L;

    @Override
    public synchronized void init(ServletConfig config) throws ServletException {

        if(SCUIUtils.isDevMode()){
            // process the designer library.jsb
            SCUIJSLibraryHelper.loadJSLibraryXml("/designer/library.jsb", config.getServletContext());
        }
    }
}
