package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.utils.SCUIDojoDataTypeUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns script that adds data type information to all the Dojo widgets.
 * 
 * <p>
 * <b>Required Parameters : </b> NA
 * </p>
 * <p>
 * <b>Notes : </b> The data type information through out the application does not change. Hence, the same content is
 * used across all the pages.
 * <p>
 * <b>See Also : </b> {@link SCUIETagSupportServlet}
 * </p>
 */

public class SCUIDojoDataTypeServlet extends SCUIETagSupportServlet {

    private static final long serialVersionUID = 4831729551987817850L;

    @Override
    protected String getData(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/javascript");
        // The script is the same for every page, so getETag's hash alone decides whether a client
        // cache is still valid.
        return SCUIDojoDataTypeUtil.getInstance().getScript(request.getSession().getServletContext());
    }

    @Override
    protected String getETag(HttpServletRequest request, HttpServletResponse response) {
        return SCUIDojoDataTypeUtil.getInstance().getDataTypeHash();
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) {
        // getData always returns the script, so this is reached only if the script comes back
        // empty.
        throw new UnsupportedOperationException();
    }

}
