/*
 * Produces example material for REST methods from per-method XML files. The constructor checks the
 * documentation directory and makes sure an 'examples' subdirectory exists. populate looks up
 * '<id>.example.xml' first in that subdirectory and then in the documentation directory. When
 * neither holds the file, it writes a stub into the subdirectory, and it then reads five sections
 * back into the method. The static getJsonOutput and getXmlOutput build a skeleton XML document
 * from a method's output nodes and render it as JSON or XML, and the stub uses both for its
 * response sections.
 */
package com.ibm.sterling.afc.restdocgen;

import com.ibm.sterling.afc.jsonutil.PLTJSONUtils;
import com.ibm.sterling.afc.rest.datamapper.PLTSimpleDataMapperImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;

public class SampleDocUtil {

	private final File sampleDocDir;

	public SampleDocUtil(File docDir) {
		// The path is derived before docDir is checked; mkdir creates only this one level, which
		// is why docDir must already be a directory.
		this.sampleDocDir = new File(docDir, "examples");
		if (!docDir.isDirectory()) {
			throw new IllegalArgumentException(docDir.getAbsolutePath());
		}
		if (!sampleDocDir.exists() && !sampleDocDir.mkdir()) {
			throw new IllegalArgumentException(sampleDocDir.getAbsolutePath());
		}
	}

	public void populate(RestMethod m) {
		try {
			String fileName = m.getId() + ".example.xml";
			File f = new File(sampleDocDir, fileName);
			// Lookup order is the examples subdirectory first, then its parent; f keeps the
			// examples path when neither has the file, so a new stub lands there.
			if (!f.exists()) {
                File altFile = new File(sampleDocDir.getParentFile(), fileName);
                if(altFile.exists()){
                    f = altFile;
                }
            }
            if (!f.exists()) {
                // Still not found
				String sample = getSampleDoc(m);
				FileWriter out = new FileWriter(f);
				out.write(sample);
				out.close();
			}
			// The file is parsed back even right after a stub is written, so new and edited files
			// go through the same reading steps.
			YFCElement root = YFCDocument.getDocumentFor(f).getDocumentElement();
			// Each section is trimmed. The description is stored as is, while the other four pass
			// through htmlize, and the two response bodies are reformatted first.
			m.setSampleDescription(root.getChildElement("Description")
					.getNodeValue().trim());
			m.setSampleHttpRequest(htmlize(root.getChildElement("HTTPRequest")
					.getNodeValue().trim()));
			m.setSampleHttpResponse(htmlize(root
					.getChildElement("HTTPResponse").getNodeValue().trim()));
			m.setSampleJsonResponse(htmlize(getJson(root.getChildElement(
					"JSONResponse").getNodeValue().trim())));
			m.setSampleXmlResponse(htmlize(getXml(root.getChildElement(
					"XMLResponse").getNodeValue().trim())));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String getJson(String in) throws JSONException {
		JSONObject obj = new JSONObject(in);
		// Re-indents the JSON with four spaces per level.
		return obj.toString(4);
	}

	private static String getXml(String in) throws JSONException {
		YFCDocument doc = YFCDocument.getDocumentFor(in);
		return doc.getString();
	}

	private static void addCData(YFCElement parent, String tagName, String data) {
		YFCElement elem = parent.createChild(tagName);
		// CDATA lets the stub hold raw XML and JSON without escaping '<' or '&'.
		CDATASection cd = elem.getOwnerDocument().getDocument()
				.createCDATASection(data);
		elem.getDOMNode().appendChild(cd);
	}

	private static void addComment(YFCElement node, String comment) {
		node.getDOMNode().appendChild(
				node.getOwnerDocument().getDocument().createComment(comment));
	}

	private static String getSampleDoc(RestMethod m) {
		YFCDocument doc = YFCDocument.createDocument("RestExample");
		YFCElement root = doc.getDocumentElement();
		// Each section's text is wrapped in line separators so it sits on its own lines; populate
		// trims them off again when reading.
		String EOL = System.getProperty("line.separator");
		addComment(
				root,
				"This is a stub example file. It should be edited to contain actual data.");
		addComment(root, "All values will be trimmed and re-formatted.");
		addComment(root, "************************************************");
		addComment(root,
				"Edit this to provide a single paragraph of description for this example.");
		addCData(root, "Description", EOL
				+ "The following example shows the response in XML and JSON. In this example, {tell me what is happening}"
				+ EOL);
		addComment(root, "************************************************");
		addComment(
				root,
				"Edit this to contain the actual "
						+ m.getHttpMethod()
						+ " request. It does not need to contain the output format.");
		addCData(root, "HTTPRequest", EOL + m.getHttpMethod() + " "
				+ m.getFullPath() + EOL);
		addComment(root, "************************************************");
		addComment(root, "This probably does not need to change.");
		addCData(root, "HTTPResponse", EOL + "HTTP/1.1 200 OK" + EOL);
		addComment(root, "************************************************");
		addComment(
				root,
				"The response body with the above HTTPRequest and the XML format");
		addCData(root, "XMLResponse", EOL + getXmlOutput(m) + EOL);
		addComment(root, "************************************************");
		addComment(
				root,
				"The response body with the above HTTPRequest and the JSON format");
		addCData(root, "JSONResponse", EOL + getJsonOutput(m) + EOL);
		return doc.getString();
	}

	private static String htmlize(String s) {
		// Only "&" and "<" are escaped. "&" must go first, or the "&" in "&lt;" would be escaped
		// again.
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	public static String getJsonOutput(RestMethod m) {
		YFCDocument doc = getXml(m);
		try {
			// If the converted object has a 'root' key holding an object or an array, only that
			// value is printed, dropping the wrapper for the 'root' element built by getXml;
			// otherwise the whole object is printed.
			JSONObject obj = PLTJSONUtils.getJSONObjectFromXML(
					(Element) doc.getDocumentElement().getDOMNode(), null, null);
			if (obj.has("root")) {
				Object root = obj.get("root");
				if (root instanceof JSONObject) {
					return ((JSONObject) root).toString(4);
				}
				if (root instanceof JSONArray) {
					return ((JSONArray) root).toString(4);
				}
			}
			return obj.toString(4);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getXmlOutput(RestMethod m) {
		YFCDocument doc = getXml(m);
		return new PLTSimpleDataMapperImpl().transformToDocument(doc
				.getDocument());
	}

	private static YFCDocument getXml(RestMethod m) {
		// Example: a node with path 'Order/Lines' and fields 'Id' and 'Qty' puts empty Id and Qty
		// attributes on the element reached from root through 'Order' and then 'Lines'.
		YFCDocument doc = YFCDocument.createDocument("root");
		YFCElement root = doc.getDocumentElement();
		for (DataNode node : m.getOutputNodes()) {
			YFCElement elem = getElement(root, node.getPath());
			for (DataField f : node.getFields()) {
				elem.setAttribute(f.getName(), "");
			}
		}
		return doc;
	}

	private static YFCElement getElement(YFCElement root, String path) {
		YFCElement ret = root;
		// An empty path keeps root, so that node's fields become attributes of root itself.
		// Otherwise each '/'-separated segment is looked up under the previous element, with the
		// flag true.
		if (!"".equals(path)) {
			for (String part : path.split("/")) {
				ret = ret.getChildElement(part, true);
			}
		}
		return ret;
	}

}
