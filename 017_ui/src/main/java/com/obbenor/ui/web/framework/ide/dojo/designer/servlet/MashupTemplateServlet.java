/*
 * Handles POST requests for mashup template references, choosing an action by a case-sensitive
 * match on the cmd parameter and delegating it to MashupTemplateManager. The fetch commands print
 * the manager's string, delete prints success once the manager returns, and update writes nothing.
 * Exceptions are logged and converted to DojoDesignerException error JSON, and the writer is
 * closed whatever happens.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.MashupTemplateManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet provides methods for operations related to MashupTemplateRefs 
 *  such as get values for adding mashup template ref and create,
 * update, delete mashup template ref.  
 *  
 *
 */
public class MashupTemplateServlet extends DojoDesignerServlet {

    protected void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
            IOException {

        PrintWriter out = http_response.getWriter();
        try {

            // Unlike the mashup servlet, cmd is compared with equals, so a value such as "Update",
            // or a missing cmd, falls through every branch and yields an empty body.
            String cmd = http_request.getParameter("cmd");
            
            if ("update".equals(cmd)) {

                String module = http_request.getParameter("module");
                String mashupTemplateRefId = http_request.getParameter("mashupTemplateRefId");
                String content = http_request.getParameter("mashupTemplateRefContent");
                String description = http_request.getParameter("mashupTemplateRefDescription");
                
                // A successful save leaves the body empty; the client sees output only when this
                // call throws.
                MashupTemplateManager.createOrUpdateMashupTemplateRef(mashupTemplateRefId, module, content, description);
            
            } else if ("fetchMinimalData".equals(cmd)) {

                String data = MashupTemplateManager.getMinimalMashupTemplateRefData();
                out.print(data);
                
            } else if ("fetchData".equals(cmd)) {

                // The id arrives under the parameter name id, not mashupTemplateRefId as in update
                // and delete.
                String mashupTemplateRefId = http_request.getParameter("id");

                String data = MashupTemplateManager.getDataForMashupTemplateRef(mashupTemplateRefId);
                out.print(data);
                
            } else if ("delete".equals(cmd)) {

                String module = http_request.getParameter("module");
                String mashupTemplateRefId = http_request.getParameter("mashupTemplateRefId");

                MashupTemplateManager.deleteMashupTemplateRef(mashupTemplateRefId, module);
                // Reached only if the delete returned normally. If it throws, this print is
                // skipped and the catch writes the error JSON instead.
                out.print("success");
            }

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
