/*
 * Turns any exception into a ServletResponseException that carries an HTTP status and error
 * attributes. An exception that is already a ServletResponseException is returned as is.
 * YFCException and YFSException become 400 with ErrorCode, ErrorDescription and
 * ErrorUniqueExceptionId taken from their error XML, and any other exception becomes 500 after
 * being wrapped to obtain the same error XML. When rest.outputErrorAttributes is on, which is the
 * default, further Attribute entries become extra info. A trailing unique-id marker is split out
 * of the description.
 */
package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YExceptionHandler {

	public static ServletResponseException wrap(Exception e) {
		if (e instanceof ServletResponseException) {
			return (ServletResponseException)e;
		}
		ServletResponseException ret;
		if (e instanceof YFCException) {
			ret = new ServletResponseException(400, e);
			apply(ret, (YFCException)e);
		}
		else if (e instanceof YFSException) {
			ret = new ServletResponseException(400, e);
			apply(ret, (YFSException)e);
		}
		else {
			ret = new ServletResponseException(500, e);
			// Other exceptions are wrapped in YFCException to get its XML error buffer, which then
			// goes through the YFSException path.
			apply(ret, new YFSException(new YFCException(e).getXMLErrorBuf()));
		}
		return ret;
	}

	/**
	 * Matches the whole description: "Bad input [UniqueExceptionId='x1']" gives "Bad input" and
	 * "x1".
	 */
	private static final Pattern UUIDPattern = Pattern.compile("(.*) \\[UniqueExceptionId=\\'(.*)\\'\\]");
	/**
	 * Replaces the description with the text before the marker and stores the id separately. A
	 * description without the marker stays unchanged.
	 */
	private static void fixUUID(ServletResponseException ret) {
		String desc = ret.getAttribute("ErrorDescription");
		if (desc != null) {
			Matcher m = UUIDPattern.matcher(desc);
			if (m.matches()) {
				ret.setAttribute("ErrorDescription", m.group(1));
				ret.setAttribute("ErrorUniqueExceptionId", m.group(2));
			}
		}
	}

	private static void apply(ServletResponseException ret, YFCException e) {
		ret.setAttribute("ErrorCode", e.getAttribute("ErrorCode"));
		ret.setAttribute("ErrorDescription", e.getAttribute("ErrorDescription"));
		ret.setAttribute("ErrorUniqueExceptionId", e.getAttribute("ErrorUniqueExceptionId"));
		if (YFCConfigurator.getInstance().getBooleanProperty("rest.outputErrorAttributes", true)) {
			YFCElement errorElem = e.getXML().getDocumentElement().getChildElement("Error", true);
			applyAll(ret, errorElem);
		}
		fixUUID(ret);
	}

	private static void apply(ServletResponseException ret, YFSException e) {
		try {
			// The exception message is parsed as XML. If parsing or any later step throws, the
			// error is ignored and ret keeps only what was set before the failure.
			YFCDocument doc = YFCDocument.getDocumentFor(e.getMessage());
			YFCElement elem = doc.getDocumentElement().getChildElement("Error", true);
			apply(ret, elem, "ErrorCode");
			apply(ret, elem, "ErrorDescription");
			apply(ret, elem, "ErrorUniqueExceptionId");
			applyAll(ret, elem);
			fixUUID(ret);
		}
		catch (Exception badex) {
			YFCCommon.noop();
		}
	}

	/**
	 * Copies Attribute children as extra info, skipping names already set as main attributes and
	 * any name containing "Stack".
	 */
	private static void applyAll(ServletResponseException ret, YFCElement errorElem) {
		if (YFCConfigurator.getInstance().getBooleanProperty("rest.outputErrorAttributes", true)) {
			for (YFCElement attrElem : errorElem.getChildren("Attribute")) {
				String name = attrElem.getAttribute("Name");
				if (name != null && ret.getAttribute(name) == null) {
					if (!name.contains("Stack")) {
						ret.setMoreInfo(name, attrElem.getAttribute("Value"));
					}
				}
			}
		}
	}

	/**
	 * Copies only non-void values, so an empty attribute in the XML never replaces one already
	 * set.
	 */
	private static void apply(ServletResponseException ret, YFCElement elem, String attr) {
		String val = elem.getAttribute(attr);
		if (!YFCCommon.isVoid(val)) {
			ret.setAttribute(attr, val);
		}
	}

	/**
	 * Returns the full printed stack trace only when rest.outputStackTrace is true, which it is
	 * not by default; otherwise it returns null.
	 */
	static String getOutputStack(Exception e) {
		if (YFCConfigurator.getInstance().getBooleanProperty("rest.outputStackTrace", false)) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		}
		return null;
	}

}
