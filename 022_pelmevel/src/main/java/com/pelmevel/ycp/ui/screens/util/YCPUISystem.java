package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCException;

/**
 * The configurator screens' access to their application: its main window, the signed-in user's
 * information (getUserInformation's &lt;UserInfo&gt;) and the trace.
 */
public class YCPUISystem {
	private static YFCFrame frame;
	/**
	 * It starts as an empty UserInfo so the getters work before setUserInformation; until then
	 * they see no attributes.
	 */
	private static YFCElement userInfo = YFCDocument.createDocument("UserInfo").getDocumentElement();
	private static YFCElement documentTypeList;

	public static void setFrame(YFCFrame aFrame) {
		frame = aFrame;
	}

	public static YFCFrame getFrame() {
		return frame;
	}

	public static void setUserInformation(YFCElement info) {
		userInfo = info;
	}

	public static String getOrganizationCode() {
		// When OrganizationCode is absent, OrganizationKey is used.
		return userInfo.getAttribute("OrganizationCode", userInfo.getAttribute("OrganizationKey"));
	}

	public static boolean isHub() {
		return userInfo.getBooleanAttribute("IsHub");
	}

	public static String getLocaleCode() {
		// Null until a frame with a locale is set.
		return frame == null || frame.getYFCLocale() == null ? null : frame.getYFCLocale().getLocaleCode();
	}

	/** The document types of the server (&lt;DocumentTypeList&gt;&lt;DocumentType DocumentType Description/&gt;), asked once. */
	public static YFCElement getDocumentTypeList() {
		// Fetched once and kept for the rest of the run; setFrame must have been called first.
		if (documentTypeList == null)
			documentTypeList = frame.post(YCPScreenUtils.YCP_SERVLET_PATH + "YCPGenericMasterData", "getDocumentTypeList",
					YFCDocument.createDocument("DocumentParams")).getDocumentElement();
		return documentTypeList;
	}

	/** A behavior's init failed: the cause goes up as a YFCException. */
	public static void throwBehaviorInitYFCException(Exception ex) {
		// A YFCException is rethrown as it is rather than being wrapped again.
		if (ex instanceof YFCException)
			throw (YFCException) ex;
		throw new YFCException(ex);
	}

	public static boolean isTraceOn() {
		return YFCFrame.isTraceOn();
	}

	public static void trace(String message) {
		if (isTraceOn())
			System.out.println("[YCP] " + message);
	}

	/** Traces a value for an object, named by its class. */
	public static void trace(Object source, Object value) {
		// The check is repeated here so the message string is built only while tracing is on.
		if (isTraceOn())
			trace(source.getClass().getName() + ": " + value);
	}
}
