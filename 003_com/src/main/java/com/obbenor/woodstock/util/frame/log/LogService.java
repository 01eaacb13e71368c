package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.base.SCILogConfigFactory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The frame's logs. They are set up once from the "log" settings (log.properties beside
 * servers.properties, see Manager): "&lt;name&gt;.logfilename", "&lt;name&gt;.logclass",
 * "&lt;name&gt;.loglevel", ... and "defaultlog", the log that the static log methods write to.
 * Without settings the default log is a SystemLog that writes every level.
 */
public class LogService {

	public static final int LOG_DEBUG = LogLevel.DEBUG.ordinal();

	private static final String LOG_SETTINGS = "log";

	/**
	 * The default log.
	 */
	public static Logger out = null;

	private static Map<String, Logger> loggers = new LinkedHashMap<String, Logger>();

	private static boolean initialized = false;

	static {
		// This runs when the class is first used, so vendorFile must be set before any log call
		// for log.properties to be found.
		initialize();
	}

	private LogService() {
	}

	/**
	 * Sets the logs up; later calls do nothing.
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		Properties props = new Properties();
		// The settings are copied, so later changes to Manager's "log" set do not reach the
		// configured logs.
		Properties settings = Manager.getProperties(LOG_SETTINGS);
		if (settings != null) {
			props.putAll(settings);
		}
		Map<String, Logger> configured = new LinkedHashMap<String, Logger>();
		String defaultLog = SCILogConfigFactory.newConfig().doConfigure(props, configured);
		// The map is replaced whole, so getLogger sees either no logs or all of them.
		loggers = configured;
		out = configured.get(defaultLog);
		initialized = true;
	}

	public static Logger defaultLogger() {
		return out;
	}

	/**
	 * The log set up under that name, or null.
	 */
	public static Logger getLogger(String name) {
		return loggers.get(name);
	}

	/**
	 * Whether the default log writes messages of the level (LOG_DEBUG, ...).
	 */
	public static boolean logOn(int level) {
		return out.logOn(level);
	}

	public static void log(String message) {
		out.log(message);
	}

	public static void logDebug(String message) {
		out.logDebug(message);
	}

	public static void logDebug(String scope, String subsys, String name, Object[] params) {
		// The flag is tested first, so the message is not looked up when debug is off.
		if (out.debug) {
			out.logDebug(render(scope, subsys, name, params));
		}
	}

	public static void logError(String message) {
		out.logError(message);
	}

	public static void logError(String scope, String subsys, String name) {
		out.logError(render(scope, subsys, name, null));
	}

	public static void logError(String scope, String subsys, String name, Object[] params) {
		out.logError(render(scope, subsys, name, params));
	}

	public static void logException(String scope, String subsys, String name, Throwable t) {
		out.logException(render(scope, subsys, name, null), t);
	}

	public static void logException(Throwable t) {
		// A throwable without a message is logged as "null".
		out.logException(String.valueOf(t.getMessage()), t);
	}

	/**
	 * "code key message" of the message, with the parameters put in; the key alone when the
	 * message cannot be looked up.
	 */
	private static String render(String scope, String subsys, String name, Object[] params) {
		LogMessageRenderer renderer = new LogMessageRenderer();
		String text;
		try {
			text = renderer.getCodeMessage(scope, subsys, name);
		} catch (Exception e) {
			// When the code lookup fails, the message falls back to its key, and the parameters
			// are still put in.
			text = new LogMessage(scope, subsys, name).getKey();
		}
		return renderer.getFormattedMessage(text, params);
	}
}
