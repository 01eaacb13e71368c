package com.pelmevel.ycp.em.server;

import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome;
import com.pelmevel.shared.dbi.YFS_Action;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Inbox_References;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCDataBuf;

/** The exception inbox (alerts) that event actions and the API createException raise. */
public class YCPInboxManager {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPInboxManager.class);

	/**
	 * Opens an alert (a YFS_INBOX row, ACTIVE_FLAG "Y", STATUS "OPEN") for the enterprise of the
	 * key data (EnterpriseKey, else EnterpriseCode), described by the exception type, the action
	 * and the event's data.
	 */
	public static YFS_Inbox createException(YFSContext ctx, YFS_Action action, YFCDataBuf keyData, Object inData) {
		String enterprise = keyData.get("EnterpriseKey");
		// The code is used only when the key is void; if both are void, the enterprise is stored
		// as a single space.
		if (YFCObject.isVoid(enterprise)) {
			enterprise = keyData.get("EnterpriseCode");
		}
		// The description reads "<ExceptionType> <action code>: <event data>".
		return createException(ctx, enterprise, keyData.get("ExceptionType") + " " + action.getActioncode() + ": "
				+ YFCLogUtil.toString(inData));
	}

	/**
	 * Opens the alert of an &lt;Inbox&gt; (the API createException) as above: its ExceptionType,
	 * QueueKey, Description and DetailDescription make the description, and each InboxReferences of
	 * its InboxReferencesList a YFS_INBOX_REFERENCES row (Name, Value).
	 */
	public static YFS_Inbox createException(YFSContext ctx, YFCElement in) {
		YFS_Inbox inbox = createException(ctx, YFCObject.isVoid(in.getAttribute("EnterpriseKey")) ? in.getAttribute("EnterpriseCode")
				: in.getAttribute("EnterpriseKey"), in.getAttribute("ExceptionType") + " "
				+ in.getAttribute("QueueKey") + ": " + in.getAttribute("Description") + " " + in.getAttribute("DetailDescription"));
		// Each reference row points at the alert's key, so the rows must be written after the
		// alert's insert.
		for (YFCElement ref : in.getChildElement("InboxReferencesList", true).getChildren("InboxReferences")) {
			YFS_Inbox_References row = YFS_Inbox_ReferencesDBHome.getInstance().newEntityInstance(ctx);
			row.setInbox_Key(inbox.getInbox_Key());
			row.setName(ref.getAttribute("Name"));
			row.setValue(ref.getAttribute("Value"));
			YFS_Inbox_ReferencesDBHome.getInstance().insert(ctx, row);
		}
		return inbox;
	}

	/**
	 * Nothing here commits; the alert and its references stay in the caller's transaction.
	 */
	private static YFS_Inbox createException(YFSContext ctx, String enterprise, String description) {
		YFS_Inbox inbox = YFS_InboxDBHome.getInstance().newEntityInstance(ctx);
		inbox.setActive_Flag("Y");
		inbox.setStatus("OPEN");
		// A void enterprise is stored as one space, not as null or empty.
		inbox.setEnterprise_Key(YFCObject.isVoid(enterprise) ? " " : enterprise);
		inbox.setDescription(description);
		YFS_InboxDBHome.getInstance().insert(ctx, inbox);
		return inbox;
	}

	/**
	 * Closes the alert: ACTIVE_FLAG "N", STATUS "CLOSED"; with setResolutionDate "Y" the resolution
	 * date becomes the database time (a purge counts its retention from it). closedBy (the program
	 * closing it) is logged.
	 */
	public static void markExceptionAsClosed(YFSContext ctx, String setResolutionDate, String closedBy, YFS_Inbox inbox) {
		inbox.setActive_Flag("N");
		inbox.setStatus("CLOSED");
		if ("Y".equals(setResolutionDate)) {
			// The database's clock is used rather than the application server's, so the purge
			// compares against the same clock.
			inbox.setResolution_Date(ctx.getDBDate());
		}
		// The update is not committed here; the caller's transaction decides.
		YFS_InboxDBHome.getInstance().update(ctx, inbox);
		// closedBy goes only to the debug log and is not stored on the row.
		cat.debug("Alert " + inbox.getInbox_Key() + " closed by " + closedBy);
	}
}
