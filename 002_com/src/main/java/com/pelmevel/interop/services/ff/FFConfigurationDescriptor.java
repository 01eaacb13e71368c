package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.TransportProperties;

/**
 * The file (FILE) transport's settings: its receivers and senders, each with the properties
 * element of its link.
 */
public class FFConfigurationDescriptor {

	/**
	 * The shared base of receiver and sender settings; it adds nothing to TransportProperties.
	 */
	public static class FFConfigBase extends TransportProperties {
	}

	public static class ReceiverConfig extends FFConfigBase {
	}

	public static class SenderConfig extends FFConfigBase {
	}
}
