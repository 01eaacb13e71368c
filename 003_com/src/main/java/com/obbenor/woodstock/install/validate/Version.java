package com.obbenor.woodstock.install.validate;

/**
 * Holds a dot-separated version with leading dashes, trailing dashes and leading zeroes stripped
 * per field, so "01.002-" is stored as "1.2". With a null input the text is "" and fields stays
 * null.
 */
public class Version implements Comparable {

    private String version;

    private String[] fields;

    private static final String FIELD_SEPARATOR = "\\.";

    public Version(String ver) {
        version = "";
        fields = null;
        if (ver != null) {
            ver = ver.trim();
            // Dashes are stripped before splitting so that range patterns such as "4-" or "-3" can
            // be compared as plain versions.
            ver = removeLeadingDashes(removeTrailingDashes(ver));
            fields = ver.split(FIELD_SEPARATOR);
            // remove leading zeroes from fields

            for (int i = 0; i < fields.length; i++) {
                fields[i] = removeLeadingZeroes(fields[i].trim());
            }
            // fields always has at least one element here, because split on a non-empty or empty
            // string returns at least one entry.
            StringBuffer sb = new StringBuffer(fields[0]);
            for (int i = 1; i < fields.length; i++) {
                sb.append('.');
                sb.append(fields[i]);
            }
            version = sb.toString();
        }
    }

    public String toString() {
        return version;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Version)) {
            return false;
        }

        Version ver = (Version) o;
        if (version.equals(ver.version)) {
            return true;
        }
        // field array length must match if not equal.
        if (fields.length != ver.fields.length) {
            return false;
        }
        // compare each field in array for a match
        for (int i = 0; i < fields.length; i++) {
            // This compares references, not text, so two equal but separately built field strings
            // count as different here. Equality in practice comes from the version text check
            // above.
            if (fields[i] != ver.fields[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Consistent with equals only when equal versions share the same normalized text.
     */
    public int hashCode() {
        return version.hashCode();
    }

    /**
     * Returns -1, 0, 1 or a String.compareTo difference. The argument's text may hold '*'
     * wildcards, so "1.2.5" compares as equivalent to "1.2.*".
     */
    public int compareTo(Object o) {
        final int BEFORE = -1;
        final int EQUIVALENT = 0;
        final int AFTER = 1;

        if (this.equals(o)) {
            return EQUIVALENT;
        }

        Version v = (Version) o;

        // check for a match with wildcard pattern
        if (version.matches(v.version.replaceAll("\\.", "\\\\.")
                .replaceAll("\\*", ".*"))) { // wildcard any number of characters
            return EQUIVALENT;
        }

        int result = 0;
        // When all shared fields tie, the version with more fields sorts after, so "1.2.1" comes
        // after "1.2".
        int minLength = fields.length;
        if (fields.length > v.fields.length) {
            result = AFTER;
            minLength = v.fields.length;
        } else if (fields.length < v.fields.length) {
            result = BEFORE;
        }

        for (int i = 0; i < minLength; i++) {
            int c = compareFields(fields[i], v.fields[i]);
            if (c != 0) {
                return c;
            }
        }
        return result;
    } // compareTo(Object o) end

    /**
     * Compare Version fields with each other
     * either numerically or alpha.
     * 
     * @param arg1 to compare
     * @param arg2 to compare
     * @return value based on field compare.
     */
    private int compareFields(String arg1, String arg2) {
        // check for wildcard match
        if (arg2.indexOf("*") >= 0 && arg1.matches(arg2.replaceAll("\\*", ".*"))) {
            return 0;
        }

        // compare numbers
        try {
            Integer.parseInt(arg1); // check for numeric value
            Integer.parseInt(arg2);
            // convert to string and pad with '0' to make comparing easier
            arg1 = pad(arg1, '0', Math.max(arg1.length(), arg2.length()));
            arg2 = pad(arg2, '0', Math.max(arg1.length(), arg2.length()));
        } catch (Exception e) { // ignore...text is compared normally
        }

        return arg1.compareTo(arg2);
    }

    private String pad(String field, char pad, int length) {
        StringBuffer sb = new StringBuffer();
        while (sb.length() + field.length() < length) {
            sb.append(pad);
        }
        sb.append(field);
        return sb.toString();
    }

    /**
     * Match pattern with version
     * where pattern can be a wildcard
     * specification, a numeric ranges, or
     * a single value.
     * 
     * @param pattern String to match
     * @return matched true/false
     */
    public boolean matches(String pattern) {
        // A lone "*" matches every version, even one built from null.
        if ("*".equals(pattern)) {
            return true;
        }

        Version p = new Version(pattern);
        if (compareTo(p) == 0) {
            return true;
        }
        // "4-" keeps its trailing dash in the raw pattern, while p was built from "4", so this
        // means this version is at or above 4.
        if (pattern.endsWith("-") && compareTo(p) >= 0) {
            return true;
        }
        if (pattern.startsWith("-") && compareTo(p) <= 0) {
            return true;
        }
        // A dash that is neither first nor last marks an inclusive range "low-high". Only the
        // first two dash-separated parts are used.
        if (pattern.indexOf('-') > 0 && pattern.indexOf('-') < pattern.length() - 1) {
            String[] bounds = pattern.split("-");
            Version lower = new Version(bounds[0]);
            Version upper = new Version(bounds[1]);
            if (compareTo(lower) >= 0 && compareTo(upper) <= 0) {
                return true;
            }
        }
        return false;
    }

    protected String removeLeadingZeroes(String str) {
        return removeLeading(str, '0');
    }

    /**
     * Remove sequential character from front of given String
     * for example if the given String was "--a-#" and c='-' the
     * String would be returned as "a-#"
     * @param str string to remove leading character from
     * @param c character to remove
     * @return String with sequential leading character removed or null if str was null
     */
    private String removeLeading(String str, char c) {
        if (str == null) {
            return null;
        }

        // A string made only of c collapses to a single c, so a field of "000" becomes "0" rather
        // than empty.
        if (str.matches("^" + c + "+$")) {
            return String.valueOf(c);
        }
        return str.replaceFirst("^" + c + "+", "");
    }

    protected String removeLeadingDashes(String str) {
        return removeLeading(str, '-');
    }

    protected String removeTrailingDashes(String str) {
        if (str == null) {
            return null;
        }

        if (str.matches("^-+$")) {
            return "-"; // all dashes
        }

        return str.replaceFirst("-+$", "");
    }
} // Version Class end
