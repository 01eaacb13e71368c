package com.pelmevel.yfc.ui.backend.wizard;

import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The data of the wizards a console session has open, kept in the session by wizard id.
 */
public class YFCWizardDataManager {

    public static final String WIZARD_DATA = "YFCWizardData";

    private YFCWizardDataManager() {
    }

    /** Drops the data of every wizard of the session. */
    public static void removeAllWizardData(HttpSession session) {
        Map data = (Map) session.getAttribute(WIZARD_DATA);
        if (data != null) {
            // The map is cleared before the attribute is removed, so anyone still holding the same
            // map also sees no wizard data.
            data.clear();
        }
        session.removeAttribute(WIZARD_DATA);
    }
}
