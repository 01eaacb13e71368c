package com.pelmevel.ycp.japi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A compressor for column data (db.compression.class): wraps the stream the compressed data is
 * written to, and the stream it is read from. With useDefaultBinaryCoding, text data is Base64
 * coded around it, so it may write any bytes.
 */
public interface SCICustomDataCompressor {

	/**
	 * When true, text data is Base64 coded around the streams this compressor returns.
	 */
	boolean useDefaultBinaryCoding();

	OutputStream compress(String tableName, String columnName, boolean isTextData, OutputStream outStream)
			throws IOException;

	/**
	 * This must undo compress for the same table, column and text flag.
	 */
	InputStream decompress(String tableName, String columnName, boolean isTextData, InputStream inStream)
			throws IOException;
}
