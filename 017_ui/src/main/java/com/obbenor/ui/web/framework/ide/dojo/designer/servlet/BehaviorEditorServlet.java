/*
 * Answers designer POST requests by dispatching on the request path info to one of six branches:
 * the behavior list, the util list, a template's method utils, the app util methods, and
 * XML-to-JSON or JSON-to-XML conversion. Each branch fills a single response string, which is
 * printed once at the end. Any exception, including one from a null path info, is turned into the
 * error JSON from DojoDesignerException instead. The two private helpers serve only the conversion
 * branches and report failure through a null or empty result rather than by throwing.
 */
package com.obbenor.ui.web.framework.ide.dojo.designer.servlet;

import com.ibm.sterling.afc.cuf.generator.CUFUtilLoader;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.behavioreditor.BehaviorEditor;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.exception.DojoDesignerException;
import com.obbenor.ui.web.framework.ide.dojo.designer.core.preference.DojoDesignerPreference;
import com.obbenor.ui.web.framework.ide.dojo.designer.util.ScreenTemplateManager;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BehaviorEditorServlet extends DojoDesignerServlet
{
	private static final long serialVersionUID = 1L;
	
	private static final Logger _log = SCUILoggerHelper.getLogger(DojoDesignerPreference.class);
	
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		PrintWriter out = response.getWriter();
		try
		{
			String responseString = "";
			// Get path info
			String pathInfo = request.getPathInfo();
			// The first two paths match case-sensitively through compareTo and the later four
			// ignore case; a path that matches none leaves the response body empty.
			if (pathInfo.compareTo("/BehaviorList") == 0)
			{
				BehaviorEditor behaviorEditor = new BehaviorEditor(getServletContext());
				responseString = behaviorEditor.getBehaviorList();
			} else if (pathInfo.compareTo("/UtilList") == 0)
			{
				String appCode = request.getParameter("appCode");
				String userDirectories = request.getParameter("UserDirectories");
				boolean bWantExtraInfo = "true".equalsIgnoreCase(request.getParameter("WantExtraInfo"));
				BehaviorEditor behaviorEditor = new BehaviorEditor(getServletContext());
				// The extra info lookup is currently disabled
				bWantExtraInfo = false;
				if(bWantExtraInfo)
				{
					responseString = behaviorEditor.getUtilList(userDirectories, 0,
						true, true, bWantExtraInfo);
				}
				else
				{
					// Each util XML for the app code becomes one JSON entry keyed by its 1-based
					// position, so three elements yield the keys "1", "2" and "3".
					ArrayList<Element> elements = CUFUtilLoader.getAllUtilXmls(appCode);
					String elementJsons = "";
					int i = 1;
	    			for (Element e : elements)
	    			{
	    				String json = SCUIJSONUtils.getJSONFromXML(e, null);
	    				elementJsons = elementJsons + "\n\"" +  i++ + "\" : " + json + ",\n"; 
	    			}
					String utilJson = "";
					responseString = elementJsons+utilJson;
				}
				
				// Strips the trailing ",\n" from the last entry and wraps the entries in braces,
				// so "\n\"1\" : {...},\n" becomes "{\n\n\"1\" : {...}\n}"; with no elements the
				// result is "{\n\n}".
				responseString = "{\n" + (responseString.length() >= 2 ? responseString.substring(0, responseString.length() - 2) : "") + "\n}";
			}  else if(pathInfo.compareToIgnoreCase("/templatebehaviors") == 0) {
				String templateID = request.getParameter("template");
				// The template ID is taken straight from the request parameter, and the returned
				// XML document is converted to JSON as the whole response.
				Document methodsDoc = ScreenTemplateManager.getInstance()
					.getTemplateMethodUtilsDoc(templateID);
				responseString = SCUIJSONUtils.getJSONFromXML(methodsDoc, null);
			} else if(pathInfo.compareToIgnoreCase("/apputilmethods") == 0) {
				BehaviorEditor behaviorEditor = new BehaviorEditor(getServletContext());
				String resourcePath = "";	
				try {
					// A failure to read this preference is only logged at debug level and leaves
					// resourcePath empty.
					resourcePath = DojoDesignerPreference.getDesignerProperty("app.util.methods.path");
				} catch (DojoDesignerException e) {
					_log.debug("Unable to get app util methods dir from preference.", e);
				}
				if(resourcePath != "") {
					responseString = responseString + behaviorEditor.getUtilList(
							resourcePath, 0, false, false, true);
				}
			} else if(pathInfo.compareToIgnoreCase("/xmltojson") == 0) {
				String xml = request.getParameter("xml");
				// xmlStringToDocument returns null instead of throwing on unparsable XML, so a bad
				// payload reaches the JSON conversion as a null document.
				Document document = xmlStringToDocument(xml);
				String json = SCUIJSONUtils.getJSONFromXML(document);
				responseString = json;
			} else if (pathInfo.compareToIgnoreCase("/jsontoxml") == 0) {
				String json = request.getParameter("json");
				Document document = SCUIJSONUtils.getXmlFromJSON(json);
				// documentToXmlString returns an empty string when the transform fails.
				String xml = documentToXmlString(document);
				responseString = xml;
			}
			out.print(responseString);
		} catch (Exception e)
		{
			e.printStackTrace();
			DojoDesignerException ddException = DojoDesignerException.getDojoDesignerException(e);
			// The client receives the error JSON in place of the normal payload, while the stack
			// trace goes only to standard error.
			out.print(ddException.getErrorJsonString());
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 * Parses an XML string into a DOM without validation or namespace handling; any failure,
	 * including a null string, is printed and yields null.
	 */
	private static Document xmlStringToDocument(String xml) {
		Document document = null;
		try {
			InputSource input = new InputSource(new StringReader(xml));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// ignore comments
			factory.setIgnoringComments(true);
			// Coalescing merges CDATA sections into the surrounding text nodes, so the JSON
			// conversion sees a single text value.
			factory.setCoalescing(true);
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// do not resolve external entities or DTDs from the request XML
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return document;
	}
	
	/**
	 * Serializes a DOM to an indented XML string through an identity transformer; a
	 * TransformerException yields an empty string rather than null.
	 */
	private static String documentToXmlString(Document doc) {
		String xmlString = null;
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			xmlString = result.getWriter().toString();
		} catch (TransformerException e) {
			xmlString = "";
		}
		return xmlString;
	}
	
}
