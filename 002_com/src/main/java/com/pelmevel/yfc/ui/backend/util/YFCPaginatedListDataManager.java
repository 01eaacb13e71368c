package com.pelmevel.yfc.ui.backend.util;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The inputs of the paginated lists a console session shows, kept in the session by list id,
 * so that the next page is asked for with the same input.
 */
public class YFCPaginatedListDataManager {

    public static final String PAGINATED_LIST_INPUTS = "YFCPaginatedListInputs";

    private YFCPaginatedListDataManager() {
    }

    /** Drops the inputs of every paginated list of the session. */
    public static void removeAllPaginatedListInputs(HttpSession session, Object env) {
        Map inputs = (Map) session.getAttribute(PAGINATED_LIST_INPUTS);
        if (inputs != null) {
            // The map is cleared before the attribute is removed, so anyone still holding the same
            // map also finds no inputs left to ask for a page with.
            inputs.clear();
        }
        session.removeAttribute(PAGINATED_LIST_INPUTS);
    }
}
