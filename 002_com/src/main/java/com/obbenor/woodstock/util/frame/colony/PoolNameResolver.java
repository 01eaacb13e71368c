package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.colony.indexer.PLTColonyIndexLookup;
import com.ibm.sterling.afc.japi.colony.IColonyDeciderForAPI;
import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;

/**
 * Works out which pool a context's database calls go to, from the facts (name and value pairs
 * such as ColonyId) added while a call runs. Facts added inside a partition (pushPartition) are
 * dropped again when it is popped. With colonies (multischema.enabled), the pool is the one of the
 * colony of the ColonyId fact (setting multischema.colony.&lt;ColonyId&gt;.pool); otherwise, and
 * without such a fact, it is the default pool (dbPool).
 */
public class PoolNameResolver implements FactAppender {

	private final FactSetImpl facts = new FactSetImpl();
	/**
	 * Never reset when a partition is popped, so keys never repeat within one resolver.
	 */
	private int partitionCount = 0;
	/** The context whose calls this resolver routes (null: no colony decider is asked). */
	private final YFSContext ctx;

	public PoolNameResolver() {
		this(null);
	}

	public PoolNameResolver(YFSContext ctx) {
		this.ctx = ctx;
	}

	public void addFact(String name, String value) {
		facts.addFact(name, value);
	}

	/**
	 * Opens a partition and returns its key, which popPartition takes to close it.
	 */
	public String pushPartition(String name) {
		// pushPartition("api") after one earlier push gives "api#2".
		String key = name + "#" + (++partitionCount);
		facts.pushPartition(key);
		return key;
	}

	/**
	 * Drops the facts added since the partition was opened, and the partition itself.
	 */
	public void popPartition(String key) {
		facts.popPartition(key);
	}

	public IFactSet<? extends IFact> getFactSet() {
		return facts;
	}

	/** The colony of the most recent ColonyId fact, or null. */
	public String getColonyId() {
		// The most recent ColonyId fact wins; facts inside popped partitions no longer count.
		return facts.resolveFactValue("ColonyId");
	}

	/**
	 * The colonies an API call must run in: with colonies, the one of the call's ColonyId fact,
	 * else those the colony index lookup finds through the search index of the API's input
	 * (PLTColonyIndexLookup; an empty collection: every colony); null (the call runs on this
	 * context's pool) otherwise.
	 */
	public Collection<String> getColoniesForAPI(String apiName, Object[] params) {
		String colonyId = getColonyId();
		// A ColonyId fact pins the call to that colony, and the index lookup is not asked.
		if (ColonyUtil.isEnabled() && !YFCCommon.isVoid(colonyId)) {
			return Collections.singletonList(colonyId);
		}
		// Without a context the lookup is not made, and the call gets null.
		if (ColonyUtil.isEnabled() && ctx != null) {
			IColonyDeciderForAPI decider = new PLTColonyIndexLookup();
			// A new lookup is made and initialised with the context on every call.
			decider.init(ctx);
			return decider.getColoniesForAPI(ctx, apiName, params);
		}
		return null;
	}

	public ColonyPool getColonyPool() throws SQLException {
		return new ColonyPool(getPoolId());
	}

	public String getPoolId() throws SQLException {
		String colonyId = getColonyId();
		// The colony's pool must be configured; a missing one fails rather than falling back to
		// dbPool.
		if (ColonyUtil.isEnabled() && !YFCCommon.isVoid(colonyId)) {
			String pool = YFCConfigurator.getInstance().getProperty("multischema.colony." + colonyId + ".pool");
			if (YFCCommon.isVoid(pool)) {
				throw new SQLException("No pool is set for colony " + colonyId + " (multischema.colony." + colonyId + ".pool)");
			}
			return pool;
		}
		// Without colonies, or without a ColonyId fact, calls go to dbPool.
		return YFCConfigurator.getInstance().getProperty("dbPool");
	}
}
