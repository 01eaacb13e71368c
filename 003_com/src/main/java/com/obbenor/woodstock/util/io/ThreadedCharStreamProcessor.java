package com.obbenor.woodstock.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;

/**
 * Drains a stream of a child process in its own, named thread and copies it character by
 * character to the given PrintStream, so that prompts without a line end show at once.
 */
public class ThreadedCharStreamProcessor extends Thread {

	private InputStream in = null;
	private PrintStream out = null;

	public ThreadedCharStreamProcessor(InputStream in, PrintStream out, String name) {
		super(name);
		this.in = in;
		this.out = out;
		// A daemon, so a read blocked on a child that never closes its stream does not keep the
		// JVM running.
		setDaemon(true);
	}

	public void run() {
		// Decodes with the platform's default charset.
		Reader reader = new InputStreamReader(in);
		char[] buffer = new char[1024];
		int length = 0;
		try {
			// Reads on even when out is null, so the child never blocks on a full pipe.
			while ((length = reader.read(buffer)) != -1) {
				if (out != null) {
					// Prints each chunk as it arrives, not line by line, so a prompt without a
					// line end shows at once.
					out.print(new String(buffer, 0, length));
					out.flush();
				}
			}
		} catch (IOException ioe) {
			System.err.println("[" + getName() + "] Caught IOException reading process stream: " + ioe.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException ioe) {
				// nothing more to read
			}
		}
	}
}
