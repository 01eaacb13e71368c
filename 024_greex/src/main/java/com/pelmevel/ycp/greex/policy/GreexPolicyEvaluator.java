/*
 * Evaluates a policy in a context into one element; POLICY_DATA_ELEMENT names the Policy root.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;

import org.w3c.dom.Element;

public interface GreexPolicyEvaluator {
	String POLICY_DATA_ELEMENT = "Policy";

	Element evaluate(GreexPolicy policy, GreexContext ctx);
}
