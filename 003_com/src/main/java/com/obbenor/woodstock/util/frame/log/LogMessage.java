package com.obbenor.woodstock.util.frame.log;

/**
 * Names a logged message by scope, subsystem and message name; the key looks up its code and
 * text in the "logCodes" and "logMessageCodes" settings (see LogMessageRenderer).
 */
public class LogMessage {

	private final String scope;

	private final String subsys;

	private final String name;

	public LogMessage(String scope, String subsys, String name) {
		this.scope = scope;
		this.subsys = subsys;
		this.name = name;
	}

	/**
	 * The key is "scope.subsys.name".
	 */
	public String getKey() {
		// ("sys", "db", "open") gives "sys.db.open".
		return scope + "." + subsys + "." + name;
	}
}
