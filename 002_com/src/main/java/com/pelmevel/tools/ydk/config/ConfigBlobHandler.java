package com.pelmevel.tools.ydk.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the binary column values of exported configuration records aside from their XML: the
 * record carries a reference (table/key/attribute) in place of the bytes.
 */
public class ConfigBlobHandler {

	/**
	 * A reference that is put again replaces its bytes but keeps its place in insertion order.
	 */
	private final Map<String, byte[]> blobs = new LinkedHashMap<String, byte[]>();

	/**
	 * Both methods lock the handler, so threads can share one.
	 */
	public synchronized void putBlob(String ref, byte[] data) {
		blobs.put(ref, data);
	}

	/** The bytes kept under the reference, or null. */
	public synchronized byte[] getBlob(String ref) {
		return blobs.get(ref);
	}
}
