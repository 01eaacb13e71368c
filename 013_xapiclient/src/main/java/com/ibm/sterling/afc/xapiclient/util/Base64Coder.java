package com.ibm.sterling.afc.xapiclient.util;

import java.util.Base64;

/**
 * Base64 encoder and decoder on the JDK's coder.
 */
public class Base64Coder implements Base64Xerces {

    public byte[] encode(byte[] in) {
        return Base64.getEncoder().encode(in);
    }

    public byte[] decode(byte[] in) {
        // Line breaks and other characters outside the Base64 alphabet in the input are skipped.
        return Base64.getMimeDecoder().decode(in);
    }
}
