package com.pelmevel.ycp.japi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Element;

/**
 * Turns a blob into the text of an element and back for DataEncoding="CUSTOM" (the xapi property
 * customblob.&lt;CustomType&gt; names the class); the element is the template or input element.
 */
public interface YCPCustomBlobHandler {

	/**
	 * Must give back the text that stringToBlob turned into these bytes.
	 */
	String blobToString(Element element, InputStream in) throws IOException;

	void stringToBlob(Element element, String data, OutputStream out) throws IOException;
}
