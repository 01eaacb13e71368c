package com.pelmevel.interop.japi;

import java.util.Map;

import org.w3c.dom.Document;

/** @yanFramework 
 * The various input parameters (Query, Body, Variable, Header) that can be specified 
 * with an "HTTP Service" invocation. Some transformers may combine
 * various parts in their requests, while others may ignore certain parts 
 * completely. 
 */


public interface YIFHttpParams {
  /**
   * Identifies which group of name/value pairs getParams returns: query string, request body, HTTP
   * headers or service variables.
   */
  public enum ParamType {QUERY, BODY, HEADER, VARIABLE};

    
	/**
	 * Each accessor exposes the same service input in a different form, so a transformer can pick
	 * whichever suits its request.
	 */
	public Document getInputAsDocument();	
	public String getInputAsString();
	public byte[] getInputAsBytes();
	public  byte[] getBodyParameters();

	/**
	 * This method will return NameValuePairs for the specified 'parameterType'
	 * as a Map. There is no guarantee of the ordering of the returned Map.
	 * In the Map, the Key strings as well as Value strings would be URL Encoded 
	 * with UTF8 encoding.  
	 */
	public Map<String,String> getParams(ParamType parameterType);
}
