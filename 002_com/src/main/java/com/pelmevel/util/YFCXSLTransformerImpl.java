/*
 * Compiles a stylesheet the first time its key is asked for and keeps the Templates in a map
 * shared through the single instance. Each call gets a fresh Transformer, because Templates can be
 * shared between threads and a Transformer is not meant to be.
 */
package com.pelmevel.util;

import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The XSL transformer of the server: JAXP, with the compiled stylesheets kept by key.
 */
public class YFCXSLTransformerImpl implements YFCXSLTransformer {

	private static final YFCXSLTransformerImpl instance = new YFCXSLTransformerImpl();

	private final Map<String, Templates> templates = new ConcurrentHashMap<String, Templates>();

	public static YFCXSLTransformer getInstance() {
		return instance;
	}

	public String transformXML(String key, InputStream xsl, StringBuffer xml) {
		try {
			Templates t = templates.get(key);
			if (t == null) {
				// Once a key is cached, callers may pass null for xsl; a miss without a stylesheet
				// fails here.
				if (xsl == null) {
					throw new YFCException("XSL not found: " + key);
				}
				t = TransformerFactory.newInstance().newTemplates(new StreamSource(xsl));
				templates.put(key, t);
			}
			StringWriter out = new StringWriter();
			// The buffer is copied to a string and read as characters, so no byte encoding is
			// applied on input.
			t.newTransformer().transform(new StreamSource(new StringReader(xml.toString())), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			// Parse and transform errors leave as the unchecked YFCException, the only failure the
			// interface's callers see.
			throw new YFCException(e);
		}
	}
}
