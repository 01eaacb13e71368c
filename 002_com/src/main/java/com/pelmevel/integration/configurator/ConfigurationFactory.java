/*
 * Holds the integer codes for configuration kinds and messaging types, a lazily created shared
 * instance, and a table that maps messaging system names to those codes.
 */
package com.pelmevel.integration.configurator;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.yfc.log.YFCLogCategory;

public class ConfigurationFactory implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory
			.instance("integration.configurator.ConfigurationFactory");

	/**
	 * Stays null until the first call to instance() creates the object.
	 */
	private static ConfigurationFactory instance = null;

	/**
	 * ConfigurationHelper compares its configuration type against these codes: SERVERCONFIG and
	 * CLIENTCONFIG select what it loads.
	 */
	public static final int CLIENTCONFIG = 0;
	public static final int SERVERCONFIG = 1;
	public static final int PUSHCLIENTCONFIG = 2;

	protected ConfigurationFactory() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ConfigurationFactory instance() {
		if (null == instance) {
			instance = new ConfigurationFactory();
		}
		return instance;
	}

	public static class MessagingType {
		public static final int MQJMS = 0;
		public static final int WLJMS = 1;
		public static final int JMS = 2;
		public static final int DB = 3;
		public static final int MSMQ = 4;
		public static final int FILE = 5;

		public static final int GJMS = 7;

		public static final int COM = 10;
		public static final int HTTP = 11;
		public static final int SMTP = 12;
		public static final int EJB = 13;
		public static final int LOCAL = 14;
		public static final int WMB2B = 15;
		public static final int WMACTIVE = 16;

		/**
		 * Matching ignores case, and several names share one code: every JMS variant gives JMS
		 * (2), not its own constant, so "mqjms" returns 2 rather than MQJMS (0). DB and DBINFC
		 * give 3. HTTP, HTTPREST, COM, LOCAL, EJB and DefaultSystem all give LOCAL (14). Names
		 * with no branch, such as FILE or SMTP, give -1, and a null argument throws
		 * NullPointerException.
		 */
		public static int getMessagingType(String messagingSystem) {
			if (messagingSystem.equalsIgnoreCase("MQJMS")) {
				return 2;
			}
			if (messagingSystem.equalsIgnoreCase("WLJMS")) {
				return 2;
			}
			if (messagingSystem.equalsIgnoreCase("GJMS")) {
				return 2;
			}
			if (messagingSystem.equalsIgnoreCase("TOPICJMS")) {
				return 2;
			}
			if (messagingSystem.equalsIgnoreCase("JMS")) {
				return 2;
			}
			if (messagingSystem.equalsIgnoreCase("DB")) {
				return 3;
			}
			if (messagingSystem.equalsIgnoreCase("DBINFC")) {
				return 3;
			}
			if (messagingSystem.equalsIgnoreCase("HTTP")) {
				return 14;
			}
			if (messagingSystem.equalsIgnoreCase("HTTPREST")) {
				return 14;
			}
			if (messagingSystem.equalsIgnoreCase("COM")) {
				return 14;
			}
			if (messagingSystem.equalsIgnoreCase("LOCAL")) {
				return 14;
			}
			if (messagingSystem.equalsIgnoreCase("EJB")) {
				return 14;
			}
			if (messagingSystem.equalsIgnoreCase("MSMQ")) {
				return 4;
			}
			if (messagingSystem.equalsIgnoreCase("WMACTIVE")) {
				return 16;
			}
			if (messagingSystem.equalsIgnoreCase("DefaultSystem")) {
				return 14;
			}
			return -1;
		}
	}

	public ConfigurationHelper getConfigurationHelper(String name, String type,
			int configType) throws InvalidConfigurationException {

		return null;
	}

	public ConfigurationHelper getConfigurationHelper(String jsName)
			throws InvalidConfigurationException {
		return null;
	}
}
