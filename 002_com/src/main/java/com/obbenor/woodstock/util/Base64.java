package com.obbenor.woodstock.util;

/**
 * Base64 encoding and decoding of bytes (the basic alphabet, with padding).
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        // The MIME decoder skips line breaks and other characters outside the alphabet.
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
