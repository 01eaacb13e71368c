package com.ibm.sterling.afc.cuf.generator;

import java.io.IOException;
import java.io.Writer;

/**
 * Responsible for taking in the formatted output of the template 
 * and then writing it to the appropriate file.
 * 
 * Every object passed in will be a String.
 */
public interface OutputFormatter {
	/**
	 * Writes out the output block as String.
	 * 
	 * @param out The place to write out the results
	 * @param dataStr The string representation of the data to write
	 * @param outputType The extension for the output file type
	 * @return True if the file was output or false if it was skipped
	 */
	boolean write(Writer out, String dataStr, String outputType) throws IOException;
	
	/**
	 * Allows a formatter to complete its processing.
	 */
	void close();
}
