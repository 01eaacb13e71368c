/*
 * Evaluates a whole policy list in a context into one element; PrioritizedPolicyEvaluator
 * implements it.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;

import org.w3c.dom.Element;

public interface GreexPolicyListEvaluator {
	String POLICYLIST_DATA_ELEMENT = "PolicyList";

	Element evaluate(GreexPolicyList policyList, GreexContext ctx);
}
