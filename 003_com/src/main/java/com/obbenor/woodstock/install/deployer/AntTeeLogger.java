package com.obbenor.woodstock.install.deployer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;

/**
 * An Ant logger that writes what it prints to its output streams to a log file as well. The
 * file is appended to.
 */
public class AntTeeLogger extends DefaultLogger {

	protected PrintStream logFile = null;

	public AntTeeLogger(String logFilePath) {
		try {
			// The file is opened to append with autoflush on, so each line reaches it even if the
			// build stops abruptly.
			logFile = new PrintStream(new FileOutputStream(logFilePath, true), true);
		} catch (FileNotFoundException fnfe) {
			System.err.println("Unable to open the deployer log " + logFilePath + ": " + fnfe.getMessage());
		}
	}

	public void buildFinished(BuildEvent event) {
		// super runs first so the final build message is logged before the file is closed.
		super.buildFinished(event);
		if (logFile != null) {
			logFile.close();
			// Setting logFile to null makes any later messages skip the closed file.
			logFile = null;
		}
	}

	/**
	 * Called by DefaultLogger with each message it prints.
	 */
	protected void log(String message) {
		if (logFile != null) {
			logFile.println(message);
		}
	}
}
