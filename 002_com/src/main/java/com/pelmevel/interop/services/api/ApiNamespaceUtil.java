package com.pelmevel.interop.services.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An API called with a namespaced input answers in the same namespace: the input root's default
 * namespace declaration is put on the output root.
 */
public class ApiNamespaceUtil {

	private static final ApiNamespaceUtil instance = new ApiNamespaceUtil();

	public static ApiNamespaceUtil getInstance() {
		return instance;
	}

	public void appendOutputNS(String apiName, Object[] params, Object output) {
		// Only a Document first parameter together with a Document output takes part; any other
		// call is left as it is.
		if (params == null || params.length == 0 || !(params[0] instanceof Document) || !(output instanceof Document)) {
			return;
		}
		Element in = ((Document) params[0]).getDocumentElement();
		Element out = ((Document) output).getDocumentElement();
		if (in == null || out == null) {
			return;
		}
		// DOM gives an empty string, not null, for a missing attribute; an xmlns already on the
		// output is never overwritten.
		String ns = in.getAttribute("xmlns");
		if (ns.length() > 0 && !out.hasAttribute("xmlns")) {
			out.setAttribute("xmlns", ns);
		}
	}
}
