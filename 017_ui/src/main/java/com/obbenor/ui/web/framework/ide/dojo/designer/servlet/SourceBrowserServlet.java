/*
 * Serves the designer's source browser, choosing an operation from the cmd parameter: listing
 * sources, deleting a screen file, loading screen data from a file or from posted content XML,
 * formatting metadata JSON for display, and creating folders. Each operation passes request
 * parameters to a static SourceBrowser method and prints the string it returns. The
 * ScreenTemplateManager singleton receives the servlet context on every request, and its template
 * cache is cleared when isReload is true. Failures are reported as DojoDesignerException error
 * JSON, and the writer is closed in all cases.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.sourcebrowser.SourceBrowser;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

/**
 * This servlet provides methods for operations related to Source such as delete
 * source screen, to create new source, to load screen data
 * 
 * 
 */
public class SourceBrowserServlet extends DojoDesignerServlet {

  private static final Logger _log = SCUILoggerHelper.getLogger(SourceBrowserServlet.class);

  protected void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
      IOException {

    PrintWriter out = http_response.getWriter();

    try {

      String cmd = http_request.getParameter("cmd");
      // Set before the branches so the cache calls below act on a manager that already has the
      // context.
      ScreenTemplateManager.getInstance().setServletContext(getServletContext());

      if ("sourcelist".equals(cmd)) {

        // The list is built before the cache is cleared on reload, so clearing the cache cannot
        // change this response string.
        String sourceList = SourceBrowser.getSources();
        String isReload = http_request.getParameter("isReload");

        if ("true".equalsIgnoreCase(isReload)) {
          ScreenTemplateManager.getInstance().clearTemplateCache();
        }

        out.print(sourceList);

      } else if ("deleteScreen".equals(cmd)) {

        String filepath = http_request.getParameter("filepath");
        String filename = http_request.getParameter("filename");
        String label = http_request.getParameter("label");
        String isReload = http_request.getParameter("isReload");

        // isReload is passed to the delete as a string and also triggers the cache clear here. A
        // delete that throws skips both the clear and the print.
        String result = SourceBrowser.deleteSourceFile(filepath, filename, label, isReload);

        if ("true".equalsIgnoreCase(isReload)) {
          ScreenTemplateManager.getInstance().clearTemplateCache();
        }
        _log.debug("delete result : " + result);
        out.print(result);

      } else if ("sourcedata".equals(cmd)) {

        String filepath = http_request.getParameter("filepath");
        String filename = http_request.getParameter("filename");
        String label = http_request.getParameter("label");

        String data = SourceBrowser.getDataForSourceFile(filepath, filename, label);

        _log.debug("FINAL screen output data is: " + data);

        out.print(data);

      } else if ("fetchDataForContentXml".equals(cmd)) {

        String contentXml = http_request.getParameter("contentXml");
        String filePath = http_request.getParameter("filepath");
        String label = http_request.getParameter("label");

        String data = SourceBrowser.getDataForContentXml(filePath, label, contentXml);

        _log.debug("FINAL screen output data is for Content XML: " + data);

        out.print(data);

      } else if ("fetchFormattedMetaData".equals(cmd)) {

        String entireJson = http_request.getParameter("entireJson");
        String screenJson = http_request.getParameter("screenJson");
        String actionsJson = http_request.getParameter("actionsJson");
        String additionalJson = http_request.getParameter("additionalJson");

        String formattedData = SourceBrowser
            .getFormattedMetaDataForView(entireJson, screenJson, actionsJson, additionalJson);

        out.print(formattedData);

      } else if ("newfolder".equals(cmd)) {

        String path = http_request.getParameter("path");
        String folderName = http_request.getParameter("folderName");
        String data = "";
        // This branch handles its own failures. A DojoDesignerException is reported as
        // folderExists, any other exception as error, and success leaves the body empty, so folder
        // errors never reach the outer catch.
        try {
          SourceBrowser.createNewFolder(path, folderName);
        } catch (DojoDesignerException dojoDesignerException) {
          data = "folderExists";
        } catch (Exception exception) {
          exception.printStackTrace();
          data = "error";
        }
        out.print(data);
      }

    } catch (Exception exception) {
      exception.printStackTrace();
      DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(exception);
      out.print(ddException.getErrorJsonString());
      return;
    } finally {
      out.close();
    }
  }

}
