/*
 * Typesafe enumeration of ten log levels, from NONE at ordinal 0 to ALL at 9, each with a fixed
 * name. The constructor is private, so the constants are the only instances. Equality is therefore
 * identity, and compareTo orders levels by ordinal. valuesArray backs the listing and name-lookup
 * methods.
 */
package com.obbenor.woodstock.util.frame.log;

public final class LogLevel {
    public static final LogLevel NONE = new LogLevel(0, "NONE");

    public static final LogLevel CRITICAL = new LogLevel(1, "CRITICAL");

    public static final LogLevel ERROR = new LogLevel(2, "ERROR");

    public static final LogLevel WARN = new LogLevel(3, "WARN");

    public static final LogLevel INFO = new LogLevel(4, "INFO");

    public static final LogLevel TIMING = new LogLevel(5, "TIMING");

    public static final LogLevel COMMTRACE = new LogLevel(6, "COMMTRACE");

    public static final LogLevel DEBUG = new LogLevel(7, "DEBUG");

    public static final LogLevel VERBOSE = new LogLevel(8, "VERBOSE");

    public static final LogLevel ALL = new LogLevel(9, "ALL");

    /**
     * Every declared level in ordinal order, as returned by values(), names() and valueOfInsensitive.
     */
    private static LogLevel[] valuesArray = { NONE, CRITICAL, ERROR, WARN, INFO, TIMING, COMMTRACE, DEBUG, 
            VERBOSE, ALL };

    private final int ordinal;

    private final String name;

    private LogLevel(int ordinal, String name) {
        this.name = name;
        this.ordinal = ordinal;
    }

    /**
     * Returns a copy, so callers cannot replace or reorder entries in valuesArray.
     */
    public static LogLevel[] values() {
        LogLevel[] result = new LogLevel[valuesArray.length];
        System.arraycopy(valuesArray, 0, result, 0, valuesArray.length);
        return result;
    }

    public static String[] names() {
        String[] result = new String[valuesArray.length];
        for (int i = 0; i < valuesArray.length; i++) {
            result[i] = valuesArray[i].name;
        }
        return result;
    }

    public final String name() {
        return this.name;
    }

    public final int ordinal() {
        return this.ordinal;
    }

    public String toString() {
        return name;
    }

    /**
     * Identity is enough because no other instances can exist; hashCode is left as Object's,
     * consistent with this.
     */
    public final boolean equals(Object other) {
        return other == this;
    }

    /**
     * Orders by ordinal. For example, WARN (3) against DEBUG (7) gives -1. A null argument throws
     * NullPointerException.
     */
    public final int compareTo(LogLevel other) {
        if (this.ordinal < other.ordinal)
            return -1;
        if (this.ordinal > other.ordinal)
            return 1;
        return 0;
    }

    /**
     * Matches names ignoring case, so "debug" returns DEBUG. An unknown name, including null,
     * matches nothing and throws IllegalArgumentException.
     */
    public static LogLevel valueOfInsensitive(String name) {
        for (int i = 0; i < valuesArray.length; i++) {
            if (valuesArray[i].name.equalsIgnoreCase(name)) {
                return valuesArray[i];
            }
        }
        throw new IllegalArgumentException("LogLevel named [" + name + "] unknown.");
    }
}
