/*
 * Renders a PDF report into the response using request attributes: the report name, input XML
 * document, select expression and parameter map, all handed to YFCJasperServletUtil. When the
 * export returns a non-null error string, a small HTML page with that text is written to the same
 * output stream.
 */
package com.pelmevel.yfc.ui.backend.servlets;

import com.pelmevel.yfc.ui.backend.util.YFCJasperServletUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class YFCJasperServlet extends HttpServlet {

	public static void main(String[] args) {
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String reportName = (String) request.getAttribute("ReportName");
		Document doc = (Document) request.getAttribute("XMLInput");
		String selectExpression = (String) request.getAttribute("SelectExpression");
		Map reportParameters = (Map) request.getAttribute("ReportParameters");
	
		OutputStream outputStream = response.getOutputStream();

		String errorString = YFCJasperServletUtil.exportReportToPdfStream(selectExpression, reportName, doc, outputStream, reportParameters);

		if(errorString != null){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("<html>" + "<head><title><yfc:i18n>Jasper Print Demo</yfc:i18n></title></head>" + "<body bgcolor=\"#8C92C6\">" + "<center><font color=\"white\"><h2>"
					+ errorString + "</h2>" + "</font>" + "</center>" + "</body>" + "</html>");
			String errorHTML = stringBuilder.toString();
			// getBytes is called without a charset, so the HTML is encoded with the platform
			// default.
			outputStream.write(errorHTML.getBytes());
		}
	}

}
