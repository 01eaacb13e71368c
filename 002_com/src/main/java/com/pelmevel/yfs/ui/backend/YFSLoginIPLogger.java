package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.http.HttpServletRequest;

/**
 * Logs where sign-ins come from: the client's address of each sign-in and of each failed one.
 */
public class YFSLoginIPLogger {

    private static final YFCLogCategory cat = YFCLogCategory.instance(YFSLoginIPLogger.class);

    private YFSLoginIPLogger() {
    }

    public static void logClientIPAddress(HttpServletRequest request, String userId) {
        // getRemoteAddr is the address of the last hop, which is a proxy's when one sits in front.
        cat.info("User " + userId + " signed in from " + request.getRemoteAddr());
    }

    public static void logLoginFailure(Exception e, HttpServletRequest request, String userId) {
        // Only the exception's message is logged, with no stack; a null message prints as "null".
        cat.info("Sign-in of user " + userId + " from " + request.getRemoteAddr() + " failed: " + e.getMessage());
    }
}
