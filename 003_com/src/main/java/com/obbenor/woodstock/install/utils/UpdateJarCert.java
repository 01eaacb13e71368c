package com.obbenor.woodstock.install.utils;

/**
 * Jar certificate updater of the module loader; each ServiceInstall creates one.
 */
public class UpdateJarCert {

	/**
	 * Holds no state; constructing one does nothing.
	 */
	public UpdateJarCert() {
	}
}
