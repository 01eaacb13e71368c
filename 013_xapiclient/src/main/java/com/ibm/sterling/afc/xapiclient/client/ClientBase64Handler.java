package com.ibm.sterling.afc.xapiclient.client;

import com.ibm.sterling.afc.xapiclient.util.Base64Coder;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text form of the binary data the client puts in its XML.
 */
public class ClientBase64Handler {

    public static String encode(byte[] data) {
        // Base64 output is ASCII only, so this decoding loses nothing.
        return new String(new Base64Coder().encode(data), StandardCharsets.US_ASCII);
    }

    public static byte[] decode(String data) {
        // A non-ASCII character turns into "?" before decoding.
        return new Base64Coder().decode(data.getBytes(StandardCharsets.US_ASCII));
    }
}
