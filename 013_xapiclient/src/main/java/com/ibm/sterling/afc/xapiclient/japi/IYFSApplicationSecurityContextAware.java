package com.ibm.sterling.afc.xapiclient.japi;

import java.io.Serializable;

/**
 * The security object must be Serializable, so it can travel with the context.
 */
public interface IYFSApplicationSecurityContextAware {

	/**
	 * returns application security object corresponding to this context.
	 * @return the application security object
	 */
	public Serializable getApplicationSecurityContext();

	/**
	 * set application security object.
	 * @param applicationSecurityContext
	 */
	public void setApplicationSecurityContext(Serializable applicationSecurityContext);
	
}
