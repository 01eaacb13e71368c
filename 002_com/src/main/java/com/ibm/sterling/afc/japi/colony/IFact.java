package com.ibm.sterling.afc.japi.colony;

/** A fact known while a call runs: a name and its value, such as ColonyId or OrganizationCode. */
public interface IFact {

	/**
	 * The name a fact set's resolveFactValue looks facts up by.
	 */
	String getName();

	String getValue();
}
