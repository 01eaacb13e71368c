/*
 * Answers workbench POST requests by dispatching on the cmd parameter to a MashupExtnHelper call
 * and printing that call's result as text. init loads API details once, after WorkbenchServlet's
 * own init. Each request checks workbench mode first and reads every parameter up front. It then
 * runs at most one command branch. Command names match case-insensitively, and an unknown or
 * missing cmd writes nothing.
 */
package com.obbenor.ui.web.framework.ide.dojo.workbench.servlet;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.ide.dojo.workbench.mashup.MashupExtnHelper;
import com.obbenor.ui.web.framework.ide.dojo.workbench.mashup.MashupExtnSearchCriteria;
import com.obbenor.ui.web.framework.ide.dojo.workbench.util.SCUIWorkbenchUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class ExtensibilityMashupHandlerServlet extends WorkbenchServlet{
	
	private Logger logger = SCUILoggerHelper.getLogger(ExtensibilityMashupHandlerServlet.class);	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant is compared to cmd with equalsIgnoreCase, so "SEARCH" and "search" select the
	 * same branch.
	 */
	private static final String CMD_FETCHMASHUPIDS = "fetchMashupIds";
	private static final String CMD_SEARCH = "search";
	private static final String CMD_FETCHSCEENIDS = "fetchScreenIds";
	private static final String CMD_FETCHAllAPINAMES = "fetchAllAPINames";
	private static final String CMD_FETCHAllAPIDATA = "fetchAPIData";
	private static final String CMD_FETCHTEMPLATEREF = "fetchTemplateRef";
	private static final String CMD_SAVE = "saveExtn";
	private static final String CMD_DELETE = "deleteExtn";
	
	@Override
    public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Runs after super.init, so the config is fully set up, and before the container routes
		// any request here.
		MashupExtnHelper.loadAPIDetails(config);
	}
	
	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
		
		// Outside extensibility workbench mode the request is dropped before any context is built,
		// and the client gets an empty body.
		if (!SCUIWorkbenchUtils.isExtensibilityWorkbenchMode()) {
			return;
		}
		try {
			PrintWriter out = response.getWriter();
			 
			SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
			// Parameters absent from the request come back null and are forwarded as null to
			// whichever helper the command calls.
			String cmd = request.getParameter("cmd");
			String mashupId = request.getParameter("mashupId");
			String extensibilityType = request.getParameter("extensibilityType");
			String screenId = request.getParameter("screenId");
			String apiName = request.getParameter("apiName");
			String templateRefId = request.getParameter("templateRefId");
			if(CMD_SEARCH.equalsIgnoreCase(cmd)){
				// The search result list is turned into JSON text with the same UI context used to
				// fetch it.
				MashupExtnSearchCriteria searchCriteria = new MashupExtnSearchCriteria(mashupId, extensibilityType, screenId, apiName);
				String result = MashupExtnHelper.getJSONStringforList(MashupExtnHelper.getMashupList(searchCriteria, uiContext), uiContext);
				out.print(result);
			} else if(CMD_FETCHMASHUPIDS.equalsIgnoreCase(cmd)){
				// The list commands share one shape: the helper returns a list,
				// getJSONArrayForList wraps it, and toString serializes it.
				String result = MashupExtnHelper.getJSONArrayForList(MashupExtnHelper.getMashupIdList(uiContext)).toString();
				out.print(result);
			} else if(CMD_FETCHSCEENIDS.equalsIgnoreCase(cmd)){
				String result = MashupExtnHelper.getJSONArrayForList(MashupExtnHelper.getScreenIdList(uiContext)).toString();
				out.print(result);
			} else if(CMD_FETCHAllAPINAMES.equalsIgnoreCase(cmd)){
				// Unlike the mashup and screen id lists, the API name list is fetched without the
				// UI context.
				String result = MashupExtnHelper.getJSONArrayForList(MashupExtnHelper.getAPIsList()).toString();
				out.print(result);
			} else if(CMD_FETCHAllAPIDATA.equalsIgnoreCase(cmd)){
				String result = MashupExtnHelper.getAPIData(apiName, uiContext).toString();
				out.print(result);
			} else if(CMD_FETCHTEMPLATEREF.equalsIgnoreCase(cmd)){
				String result = MashupExtnHelper.getTemplateRefData(templateRefId, uiContext).toString();
				out.print(result);
			} else if(CMD_SAVE.equalsIgnoreCase(cmd)){
				// saveData is read only for this command, then passed with the mashup id to
				// saveExtn.
				String saveData = request.getParameter("saveData");
				String result = MashupExtnHelper.saveExtn(mashupId, saveData, uiContext).toString();
				out.print(result);
			} else if(CMD_DELETE.equalsIgnoreCase(cmd)){
				// Delete is keyed by both mashup id and extensibility type.
				String result = MashupExtnHelper.deleteExtn(mashupId, extensibilityType, uiContext).toString();
				out.print(result);
			} 
			
		} catch (Exception e) {
			// Errors are logged and printed but not sent to the client. Each branch prints only
			// after its result is built, so a failing command usually leaves the body empty.
			logger.error("Throwing Exception", e);
			e.printStackTrace();
		}
	 }
 }
