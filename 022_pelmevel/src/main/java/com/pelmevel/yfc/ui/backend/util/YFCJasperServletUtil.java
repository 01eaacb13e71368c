/*
 * Fills a Jasper report from a DOM document and writes it as PDF to the caller's stream. Rows come
 * from nodes matched by the select expression. The report file is loaded as a class resource. It
 * returns null on success and an error description string on a Jasper or class-loading failure.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

import org.w3c.dom.Document;

public class YFCJasperServletUtil {
	
	public static String exportReportToPdfStream(String selectExpression,String reportName, Document doc, OutputStream outputStream,	Map reportParameters) {		
		String errorString = null;
		try {
		    JRXmlDataSource ds = new JRXmlDataSource(doc , selectExpression);
		  
		    // The report name is resolved relative to this class's package unless it starts with
		    // "/".
		    Class c = Class.forName("com.pelmevel.yfc.dom.YFCDocument");			
		
			InputStream is = c.getResourceAsStream(reportName);
			if (is == null) {
				// Being thrown without a throws clause, this exception is unchecked and propagates
				// to the caller instead of becoming the returned error string.
				throw new YFCException("Report File not found in classpath");
			}
			JasperPrint jp = JasperFillManager.fillReport(is ,reportParameters , ds);		
		    JasperExportManager.exportReportToPdfStream(jp, outputStream);
		} catch (JRException jre) {		
		    errorString = "JRException :" +jre.getMessage();
		}catch (ClassNotFoundException cnfe) {		
		    errorString = "ClassNotFound Exception :" +cnfe.getMessage();
		}
		// Null means the PDF was written completely.
		return errorString;
	}
	

}
