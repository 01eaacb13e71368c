package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A database sequence of the repository (element Sequence: Name, StartWith, IncrementBy,
 * MaxValue, Cache, Cycle="Y").
 */
public class Sequence {

	private final String name;
	private final long startWith;
	private final long incrementBy;
	private final long maxValue;
	private final long cache;
	private final boolean cycle;

	public Sequence(YFCElement elem) {
		name = elem.getAttribute("Name");
		// StartWith and IncrementBy default to 1; MaxValue and Cache default to 0, which
		// getSequenceDDL reads as leaving that clause out.
		startWith = elem.getLongAttribute("StartWith", 1);
		incrementBy = elem.getLongAttribute("IncrementBy", 1);
		maxValue = elem.getLongAttribute("MaxValue", 0);
		cache = elem.getLongAttribute("Cache", 0);
		cycle = elem.getBooleanAttribute("Cycle", false);
	}

	public String getName() {
		return name;
	}

	public long getStartWith() {
		return startWith;
	}

	public long getIncrementBy() {
		return incrementBy;
	}

	/** 0 when the sequence has no maximum. */
	public long getMaxValue() {
		return maxValue;
	}

	/** 0 when the database's default cache applies. */
	public long getCache() {
		return cache;
	}

	public boolean isCycle() {
		return cycle;
	}
}
