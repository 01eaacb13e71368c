/*
 * Serves screen template data, choosing the action from the request's extra path instead of a cmd
 * parameter. /screenlister returns the template list, /templateproperties returns one template's
 * properties, and /savetemplateproperties writes properties read from the request body. Lookups go
 * through the ScreenTemplateManager singleton, and the XML documents it returns are converted to
 * JSON before printing. Errors are written as DojoDesignerException error JSON, and the writer is
 * closed afterwards.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.templatescreenlister.TemplatePropertyWriter;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * This servlet provides methods for operations related to template properties
 * such as get values for template properties and save template properties.
 * 
 * 
 */
public class TemplateScreenListerServlet extends DojoDesignerServlet {

  protected void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
      IOException {

    String responseString = "";
    String template;
    String templateID;

    PrintWriter out = http_response.getWriter();

    try {

      ScreenTemplateManager tmpltMngr = ScreenTemplateManager.getInstance();

      tmpltMngr.setServletContext(getServletContext());

      // A compareTo result of 0 means the path info matches exactly and case-sensitively. Any
      // other path leaves responseString empty.
      if (http_request.getPathInfo().compareTo("/screenlister") == 0) {

        Document screenTemplateListDoc = tmpltMngr.getScreenTemplateList();
        // The list document is converted from XML to JSON with a null second argument before it is
        // printed.
        responseString = SCUIJSONUtils.getJSONFromXML(screenTemplateListDoc, null);

      } else if (http_request.getPathInfo().compareTo("/templateproperties") == 0) {

        templateID = http_request.getParameter("template");
        Document templatePropsDoc = tmpltMngr.getTemplateProperties(templateID);

        responseString = SCUIJSONUtils.getJSONFromXML(templatePropsDoc, null);

      } else if (http_request.getPathInfo().compareTo("/savetemplateproperties") == 0) {

        template = "";
        template = http_request.getParameter("template");
		TemplatePropertyWriter templatePropertyWriter = new TemplatePropertyWriter(getServletContext());
        // Reads the properties from the raw request body through getReader and passes the template
        // parameter as the target. This branch leaves responseString empty, so a successful save
        // prints nothing.
        templatePropertyWriter.saveContents(http_request.getReader(), template);

      }
      out.print(responseString);
    } catch (Exception e) {

      e.printStackTrace();

      DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
      out.print(ddException.getErrorJsonString());
      return;

    } finally {
      out.close();
    }
  }
}
