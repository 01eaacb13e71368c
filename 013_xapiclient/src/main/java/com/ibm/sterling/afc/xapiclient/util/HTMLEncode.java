package com.ibm.sterling.afc.xapiclient.util;

/**
 * Escapes text for use in HTML.
 */
public class HTMLEncode {

    /**
     * Replaces the characters that HTML treats as markup with their entities; null stays null.
     */
    public static String htmlEscape(String s) {
        if (s == null) {
            return null;
        }
        // Sized to the input; each escaped character adds several, so the builder may grow.
        StringBuilder buf = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            // Text that is already escaped is escaped again: "&lt;" becomes "&amp;lt;".
            case '&':
                buf.append("&amp;");
                break;
            case '<':
                buf.append("&lt;");
                break;
            case '>':
                buf.append("&gt;");
                break;
            case '"':
                buf.append("&quot;");
                break;
            // A numeric entity, since "&apos;" is not defined in HTML 4.
            case '\'':
                buf.append("&#39;");
                break;
            default:
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
