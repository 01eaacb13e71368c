package com.obbenor.woodstock.util.frame.colony;

/**
 * A colony: a part of the data kept in its own schema, known by its id; the keys made in it
 * start with its prefix.
 */
public class Colony {

	private final String colonyId;
	private final String pkPrefix;

	/**
	 * Neither value is checked; a null is kept as given.
	 */
	public Colony(String colonyId, String pkPrefix) {
		this.colonyId = colonyId;
		this.pkPrefix = pkPrefix;
	}

	public String getColonyId() {
		return colonyId;
	}

	public String getPkPrefix() {
		return pkPrefix;
	}
}
