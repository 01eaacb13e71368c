package com.pelmevel.tools.ydk.config;

/**
 * The context of a configuration export or import: the parameters it runs with.
 */
public class ConfigContext {

	/** The parameters of a run; the blob handler its records share. */
	public static class RuntimeParameters {
		/**
		 * The handler is made with the parameters and never replaced. Exports and imports of one
		 * context therefore see the same blobs.
		 */
		private final ConfigBlobHandler cachedBlobHandler = new ConfigBlobHandler();

		public ConfigBlobHandler getCachedBlobHandler() {
			return cachedBlobHandler;
		}
	}

	private final RuntimeParameters runtimeParameters = new RuntimeParameters();

	public RuntimeParameters getRuntimeParameters() {
		return runtimeParameters;
	}
}
