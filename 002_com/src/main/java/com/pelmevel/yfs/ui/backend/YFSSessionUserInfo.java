package com.pelmevel.yfs.ui.backend;

import com.pelmevel.ycp.ui.backend.YCPSessionUserInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * The signed-in user's data in the HTTP session (the session keys of {@link YCPSessionUserInfo}).
 */
public class YFSSessionUserInfo extends YCPSessionUserInfo {

    public YFSSessionUserInfo(HttpServletRequest request, String userId, String tokenId) {
        // Adds nothing to YCPSessionUserInfo, so both types use the same session keys.
        super(request, userId, tokenId);
    }
}
