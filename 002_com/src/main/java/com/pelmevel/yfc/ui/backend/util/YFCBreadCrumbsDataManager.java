package com.pelmevel.yfc.ui.backend.util;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * The bread crumbs (the trail of pages visited) of a console session, kept in the session.
 */
public class YFCBreadCrumbsDataManager {

    public static final String BREAD_CRUMBS = "YFCBreadCrumbs";

    private YFCBreadCrumbsDataManager() {
    }

    /** Empties the trail of the session. */
    public static void clearBreadCrumbs(HttpSession session) {
        List crumbs = (List) session.getAttribute(BREAD_CRUMBS);
        if (crumbs != null) {
            // The list is cleared before the attribute is removed, so anyone still holding the
            // same list also sees an empty trail.
            crumbs.clear();
        }
        session.removeAttribute(BREAD_CRUMBS);
    }
}
