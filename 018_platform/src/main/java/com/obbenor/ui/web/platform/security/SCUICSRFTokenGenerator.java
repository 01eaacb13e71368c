package com.obbenor.ui.web.platform.security;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator;

import java.util.UUID;

import javax.servlet.http.HttpSessionEvent;

import org.owasp.esapi.ESAPI;

/**
 * Generates CSRF token to be used for prevention of Cross Site Request Forgery attacks. ESAPI is used as the underlying CSRF token generation mechanism and only alphanumeric characters are kept in the token.
 */
public class SCUICSRFTokenGenerator implements ISCUISecureTokenGenerator {
  /**
   * Empty constructor as extensions need to define a no-argument constructor.
   */
  public SCUICSRFTokenGenerator() {

  }

  /*
   * (non-Javadoc)
   * @see com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator#init()
   */
  public void init() {
  }

  public String generateSecureToken(SCUIContext ctx) {
    // Falls back to a random UUID only when ESAPI yields null or empty.
    String csrf = ESAPI.httpUtilities().getCSRFToken();
    
    String initialCsrf;
    
    if (csrf != null && csrf.length() > 0) {
      initialCsrf = csrf;
    } else {
      initialCsrf = UUID.randomUUID().toString();
    }
    
    // Keep only letters and digits
    String processedCsrf = initialCsrf.replaceAll("[^\\p{L}\\p{Nd}]", "");
    
    // May be empty if the source held no letters or digits.
    return processedCsrf;
  }

  /*
   * (non-Javadoc)
   * @see com.obbenor.ui.web.framework.extensions.ISCUISecureTokenGenerator#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
   */
  public void sessionDestroyed(HttpSessionEvent se) {
  }
}
