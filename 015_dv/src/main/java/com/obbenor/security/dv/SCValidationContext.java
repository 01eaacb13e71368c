/*
 * Holds the application id, input name and input type for one validation call; SCValidator builds
 * one per call, and SCStringValidationRule reads its application id to choose error messages.
 */
package com.obbenor.security.dv;

public class SCValidationContext 
{
	private String inputName;
	private String inputType;
	private String applicationId;
	
	/**
	 * Name and type stay null until their setters run.
	 */
	public SCValidationContext(String applicaitonId)
	{
		this.applicationId = applicaitonId;
	}
	
	public String getApplicationId()
	{
		return applicationId;
	}
	
	public String getInputName() 
	{
		return inputName;
	}
		
	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}
	
	public void setApplicationId(String applicationId)
	{
		this.applicationId = applicationId;
	}
}
