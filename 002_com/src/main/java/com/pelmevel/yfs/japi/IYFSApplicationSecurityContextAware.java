package com.pelmevel.yfs.japi;

import java.io.Serializable;

/**
 * An environment that carries the caller's application security context.
 */
public interface IYFSApplicationSecurityContextAware {

	/**
	 * Typed Serializable like YFSEnvironment, so the context can be serialized along with the
	 * environment.
	 */
	public Serializable getApplicationSecurityContext();

	public void setApplicationSecurityContext(Serializable applicationSecurityContext);
	
}
