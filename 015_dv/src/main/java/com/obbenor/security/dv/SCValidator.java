package com.obbenor.security.dv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Validator that applies registered validation rules to inputs, per application id and input type.
 */
public class SCValidator  
{

    /**
     * Validator instances, one per application id.
     */
    private static HashMap<String, SCValidator> instanceMap = new HashMap<String, SCValidator>();

    /**
     * Rule registries, one per input type.
     */
    private HashMap<String, ISCRuleRegistry> registryMap = new HashMap<String, ISCRuleRegistry>();
    /**
     * Application id this validator belongs to.
     */
    private String  applicationId;
    
    /** Whether this validator will allow only a single rule to be attached to an input */
    private boolean allowOnlySingleRules = false;
    protected SCValidator() {
        super();
    }

    /**
     * Returns the SCValidator instance associated with a given application identifier. If
     * an instance was not previously created,
     * it will be and then returns it for each successive call with
     * that application id value passed as a parameter.
     * 
     * @return a SCValidator implementation.
     */
    public static synchronized SCValidator getInstanceFor(String applicationID)
    {
        // Each application id maps to one instance that is reused on every later call.
        if(instanceMap.containsKey(applicationID))
        {
            return instanceMap.get(applicationID);
        }

        // The class lock makes concurrent first calls for the same id create only one instance.
        synchronized (SCValidator.class)
        {
            if(instanceMap.containsKey(applicationID))
            {
                return instanceMap.get(applicationID);
            }
            
            SCValidator newInstance = new SCValidator();
            newInstance.applicationId = applicationID;
            instanceMap.put(applicationID, newInstance);
            
            return newInstance;
        }

    }
    
    public synchronized ISCRuleRegistry getRuleRegistry(String inputType)
    {
        if(registryMap.containsKey(inputType))
        {
            return registryMap.get(inputType);
        }

        // Locking on this instance makes concurrent first requests for one input type create only
        // one registry.
        synchronized (this)
        {
            if(registryMap.containsKey(inputType))
            {
                return registryMap.get(inputType);
            }
            
            ISCRuleRegistry registry = createRuleRegistry(inputType);
            addRuleRegistry(inputType, registry);
            return registry;
        }
        
    }
    
    public void addRuleRegistry(String inputType, ISCRuleRegistry registry)
    {
        registryMap.put(inputType, registry);
        // A newly added registry inherits the validator's current single-rule setting.
        registry.setAllowOnlySingleRules(this.isAllowOnlySingleRules());
    }
    
    private ISCRuleRegistry createRuleRegistry(String inputType)
    {
        return new SCDefaultRuleRegistry();
    }
    
    public void addRule(ISCValidationRule rule, String inputType)
    {
        getRuleRegistry(inputType).addRule(rule);
    }
    
    public void addRule ( ISCValidationRuleKey key, ISCValidationRule rule, String inputType )
    {
        getRuleRegistry(inputType).addRule(key, rule);
    }
    
    public void addDefaultRule(ISCValidationRule rule, String inputType)
    {
        getRuleRegistry(inputType).addDefaultRule(rule);
    }
    
    public void addGlobalRule ( ISCValidationRule rule, String inputType )
    {
        getRuleRegistry(inputType).addGlobalRule(rule);
    }
    
    public ArrayList<ISCValidationRule> getRules(String name, String inputType)
    {
        return getRuleRegistry(inputType).getRules(name);
    }
    
    public ArrayList<ISCValidationRule> getRules ( ISCValidationRuleKey key, String inputType)
    {
        return getRuleRegistry(inputType).getRules(key);
    }
    
    public ArrayList<ISCValidationRule> getDefaultRules(String inputType)
    {
        return getRuleRegistry(inputType).getDefaultRules();
    }
    
