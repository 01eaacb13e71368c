package com.ibm.sterling.afc.restx;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * Bridge to the underlying API layer; implementations may be local or remote.
 */
public interface IApiInvoker {

	/**
	 * Performs an API invocation.
	 * @param env The environment of the user.
	 * @param apiName the name of the API being called
	 * @param inDoc the input to the API
	 * @return the output of the API
	 * @throws Exception if an error occurred in the API itself
	 */
	public YFCDocument invoke(YFSEnvironment env, String apiName, YFCDocument inDoc) throws Exception;

	/**
	 * Executes a service.
	 * @param env The environment of the user.
	 * @param flowName the service name
	 * @param inDoc the input document
	 * @return the output document, if any
	 * @throws Exception
	 */
	public YFCDocument executeFlow(YFSEnvironment env, String flowName, YFCDocument inDoc) throws Exception;
	
}
