package com.obbenor.woodstock.util.frame.colony;

/** A fact with the state id it was pushed under. */
class FactImpl implements Fact {

	private final String name;
	private final String value;
	/**
	 * The id of the state the fact was pushed under.
	 */
	private final int id;

	FactImpl(String name, String value, int id) {
		this.name = name;
		this.value = value;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	int getId() {
		return id;
	}

	@Override
	public String toString() {
		// e.g. ColonyId=C1 (3)
		return name + "=" + value + " (" + id + ")";
	}
}