    public ArrayList<ISCValidationRule> getGlobalRules ( String inputType )
    {
        return getRuleRegistry(inputType).getGlobalRules();
    }
    
    
    /**
     * Returns a valid value for the input. The named rules and the global rules of the
     * input type are applied; the default rules are applied only if neither exists.
     * 
     * @param context 
     *        String description of the parameter to be validated for use in logging error messages.
     * @param input 
     *        String to be canonicalized and validated
     * @param name
     *        String identifying the named rules to apply.
     * @param inputType
     *        String identifying the rule registry to use.
     * @return String containing the validated value.
     * @throws SCValidationException
     *         Upon failed validation.
     */
    public String getValid( String context, String input, String name, String inputType) throws SCValidationException {
    	// Each call gets a fresh context that carries the application id, the rule name and the
    	// input type.
    	SCValidationContext validationContext = new SCValidationContext(this.applicationId);
    	validationContext.setInputName(name);
    	validationContext.setInputType(inputType);
    	
    	return getValid(context, input, name, inputType, validationContext);
    }
    
    public String getValid( String context, String input, String name, String inputType, SCValidationContext validationContext ) throws SCValidationException
    {
    	String retVal = input;
    	boolean found = false;
    	
    	ISCRuleRegistry registry = this.getRuleRegistry(inputType);
    	
        // check named rule first
    	ArrayList<ISCValidationRule> rules = registry.getRules(name);
        // Named and global rules both start from the original input, not from each other's output.
        // When global rules exist, their result replaces the named rules' result.
        if(rules.size() > 0)
        {
           retVal = this.validateRules(context, input, rules, validationContext);
           found = true; // once the requested rule is found, ignore defaults
        }

        // apply global rules next
        rules = registry.getGlobalRules();
        if(rules.size() > 0)
        {
           retVal = this.validateRules(context, input, rules, validationContext);
           found = true; // defaults are ignored once global rules are found
        }
    	
    	// apply default if nothing found
        if(found)
        {
        	return retVal;
        }
        
        // Default rules run only when the input type has neither named nor global rules. With no
        // rules at all, the input is returned unchanged.
        rules = registry.getDefaultRules();
        if(rules.size() > 0)
        {
            retVal = this.validateRules(context, input, rules, validationContext);
        }
        
        return retVal;
    }

    public String getValid( String context, String input, String name, String inputType, SCValidationErrorList errorList) {
    	SCValidationContext validationContext = new SCValidationContext(this.applicationId);
    	validationContext.setInputName(name);
    	validationContext.setInputType(inputType);
    	
    	return getValid(context, input, name, inputType, errorList, validationContext);
    }
    
    public String getValid( String context, String input, String name, String inputType, SCValidationErrorList errorList, SCValidationContext validationContext) 
    {
    	String retVal = input;
    	boolean found = false;
    	
    	ISCRuleRegistry registry = this.getRuleRegistry(inputType);
    	
        // check named rule first
    	ArrayList<ISCValidationRule> rules = registry.getRules(name);
        if(rules.size() > 0)
        {
           retVal = this.validateRules(context, input, rules, errorList, validationContext);
           found = true; // once the requested rule is found, ignore defaults
        }

        // apply global rules next
        rules = registry.getGlobalRules();
        if(rules.size() > 0)
        {
           retVal = this.validateRules(context, input, rules, errorList, validationContext);
           found = true; // defaults are ignored once global rules are found
        }
    	
    	// apply default if nothing found
        if(found)
        {
        	return retVal;
        }
        
        rules = registry.getDefaultRules();
        if(rules.size() > 0)
        {
            retVal = this.validateRules(context, input, rules, errorList, validationContext);
        }
        
        return retVal;
    }
    
    public String validateRules(String context, String input, ArrayList<ISCValidationRule> rules, SCValidationErrorList errorList)
    {
    	// This context carries only the application id; name and type stay null.
    	SCValidationContext validationContext = new SCValidationContext(this.applicationId);
    	return this.validateRules(context, input, rules, errorList, validationContext);
    }
    
    public String validateRules(String context, String input, ArrayList<ISCValidationRule> rules, SCValidationErrorList errorList, SCValidationContext validationContext)
    {
    	String retVal = input;
    	// The context is pushed for the current thread so that rules can read it through
    	// getValidationContext(). The finally block pops it even when a rule throws, which keeps
    	// nested calls seeing their own context.
    	setValidationContext(validationContext);
    	try
    	{
	        for(ISCValidationRule validationRule : rules)
	        {
	        	// Rules are chained: each one receives the previous rule's output, in list order.
	        	retVal = validationRule.getValid(context, retVal, errorList);
	        }
    	}
    	finally
    	{
    		removeValidationContext();
    	}
    	
        return retVal;
    }
    
