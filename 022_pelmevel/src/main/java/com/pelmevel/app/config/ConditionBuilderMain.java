package com.pelmevel.app.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The condition builder's operators besides the comparison signs: valueList holds each operator
 * as a condition's text carries it, keyList at the same index the key of its display name in the
 * bundles.
 */
public class ConditionBuilderMain {
	/**
	 * Both lists are public and mutable. An entry added to one needs its partner at the same index
	 * in the other.
	 */
	public static final List keyList = new ArrayList(Arrays.asList(new String[] { "Like" }));
	public static final List valueList = new ArrayList(Arrays.asList(new String[] { "LIKE" }));
}
