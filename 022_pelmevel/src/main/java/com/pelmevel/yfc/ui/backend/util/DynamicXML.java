package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLBinding;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * An XML whose attribute values may be bindings ("xml:/Order/@OrderNo" or
 * "xml:Namespace:/Order/@OrderNo"): each request gets a copy with the bindings replaced by the
 * values they resolve to in that request (an unresolved binding becomes "").
 */
public class DynamicXML {

	private final YFCElement template;

	public DynamicXML(YFCElement template) {
		this.template = template;
	}

	public YFCElement getElement(HttpServletRequest request) {
		if (template == null) {
			return null;
		}
		// Copied by way of its string, so the template is never changed and each request gets its
		// own copy.
		YFCElement copy = YFCDocument.getDocumentFor(template.getString()).getDocumentElement();
		resolve(copy, request);
		return copy;
	}

	private void resolve(YFCElement el, HttpServletRequest request) {
		Map attributes = el.getAttributes();
		for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			String value = (String) attributes.get(name);
			// Only binding values are replaced; other attributes stay as written.
			if (XMLBinding.isXMLBinding(value)) {
				String resolved = Util.getInstance().resolveValue(request, new XMLBinding(value));
				// An unresolved binding keeps its attribute, with an empty value.
				el.setAttribute(name, resolved == null ? "" : resolved);
			}
		}
		// Recurses into every child element; text content is not resolved.
		for (Iterator<YFCElement> children = el.getChildren(); children.hasNext();) {
			resolve(children.next(), request);
		}
	}
}
