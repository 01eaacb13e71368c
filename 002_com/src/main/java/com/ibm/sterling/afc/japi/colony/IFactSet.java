package com.ibm.sterling.afc.japi.colony;

/** The facts of a call, the most recent first. */
public interface IFactSet<T extends IFact> extends Iterable<T> {

	/** The value of the most recent fact of that name, or null. */
	String resolveFactValue(String factName);
}
