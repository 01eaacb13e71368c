/*
 * Carries one log record; GreexLogUtil forwards it only when its level is within the context's log
 * level.
 */
package com.pelmevel.ycp.greex;

/**
 * One log record: its level and message.
 */
public class GreexLogData {
    private int level;
    private String message;

    public GreexLogData(int level, String message) {
        this.level = level;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String toString() {
        // Level 1 with message "done" gives "[1] done"; a null message prints as "null".
        return "[" + level + "] " + message;
    }
}
