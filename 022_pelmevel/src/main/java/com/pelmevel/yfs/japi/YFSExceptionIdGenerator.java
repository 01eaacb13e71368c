package com.pelmevel.yfs.japi;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.UUID;

/**
 * Gives each YFSException a unique id, so an error shown to a user can be found in the logs.
 * Whether the id is shown is set by yfs.exception.uniqueid.append (default N); when it is, the
 * id goes into the error description unless yfs.exception.uniqueid.todescription is N, and into
 * the error XML unless yfs.exception.uniqueid.toxml is N.
 */
public class YFSExceptionIdGenerator {

	/**
	 * One shared instance. The flags below are read from YFCConfigurator on each call, not cached
	 * here.
	 */
	private static final YFSExceptionIdGenerator instance = new YFSExceptionIdGenerator();

	public static YFSExceptionIdGenerator getInstance() {
		return instance;
	}

	private YFSExceptionIdGenerator() {
	}

	public String generateKey() {
		// A random UUID in its 36-character text form, e.g. xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.
		return UUID.randomUUID().toString();
	}

	public boolean appendUniqueExceptionId() {
		return YFCConfigurator.getInstance().getBooleanProperty("yfs.exception.uniqueid.append", false);
	}

	public boolean addUniqueExceptionIdToDesc() {
		// False whenever append is off, whatever todescription says.
		return appendUniqueExceptionId()
				&& YFCConfigurator.getInstance().getBooleanProperty("yfs.exception.uniqueid.todescription", true);
	}

	public boolean addUniqueExceptionIdToXml() {
		return appendUniqueExceptionId()
				&& YFCConfigurator.getInstance().getBooleanProperty("yfs.exception.uniqueid.toxml", true);
	}
}
