package com.obbenor.security.dv;

import org.owasp.esapi.errors.ValidationException;

public class SCValidationException extends Exception
{
	private static final long serialVersionUID = -6354914293475254005L;
	
	/**
	 * Every constructor sets this, and all context and message accessors delegate to it.
	 */
	private ValidationException validationException = null;
	
	private String [] userMessageFormatters = null; 
	
    /**
     * Creates a new instance with a user message, log message, cause and context.
     */
    public SCValidationException(String userMessage, String logMessage, Throwable cause, String context) 
    {
    	super(userMessage, cause);
    	validationException = new ValidationException(userMessage, logMessage, cause, context);
    }  
    
    
    /**
     * Creates a new instance with a user message and log message.
     */
    public SCValidationException(String userMessage, String logMessage) 
    {
    	super(userMessage);
    	validationException = new ValidationException(userMessage, logMessage);
    }  
    
    
    /**
     * Creates a new instance with a user message, log message and cause.
     * 
     * @param userMessage the detail message.
     */
    public SCValidationException(String userMessage, String logMessage, Throwable cause) 
    {
    	super(userMessage, cause);
    	// The cause is kept on this exception only. Unlike the four-argument constructor, it is
    	// not handed to the wrapped ValidationException.
    	validationException = new ValidationException(userMessage, logMessage);
    }
    
    
    
    /**
     * Creates a new instance with no cause.
     * 
     * @param userMessage the user message.
     */
    public SCValidationException(String userMessage, String logMessage, String context) 
    {
    	// No message is passed to the superclass here, so getMessage() returns null. The texts are
    	// reachable only through getUserMessage() and getLogMessage().
    	validationException = new ValidationException(userMessage, logMessage, context);
    }
    

    public String getContext() {
        return validationException.getContext();
    }
    
    public void setContext(String context) 
    {
        validationException.setContext(context);
    }

    
    public String getUserMessage() {
        return validationException.getUserMessage();
    }    
    
    
    /**
     * Return the message string for this exception.  
     * @return String containing appropriate log message text for this exception.
     * */
    public String getLogMessage() 
    {
        return validationException.getLogMessage();
    }

	public String[] getUserMessageForammters() {
		return userMessageFormatters;
	}

	/**
	 * The array is stored as given. SCStringValidationRule passes, for example, the length limit
	 * followed by the digits-only input.
	 */
	public void setUserMessageForammters(String [] userMessageFormatters) {
		this.userMessageFormatters = userMessageFormatters;
	}

}
