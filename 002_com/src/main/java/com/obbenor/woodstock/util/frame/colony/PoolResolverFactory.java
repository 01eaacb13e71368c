package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.ycp.core.YCPContext;

/**
 * Makes the pool resolver of a context. With one database both kinds resolve to the default
 * pool.
 */
public class PoolResolverFactory {

	private static final PoolResolverFactory instance = new PoolResolverFactory();

	public static PoolResolverFactory getInstance() {
		return instance;
	}

	/** The resolver of a context whose calls may go to several pools (colonies). */
	public PoolNameResolver newResolver(YCPContext ctx) {
		return new PoolNameResolver(ctx);
	}

	/** The resolver of a context that works on one pool. */
	public PoolNameResolver newSingleSchemaResolver(YCPContext ctx) {
		// Builds the same resolver as newResolver; routing still follows the context's facts.
		return new PoolNameResolver(ctx);
	}
}
