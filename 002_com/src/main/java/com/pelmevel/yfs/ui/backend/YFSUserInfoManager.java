package com.pelmevel.yfs.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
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
     * Username, Localecode...) in the session as CurrentUser, with the user token.
     */
    public void loadUserData(YFSContext ctx) {
        YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, sessionUserInfo.getUserId());
        if (user == null) {
            YFCException ex = new YFCException("YCP0047");
            ex.setAttribute("UserId", sessionUserInfo.getUserId());
            throw ex;
        }
        YFCElement userElem = user.getXML(YFCDocument.createDocument("User"), null);
        userElem.removeAttribute("Password");
        sessionUserInfo.setCurrentUser(userElem);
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
