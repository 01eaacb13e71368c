package com.obbenor.woodstock.install.utils;

/**
 * Gives the object of the running JVM.
 */
public class JVMObjectFactory {

	private static JVMObject jvmObject = null;

	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized JVMObject getJVMObject() {
		if (jvmObject == null) {
			jvmObject = new JVMObject();
		}
		return jvmObject;
	}
}
