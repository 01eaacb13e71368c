package com.ibm.sterling.afc.xapiclient.japi;

/**
 * AnyEnvironment is an abstract interface for any environment
 */

public interface AnyEnvironment extends XApiEnvironment {
	/**
	 * getYFSEnvironment method, gets the embedded environment object
	 * @return Object is the YFSEnvironment
	 */
	public Object getYFSEnvironment();
}
