package com.obbenor.woodstock.install.validate;

/**
 * The VersionChecker class supports version matching using
 * the following formats:
 * 'dot number seperated sections' 
 * 'exact match'
 * '-3' - less than or equal
 * '4-' - greater than or equal
 * '1-5' - greater than or equal to first number, and less than or equal to second 
 * 'x.x.x.x.*' = wildcard
 * 
 * Several patterns can be given as a comma separated list,
 * which is an OR case.
 */
public class VersionChecker {
    private String version;

    private String[] supportedVersions;

    /**
     * supported must not be null. Each comma-separated entry is one alternative, and entries are
     * not trimmed.
     */
    public VersionChecker(String version, String supported) {
        this.version = version;
        supportedVersions = supported.split(",");
    }

    /**
     * Loops through the versions and
     * check if a match is found.
     * If so return true; otherwise false.
     * 
     * @return matched value
     */
    public boolean matches() {
        for (int i = 0; i < supportedVersions.length; i++) {
            if (matches(version, supportedVersions[i])) {
                return true;
            }
        }
        return false;
    }

    protected boolean matches(String input, String pattern) {
        if (input == null) {
            return false;
        }
        // An exact text match is accepted before any parsing, which covers patterns Version would
        // not normalize the same way.
        if (input.equals(pattern)) {
            return true;
        }

        Version version = new Version(input);
        return version.matches(pattern);
    }

}
