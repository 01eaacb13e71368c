package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.http.HttpState;

import java.net.HttpURLConnection;

/**
 * Helper for the interop client use of X-api
 */
public class InteropClientHelper {
    
    /**
     * Reads the cookie from the response and stores it in the state
     * @param state the state
     * @param conn the connection to read the cookies from
     */
    public static void readCookiesFromResponse(HttpState state,
            HttpURLConnection conn) {
        String _cookie = conn.getHeaderField("Set-Cookie");
        if (_cookie != null) {
            // Only the name=value part before the first ';' is kept, dropping attributes such as
            // Path. Only one Set-Cookie header is read, so a single cookie is kept.
            int index = _cookie.indexOf(";");
            if (index >= 0)
                _cookie = _cookie.substring(0, index);
            state.setCookie(_cookie);
        }
    }

    /**
     * Adds cookies into Request
     * @param state the state
     * @param conn the connection to add cookies to
     */
    public static void addCookieRequestHeader(HttpState state,
            HttpURLConnection conn) {
        // Resends the cookie stored by readCookiesFromResponse. With none stored, no Cookie header
        // is added.
        String _cookie = state.getCookie();        
        if (_cookie != null) {
            conn.setRequestProperty("Cookie", _cookie);
        }
    }
}
