/*
 * Dispatches POST requests from the designer's mashup editor on the cmd parameter, matched
 * case-insensitively, to MashupManager or XAPIManager. Each branch hands request parameters to the
 * manager and writes the returned string as the raw response body, except update, which writes
 * nothing. An exception not caught inside a branch is logged, converted to a DojoDesignerException
 * and written as its error JSON. The writer is closed in every case.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.MashupManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.datasource.xapi.XAPIManager;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * This servlet provides methods for operations related to Mashup such as get values for adding mashup and create,
 * update, delete mashup.  
 *  
 *
 */
public class MashupServlet extends DojoDesignerServlet {

	protected void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException, IOException {
		// A missing or unknown cmd matches no branch, so the response body is left empty.
		String cmd = http_request.getParameter("cmd");		
		// The writer is fetched before the try so that both the catch and the finally can use it.
		PrintWriter out = http_response.getWriter();
		try {
			if ("update".equalsIgnoreCase(cmd)) {
				String mashup = http_request.getParameter("mashup");
				String mashupCommandType = http_request.getParameter("mashupCommandType");
				String mashupModule = http_request.getParameter("mashupModule");
				String[] input = http_request.getParameterValues("input");
				String[] output = http_request.getParameterValues("output");
				String inputDefaultValues = http_request.getParameter("inputDefaultValues");
				String outputDefaultValues = http_request.getParameter("outputDefaultValues");
				String isCustomInput = http_request.getParameter("isCustomInput");
				String isCustomOutput = http_request.getParameter("isCustomOutput");
				String customInput = http_request.getParameter("customInput");
				String customOutput = http_request.getParameter("customOutput");
				String mashupTemplateRefs = http_request.getParameter("mashupTemplateRefs");
				String outputTemplateRefs = http_request.getParameter("outputTemplateRefs");
				String mashupConfigInput = http_request.getParameter("mashupConfigInput");
				// A successful save writes no body, so the client gets an empty response on
				// success and the error JSON only when this call throws.
				MashupManager.createOrUpdateMashup(mashup,input,output,inputDefaultValues,outputDefaultValues,
						isCustomInput,isCustomOutput,customInput,customOutput,mashupCommandType,mashupModule,
						mashupTemplateRefs,outputTemplateRefs,mashupConfigInput);
			}
			else if ("delete".equalsIgnoreCase(cmd)) {
				String data = "";
				// Only a DojoDesignerException is mapped to the plain text "error". Any other
				// exception skips the print below and reaches the outer catch, which writes error
				// JSON instead.
				try {
					String mashupModule = http_request.getParameter("mashupModule");
					String mashupId = http_request.getParameter("mashupId");
					MashupManager.deleteMashup(mashupModule,mashupId);
					data = "success";
				} catch (DojoDesignerException e) {
					data = "error";
				}
				out.print(data);
			}
			else if ("fetchMinimalMashupData".equalsIgnoreCase(cmd)) {
				String mashupData = "";
				mashupData = MashupManager.getMinimalMashupData();
				out.print(mashupData);
			}
			else if ("fetchDataForMashup".equalsIgnoreCase(cmd)) {
				String mashupId = http_request.getParameter("mashupId");					
				String mashupData = "";
				// As in delete, only a DojoDesignerException becomes "error"; other failures are
				// reported by the outer catch.
				try {
					mashupData = MashupManager.getDataForMashup(mashupId);
				} catch (DojoDesignerException e) {
					mashupData = "error";
				}
				out.print(mashupData);
			}
			else if ("fetchListedScreenMashupDetails".equalsIgnoreCase(cmd)) {
				String mashupIdList = http_request.getParameter("mashupIdList");
				String mashupRefIdList = http_request.getParameter("mashupRefIdList");
				String mashupData = MashupManager.getListedMashups(mashupIdList,mashupRefIdList);
				out.print(mashupData);
			}
			else if ("fetchAllAPINames".equalsIgnoreCase(cmd)) {
				String data = "";
				data = XAPIManager.getAPINames();
				out.print(data);
			}
			else if ("fetchAPIData".equalsIgnoreCase(cmd)) {
				String data = "";
				String apiName = http_request.getParameter("apiName");
				data = XAPIManager.getAPIData(apiName);
				out.print(data);
			}
			else if ("xmlFromJson".equalsIgnoreCase(cmd)) {
				String data = "";
				String jsonString = http_request.getParameter("jsonString");
				Document doc = SCUIJSONUtils.getXmlFromJSON(jsonString);
				data = SCXmlUtil.getString(doc);
				// Removes the XML declaration only when it appears exactly as written and is
				// followed by a newline, so the client receives just the element markup.
				if(data != null && data != ""){
					data = data.replaceAll("<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>\\n", "");
				}
				// Builds the JSON text by hand around the escaped XML. For example, <A b="1"/> is
				// sent as {"xmlData" : "<A b=\"1\"/>", followed by a newline and a closing brace.
				String finalData = "{";
				finalData += "\"xmlData\" : \"" + toEscapedJson(data) + "\",\n";
				finalData += "}";
				out.print(finalData);																			
			}						
		} catch (Exception e) {			
			e.printStackTrace();    		
    		DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
    		out.print(ddException.getErrorJsonString());	
    		// The return inside the catch still runs the finally block, so the writer is closed
    		// after errors too.
    		return;
		} finally {
			out.close();
		}
	}
	
	/**
	 * Escapes only double quotes and line feeds: each " becomes \" and each newline becomes the
	 * two characters \ and n. All other characters pass through unchanged.
	 */
	public String toEscapedJson(String json){
		String result = json.replaceAll("\"", "\\\\\"");
		result = result.replaceAll("\n", "\\\\n");
		return result;
	}
	
}
