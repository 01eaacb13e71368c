package com.obbenor.woodstock.util.frame.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * A log of the frame: lines "time LEVEL message" written to the file given to open (standard
 * output when it is null). A message is written when its level is at or above the log level
 * (LogLevel order: CRITICAL, ERROR, WARN, INFO, ... ALL); the level NONE writes nothing.
 * Created by class name from the "&lt;name&gt;.logclass" setting, so it has a public no-arg
 * constructor.
 */
public class Logger {

	public static final String LOG_ALL = "ALL";

	/**
	 * True while debug messages are written; callers test it before building a debug message.
	 */
	public boolean debug = false;

	private LogLevel level = LogLevel.INFO;

	private boolean debugFilter = false;

	private int maxLogSize = 0;

	private boolean logRotate = false;

	private String fileName = null;

	private PrintStream stream = System.out;

	/**
	 * Used only inside the synchronized write.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public Logger() {
	}

	/**
	 * Reads &lt;name&gt;.loglevel, &lt;name&gt;.maxlogsize (bytes), &lt;name&gt;.rotatelogs and
	 * &lt;name&gt;.debugfilter; a setting that is not there, or is not valid (reported on
	 * standard error), leaves its value as it is.
	 */
	public void configure(Properties props, String name) {
		String value = props.getProperty(name + ".loglevel");
		if (value != null && value.trim().length() > 0) {
			try {
				logLevel(value);
			} catch (IllegalArgumentException e) {
				System.err.println("[Logger] " + name + ".loglevel: " + e.getMessage());
			}
		}
		value = props.getProperty(name + ".maxlogsize");
		if (value != null && value.trim().length() > 0) {
			try {
				// The size is in bytes and must fit in an int. Zero or less turns rotation off
				// (see rotateIfFull).
				setMaxLogSize(Integer.parseInt(value.trim()));
			} catch (NumberFormatException e) {
				System.err.println("[Logger] " + name + ".maxlogsize is not a number: " + value);
			}
		}
		value = props.getProperty(name + ".rotatelogs");
		if (value != null) {
			// Boolean.valueOf is true only for "true" in any case, so "Y" or "yes" gives false
			// here.
			setLogRotate(Boolean.valueOf(value.trim()).booleanValue());
		}
		value = props.getProperty(name + ".debugfilter");
		if (value != null) {
			debugFilter = Boolean.valueOf(value.trim()).booleanValue();
		}
	}

	/**
	 * Appends to the file (its folder is made when missing); a null name writes to standard
	 * output.
	 */
	public synchronized void open(String fileName) {
		// The previous file is closed first. Standard output and standard error are never closed.
		close();
		this.fileName = fileName;
		if (fileName == null) {
			stream = System.out;
			return;
		}
		try {
			File f = new File(fileName);
			if (f.getAbsoluteFile().getParentFile() != null) {
				f.getAbsoluteFile().getParentFile().mkdirs();
			}
			// Opened in append mode with autoflush, so restarts keep earlier lines.
			stream = new PrintStream(new FileOutputStream(f, true), true, "UTF-8");
		} catch (IOException e) {
			System.err.println("[Logger] cannot open " + fileName + ", logging to standard output: " + e);
			stream = System.out;
		}
	}

	private void close() {
		if (stream != null && stream != System.out && stream != System.err) {
			stream.close();
		}
	}

	public boolean getDebugFilter() {
		return debugFilter;
	}

	/**
	 * Sets the level by its name, in any case (LogLevel names, or LOG_ALL).
	 */
	public synchronized void logLevel(String level) {
		this.level = LogLevel.valueOfInsensitive(level.trim());
		// The debug flag is worked out again on every level change, so callers' quick test stays
		// in step with the level.
		debug = logOn(LogLevel.DEBUG.ordinal());
	}

	/**
	 * Whether a message of the level with this LogLevel ordinal is written.
	 */
	public boolean logOn(int level) {
		// A lower ordinal is a more severe level. With the level WARN, ERROR and WARN messages are
		// written and INFO is not.
		return this.level != LogLevel.NONE && level <= this.level.ordinal();
	}

	public void setLogRotate(boolean logRotate) {
		this.logRotate = logRotate;
	}

	public void setMaxLogSize(int maxLogSize) {
		this.maxLogSize = maxLogSize;
	}

	public void log(String message) {
		write(LogLevel.INFO, message);
	}

	public void logWarn(String message) {
		write(LogLevel.WARN, message);
	}

	public void logError(String message) {
		write(LogLevel.ERROR, message);
	}

	public void logDebug(String message) {
		write(LogLevel.DEBUG, message);
	}

	/**
	 * Writes the message and the stack trace at ERROR.
	 */
	public void logException(String message, Throwable t) {
		// Tested before the stack trace is turned into text, so nothing is built when errors are
		// not written.
		if (!logOn(LogLevel.ERROR.ordinal())) {
			return;
		}
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		write(LogLevel.ERROR, message + System.getProperty("line.separator") + sw.toString().trim());
	}

	private synchronized void write(LogLevel messageLevel, String message) {
		if (!logOn(messageLevel.ordinal())) {
			return;
		}
		rotateIfFull();
		// SimpleDateFormat is not thread-safe. Here it is used only under this method's lock.
		String time = timeFormat.format(new Date());
		stream.println(time + " " + messageLevel.name() + " " + message);
		stream.flush();
	}

	/**
	 * With rotation on, a file that has reached the maximum size is renamed to "&lt;file&gt;.1"
	 * (replacing the previous one) and a new file is started.
	 */
	private void rotateIfFull() {
		if (fileName == null || !logRotate || maxLogSize <= 0) {
			return;
		}
		File f = new File(fileName);
		// The size is checked before each write, so a file can pass maxLogSize by one message. A
		// missing file has length 0.
		if (f.length() < maxLogSize) {
			return;
		}
		close();
		File old = new File(fileName + ".1");
		// The old copy is deleted first because renameTo does not replace an existing file on
		// every platform.
		old.delete();
		f.renameTo(old);
		// open is called while write holds the lock. It reenters the same lock and starts an empty
		// file in append mode.
		open(fileName);
	}
}
