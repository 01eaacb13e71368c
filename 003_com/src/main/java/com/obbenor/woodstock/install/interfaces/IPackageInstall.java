package com.obbenor.woodstock.install.interfaces;

/**
 * Installs a nested package file, loaded by name by the module loader.
 */
public interface IPackageInstall {

	/**
	 * The nested package is named by its file.
	 */
	public String install(String packageFile, boolean patch) throws Exception;
}
