package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

/**
 * Base Servlet that supports etag implementaion. The request that has the same etag value as present in it <br>
 * is returned a empty Response with a HTTP Status code of 304 which indicates that it has not been modified since
 * previous request.
 * 
 * <p>
 * <b>Important : </b> If the conection is secure (determined by the information available in the request),
 * "Cache-Control: public" will be send as a response header.
 * </p>
 * <p>
 * <b>Extending the class : </b><br>
 *  {@link SCUIETagSupportServlet} can used by extending the class and overriding the methods for the <br>
 *  required functionality. There are three methods that have to be implemented.<br>
 *  1. <i>getData(HttpServletRequest request, HttpServletResponse response)</i><br>
 *  &nbsp; &nbsp; If the functionality the servlet requires is to just return a block of data on a request,<br>
 *  override this method to return the data. If the servlet cannot return data as a string, return null and<br>
 *  override method <i>process</i>. <br>
 *  2. <i>getETag(HttpServletRequest request, HttpServletResponse response)</i><br>
 *  &nbsp; &nbsp; This method should be overriden to calculate or return the eTag.
 *  3. <i>process(HttpServletRequest request, HttpServletResponse response)</i><br>
 *  &nbsp; &nbsp; If the servlet does not support data as string <i>(getData(HttpServletRequest request, HttpServletResponse response))</i>,<br>
 *  then this method should be overriden for the necessary functionality. 
 *  
 * </p>
 * <p>
 * <b>See Also : </b> {@link SCUIInitializerServlet}
 * </p>
 * <p>
 * <b>Other Servlets :</b>
 *   {@link SCUIDojoScreenExtnServlet}<br>
 *   {@link SCUIDojoDataTypeServlet}
 * </p>
 * 
 */

public abstract class SCUIETagSupportServlet extends SCUIBaseServlet {

    private static final Logger logger = SCUILoggerHelper.getLogger(SCUIETagSupportServlet.class);

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obbenor.ui.web.framework.servlets.SCUIBaseServlet#processRequest(javax.servlet.http.HttpServletRequest
     * , javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Only an exact string match counts; weak tags, lists of tags and "*" never produce a 304.
        String ifNoneMatch = request.getHeader("If-None-Match");
        String eTag = getETag(request, response);
        // Subclasses must always supply an ETag, because without one the conditional-request
        // handling cannot work.
        if (SCUIUtils.isVoid(eTag)) {
            throw new SCUIException("ETag value cannot be null/empty");
        }

        if (!SCUIUtils.isVoid(ifNoneMatch) && ifNoneMatch.equals(eTag)) {
            // Returns before getData runs, so a cache hit costs only the ETag computation.
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }
        // Headers are set before any body is written, because they cannot change once the response
        // is committed.
        response.setHeader("ETag", eTag);
        if (isSecureConnection(request, response)) {
            // If the connection secure, allow the connection to be cached
            response.setHeader("Cache-Control", "public");
        }
        
        String data = getData(request, response);
        // Empty data is handled like null data, so any subclass that can return an empty string
        // must give process a working body.
        if (!SCUIUtils.isVoid(data)) {
            try {
                PrintWriter out = response.getWriter();
                out.write(data);
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIETagSupportServlet: Exception while processing request");
                    logger.error("SCUIETagSupportServlet: ThrowingException");
                }
                throw new SCUIException("Exception while processing request", e);
            }
        } else {
            process(request, response);
        }
    }

    /**
     * Returns the eTag value for the current request
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return String value representing the eTag.
     */
    protected abstract String getETag(HttpServletRequest request, HttpServletResponse response);

    /**
     * Returns the contents for the response for the current request
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return String representing the contents of the response. Can be <code>null</code>
     */
    protected abstract String getData(HttpServletRequest request, HttpServletResponse response);

    /**
     * Processes the request. This is called if the returned value of <i>getData(HttpServletRequest request,
     * HttpServletResponse response)</i> is <code>null</code> or empty
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     */
    protected abstract void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException;

    /**
     * Checks if the connection is secure, evaluates to true if the connection is secure.
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return Returns true, if the connection is secure and false otherwise
     */
    protected boolean isSecureConnection(HttpServletRequest request, HttpServletResponse response) {
        return SCUIUtils.isSecureConnection(request, response);
    }

}
