package com.pelmevel.yfs.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * Loads the data of a user who has just signed in into the session.
 */
public class YFSUserInfoManager {

    private final YFSSessionUserInfo sessionUserInfo;

    public YFSUserInfoManager(YFSSessionUserInfo sessionUserInfo) {
        this.sessionUserInfo = sessionUserInfo;
    }

    /**
     * Puts the user's row (YFS_USER, as its &lt;User/&gt; element without the password: Loginid,
     * Username, Localecode...) in the session as CurrentUser, with the user token, and the rows
     * of his organization (the user's OrganizationKey; the hub, DEFAULT, when his row names none)
     * and of its primary enterprise (the organization itself when it names none or has no row) as
     * CurrentOrganization and CurrentEnterprise, when the organization has a row.
     */
    public void loadUserData(YFSContext ctx) {
        YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, sessionUserInfo.getUserId());
        // An unknown login id fails with YCP0047 before anything is put in the session.
        if (user == null) {
            YFCException ex = new YFCException("YCP0047");
            ex.setAttribute("UserId", sessionUserInfo.getUserId());
            throw ex;
        }
        YFCElement userElem = getRoot(user.getXML(YFCDocument.createDocument(), null));
        // The password is removed before the element reaches the session.
        userElem.removeAttribute("Password");
        sessionUserInfo.setCurrentUser(userElem);
        YCPFactory factory = YCPFactory.getInstance();
        // A user row without OrganizationKey falls back to DEFAULT, the hub.
        YFS_Organization org = factory.getOrganization(ctx, userElem.getAttribute("OrganizationKey", "DEFAULT"));
        // Without an organization row, CurrentOrganization and CurrentEnterprise stay unset while
        // CurrentUser is already set.
        if (org != null) {
            sessionUserInfo.setCurrentOrganization(getRoot(org.getXML(YFCDocument.createDocument(), null)));
            YFS_Organization enterprise = YFCCommon.isVoid(org.getPrimary_Enterprise_Key()) ? null
                    : factory.getOrganization(ctx, org.getPrimary_Enterprise_Key());
            // A void primary enterprise key and a key with no row both make the organization its
            // own enterprise.
            enterprise = enterprise == null ? org : enterprise;
            sessionUserInfo.setCurrentEnterprise(getRoot(enterprise.getXML(YFCDocument.createDocument(), null)));
        }
    }

    /** The element as the root of its document, where the session's readers look for it. */
    private static YFCElement getRoot(YFCElement elem) {
        // Each element comes from a fresh document, so it becomes that document's only root.
        elem.getOwnerDocument().appendChild(elem);
        return elem;
    }

    /** As loadUserData(ctx), in a context of its own. */
    public void loadUserData() {
        YCPContext ctx = new YCPContext(sessionUserInfo.getUserId(), "YFSUserInfoManager");
        try {
            loadUserData(ctx);
        } finally {
            ctx.close();
        }
    }
}