    /**
     * Just like getValid above, but takes a list of rules to apply to the input, rather than looking them up by name
     * @param context
     * @param input
     * @param rules
     * @return
     * @throws SCValidationException
     */
    public String validateRules(String context, String input, ArrayList<ISCValidationRule> rules ) throws SCValidationException {
    	// This context carries only the application id; name and type stay null.
    	SCValidationContext validationContext = new SCValidationContext(this.applicationId);
    	return validateRules(context, input, rules, validationContext);
    }
    
    public String validateRules(String context, String input, ArrayList<ISCValidationRule> rules, SCValidationContext validationContext ) throws SCValidationException {
        // A null list returns the input unchanged without pushing a context. The error-list
        // variant has no such check.
        if ( rules == null ) return input;
        setValidationContext(validationContext);
        String retVal = input;
        try
    	{
	        for(ISCValidationRule validationRule : rules )
	        {
	        	// Rules are chained in list order. The first rule that throws stops the rest, and
	        	// the context is still popped.
	        	retVal = validationRule.getValid(context, retVal);
	        }
    	}
    	finally
    	{
    		removeValidationContext();
    	}
    	

        
        return retVal;     
    }
    
    /**
     * Get the current validation context, kept in a thread-local LinkedList.
     * 
     * @return The most recently entered validation context, or null if there is none.
     */
    public static SCValidationContext getValidationContext() 
    {
    	LinkedList<SCValidationContext> linkedList = threadLocal.get();
    	if(linkedList == null || linkedList.size() == 0)
    	{
    		return null;
    	}
    	
    	// The last entry belongs to the innermost validateRules call on this thread.
    	return linkedList.getLast();
    }
    
    /**
     * Push a validation context onto the current thread's list of contexts.
     * 
     * @param validationContext
     */
    private static void setValidationContext(SCValidationContext validationContext) 
    {
    	LinkedList<SCValidationContext> linkedList = threadLocal.get();
    	if(linkedList == null)
    	{
    		linkedList = new LinkedList<SCValidationContext>();
    		// The list is created once per thread and is left in place when empty.
    		threadLocal.set(linkedList);
    	}
    	
    	linkedList.addLast(validationContext);
    }

    /**
     * Remove the most recently entered validation context of the current thread, if any.
     */
    private static void removeValidationContext() 
    {
    	LinkedList<SCValidationContext> linkedList = threadLocal.get();
    	if(linkedList == null || linkedList.size() == 0)
    	{
    		return;
    	}
    	
    	// Pops whatever entry is last, so push and pop must stay paired in the same thread.
    	linkedList.removeLast();
    }
    
    private static ThreadLocal<LinkedList<SCValidationContext>> threadLocal = new ThreadLocal<LinkedList<SCValidationContext>>();

	public void removeDefaultRules(String inputType) {
		getRuleRegistry(inputType).removeDefaultRules();
	}

	public void removeGlobalRules(String inputType) {
		getRuleRegistry(inputType).removeGlobalRules();
	}

	public void removeRules(String name, String inputType) {
		getRuleRegistry(inputType).removeRules(name);
	}

	public void removeRules(ISCValidationRuleKey key, String inputType) {
		getRuleRegistry(inputType).removeRules(key);
	}

	public void setAllowOnlySingleRules(boolean allowOnlySingleRules) 
	{
		this.allowOnlySingleRules = allowOnlySingleRules;
		
		for(String inputType : this.registryMap.keySet())
		{
			// The new setting is pushed to every existing registry. Registries added later get it
			// in addRuleRegistry.
			this.registryMap.get(inputType).setAllowOnlySingleRules(allowOnlySingleRules);
		}
	}

	public boolean isAllowOnlySingleRules() {
		return allowOnlySingleRules;
	}
}
