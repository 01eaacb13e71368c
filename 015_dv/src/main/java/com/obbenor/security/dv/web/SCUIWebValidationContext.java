package com.obbenor.security.dv.web;

import com.obbenor.security.dv.SCValidationContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Validation context of a web request: besides the application id, input name and input type,
 * rules can reach the request and the response being validated.
 */
public class SCUIWebValidationContext extends SCValidationContext 
{
	/**
	 * Request and response are stored as passed, without a null check or wrapping.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;

	/**
	 * SCUIWebValidationHelper passes the unsafe (unwrapped) request, so rules reading it do not
	 * validate again.
	 */
	public SCUIWebValidationContext(String applicationId, HttpServletRequest request, HttpServletResponse response)
	{
		// Only the application id goes to SCValidationContext.
		super(applicationId);
		this.request = request;
		this.response = response;
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}
}
