/*
 * Compares strings with locale-aware collation and reads yes/no words from text such as option
 * values.
 */
package com.ibm.sterling;

import com.ibm.icu.text.Collator;

public class Utils {

	/**
	 * Uses the default-locale Collator; SECONDARY strength ignores case, TERTIARY does not. A null
	 * or blank op1 equals only a null or blank op2.
	 */
	public static final boolean equals(String op1, String op2, boolean ignoreCase) {
		Collator c = Collator.getInstance();
		if (!isStringVoid(op1)) {
			if (ignoreCase) {
				c.setStrength(Collator.SECONDARY);
			}
			else {
				c.setStrength(Collator.TERTIARY);
			}

			return c.equals(op1,op2);
		}
		else {
			// op1 must be void
			return isStringVoid(op2);
		}
	}

	private static boolean isStringVoid(String o) {
		if (o != null) {
			return o.trim().length() == 0;
		} else {
			return true;
		}
	}

	private static boolean jequals(String op1, String op2, boolean ignoreCase) {
		if (ignoreCase) {
			return op2.equalsIgnoreCase(op1);
		}
		else {
			return op2.equals(op1);
		}
	}

	/**
	 * Case-insensitive: "Y", "yes", "TRUE" and "t" are true; anything else, null included, is
	 * false.
	 */
	public static boolean isTrue(String arg) {
		return jequals(arg, "y", true) || jequals(arg, "yes",true) || jequals(arg, "true",true) || jequals(arg, "t",true);
	}

	public static boolean isFalse(String arg) {
		return jequals(arg, "n", true) || jequals(arg, "not", true) || jequals(arg, "no",true) || jequals(arg, "false", true) || jequals(arg, "f",true);
	}


}
