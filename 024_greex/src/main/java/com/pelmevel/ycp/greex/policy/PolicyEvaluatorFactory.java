/*
 * Eagerly created singleton that maps evaluator ids to policy evaluators, starts with the default
 * and threaded evaluators registered, and returns the one named by the default id unless an id is
 * given.
 */
package com.pelmevel.ycp.greex.policy;

import java.util.HashMap;
import java.util.Map;

public class PolicyEvaluatorFactory {
	private static PolicyEvaluatorFactory instance = new PolicyEvaluatorFactory();																						
	private Map evaluators;
	private String defaultEvaluatorId;
	
	public static PolicyEvaluatorFactory getInstance() {
		return instance;
	}

	private PolicyEvaluatorFactory() {
		evaluators = new HashMap();
		defaultEvaluatorId = DefaultPolicyEvaluator.ID;
		registerStandardEvaluators();
	}
	
	private void registerStandardEvaluators() {
		evaluators.put(DefaultPolicyEvaluator.ID , new DefaultPolicyEvaluator());
		evaluators.put(ThreadedPolicyEvaluator.ID , new ThreadedPolicyEvaluator());
	}

    /**
     * An id that is already mapped is rejected before the null check, so a duplicate id fails even
     * when the evaluator is null.
     */
    public void registerEvaluator(String evaluatorId, GreexPolicyEvaluator evaluator) {
        if (evaluators.get(evaluatorId) != null)
            throw new RuntimeException("An evaluator with id " + evaluatorId + " already registered");
        if (evaluator == null) throw new RuntimeException ("Evaluator cannot be null");

        evaluators.put (evaluatorId, evaluator);
   }


	/**
	 * Returns null when the default id, which setDefaultEvaluatorId does not check, has no
	 * registered evaluator.
	 */
	public GreexPolicyEvaluator getEvaluator () {
		return getEvaluator(getDefaultEvaluatorId());
	}
	
	public GreexPolicyEvaluator getEvaluator(String evaluatorId) {
		return (GreexPolicyEvaluator)evaluators.get(evaluatorId);
	}

	public String getDefaultEvaluatorId() {
		return defaultEvaluatorId;
	}

	public void setDefaultEvaluatorId(String defaultEvaluatorId) {
		this.defaultEvaluatorId = defaultEvaluatorId;
	}
}
