package com.ibm.sterling.afc.japi.colony;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Collection;

/** Decides which colonies an API call goes to. */
public interface IColonyDeciderForAPI {

	/**
	 * Sets the decider up with the environment it is given.
	 */
	void init(YFSEnvironment env);

	/** The colonies the call must run in; null when this decider derives none. */
	Collection<String> getColoniesForAPI(YFSEnvironment env, String apiName, Object[] args);

	/** The colony a fact of the set points to; null when this decider has none. */
	String getColonyId(YFSEnvironment env, IFactSet<? extends IFact> factSet, IFact fact);
}
