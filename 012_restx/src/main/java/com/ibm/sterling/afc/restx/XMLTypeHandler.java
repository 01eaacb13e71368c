/*
 * Handles the XML format for REST calls. It parses the request body into a document and writes
 * each result document as an application/xml body. On error it builds an Errors/Error document
 * from the exception: each main attribute appears both as an XML attribute and as an Attribute
 * child, followed by the HTTP code, extra-info Attribute children and, when enabled, the stack
 * trace in CDATA.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.CDATASection;

public class XMLTypeHandler implements XapiResource.TypeHandler {

	@Override
	public YFCDocument toXML(HttpServletRequest req, String baseApi) throws Exception {
		// The whole body stream from EncodingUtil is parsed as an XML document.
		return YFCDocument.parse(EncodingUtil.getInputStream(req));
	}
	
	@Override
	public ServletResponse toOutput(YFCDocument output) {
		// Every successful result is sent with status 200.
		return getResponse(200, output);
	}

	private ServletResponse getResponse(int status, YFCDocument output) {
		ServletResponse ret = new ServletResponse(status);
		ret.setBody(output.getString());
		ret.setContentType("application/xml");
		return ret;
	}

	@Override
	public ServletResponse toListOutput(HttpServletRequest req, Map<String, String> respHeaders, YFCDocument output)
		throws IOException {
		// Lists are written the same way as single results, and respHeaders is left untouched
		// here.
		return toOutput(output);
	}

	@Override
	public String getName() {
		return "XML";
	}

	@Override
	public ServletResponse toOutput(ServletResponseException e) {
		YFCDocument doc = YFCDocument.createDocument("Errors");
		YFCElement root = doc.getDocumentElement().createChild("Error");
		// Each error attribute is written twice, as an attribute on Error and as a Name/Value
		// Attribute child.
		for (Map.Entry<String, String> entry : e.getAttributes().entrySet()) {
			root.setAttribute(entry.getKey(), entry.getValue());
			addAttrElem(root, entry.getKey(), entry.getValue());
		}
		root.setAttribute("HttpCode", e.getStatus());
		addAttrElem(root, "HttpCode", Integer.toString(e.getStatus()));
		// Extra details appear only as Attribute children, never as attributes on Error.
		for (Map.Entry<String, String> entry : e.getMoreInfo().entrySet()) {
			addAttrElem(root, entry.getKey(), entry.getValue());
		}
		// getOutputStack returns null unless rest.outputStackTrace is enabled, so the Stack
		// element is normally absent.
		String fullStack = YExceptionHandler.getOutputStack(e);
		if (fullStack != null) {
			YFCElement stackElem = root.createChild("Stack");
			CDATASection cdata = doc.getDocument().createCDATASection(fullStack);
			stackElem.getDOMNode().appendChild(cdata);
		}
		// The error document is sent with the exception's own status, and its headers are added
		// afterwards.
		ServletResponse response = getResponse(e.getStatus(), doc);
		response.addHeaders(e.getHeaders());
		return response;
	}
	private void addAttrElem(YFCElement parent, String key, String value) {
		YFCElement attr = parent.createChild("Attribute");
		attr.setAttribute("Name", key);
		attr.setAttribute("Value", value);
	}

	@Override
	public XapiResource.TypeHandler configure(HeaderUtil.MediaType cfg) {
		// Media type parameters change nothing here, so the same instance is returned.
		return this;
	}

}
