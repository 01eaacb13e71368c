package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;

/** A fact of a fact set; partition markers are facts too (FactSetImpl.PARTITION). */
public interface Fact extends IFact {
}
