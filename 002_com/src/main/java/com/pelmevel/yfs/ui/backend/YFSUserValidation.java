package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.dom.YFCDocument;

/**
 * Decides whether a signed-in user may go on when the session is refreshed (the class the
 * yfc-validate-user-on-refresh-class context parameter names extends it). This one lets every
 * user whose details carry a login id go on.
 */
public class YFSUserValidation {

    /** The details are &lt;UserDeatils Loginid=""/&gt;. */
    public boolean allowUser(YFCDocument userDetails) {
        String loginId = userDetails.getDocumentElement().getAttribute("Loginid");
        // A null or blank login id refuses the user, so "  " counts as none.
        return loginId != null && loginId.trim().length() > 0;
    }
}
