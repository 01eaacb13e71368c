package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Pre-install hook of a service package: every class of package <service>.scripts implementing
 * it is run by the module loader before the package's files are installed.
 */
public interface IPreInstall {

	/**
	 * @param siEnvProps the sandbox properties of the installation
	 * @param serviceScriptDir the scripts directory of the installed package
	 */
	public void doPreInstallTasks(Properties siEnvProps, String serviceScriptDir) throws ServiceInstallException;
}
