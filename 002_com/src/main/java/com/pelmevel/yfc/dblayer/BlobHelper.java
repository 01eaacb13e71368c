package com.pelmevel.yfc.dblayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stream helpers for large column data and blobs: copying, the text encoding of XML data, Base64
 * coding, bytes written as the characters of a text, and blobs as text (BASE64, GZIP or RAW).
 */
public class BlobHelper {

	private BlobHelper() {
	}

	/** The encoding text data is stored and read in. */
	public static String getXMLEncoding() {
		return "UTF-8";
	}

	public static InputStream getInputStream(String data, String encoding) throws UnsupportedEncodingException {
		return new ByteArrayInputStream(data.getBytes(encoding));
	}

	/**
	 * The blob as text: 1 Base64, 2 gzip'ed and Base64, 3 the bytes read as UTF-8 text.
	 */
	public static String blobToString(InputStream in, int outputType) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only type 2 passes through gzip before Base64. Every other type writes the raw bytes.
		OutputStream target = (outputType == 2) ? new GZIPOutputStream(out) : out;
		dumpInputToOutput(in, target);
		// The stream must be closed before the buffer is read, because GZIPOutputStream writes its
		// trailer only on close. Closing a ByteArrayOutputStream does nothing.
		target.close();
		if (outputType == 3) {
			return new String(out.toByteArray(), getXMLEncoding());
		}
		// Any type other than 2 or 3 gives plain Base64, just as type 1 does.
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** The bytes of blob text written as blobToString writes it for the type. */
	public static InputStream getBlobData(String data, int srcType) throws IOException {
		if (srcType == 3) {
			return getInputStream(data, getXMLEncoding());
		}
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped text decodes too.
		InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(data));
		// GZIPInputStream reads the gzip header as soon as it is made, so a bad header fails here.
		// The rest is unzipped as it is read.
		return (srcType == 2) ? new GZIPInputStream(in) : in;
	}

	/** Copies the whole input to the output. */
	public static void dumpInputToOutput(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/** Writes each byte as the character of the same code (the bytes are ASCII text). */
	public static class AsciiOutputStream extends OutputStream {
		private final Writer writer;

		public AsciiOutputStream(Writer writer) {
			this.writer = writer;
		}

		@Override
		public void write(int b) throws IOException {
			// Only the low 8 bits are kept, so each byte maps to a char from 0 to 255; for
			// example, byte -1 writes char 255.
			writer.write(b & 0xff);
		}

		@Override
		public void flush() throws IOException {
			writer.flush();
		}

		@Override
		public void close() throws IOException {
			writer.close();
		}
	}

	/** Base64-codes what is written to it; close writes the last characters. */
	public static class B64OutputStream extends FilterOutputStream {
		public B64OutputStream(OutputStream out) {
			super(Base64.getEncoder().wrap(out));
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The whole range is passed straight on, where FilterOutputStream's own version would
			// write one byte at a time.
			out.write(b, off, len);
		}
	}

	/** Reads Base64 text as the bytes it codes. */
	public static class B64InputStream extends FilterInputStream {
		public B64InputStream(InputStream in) {
			super(Base64.getDecoder().wrap(in));
		}
	}
}
