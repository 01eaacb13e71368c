package com.obbenor.security.csrf;

import com.pelmevel.yfc.util.YFCException;

/**
 * The result of a csrf check: valid, or not with the exception that tells why.
 */
public class SCUIcsrfValidationResponse {

    public final boolean valid;
    /**
     * Not final, unlike valid, so it can be set after creation; null for a passed check.
     */
    public YFCException securityException;

    /**
     * A passed check.
     */
    public SCUIcsrfValidationResponse() {
        this(true, null);
    }

    public SCUIcsrfValidationResponse(boolean valid, YFCException securityException) {
        this.valid = valid;
        this.securityException = securityException;
    }
}
