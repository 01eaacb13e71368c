package com.obbenor.woodstock.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Drains a stream of a child process in its own thread and keeps each line read, without its line
 * end, for getStreamData. The lines are also printed to the given PrintStream unless it is null.
 */
public class ThreadedStreamProcessorSansReturn extends Thread {

	private InputStream in = null;
	private PrintStream out = null;
	/**
	 * The live store that getStreamData hands out; this thread adds to it until the stream ends.
	 */
	private Vector streamData = new Vector();

	public ThreadedStreamProcessorSansReturn(InputStream in, PrintStream out) {
		this.in = in;
		this.out = out;
		setDaemon(true);
	}

	public void run() {
		// Decodes with the platform's default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Kept even when out is null; readLine has already stripped "\n", "\r" or "\r\n".
				streamData.addElement(line);
				if (out != null) {
					out.println(line);
				}
			}
		} catch (IOException ioe) {
			System.err.println("Caught IOException reading process stream: " + ioe.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException ioe) {
				// nothing more to read
			}
		}
	}

	/**
	 * The lines read so far; complete once the thread has ended.
	 */
	public Vector getStreamData() {
		// Returns the vector itself, not a copy.
		return streamData;
	}
}
