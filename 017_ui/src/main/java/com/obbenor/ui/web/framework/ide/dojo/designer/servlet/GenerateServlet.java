/*
 * Generates screen source from designer metadata posted as JSON in "metadataJson" and read as XML,
 * whose additionalData element supplies the screen's path and label. For a templated screen, it
 * first runs the template generator inside the source base directory, which works with a content
 * file and a log file. For every screen, it then runs Generator.generateScreen and returns its
 * messages element as JSON. Template log lines marked ERROR: or WARNING: are appended to those
 * messages. isInsideDirectory keeps each path built from request data within its base directory.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.generate.Generator;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.DojoDesignerXmlUtils;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenerateServlet extends DojoDesignerServlet
{
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		String responseString = "";
		PrintWriter out = response.getWriter();
		request.getParameter("cmd");
		String logfile="";
		
		String screenJsonStr = request.getParameter("metadataJson");
		// The conversion and the lookup of additionalData happen before any try block, so a
		// missing or malformed metadataJson is not answered with error JSON here.
		Document indexedData = SCUIJSONUtils.getXmlFromJSON(screenJsonStr);
		System.out.println("XML for generate:" + SCXmlUtil.getString(indexedData));
		Element metaData = indexedData .getDocumentElement();
		Element additionalData = SCXmlUtil.getChildElement(metaData, "additionalData", true);
		
		boolean isTemplatedScreen = ScreenTemplateManager.getInstance().isTemplatedScreen(additionalData);

		
		if (isTemplatedScreen)
		{
			SCXmlUtil.getAttribute(additionalData, "id");
			String path = SCXmlUtil.getAttribute(additionalData, "path");
			String label = SCXmlUtil.getAttribute(additionalData, "label");
			// With the label "Home", the template step uses "Home_CONTENT.xml" and logs to
			// "Home_LOG.txt" in the screen's directory under the source base.
			String contentFile = label + "_CONTENT.xml";
			
			// Get source base directory as base directory
			String sourceBrowserBaseDir;
			try {
				sourceBrowserBaseDir = DojoDesignerPreference.getDesignerProperty("source.base.dir");
			} catch (DojoDesignerException ex) {
				// A missing preference ends the request without writing a response; the same holds
				// for the two template properties below.
				return;
			}
			String sourceRootDir = DojoDesignerXmlUtils.fixDirectoryPath(sourceBrowserBaseDir,false);
			sourceBrowserBaseDir = sourceRootDir + path;
			logfile = DojoDesignerXmlUtils.fixDirectoryPath(sourceBrowserBaseDir, true) +label +"_LOG.txt";
			// The directory, the log file and the content file are each checked, because path and
			// label come from the request and could otherwise reach outside the source root
			// through ".." segments.
			if (!isInsideDirectory(sourceRootDir, sourceBrowserBaseDir)
					|| !isInsideDirectory(sourceRootDir, logfile)
					|| !isInsideDirectory(sourceRootDir, sourceBrowserBaseDir + File.separator + contentFile))
			{
				DojoDesignerException ddException = new DojoDesignerException("Could not generate source because path or label is outside the source base directory.");
				out.print(ddException.getErrorJsonString());
				out.close();
				return;
			}
			
			// get template processor class
			String templateProcessorClass;
			try {
				templateProcessorClass = DojoDesignerPreference.getDesignerProperty("template.processor.class");
			} catch (DojoDesignerException ex) {
				return;
			}
			// get template mashup file
			String templateMashupFile;
			try {
				templateMashupFile = DojoDesignerPreference.getDesignerProperty("template.mashup.file");
			} catch (DojoDesignerException ex) {
				return;
			}
			
			Generator generator = new Generator();
			try {
				generator.templateGenerate(templateProcessorClass, sourceBrowserBaseDir, contentFile, sourceBrowserBaseDir, templateMashupFile, logfile);
			} catch (DojoDesignerException e) {
				e.printStackTrace();
				DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
				out.print(ddException.getErrorJsonString());
				out.close();
				return;
			}
		}
		
		
		// Every screen, templated or not, goes through this generation step after the optional
		// template step above.
		try
		{
			String path = SCXmlUtil.getAttribute(additionalData, "path");
			String label = SCXmlUtil.getAttribute(additionalData, "label");
			path = DojoDesignerXmlUtils.fixDirectoryPath(path, true);
			if (SCUtil.isVoid(path))
				throw new DojoDesignerException("Could not generate source because uId or path is void.");
			String mashupFileDir = DojoDesignerPreference
					.getDesignerProperty("mashup.base.dir");
			System.out.println("mashupFileDir:"+mashupFileDir);
			String sourceBrowserBaseDir = DojoDesignerPreference
							.getDesignerProperty("source.base.dir");
			sourceBrowserBaseDir = DojoDesignerXmlUtils.fixDirectoryPath(
					sourceBrowserBaseDir, true);
			String screenGeneratorBuildParams = DojoDesignerPreference
					.getDesignerProperty("screengenerator.buildparams");
			// Build parameters are split on single spaces, so "-a -b" gives two entries, and a
			// doubled space produces an empty entry between them.
			String[] buildParam = screenGeneratorBuildParams.split(" ");
			System.out.println("sourceBrowserBaseDir:"+sourceBrowserBaseDir);
			String baseDir = sourceBrowserBaseDir + path;
			// Both the joined directory and the label inside it must stay under the source base,
			// otherwise generation is refused with error JSON.
			if (!isInsideDirectory(sourceBrowserBaseDir, baseDir)
					|| !isInsideDirectory(baseDir, baseDir + File.separator + label))
				throw new DojoDesignerException("Could not generate source because path or label is outside the source base directory.");
			Generator generator = new Generator();
			Element messagesElem =  generator.generateScreen(label, baseDir, mashupFileDir, buildParam);
			
			// retrieve warnings/errors that occurred during template generation
			if (isTemplatedScreen) {
				// read template warnings/errors and create additional entries in messages element
				FileInputStream fileStream = new FileInputStream(logfile);
				DataInputStream in = new DataInputStream(fileStream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String inLine;
				// Reads the log written by the template step. Lines starting with "ERROR:" become
				// Error messages and lines starting with "WARNING:" become Warning messages; the
				// match is case-sensitive, the prefix is kept in the text, and all other lines are
				// skipped.
				while ((inLine = br.readLine()) != null)   {
					if (inLine.startsWith("ERROR:")) {
						addMessageEntry(messagesElem, true, inLine);
					}
					else if (inLine.startsWith("WARNING:")) {
						addMessageEntry(messagesElem, false, inLine);
					}
			
				}
				br.close();
			}
			responseString = SCUIJSONUtils.getJSONFromXML(messagesElem, null);
			out.print(responseString);
		} catch (Exception e)
		{
			e.printStackTrace();
			DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
			out.print(ddException.getErrorJsonString());
		} finally
		{
			out.close();
		}
	}
	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments. The separator-terminated
	 * prefix keeps "/src/app2" from counting as inside "/src/app", while the base itself counts as
	 * inside.
	 */
	private static boolean isInsideDirectory(String baseDir, String target) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		String child = new File(target).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return child.equals(base) || child.startsWith(prefix);
	}
	
	/**
	 * Adds one child "message" element of type "Template", whose severity is Error or Warning
	 * according to the isError flag.
	 */
	private void addMessageEntry (Element messageElem, boolean isError, String messageText ) 
	{
		Element error = SCXmlUtil.createChild(messageElem, "message");
		error.setAttribute("messagetext", messageText);	
		error.setAttribute("type", "Template");
		if (isError) {
			error.setAttribute("severity", "Error");
		}
		else {
			error.setAttribute("severity", "Warning");
		}
	}
}
