/*
 * Holds a policy's id, its ordered rules, the resolver that combines their results, its own
 * context, and a priority used when policies are sorted.
 */
package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.ArrayList;
import java.util.List;

public class GreexPolicy {
	private String policyId;
	private List rules;
	private GreexConflictResolver  conflictResolver;
	/**
	 * PrioritizedPolicyEvaluator reads execution id, list delimiter and rule data from this
	 * context, so it must be set before a list evaluation.
	 */
	private GreexContext greexContext;
	/**
	 * The no-argument constructor sets this to Integer.MAX_VALUE; the three-argument constructor
	 * leaves it 0.
	 */
	private int priority;
	
	public GreexPolicy(){
		this(Integer.MAX_VALUE);
	}
	
	public GreexPolicy(int priority){
		this.rules = new ArrayList();
		this.priority = priority;		
	}

	/**
	 * Keeps the caller's list itself, so changes made through either reference, including in-place
	 * sorting by PrioritizedPolicyEvaluator, are seen by both.
	 */
	public GreexPolicy(String policyId, GreexConflictResolver conflictResolver, List rules) {
		setPolicyId(policyId);
		this.rules = rules;
		setConflictResolver(conflictResolver);
	}

	public void setConflictResolver(GreexConflictResolver conflictResolver) {
		this.conflictResolver = conflictResolver;
	}
	
	public GreexConflictResolver getConflictResolver(){
		return this.conflictResolver;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyId() {
		return policyId;
	}
	
	public void addRule (GreexRule rule) {
		rules.add(rule);
	}
	
	public List getRules () {
		return rules;
	}

	public GreexContext getGreexContext() {
		return greexContext;
	}

	public void setGreexContext(GreexContext greexContext) {
		this.greexContext = greexContext;
	}
	
	public int getPriority(){
		return this.priority;
	}
	
	public void setPriority(int priority){
		this.priority = priority;
	}
}
