/*
 * Supplies the fixed parameter name securetoken and a token value taken from ESAPI, or from a
 * random UUID when ESAPI returns null or empty, reduced to letters and decimal digits.
 */
package com.obbenor.security.csrf;

import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;

public class SCUIcsrfTokenProvider implements ISCUIcsrfTokenProvider {

    @Override
    public String genetareSecureTokenValue(HttpServletRequest request, HttpServletResponse response) {
        String csrf = ESAPI.httpUtilities().getCSRFToken();
        // Falls back to a random UUID when ESAPI returns null or an empty token.
        String initialCsrf = (csrf != null && csrf.length() > 0)?csrf : UUID.randomUUID().toString();
        // Removes every character that is not a Unicode letter or decimal digit, so a 36-character
        // UUID string loses its four hyphens and keeps 32.
        String processedCsrf = initialCsrf.replaceAll("[^\\p{L}\\p{Nd}]", "");
        return processedCsrf;
    }

    @Override
    public String getSecureTokenName(HttpServletRequest request, HttpServletResponse response) {
        return "securetoken";
    }

    /**
     * Nothing to set up; registerTokenProvider calls this after creating the instance.
     */
    @Override
    public void init(ServletContext servletContext) {

    }

}
