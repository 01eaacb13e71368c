/*
 * Policy evaluator that PolicyEvaluatorFactory registers under ID; its evaluate method throws a
 * RuntimeException for any input, so selecting this id makes policy evaluation fail at the call.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;

import org.w3c.dom.Element;

public class ThreadedPolicyEvaluator implements GreexPolicyEvaluator {
	public static final String ID = "com.pelmevel.ycp.greex.policy.ThreadedPolicyEvaluator";
	public static final String NAME = "ThreadedPolicyEvaluator";

	public ThreadedPolicyEvaluator() {
	}

	public Element evaluate(GreexPolicy policy, GreexContext ctx) {
		throw new RuntimeException ("Not yet implemented");
	}
}
