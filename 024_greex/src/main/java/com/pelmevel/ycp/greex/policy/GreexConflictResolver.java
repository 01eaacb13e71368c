/*
 * Combines evaluated policy or policy list data in a context into one result element.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;

import org.w3c.dom.Element;

public interface GreexConflictResolver {
	public Element resolve(GreexPolicy policy, GreexContext ctx);
	public Element resolve(GreexPolicyList policyList, GreexContext ctx);
}
