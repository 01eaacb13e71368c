package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Works out which pool a context's database calls go to, from the facts (name and value pairs
 * such as ColonyId) added while a call runs. Facts added inside a partition (pushPartition) are
 * dropped again when it is popped. With one database, the pool is always the default pool.
 */
public class PoolNameResolver implements FactAppender {

	private static final String PARTITION = "PARTITION";

	private final List<String[]> facts = new ArrayList<String[]>();
	private int partitionCount = 0;

	@Override
	public void addFact(String name, String value) {
		facts.add(new String[] { name, value });
	}

	/**
	 * Opens a partition and returns its key, which popPartition takes to close it.
	 */
	public String pushPartition(String name) {
		String key = name + "#" + (++partitionCount);
		facts.add(new String[] { PARTITION, key });
		return key;
	}

	/**
	 * Drops the facts added since the partition was opened, and the partition itself.
	 */
	public void popPartition(String key) {
		for (int i = facts.size() - 1; i >= 0; i--) {
			String[] fact = facts.remove(i);
			if (PARTITION.equals(fact[0]) && fact[1].equals(key)) {
				return;
			}
		}
		throw new IllegalArgumentException("Partition " + key + " not found");
	}

	public ColonyPool getColonyPool() throws SQLException {
		return new ColonyPool(getPoolId());
	}

	public String getPoolId() throws SQLException {
		return YFCConfigurator.getInstance().getProperty("dbPool");
	}

	/**
	 * The colonies an API call has to run on: null while the schema is single (multischema
	 * off), the call runs on this pool.
	 */
	public Collection<String> getColoniesForAPI(String apiName, Object[] params) {
		return ColonyUtil.isEnabled() ? Collections.singleton(getColonyId()) : null;
	}

	/**
	 * The colony of the call: the ColonyId fact, else the default colony.
	 */
	public String getColonyId() {
		String id = getFactSet().resolveFactValue("ColonyId");
		return id == null ? "DEFAULT" : id;
	}

	public FactSet getFactSet() {
		return new FactSet() {
			@Override
			public String resolveFactValue(String name) {
				for (int i = facts.size() - 1; i >= 0; i--) {
					if (facts.get(i)[0].equals(name)) {
						return facts.get(i)[1];
					}
				}
				return null;
			}
		};
	}
}
