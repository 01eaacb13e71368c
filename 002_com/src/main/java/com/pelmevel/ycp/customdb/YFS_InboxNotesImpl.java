/*
 * Adds user details to an inbox note's XML when the output template asks for them: a User child
 * brings in the creating user, and a LastModifiedByUser child brings in the modifying user, each
 * looked up by login ID. getXML builds the standard element, then massageStandardGetXML appends to
 * that same root and returns it.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_InboxNotes;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

public class YFS_InboxNotesImpl extends YFS_InboxNotes {

	private static final YFCLogCategory log = YFCLogCategory.instance(YFS_InboxNotesImpl.class);
	public static final String LAST_MODIFIED_BY_USER = "LastModifiedByUser";

	@Override
	public YFCElement getXML(YFCDocument doc, YFCElement template, String elementName) {
		YFCElement root = super.getXML(doc, template, elementName);
		return massageStandardGetXML(doc, root, template);
	}

	public YFCElement massageStandardGetXML(YFCDocument doc, YFCElement root, YFCElement template) {
		if (log.isVerboseEnabled())
			log.verbose("Adding user info if asked for in template...");
		// With no template, no lookup runs and the root is returned unchanged.
		if (template != null) {
			YFS_User oUser = null;
			YFCElement eTmplUser = template.getChildElement("User");
			if (eTmplUser != null) {
				// caller wants user info too
				oUser = YFS_UserDBHome.getInstance().selectWithLoginID(getDBContext(), getCreateuserid());
				if (log.isVerboseEnabled())
					log.verbose(" querying user: " + getCreateuserid());
				if (oUser != null) {
					YFCElement eUser = oUser.getXML(doc, eTmplUser);
					root.appendChild(eUser);
				}
			}
			// let us see if caller wants modifyuser info..
			eTmplUser = template.getChildElement(LAST_MODIFIED_BY_USER);
			if (eTmplUser != null) {
				// caller asked for modify user info.
				// If the modify user is the same as the create user,
				// we can reuse the user record.
				if (YFCCommon.isVoid(oUser) || !YFCCommon.equals(getCreateuserid(), getModifyuserid())) {
					oUser = YFS_UserDBHome.getInstance().selectWithLoginID(getDBContext(), getModifyuserid());
				}
				if (oUser != null) {
					// The explicit element name makes a reused create-user record come out as
					// LastModifiedByUser rather than User.
					YFCElement eUser = oUser.getXML(doc, eTmplUser, LAST_MODIFIED_BY_USER);
					root.appendChild(eUser);
				}
			}
		}
		return root;
	}

}
