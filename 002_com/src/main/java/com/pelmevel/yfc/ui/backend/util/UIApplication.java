package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * A console application (by its console-application-id) and what it keeps of a signed-in user in
 * the session: the user (CurrentUser, a &lt;User Loginid="" Localecode="" Theme=""/&gt;
 * element) and the locale chosen.
 */
public class UIApplication {

    public static final String CURRENT_USER = "CurrentUser";

    public static final String LOCALE = "YFCLocale";

    private static final Map applications = new HashMap();

    private final String applicationId;

    private UIApplication(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized UIApplication getInstance(String applicationId) {
        UIApplication app = (UIApplication) applications.get(applicationId);
        if (app == null) {
            app = new UIApplication(applicationId);
            applications.put(applicationId, app);
        }
        return app;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /** The locale set in the session, or none (null). */
    public YFCLocale getLocale(HttpSession session) {
        return (YFCLocale) session.getAttribute(LOCALE);
    }

    public void setYFCLocaleInSession(HttpSession session, String localeCode) {
        session.setAttribute(LOCALE, YFCLocale.getYFCLocale(localeCode));
    }

    /** The signed-in user's login id, or null when nobody is signed in. */
    public String getUserId(HttpSession session) {
        YFCElement user = (YFCElement) session.getAttribute(CURRENT_USER);
        return user == null ? null : user.getAttribute("Loginid");
    }

    /** The signed-in user's theme, or null. */
    public String getTheme(HttpSession session) {
        YFCElement user = (YFCElement) session.getAttribute(CURRENT_USER);
        return user == null ? null : user.getAttribute("Theme");
    }
}
