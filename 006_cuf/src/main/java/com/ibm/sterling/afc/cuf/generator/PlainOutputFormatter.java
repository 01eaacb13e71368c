package com.ibm.sterling.afc.cuf.generator;

import java.io.IOException;
import java.io.Writer;

/**
 * Formatter that writes nothing itself and always reports the output
 * as skipped.
 */
public class PlainOutputFormatter implements OutputFormatter {
	@Override
	public boolean write(Writer delegate, String data, String outputType) throws IOException {
		// Returning false tells the caller the block was skipped, so output is left to the caller.
		return false;
	}

	@Override
	public void close() {
		// do nothing
	}
}
