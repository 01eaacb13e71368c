/*
 * Gzips the UTF-8 bytes of a string and inflates such a stream back into a string, so
 * unZipByteStream reverses zipString.
 */
package com.pelmevel.interop.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses the text of a message (UTF-8, gzip) for the compressing transports, and back.
 */
public class StringZipUtil {

	public static byte[] zipString(String s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bos);
		out.write(s.getBytes(StandardCharsets.UTF_8));
		// Closing writes the gzip trailer, so the bytes are taken only after it.
		out.close();
		return bos.toByteArray();
	}

	public static String unZipByteStream(InputStream in) throws IOException {
		GZIPInputStream zin = new GZIPInputStream(in);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = zin.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		// Decoding once all bytes are in keeps characters that are split across chunks intact.
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}
}
