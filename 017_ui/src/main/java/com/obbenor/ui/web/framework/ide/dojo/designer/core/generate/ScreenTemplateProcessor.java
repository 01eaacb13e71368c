package com.obbenor.ui.web.framework.ide.dojo.designer.core.generate;

import com.ibm.sterling.afc.cuf.template.TemplateProcessor;
import com.obbenor.baseutil.SCXmlUtil;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The designer's template processor (preference template.processor.class): turns the content
 * XML of a templated screen into the screen and actions XML that the code generator reads.
 * Generator.templateGenerate calls it with the folder of the content XML, the content file name
 * (&lt;label&gt;_CONTENT.xml), the output folder, the generated mashup file, false and the log file.
 * The content is validated against its template's content schema and merged into the template's
 * layout (ScreenTemplateManager); &lt;label&gt;_SCREEN.xml gets the merged screen and
 * &lt;label&gt;_ACTIONS.xml the methods of its ScreenBehaviors. The log file gets one line per
 * problem, "ERROR: ..." or "WARNING: ...", which the generate servlet reports. The templates
 * here call no mashups of their own, so the generated mashup file is left as it is.
 */
public class ScreenTemplateProcessor implements TemplateProcessor {

	private final static Logger _log = SCUILoggerHelper.getLogger(ScreenTemplateProcessor.class);

	private static final String CONTENT_FILENAME = "_CONTENT.xml";

	public void processTemplate(String contentDir, String contentFile, String outputDir, String generatedMashupFile,
			boolean recursive, String logFile) throws Exception {
		// The log file is created, or truncated, before anything else, so even the missing-content
		// error reaches it.
		PrintWriter log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"));
		try {
			File content = new File(contentDir, contentFile);
			if (!content.isFile()) {
				// A missing content file returns normally after logging, and no output file is
				// written.
				log.println("ERROR: The content file " + content + " does not exist.");
				return;
			}
			// "Orders_CONTENT.xml" gives the label "Orders"; a name without the suffix is used
			// whole.
			String label = contentFile.endsWith(CONTENT_FILENAME)
					? contentFile.substring(0, contentFile.length() - CONTENT_FILENAME.length()) : contentFile;
			Document contentDoc = SCXmlUtil.createFromFileOrUrl(content.getPath());
			ScreenTemplateManager manager = ScreenTemplateManager.getInstance();
			String templateID = manager.getTemplateIDFromContentXML(contentDoc);

			// Validation problems are only logged; generation continues even after errors.
			Document errors = manager.validateContentXml(templateID, SCXmlUtil.getString(contentDoc));
			for (Element error : SCXmlUtil.getChildren(errors.getDocumentElement(), "Error")) {
				// Only a Severity of exactly "Warning" is a warning; any other value, or none, is
				// logged as an error.
				log.println(("Warning".equals(error.getAttribute("Severity")) ? "WARNING: " : "ERROR: ") + contentFile + " line "
						+ error.getAttribute("LineNumber") + ": " + error.getAttribute("Message"));
			}

			Document merged = manager.mergeTemplateAndContentPlaceholders(templateID, contentDoc.getDocumentElement(), false);
			Element mergedScreen = SCXmlUtil.getChildElement(merged.getDocumentElement(), "Screen");
			Element contentScreen = SCXmlUtil.getChildElement(contentDoc.getDocumentElement(), "Screen");
			Element contentPlaceHolders = SCXmlUtil.getChildElement(contentScreen, "ScreenContent");

			Document screenDoc = SCXmlUtil.createDocument("MetaData");
			// In this namespace-unaware DOM, xmlns is a plain attribute, so imported children get
			// no xmlns="" of their own.
			screenDoc.getDocumentElement().setAttribute("xmlns", "http://ibm.com/sterling/afc/cuf/tns");
			Element screen = SCXmlUtil.importElement(screenDoc.getDocumentElement(), mergedScreen);
			// The output screen no longer names its template.
			screen.removeAttribute("TemplateID");
			// the screen's own attributes and elements come from the content
			for (String attribute : new String[] { "uId", "package", "className", "title", "superClass", "extensible" }) {
				if (contentScreen.hasAttribute(attribute)) {
					screen.setAttribute(attribute, contentScreen.getAttribute(attribute));
				}
			}
			Document actionsDoc = SCXmlUtil.createDocument("MetaData");
			actionsDoc.getDocumentElement().setAttribute("xmlns", "http://ibm.com/sterling/afc/cuf/tns");
			Element actions = SCXmlUtil.createChild(actionsDoc.getDocumentElement(), "Actions");
			// Taken before any insertion. When the screen has no child element this is null, and
			// insertBefore then appends.
			Element firstLayoutChild = SCXmlUtil.getFirstChildElement(screen);
			for (Element child : SCXmlUtil.getChildrenList(contentScreen)) {
				if ("ScreenBehaviors".equals(child.getNodeName())) {
					for (Element method : SCXmlUtil.getChildrenList(child)) {
						SCXmlUtil.importElement(actions, method);
					}
				} else if (child != contentPlaceHolders) {
					// screen elements (mashup references, subscribers, ...) go before the widgets
					screen.insertBefore(screenDoc.importNode(child, true), firstLayoutChild);
				}
			}
			SCXmlUtil.write2File(screenDoc, new File(outputDir, label + "_SCREEN.xml").getPath());
			SCXmlUtil.write2File(actionsDoc, new File(outputDir, label + "_ACTIONS.xml").getPath());
		} catch (Exception e) {
			_log.error("Unable to process the template of " + contentFile, e);
			// The log file gets the message for the servlet; the exception is still rethrown to
			// the caller.
			log.println("ERROR: " + e.getMessage());
			throw e;
		} finally {
			// Closing flushes the log lines. PrintWriter reports no write errors, so a failed log
			// write is silent.
			log.close();
		}
	}
}
