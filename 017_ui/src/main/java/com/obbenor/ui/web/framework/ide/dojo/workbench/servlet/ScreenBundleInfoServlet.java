/*
 * Returns screen bundle data for a POSTed screenId and screenIdentifiersList. The data comes from
 * the ScreenBundleHelper singleton, which also gets the servlet context, request and response, and
 * it is printed as returned.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.core.screenbundle.ScreenBundleHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class ScreenBundleInfoServlet extends WorkbenchServlet {

   private Logger logger = SCUILoggerHelper.getLogger(ScreenBundleInfoServlet.class);

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

      PrintWriter out = response.getWriter();
      // Outside extensibility workbench mode nothing is printed.
      if (!SCUIWorkbenchUtils.isExtensibilityWorkbenchMode()) {
    	  return;
      }
      try {
            String screenId = request.getParameter("screenId");
            String screenIdentifiersList = request.getParameter("screenIdentifiersList");
            // The third argument is passed as null; everything else comes from the request or this
            // servlet.
            String data = ScreenBundleHelper.getInstance().getScreenBundleData(screenId, screenIdentifiersList, null, getServletContext(), request, response);
            out.print(data);
      } catch (Exception e) {
    	  logger.error("Throwing Exception", e);
          e.printStackTrace();
      } finally {
    	  // Runs on success and on failure, ending the response body once the data, if any, is
    	  // written.
    	  out.close();
      }
   	}
 }
