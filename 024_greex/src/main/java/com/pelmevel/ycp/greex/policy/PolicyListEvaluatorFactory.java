/*
 * Eagerly created singleton that maps ids to policy list evaluators; only
 * PrioritizedPolicyEvaluator is registered at start and is also the default, and one instance of
 * it is shared by every caller.
 */
package com.pelmevel.ycp.greex.policy;

import java.util.HashMap;
import java.util.Map;

public class PolicyListEvaluatorFactory {
	private static PolicyListEvaluatorFactory instance = new PolicyListEvaluatorFactory();																						
	private Map evaluators;
	private String defaultEvaluatorId;
	
	public static PolicyListEvaluatorFactory getInstance() {
		return instance;
	}

	private PolicyListEvaluatorFactory() {
		evaluators = new HashMap();
		defaultEvaluatorId = PrioritizedPolicyEvaluator.ID;
		registerStandardEvaluators();
	}
	
	/**
	 * Checks keys only, so callers can test an id before calling registerEvaluator, which throws
	 * on duplicates.
	 */
	public boolean isRegisteredEvaluator(String evaluatorId){
		return evaluators.containsKey(evaluatorId);
	}
	
	private void registerStandardEvaluators() {
		evaluators.put(PrioritizedPolicyEvaluator.ID , new PrioritizedPolicyEvaluator());
	}

    public void registerEvaluator(String evaluatorId, GreexPolicyListEvaluator evaluator) {
        if (evaluators.get(evaluatorId) != null)
            throw new RuntimeException("An evaluator with id " + evaluatorId + " already registered");
        if (evaluator == null) throw new RuntimeException ("Evaluator cannot be null");

        evaluators.put (evaluatorId, evaluator);
   }


	public GreexPolicyListEvaluator getEvaluator () {
		return getEvaluator(getDefaultEvaluatorId());
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public GreexPolicyListEvaluator getEvaluator(String evaluatorId) {
		return (GreexPolicyListEvaluator)evaluators.get(evaluatorId);
	}

	public String getDefaultEvaluatorId() {
		return defaultEvaluatorId;
	}

	/**
	 * The id is not checked here; getEvaluator() returns null until an evaluator with this id is
	 * registered.
	 */
	public void setDefaultEvaluatorId(String defaultEvaluatorId) {
		this.defaultEvaluatorId = defaultEvaluatorId;
	}
}
