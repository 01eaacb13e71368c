package com.pelmevel.yfs.japi;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thrown by a user exit implementation. The error code and description are the user exit's own;
 * without them the caller falls back to its default code.
 */
public class YFSUserExitException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String errorDescription;
	/**
	 * Insertion order is kept, so Attribute children appear in the order set; a repeated name
	 * keeps its first place but takes the last value.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public YFSUserExitException() {
		// With no error code set, this message becomes the ErrorCode in getXMLErrorBuf.
		super("User Exit Failed!");
	}

	public YFSUserExitException(String message) {
		super(message);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The error as &lt;Errors&gt;&lt;Error ErrorCode ErrorDescription&gt;&lt;Attribute Name Value/&gt;... */
	public String getXMLErrorBuf() {
		YFCDocument doc = YFCDocument.createDocument("Errors");
		YFCElement error = doc.getDocumentElement().createChild("Error");
		// The code falls back to the message, so "User Exit Failed!" when the no-argument
		// constructor was used.
		error.setAttribute(YFSException.ERROR_CODE, errorCode == null ? getMessage() : errorCode);
		error.setAttribute(YFSException.ERROR_DESCRIPTION, errorDescription);
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			YFCElement attr = error.createChild("Attribute");
			attr.setAttribute("Name", e.getKey());
			attr.setAttribute("Value", e.getValue());
		}
		return doc.getString();
	}
}
