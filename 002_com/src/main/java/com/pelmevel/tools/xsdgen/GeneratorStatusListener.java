package com.pelmevel.tools.xsdgen;

import java.io.File;

/**
 * Told by a generator about each file it processes and what went wrong with it.
 */
public interface GeneratorStatusListener {
	/**
	 * Called when a generator starts on the file.
	 */
	void startFile(File f);

	/**
	 * e is the exception that stopped the file, or null.
	 */
	void endFile(File f, Exception e);

	void warn(String s);
}
