package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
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
	private int partitionCount = 0;

	public void addFact(String name, String value) {
		facts.addFact(name, value);
	}

	/**
	 * Opens a partition and returns its key, which popPartition takes to close it.
	 */
	public String pushPartition(String name) {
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
		return facts.resolveFactValue("ColonyId");
	}

	/**
	 * The colonies an API call must run in: with colonies, the one of the call's ColonyId fact;
	 * null (the call runs on this context's pool) otherwise.
	 */
	public Collection<String> getColoniesForAPI(String apiName, Object[] params) {
		String colonyId = getColonyId();
		if (ColonyUtil.isEnabled() && !YFCCommon.isVoid(colonyId)) {
			return Collections.singletonList(colonyId);
		}
		return null;
	}

	public ColonyPool getColonyPool() throws SQLException {
		return new ColonyPool(getPoolId());
	}

	public String getPoolId() throws SQLException {
		String colonyId = getColonyId();
		if (ColonyUtil.isEnabled() && !YFCCommon.isVoid(colonyId)) {
			String pool = YFCConfigurator.getInstance().getProperty("multischema.colony." + colonyId + ".pool");
			if (YFCCommon.isVoid(pool)) {
				throw new SQLException("No pool is set for colony " + colonyId + " (multischema.colony." + colonyId + ".pool)");
			}
			return pool;
		}
		return YFCConfigurator.getInstance().getProperty("dbPool");
	}
}
