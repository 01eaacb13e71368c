package com.obbenor.woodstock.util;

import java.security.SecureRandom;

/**
 * Helpers for passwords.
 */
public class PasswordUtil {

    /**
     * One instance serves all callers; a SecureRandom may be shared between threads.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * The strong random source that generated passwords draw from.
     */
    public static SecureRandom getRandom() {
        return random;
    }
}
