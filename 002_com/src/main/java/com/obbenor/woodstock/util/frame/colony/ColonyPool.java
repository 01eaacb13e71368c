package com.obbenor.woodstock.util.frame.colony;

/**
 * A connection pool that serves a colony, known by its pool id.
 */
public class ColonyPool {

	private final String poolId;

	/**
	 * Holds only the pool id; the resolver decides which one it is.
	 */
	public ColonyPool(String poolId) {
		this.poolId = poolId;
	}

	public String getPoolId() {
		return poolId;
	}
}
