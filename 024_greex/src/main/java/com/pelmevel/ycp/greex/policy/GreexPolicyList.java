/*
 * Holds an id, the policies to evaluate together, and the resolver that turns their combined
 * results into one element.
 */
package com.pelmevel.ycp.greex.policy;

import java.util.ArrayList;
import java.util.List;

public class GreexPolicyList {
	private String policyListId;
	private List policies;
	private GreexConflictResolver  conflictResolver;

	public GreexPolicyList(){
		this.policies = new ArrayList();

	}

	/**
	 * Stores the given list directly; getPolicies returns that same list, which
	 * PrioritizedPolicyEvaluator sorts in place, so callers see the new order.
	 */
	public GreexPolicyList(String policyListId, GreexConflictResolver conflictResolver, List policies) {
		setPolicyListId(policyListId);
		this.policies = policies;
		setConflictResolver(conflictResolver);

	}

	public void setConflictResolver(GreexConflictResolver conflictResolver) {
		this.conflictResolver = conflictResolver;
	}

	public GreexConflictResolver getConflictResolver(){
		return this.conflictResolver;
	}

	public void setPolicyListId(String policyListId) {
		this.policyListId = policyListId;
	}

	public String getPolicyListId() {
		return policyListId;
	}

	public void addPolicy (GreexPolicy policy) {
		policies.add(policy);
	}

	public List getPolicies () {
		return policies;
	}


}
