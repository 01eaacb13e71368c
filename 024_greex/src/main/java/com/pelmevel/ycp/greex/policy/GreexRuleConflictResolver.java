/*
 * Resolves by evaluating one wrapped rule against the context; both methods ignore the policy or
 * list argument and rely on namespaces the evaluators already added to ctx.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.GreexRule;

import org.w3c.dom.Element;

public class GreexRuleConflictResolver implements GreexConflictResolver{
	private GreexRule rule;
	
	public GreexRuleConflictResolver(GreexRule rule){
		this.rule = rule;
	}
	
	public Element resolve(GreexPolicy policy, GreexContext ctx) {
		return rule.evaluate(ctx);
	}

	public Element resolve(GreexPolicyList policyList, GreexContext ctx) {
		return rule.evaluate(ctx);
	}
}
