package com.obbenor.woodstock.util.frame.log;

/**
 * A log that always writes to standard output, whatever file it is opened with.
 */
public class SystemLog extends Logger {

	public SystemLog() {
		super();
	}

	/**
	 * The file name is ignored: opening with null is what makes Logger write to standard output.
	 */
	public void open(String fileName) {
		super.open(null);
	}
}
