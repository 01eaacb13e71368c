package com.pelmevel.ycp.core;

import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Sets up the caches of a JVM that runs APIs locally: the entity repository the entity homes
 * and their caches read.
 */
public class YCPCacheSetup {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YCPCacheSetup.class);
	private static final YCPCacheSetup instance = new YCPCacheSetup();

	public static YCPCacheSetup getInstance() {
		return instance;
	}

	public void init() {
		cat.debug("Setting up the local caches");
		// The result is unused. The call sets the repository up here rather than on the first
		// entity access.
		YFCEntityRepositoryImpl.getInstance();
	}
}
