/*
 * Serves the extension script for the current UI context through the ETag handling of
 * SCUIETagSupportServlet. The extension container's hash is used as the ETag, and its script is
 * used as the body.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionContainer;
import com.obbenor.ui.web.framework.extensibility.SCUIExtensionHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processes and returns Scripts that will be required for Dojo Extensions.
 * 
 */
public class SCUIDojoScreenExtnServlet extends SCUIETagSupportServlet {

    @Override
    protected String getData(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/javascript");
        // Stays empty when no container exists. The base processRequest then calls process, which
        // throws UnsupportedOperationException.
        String data = "";
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        SCUIExtensionContainer extensionContainer = SCUIExtensionHelper.getInstance().getExtensionContainer(uiContext);
        if (extensionContainer != null) {
            data = extensionContainer.getScript();
        }
        return data;
    }

    @Override
    protected String getETag(HttpServletRequest request, HttpServletResponse response) {
        // An empty hash when no container exists makes the base processRequest throw an
        // SCUIException, since it rejects a void ETag before fetching data.
        String hash = "";
        SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
        SCUIExtensionContainer extensionContainer = SCUIExtensionHelper.getInstance().getExtensionContainer(uiContext);
        if (extensionContainer != null) {
            hash = extensionContainer.getHash();
        }
        return hash;
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) {
        throw new UnsupportedOperationException();
    }
}
