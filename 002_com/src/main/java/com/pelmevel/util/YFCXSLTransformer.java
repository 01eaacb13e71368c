package com.pelmevel.util;

import java.io.InputStream;

/**
 * Transforms XML with a stylesheet; the stylesheet compiled once is kept under its key.
 */
public interface YFCXSLTransformer {

	/**
	 * @param key the name the compiled stylesheet is kept under
	 * @param xsl the stylesheet, read when the key is not known yet
	 * @param xml the document to transform
	 * @return the transformed text
	 */
	public String transformXML(String key, InputStream xsl, StringBuffer xml);
}
