package com.obbenor.woodstock.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Drains a stream of a child process in its own thread so that the child never blocks on a full
 * pipe. The bytes read are copied to the given PrintStream, or thrown away when it is null.
 */
public class ThreadedStreamProcessor extends Thread {

	private InputStream in = null;
	private PrintStream out = null;

	public ThreadedStreamProcessor(InputStream in) {
		this(in, System.out);
	}

	public ThreadedStreamProcessor(InputStream in, PrintStream out) {
		this.in = in;
		this.out = out;
		// A daemon, so a blocked read never keeps the JVM running after the main thread ends.
		setDaemon(true);
	}

	public void run() {
		byte[] buffer = new byte[4096];
		int length = 0;
		try {
			while ((length = in.read(buffer)) != -1) {
				// With a null out the bytes are still read and dropped, which keeps the child's
				// pipe from filling.
				if (out != null) {
					out.write(buffer, 0, length);
					// Flushed after each chunk so the output keeps pace with the child.
					out.flush();
				}
			}
		} catch (IOException ioe) {
			System.err.println("Caught IOException reading process stream: " + ioe.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException ioe) {
				// nothing more to read
			}
		}
	}
}
