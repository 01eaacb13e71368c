package com.pelmevel.tools.util;

import java.io.PrintWriter;

/**
 * Writes generated source text line by line, each line indented by the current tab level.
 */
public class ToolStream {

	private static final String TAB = "\t";

	private final PrintWriter out;
	private int level = 0;

	public ToolStream(PrintWriter out) {
		this.out = out;
	}

	/** Indents the following lines one level deeper. */
	public void tab() {
		level++;
	}

	/** Takes the following lines one level back. */
	public void untab() {
		// Extra untabs stop at zero, so indentation never goes negative.
		if (level > 0) {
			level--;
		}
	}

	/**
	 * Tabs go only before the start of the line, so newlines inside it get no indent.
	 */
	public void println(String line) {
		for (int i = 0; i < level; i++) {
			out.print(TAB);
		}
		out.println(line);
	}

	/**
	 * Empty lines get no indent tabs.
	 */
	public void println() {
		out.println();
	}

	/** Writes the given number of empty lines. */
	public void println(int lines) {
		for (int i = 0; i < lines; i++) {
			out.println();
		}
	}

	public void flush() {
		out.flush();
	}

	public void close() {
		out.close();
	}
}
