package com.obbenor.woodstock.install.module_loader;

/**
 * Raised by the module loader and by the pre/post install hooks of a service package when a step
 * of the installation fails.
 */
public class ServiceInstallException extends Exception {

	public ServiceInstallException(String message) {
		super(message);
	}

	/**
	 * The message is the cause's toString.
	 */
	public ServiceInstallException(Throwable cause) {
		super(cause);
	}

	public ServiceInstallException(String message, Throwable cause) {
		super(message, cause);
	}
}
