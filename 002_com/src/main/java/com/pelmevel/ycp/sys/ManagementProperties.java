package com.pelmevel.ycp.sys;

import java.io.InputStream;
import java.util.Properties;

/**
 * The server management settings (remote ping and reconnect times, ...), read from
 * {@code management.properties} on the class path.
 */
public class ManagementProperties {

	private static final ManagementProperties instance = new ManagementProperties();

	private final Properties props = new Properties();

	private boolean loaded;

	private ManagementProperties() {
		// Read once, when the class loads; without the file loaded stays false and every property
		// is null.
		InputStream in = ManagementProperties.class.getResourceAsStream("/management.properties");
		if (in != null) {
			try {
				props.load(in);
				in.close();
				loaded = true;
			} catch (Exception e) {
				// A failed read also leaves loaded false.
				loaded = false;
			}
		}
	}

	public static ManagementProperties getInstance() {
		return instance;
	}

	public boolean verifyLoaded() {
		return loaded;
	}

	public String getProperty(String name) {
		return props.getProperty(name);
	}
}
