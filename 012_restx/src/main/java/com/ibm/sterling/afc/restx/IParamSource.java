/*
 * Abstracts a source of named parameters, where each name may carry several string values.
 */
package com.ibm.sterling.afc.restx;

import java.util.Collection;
import java.util.Map;

public interface IParamSource {

	public Map<String,String[]> getParameterMap();
	
	public String[] getParameterValues(String key);
	
	public Collection<String> getParameterNames();
	
	public String getParameter(String key);
}
