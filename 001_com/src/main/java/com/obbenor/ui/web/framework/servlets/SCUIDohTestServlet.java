/*
 * Receives a test-run summary as JSON in the resultJson request parameter and turns it into a
 * plain-text report. processRequest reads the top-level totals, walks the per-group entries held
 * under result and builds the report text. The report goes only to the debug log, and nothing is
 * written to the response. writeContentsToFile is a separate helper that saves a given string to a
 * file.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.logging.SCUILoggerHelper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.slf4j.Logger;

/**
 * Handles all test results incoming from DOH and builds a report from them.
 */

public class SCUIDohTestServlet extends SCUIBaseServlet {

    private static final long serialVersionUID = 1L;

    /**
     * These four keys and "result" are read from the top level of the request JSON.
     */
    private static final String TOTAL_ERROR_COUNT = "totalErrorCount";

    private static final String TOTAL_FAILURE_COUNT = "totalFailureCount";

    private static final String TOTAL_GROUPS_COUNT = "totalGroups";

    private static final String TOTAL_TESTS_COUNT = "totalTests";

    private static final String FINAL_RESULT = "result";

    /**
     * Keys read inside each per-group entry of the result object.
     */
    private static final String GROUP_FAILURE_COUNT = "failureCount";

    private static final String GROUP_FAILURE_MESSAGE = "failureMessage";

    private static final String GROUP_NAME = "groupName";

    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.ui.web.framework.servlets.SCUIBaseServlet#processRequest(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        Logger logger = SCUILoggerHelper.getLogger(SCUIDohTestServlet.class);
        String json = request.getParameter("resultJson");
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIDohTestServlet - Incoming json string  : " + json);
        }
        // Without the resultJson parameter the request does nothing and the response stays empty.
        if (null != json) {
            String subject = "";
            StringBuffer messageContent = new StringBuffer();
            JSONObject jsonFromRequest = null;
            JSONObject resultJson = null;
            boolean isSuccess = false;
            JSONObject tempJsonObject = null;
            try {
                jsonFromRequest = new JSONObject(json);
                subject = "Platform - CUF - Testcases Failed";
                // The status depends only on totalFailureCount; totalErrorCount never changes the
                // subject or the STATUS line. For example, 0 failures with 3 errors still yields
                // "Testcases Successful" and STATUS - SUCCESS.
                if (((Integer) jsonFromRequest.get(TOTAL_FAILURE_COUNT)) == 0) {
                    subject = "Platform - CUF - Testcases Successful";
                    isSuccess = true;
                }
                messageContent.append(subject);
                messageContent.append("\n");
                resultJson = (JSONObject) jsonFromRequest.get(FINAL_RESULT);
                if (null != resultJson) {
                    // The result object is read as if keyed by decimal indexes: the loop asks for
                    // "0", "1" and so on up to length minus one. With a length of 3 it reads keys
                    // "0", "1" and "2".
                    for (int i = 0; i < resultJson.length(); i++) {
                        tempJsonObject = (JSONObject) resultJson.get(i + "");
                        messageContent.append("\n");
                        messageContent
                                .append("--------------------------------------------------------------------------------\n");
                        messageContent.append("Group Name  - \t  " + tempJsonObject.get(GROUP_NAME));
                        messageContent.append("\n");
                        messageContent.append("\t\t  Failures : " + tempJsonObject.get(GROUP_FAILURE_COUNT));
                        messageContent.append("\n");
                        messageContent.append("\t\t  Failure Message : " + tempJsonObject.get(GROUP_FAILURE_MESSAGE));
                        messageContent.append("\n");
                        messageContent
                                .append("--------------------------------------------------------------------------------\n");
                    }
                }
                // The totals follow the group blocks and are printed exactly as the JSON holds
                // them.
                messageContent.append("\n\n");
                messageContent.append("Total Groups Executed - " + jsonFromRequest.get(TOTAL_GROUPS_COUNT));
                messageContent.append("\n\n");
                messageContent.append("Total Tests Executed - " + jsonFromRequest.get(TOTAL_TESTS_COUNT));
                messageContent.append("\n\n");
                messageContent.append("Total Errors Encountered - " + jsonFromRequest.get(TOTAL_ERROR_COUNT));
                messageContent.append("\n\n");
                messageContent.append("Total Failures Encountered - " + jsonFromRequest.get(TOTAL_FAILURE_COUNT));
                messageContent.append("\n\n");
                messageContent.append("STATUS - " + (isSuccess ? "SUCCESS" : "FAILED"));
                if (logger.isDebugEnabled()) {
                    logger.debug("SCUIDohTestServlet - Final Report : " + messageContent.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void writeContentsToFile(String contents) {
        try {
            // The relative name resolves against the JVM's working directory, and an existing file
            // is overwritten. Any exception is printed to standard error and not rethrown.
            FileWriter fstream = new FileWriter("report.txt");
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(contents);
            // Close the output stream
            out.close();
        } catch (Exception e) {// Catch exception if any
            System.err.println("Error: " + e.getMessage());
        }
    }
}
